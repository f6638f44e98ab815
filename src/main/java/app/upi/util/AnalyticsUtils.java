/*
 * Builds one analytics event as a JSON string, tagging the key and value with the transaction id,
 * merchant key, host app package and current time in milliseconds.
 */
package app.upi.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsUtils {
    // One event as PayUAnalytics.log takes it: a JSON object.
    public static String buildEvent(Context context, String key, String value, String merchantKey, String txnId) throws JSONException {
        // On Android's org.json, putting a null value removes that key, so a null txnId leaves it
        // out.
        return new JSONObject()
                .put("txnid", txnId)
                .put("merchant_key", merchantKey)
                .put("event_key", key)
                .put("event_value", value)
                .put("package_name", context.getPackageName())
                .put("ts", System.currentTimeMillis())
                .toString();
    }
}
