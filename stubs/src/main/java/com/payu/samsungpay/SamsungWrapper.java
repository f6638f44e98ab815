// Stand-in for PayU's Samsung Pay wrapper, which stands for the Samsung Pay device service (not served here).
// SamsungPayProcessor loads it by name and hands it an InvocationHandler; it reports through that handler.
// Samsung Pay counts as there when its app (com.samsung.android.spay) is installed; then a payment succeeds.
package com.payu.samsungpay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class SamsungWrapper {

    public interface Listener {
        void onSamsungPayInitialisationSuccess();

        void onSamsungPayInitialisationFailure(int code, String reason);

        void onSamsungPaySuccess(String response);

        void onSamsungPayFailure(String response);
    }

    private final Listener listener;

    public SamsungWrapper(InvocationHandler handler) {
        listener = (Listener) Proxy.newProxyInstance(Listener.class.getClassLoader(), new Class[]{Listener.class}, handler);
    }

    public void checkSamsungPayAvailability(String key, String txnId, String hashString, Context context) {
        if (installed(context)) {
            listener.onSamsungPayInitialisationSuccess();
        } else {
            listener.onSamsungPayInitialisationFailure(1, "Samsung Pay is not installed");
        }
    }

    public void makePayment(Activity activity, String postData) {
        if (installed(activity)) {
            listener.onSamsungPaySuccess("status=success&" + postData);
        } else {
            listener.onSamsungPayFailure("status=failure&" + postData);
        }
    }

    private static boolean installed(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.samsung.android.spay", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
