/*
 * Sends debug-level messages to Logcat under the tag PayUUpiCore.
 */
package sdk.upi.core.logging;

import android.util.Log;

public class AppLogger {
    public static void log(String message) {
        Log.d("PayUUpiCore", message);
    }
}
