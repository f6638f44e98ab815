/*
 * Robolectric tests of the UPI payment layer, seen from a host activity. They cover how
 * payment-page results reach PayUUPICallback through SdkState, and how the app chooser reports a
 * tap or a timeout. They also check how SamsungPayProcessor reports availability and payments
 * through PaymentManager, and how the progress listeners update CircularProgressViewUpiSdk. Every
 * callback event is appended to calls as a string, so each test can compare the exact sequence of
 * events.
 */
package app.upi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.R;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.custombar.CircularProgressViewUpiSdk;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.samsungpay.SamsungPayProcessor;
import app.upi.listeners.PackageSelectionListener;
import app.upi.packages.PackageItem;
import app.upi.packages.PackageSelectionHandler;
import app.upi.packages.PackageTimeoutTask;
import app.upi.payment.PaymentResultHandler;
import app.upi.progress.ProgressAngleListener;
import app.upi.progress.ProgressIndicatorListener;
import app.upi.progress.ProgressOffsetListener;
import app.upi.progress.ProgressValueListener;
import sdk.upi.core.PaymentManager;

@RunWith(RobolectricTestRunner.class)
public class PaymentSdkTest {
    /**
     * Each callback appends one string. For example, a success with no merchant response becomes
     * "success <payu response> null".
     */
    final List<String> calls = new ArrayList<>();
    final PayUUPICallback callback = new PayUUPICallback() {
        @Override public void onPaymentSuccess(String payu, String merchant) { calls.add("success " + payu + " " + merchant); }
        @Override public void onPaymentFailure(String payu, String merchant) { calls.add("failure " + payu + " " + merchant); }
        @Override public void onUpiErrorReceived(int code, String message) { calls.add("error " + code); }
        @Override public void isPaymentOptionAvailable(boolean available, PaymentOption option) { calls.add(option + " " + available); }
    };

    /**
     * This is the host the chooser reports a pick to. chosen keeps the last pick as "name
     * package".
     */
    public static class ShopActivity extends Activity implements PackageSelectionListener {
        String chosen;
        @Override public void onPackageSelected(String appName, String packageName) { chosen = appName + " " + packageName; }
    }

    ShopActivity shop() {
        return Robolectric.buildActivity(ShopActivity.class).setup().get();
    }

    @Test
    public void paymentPageResultReachesTheCallbackAfterTheMerchantTimeout() {
        UpiConfig config = new UpiConfig();
        config.setMerchantKey("mkey");
        config.setTransactionID("txn1");
        // The success must wait out this 3000 ms delay. At 2000 ms of looper time nothing has
        // arrived; at 3500 ms the success has been delivered and the page is finishing.
        config.setMerchantResponseTimeout(3000);
        SdkState.SINGLETON.config = config;
        SdkState.SINGLETON.callback = callback;
        Activity page = shop();
        PayUAnalytics analytics = PayUAnalytics.Companion.getInstance(page, "local_cache_analytics");
        new PaymentResultHandler(page, analytics, config).onPayuSuccess("{\"status\":\"success\"}");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(calls.isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(Arrays.asList("success {\"status\":\"success\"} null"), calls);
        assertTrue(page.isFinishing());

        Activity cancelled = shop();
        new PaymentResultHandler(cancelled, analytics, config).onCancel("cancelled by user");
        // A cancel returns RESULT_CANCELED with the reason under the cb_result key and finishes
        // the page. It adds nothing to calls.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertEquals("cancelled by user", shadowOf(cancelled).getResultIntent().getStringExtra(cancelled.getString(R.string.cb_result)));
        assertTrue(cancelled.isFinishing());

        Activity declined = shop();
        PaymentResultHandler bridge = new PaymentResultHandler(declined, analytics, config);
        // The response from onPayuFailure and the text from onFailure form a single failure event,
        // which sits at index 1 after the earlier success. No looper time is advanced before the
        // check.
        bridge.onPayuFailure("{}");
        bridge.onFailure("declined");
        assertEquals("failure {} declined", calls.get(1));
        assertTrue(declined.isFinishing());

        // With no config in SdkState, the handler reports error 1022 instead of a failure, even
        // though it was built with a config.
        SdkState.SINGLETON.config = null;
        new PaymentResultHandler(shop(), analytics, config).onPayuFailure("{}");
        assertEquals("error 1022", calls.get(2));
    }

    @Test
    public void chooserTellsTheShopWhichUpiAppWasTappedOrThatItTimedOut() {
        ShopActivity shop = shop();
        PackageInfo phonePe = new PackageInfo();
        phonePe.packageName = "com.phonepe.app";
        shadowOf(shop.getPackageManager()).installPackage(phonePe);
        // Only the first app's package is installed, and the test expects that row to show an
        // icon. The second row is found by its label.
        PackageListDialog dialog = new PackageListDialog(shop, Arrays.asList(
                new PackageItem("PhonePe", "com.phonepe.app"), new PackageItem("Google Pay", "com.google.android.apps.nbu.paisa.user")));
        dialog.show();
        shadowOf(getMainLooper()).idle();
        // The dialog's content view holds the RecyclerView as its first child.
        RecyclerView list = (RecyclerView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.image)).getDrawable());
        View googlePay = list.getChildAt(1);
        assertEquals("Google Pay", ((TextView) googlePay.findViewById(R.id.text)).getText().toString());
        googlePay.performClick();
        // A tap both closes the dialog and passes the name and package to the host activity.
        assertFalse(dialog.isShowing());
        assertEquals("Google Pay com.google.android.apps.nbu.paisa.user", shop.chosen);

