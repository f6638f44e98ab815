package com.galnotec.letsgoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galnotec.letsgoshopping.helpers.PrefHelper;
import com.galnotec.letsgoshopping.ui.home.SelectionActivity;
import com.galnotec.letsgoshopping.ui.registration.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/** Shared steps of the job tests: the stand-in server, screens opened as the app opens them, waiting for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected PrefHelper pref;

    @Before
    public void startServer() {
        // Reset after start so every test begins from the seeded data.
        GameServer.start();
        GameServer.reset();
        pref = new PrefHelper(RuntimeEnvironment.getApplication());
    }

    /** Idles the main looper until the condition holds (answers arrive on OkHttp's threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Polls for up to 15 seconds. The 20 ms sleep gives OkHttp's threads time to post their
        // answers.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Posted main-thread work runs before each check, otherwise callbacks from the network
            // threads would never run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // Reached only when the condition never held before the deadline.
        fail("timed out");
    }

    protected static <T extends Activity> T open(Class<T> page, Intent intent) {
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> page) {
        return open(page, new Intent(RuntimeEnvironment.getApplication(), page));
    }

    /** Waits for the activity that `from` starts, checks its class and returns the intent it was given. */
    protected static Intent started(Activity from, Class<?> page) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started activity is seen
        // once. The array carries it out of the lambda.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(page.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Waits for the activity that `from` starts, checks its class and opens it with the intent it was given. */
    protected static <T extends Activity> T next(Activity from, Class<T> page) {
        return open(page, started(from, page));
    }

    /** Waits for a dialog other than `before` to show, and returns it. */
    protected static Dialog dialogAfter(Dialog before) {
        // Compared by reference: null accepts any dialog, and a given dialog is skipped even while
        // it still shows.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing id fails here, not as a NullPointerException on the click.
        assertNotNull(view);
        view.performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through LoginActivity and opens home. */
    protected SelectionActivity logIn(String email, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.etEmail, email);
        type(login, R.id.etPassword, password);
        click(login, R.id.ivLogin);
        return next(login, SelectionActivity.class);
    }

    protected SelectionActivity logIn() {
        return logIn(GameServer.PLAYER_EMAIL, GameServer.PLAYER_PASSWORD);
    }
}
