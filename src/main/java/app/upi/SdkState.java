package app.upi;

import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;

// The config and callback that the SDK's caller hands in.
public enum SdkState {
    /**
     * One shared instance per process; config and callback stay null until a caller assigns them.
     */
    SINGLETON;

    public UpiConfig config;
    public PayUUPICallback callback;
}
