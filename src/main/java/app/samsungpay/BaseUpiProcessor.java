package app.samsungpay;

import android.app.Activity;
import android.content.Context;

import com.payu.upisdk.callbacks.PayUUPICallback;

// A payment option that first checks it can pay on this device, then pays.
public abstract class BaseUpiProcessor {
    /**
     * One callback serves both steps, so a subclass reports the availability check and the payment
     * result through the same object.
     */
    public PayUUPICallback callback;

    public abstract void checkAvailability(Context context, String key, String txnId, String hashString);

    public abstract void startPayment(Activity activity, String postData);
}
