package sdk.upi.core;

import com.payu.upisdk.callbacks.PayUUPICallback;

import java.util.HashSet;
import java.util.Set;

import app.samsungpay.BaseUpiProcessor;

// The caller's callback, the processor that can pay, and the payment options found available.
public enum PaymentManager {
    SINGLETON;

    public PayUUPICallback callback;
    public BaseUpiProcessor processor;
    public final Set<String> available = new HashSet<>();

    /**
     * Adding a name already present, or removing one that is absent, leaves the set unchanged.
     */
    public void notifyAvailable(String paymentName) {
        available.add(paymentName);
    }

    public void notifyUnavailable(String paymentName) {
        available.remove(paymentName);
    }
}