        // run() is called directly, with no delay, so onResult gets ("failure", "timeout")
        // immediately.
        new PackageTimeoutTask(new PackageSelectionHandler(shop) {
            @Override public void onResult(String status, String reason) { calls.add(status + " " + reason); }
        }).run();
        assertEquals(Arrays.asList("failure timeout"), calls);
    }

    @Test
    public void samsungPayAvailabilityAndPaymentsReachTheCallback() {
        Activity shop = shop();
        PackageInfo samsungPay = new PackageInfo();
        samsungPay.packageName = "com.samsung.android.spay";
        shadowOf(shop.getPackageManager()).installPackage(samsungPay);
        PaymentManager.SINGLETON.callback = null;       // nobody listens yet: the check still ends cleanly
        new SamsungPayProcessor().checkAvailability(shop, "mkey", "txn0", "hash");
        // AppLogger writes under this tag, so it collects the processor's log lines.
        assertTrue(ShadowLog.getLogsForTag("PayUUpiCore").stream().noneMatch(l -> l.msg.contains("exception")));
        PaymentManager.SINGLETON.callback = callback;
        new SamsungPayProcessor().startPayment(shop, "txnid=txn0");   // before any availability check: it fails
        // remove(0) drops this first failure so that the final comparison holds only the events
        // that follow.
        assertTrue(calls.remove(0).startsWith("failure java.lang.NullPointerException"));
        SamsungPayProcessor processor = new SamsungPayProcessor();
        processor.checkAvailability(shop, "mkey", "txn1", "hash");
        // checkAvailability registers the processor and adds its payment name to available. With a
        // callback set, it also reports "SAMSUNGPAY true".
        assertSame(processor, PaymentManager.SINGLETON.processor);
        assertTrue(PaymentManager.SINGLETON.available.contains(PaymentOption.SAMSUNGPAY.getPaymentName()));
        PaymentManager.SINGLETON.processor.startPayment(shop, "txnid=txn1");
        // Uninstalling the app between the two payments turns the second one into a failure
        // response for txn2.
        shadowOf(shop.getPackageManager()).removePackage("com.samsung.android.spay");
        PaymentManager.SINGLETON.processor.startPayment(shop, "txnid=txn2");
        assertEquals(Arrays.asList("SAMSUNGPAY true", "success status=success&txnid=txn1 null",
                "failure status=failure&txnid=txn2 null"), calls);
    }

    @Test
    public void progressListenersDriveTheCircularProgressView() {
        CircularProgressViewUpiSdk view = new CircularProgressViewUpiSdk(shop());
        ValueAnimator sweep = ValueAnimator.ofFloat(0f, 40f);
        sweep.addUpdateListener(new ProgressValueListener(view));
        sweep.addUpdateListener(new ProgressOffsetListener(view, 10f, 5f));
        // setCurrentFraction notifies both update listeners at once, and halfway through 0 to 40
        // gives 20. The test expects i and p at 20 and h at -5 with offset arguments 10 and 5.
        sweep.setCurrentFraction(0.5f);
        assertEquals(20f, view.i, 0.01f);
        assertEquals(20f, view.p, 0.01f);
        assertEquals(-5f, view.h, 0.01f);
        ValueAnimator turn = ValueAnimator.ofFloat(0f, 270f);
        turn.addUpdateListener(new ProgressAngleListener(view));
        turn.addUpdateListener(new ProgressIndicatorListener(view));
        // At the end of 0 to 270 both listeners receive 270, and the test reads it back from h and
        // i.
        turn.setCurrentFraction(1f);
        assertEquals(270f, view.h, 0.01f);
        assertEquals(270f, view.i, 0.01f);
    }
}
