/*
 * Runs on the Timer's background thread. Only while the handler's activity is neither finishing
 * nor destroyed, it posts a failure result with reason "timeout" to the handler on the UI thread.
 */
package app.upi.packages;

import java.util.TimerTask;

public class PackageTimeoutTask extends TimerTask {
    public final PackageSelectionHandler handler;

    public PackageTimeoutTask(PackageSelectionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.activity != null && !handler.activity.isFinishing() && !handler.activity.isDestroyed()) {
            handler.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.onResult("failure", "timeout");
                }
            });
        }
    }
}
