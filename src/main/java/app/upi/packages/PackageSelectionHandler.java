package app.upi.packages;

import android.app.Activity;

// Told the outcome of choosing a UPI app in its activity (PackageTimeoutTask: "failure", "timeout").
public abstract class PackageSelectionHandler {
    /**
     * Fixed at construction; every result refers to this activity.
     */
    public final Activity activity;

    public PackageSelectionHandler(Activity activity) {
        this.activity = activity;
    }

    public abstract void onResult(String status, String reason);
}
