/*
 * Writes debug messages to Logcat under one fixed tag.
 */
package app.upi.util;

import android.util.Log;

public class UpiLogger {
    public static void log(String message) {
        Log.d("PayUUpiSdk", message);
    }
}
