/*
 * Bridges a Samsung Pay wrapper class, loaded by name at runtime, into the UPI payment flow.
 * checkAvailability builds the wrapper around invocationHandler and asks it whether Samsung Pay
 * can be used. The wrapper answers later through that handler, which dispatches on the called
 * method's name. A successful initialisation stores this processor in
 * PaymentManager.SINGLETON.processor, and startPayment relies on the wrapper created by that
 * earlier check. Payment results and availability go to the callback copied from
 * PaymentManager.SINGLETON.
 */
package app.samsungpay;

import android.app.Activity;
import android.content.Context;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import sdk.upi.core.PaymentManager;
import sdk.upi.core.logging.AppLogger;

public class SamsungPayProcessor extends BaseUpiProcessor {

    public UpiConfig upiConfig;
    /**
     * Set only by checkAvailability; if startPayment runs before a successful check, getClass() on
     * null throws and the catch there reports onPaymentFailure.
     */
    public Object samsungWrapper;
    public Activity activity;
    // Receives the callbacks of the reflectively loaded Samsung Pay wrapper
    public InvocationHandler invocationHandler = new InvocationHandler() {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            if (method.getName().equalsIgnoreCase("onSamsungPaySuccess")) {
                AppLogger.log("Class Name: " + this.getClass().getCanonicalName() + "Sampay PAYMENT_OPTION_SUCCESS");
                if (callback != null) {
                    // args[0] is turned into text by string concatenation, so a null first
                    // argument arrives as the text "null".
                    callback.onPaymentSuccess(args[0]+"", null);
                }
            }

            else if(method.getName().equalsIgnoreCase("onSamsungPayFailure")) {
                if (callback != null) {
                    callback.onPaymentFailure(args[0]+"", null);
                }
            }
            else if(method.getName().equalsIgnoreCase("onSamsungPayInitialisationSuccess")) {
                AppLogger.log("Class Name: " + this.getClass().getCanonicalName() + "Sampay ispaymentoption available init sucess upidk samsung");
                if (callback != null) {
                    PaymentManager.SINGLETON.notifyAvailable(PaymentOption.SAMSUNGPAY.getPaymentName());
                }

                // Unlike the notifications around it, this registration happens even when callback
                // is null.
                PaymentManager.SINGLETON.processor = SamsungPayProcessor.this;
                if (callback != null) {
                    callback.isPaymentOptionAvailable(true, PaymentOption.SAMSUNGPAY);
                }
            }
            else if(method.getName().equalsIgnoreCase("onSamsungPayInitialisationFailure")) {
                // Reads args[0] and args[1], so the wrapper must pass at least two arguments to
                // this callback.
                AppLogger.log("Class Name: " + this.getClass().getCanonicalName() + "Sampay ispaymentoption available init failure upidk sam wrapper 0: "+args[0]+"  1:"+args[1]);

                if (callback != null) {
                    callback.isPaymentOptionAvailable(false, PaymentOption.SAMSUNGPAY);
                }
                PaymentManager.SINGLETON.notifyUnavailable(PaymentOption.SAMSUNGPAY.getPaymentName());
            }

            return null;
        }
    };

    @Override
    public void checkAvailability(Context context, String key, String txnId, String hashString) {
        // The context must be an Activity; any other Context throws ClassCastException here,
        // outside the try block, so no unavailability is reported.
        activity = (Activity) context;

        // Takes the shared callback only when the manager holds one; otherwise the callback
        // already held is kept.
        if (PaymentManager.SINGLETON != null && PaymentManager.SINGLETON.callback != null)
            callback = PaymentManager.SINGLETON.callback;

        try {
            // When the wrapper class is missing at runtime, the exception is handled below and
            // Samsung Pay is reported as unavailable.
            Class cl = SamsungPayProcessor.class.getClassLoader().loadClass("com.payu.samsungpay.SamsungWrapper");

            Constructor constructor = cl.getDeclaredConstructor(InvocationHandler.class);
            // Lets a non-public constructor that takes the handler be used.
            constructor.setAccessible(true);
            samsungWrapper = constructor.newInstance(invocationHandler);
            PayUAnalytics.Companion.getInstance(activity.getApplicationContext(), "local_cache_analytics");

            final Method checkAvailability = samsungWrapper.getClass().getMethod("checkSamsungPayAvailability",
                    String.class, String.class, String.class, Context.class);
            checkAvailability.invoke(samsungWrapper, key, txnId, hashString, context);

        } catch (Exception ex) {
            // Any reflective failure, including an exception thrown inside the wrapper's own
            // check, ends here and marks Samsung Pay unavailable.
            AppLogger.log("Class Name: " + SamsungPayProcessor.class.getCanonicalName() + "Sampay ca exception " + ex.getMessage());
            ex.printStackTrace();
            if (callback != null) {
                callback.isPaymentOptionAvailable(false, PaymentOption.SAMSUNGPAY);
            }
            PaymentManager.SINGLETON.notifyUnavailable(PaymentOption.SAMSUNGPAY.getPaymentName());
        }
    }

    @Override
    public void startPayment(Activity activity, String postData) {
        try {
            if (PaymentManager.SINGLETON != null && PaymentManager.SINGLETON.callback != null)
                callback = PaymentManager.SINGLETON.callback;

            this.activity = activity;
            // A fresh config is built for each payment, holding only the post data.
            upiConfig = new UpiConfig();
            upiConfig.setPayuPostData(postData);

            PayUAnalytics.Companion.getInstance(activity.getApplicationContext(), "local_cache_analytics");
            Method makePayment = samsungWrapper.getClass().getMethod("makePayment", Activity.class, String.class);
            AppLogger.log("Class Name: " + this.getClass().getCanonicalName() + "Sampay Methods" + samsungWrapper.getClass().getMethods());
            AppLogger.log("Class Name: " + this.getClass().getCanonicalName() + "Sampay Methods Length" + samsungWrapper.getClass().getMethods().length);
            makePayment.invoke(samsungWrapper, activity, postData);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (callback != null) {
                // The exception's string form, its class name plus any message, becomes the
                // failure text.
                callback.onPaymentFailure(ex + "", null);
            }
        }
    }
}
