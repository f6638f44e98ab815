/*
 * Turns payment outcomes reported by JavaScript in a WebView into SDK callbacks and a finished
 * activity. onPayuSuccess or onPayuFailure records the outcome and the response, then starts a
 * countdown for the merchant response timeout. When the countdown ends, or when onSuccess or
 * onFailure arrives first with a message, notifyResult cancels the timer. On the UI thread it then
 * calls the success or failure callback held in SdkState, resets the payment type and finishes the
 * activity. Cancelling instead finishes the activity with RESULT_CANCELED and calls no callback.
 */
package app.upi.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.upisdk.R;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.util.UpiConstant;

import app.upi.SdkState;
import app.upi.util.AnalyticsUtils;
import app.upi.util.UpiLogger;

public class PaymentResultHandler {
    public Activity activity;
    public PayUAnalytics analytics;
    public UpiConfig config;

    /**
     * Set by startTimer. It stays null until a PayU result arrives, and also when the shared
     * config is missing.
     */
    public CountDownTimer timer;
    /**
     * response holds the raw PayU payload and message the text from onSuccess or onFailure; both
     * reach the callback as they are, possibly null.
     */
    public String response;
    public String message;
    /**
     * Decides which callback notifyResult calls. Only onPayuSuccess sets it true, so a result that
     * arrives without any PayU call is reported as a failure.
     */
    public Boolean succeeded = Boolean.FALSE;

    public PaymentResultHandler(Activity activity, PayUAnalytics analytics, UpiConfig config){
        this.activity = activity;
        this.analytics = analytics;
        this.config = config;
    }



    // Waits for the merchant response timeout before the result is delivered.
    public final void startTimer() {
        // The timeout comes from the shared SdkState config, not the config field. Without that
        // config no timer starts, only the error callback is told, and the timer never delivers a
        // result.
        if (SdkState.SINGLETON.config != null) {
            // The timeout is used as milliseconds with one-second ticks; ticks are ignored, so
            // only the finish matters.
            timer = new PaymentTimer(this, SdkState.SINGLETON.config.getMerchantResponseTimeout(), 1000L);
            timer.start();
            return;
        }

        PayUUPICallback callback = SdkState.SINGLETON.callback;
        if (callback != null) {
            callback.onUpiErrorReceived(UpiConstant.NOT_PROVIDED_COMPLETE_INFO, "UpiConfig must not be null! " + PaymentResultHandler.class.getSimpleName());
        }

    }

    public final void notifyResult() {
        // Cancelling first stops a pending timer from calling notifyResult a second time after an
        // early onSuccess or onFailure.
        if (timer != null) {
            timer.cancel();
        }
        if (this.activity != null && !this.activity.isFinishing() && !this.activity.isDestroyed())
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    PayUUPICallback callback;
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        if (succeeded) {
                            callback = SdkState.SINGLETON.callback;
                            if (callback != null) {
                                callback.onPaymentSuccess(response, message);
                            } else {
                                UpiLogger.log("Class Name: " + getClass().getCanonicalName() + "No PayUUpiSdkCallback found,used when trying payment through CB, please assign a callback: com.payu.upisdk.UpiData.setPayUPICallback(PayUUPICallback payUPICallback)");
                            }
                        } else {
                            callback = SdkState.SINGLETON.callback;
                            if (callback != null) {
                                callback.onPaymentFailure(response, message);
                            } else {
                                UpiLogger.log("Class Name: " + getClass().getCanonicalName() + "No PayUUpiSdkCallback found,used when trying payment through UPI SDK, please assign a callback: com.payu.upisdk.UpiData.setPayUPICallback(PayUUPICallback payUPICallback)");
                            }
                        }

                        config.setPaymentType("none");
                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            activity.finish();
                        }

                    }
                }
            });
    }


    @JavascriptInterface
    public void onFailure(String failureMessage) {
        this.message = failureMessage;

        // Delivers the result at once, without waiting for the timer. succeeded keeps whatever an
        // earlier PayU call set.
        notifyResult();

    }

    @JavascriptInterface
    public void onCancel(){
        UpiLogger.log("Class Name: " + PaymentResultHandler.class.getCanonicalName() + "onCancel " );

        onCancel("");
    }

    @JavascriptInterface
    public void onCancel(final String result){
        UpiLogger.log("Class Name: " + PaymentResultHandler.class.getCanonicalName() + "onCancel " + result);

        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        Intent intent = new Intent();
                        // The result string goes back to the caller under the key named by the
                        // cb_result string resource.
                        intent.putExtra(activity.getString(R.string.cb_result), result);
                        activity.setResult(Activity.RESULT_CANCELED, intent);
                        config.setPaymentType("none");
                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            activity.finish();
                        }
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void onSuccess() {
        onSuccess("");
    }

    @JavascriptInterface
    public void onSuccess(final String successMessage) {
        UpiLogger.log("Class Name: " + PaymentResultHandler.class.getCanonicalName() + "onSuccess " + successMessage);

        this.message = successMessage;

        // Like onFailure, this reports at once and cancels any running timer. The outcome still
        // follows succeeded, not the name of this method.
        notifyResult();
    }

    @JavascriptInterface
    public void onPayuSuccess(final String payuResponse) {
        succeeded = true;

        trackEvent("trxn_status_upi_sdk", "success_transaction");
        this.response = payuResponse;

        UpiLogger.log("Class Name: " + PaymentResultHandler.class.getCanonicalName() + "onPayUSucess " + payuResponse);


        // The callback waits for the merchant response timeout unless onSuccess or onFailure
        // arrives first.
        startTimer();

    }

    @JavascriptInterface
    public void onPayuFailure(final String payuResponse) {
        UpiLogger.log("Class Name: " + PaymentResultHandler.class.getCanonicalName() + "onPayuFailure " + payuResponse);

        // Without an activity the failure is neither tracked nor stored, but the timer still
        // starts.
        if (this.activity != null) {
            trackEvent("trxn_status_upi_sdk", "failure_transaction");
            this.succeeded = false;
            this.response = payuResponse;
        }

        startTimer();

    }

    /**
     * Logs one event with the lower-cased value, the merchant key and the transaction ID. Empty
     * values are skipped, and any exception, such as from a null activity or config, is printed
     * and swallowed.
     */
    public final void trackEvent(String key, String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                this.analytics.log(AnalyticsUtils.buildEvent(this.activity.getApplicationContext(), key, value.toLowerCase(), this.config.getMerchantKey(), this.config.getTransactionID()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
