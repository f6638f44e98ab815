/*
 * Countdown that ignores its ticks. When it finishes, it moves to the owner's UI thread to call
 * notifyResult, checking both before and after the move that the activity is neither finishing nor
 * destroyed, so a closed screen receives no result.
 */
package app.upi.payment;

import android.os.CountDownTimer;

/**
 * Delivers the payment result once the merchant response timeout has elapsed.
 */
public class PaymentTimer extends CountDownTimer {
    public final PaymentResultHandler owner;

    public PaymentTimer(PaymentResultHandler owner, long millisInFuture, long countDownDuration) {
        super(millisInFuture, countDownDuration);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisLeft) { /* no-op */ }

    @Override
    public void onFinish() {
        if (owner.activity != null && !owner.activity.isFinishing() && !owner.activity.isDestroyed()) {
            owner.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the activity can close between posting this block and
                    // running it.
                    if (owner.activity != null && !owner.activity.isFinishing() && !owner.activity.isDestroyed()) {
                        owner.notifyResult();
                    }
                }
            });
        }
    }
}
