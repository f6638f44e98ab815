/*
 * Robolectric tests that play act 1 from the home screen and check the screens that follow. They
 * cover a win under the target, a loss over it, an exact match followed by the five-win overlay,
 * and the in-act checks, hints, extra time and time-out. The helpers find list rows by their
 * visible label after forcing a full layout. Each action's dialog is caught by comparing against
 * the latest dialog shown before the action. Login, navigation, waiting and stored preferences
 * come from GameTest.
 */
package com.galnotec.letsgoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotec.letsgoshopping.helpers.PrefHelper;
import com.galnotec.letsgoshopping.ui.acts.ActOneActivity;
import com.galnotec.letsgoshopping.ui.amount.SelectAmountActOneActivity;
import com.galnotec.letsgoshopping.ui.amount.SelectAmountActTwoActivity;
import com.galnotec.letsgoshopping.ui.home.SelectRoomActivity;
import com.galnotec.letsgoshopping.ui.home.SelectionActivity;
import com.galnotec.letsgoshopping.ui.introduction.IntroActivity;
import com.galnotec.letsgoshopping.ui.result.CongratsActivity;
import com.galnotec.letsgoshopping.ui.result.SorryActivity;
import com.galnotec.letsgoshopping.ui.result.ViewCorrectAnsActivity;
import com.galnotec.letsgoshopping.ui.start_game.StartPlayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Act 1 and its results, played from home against the stand-in server (Kitchen: its 6,000 target is met exactly by
 *  Toaster 1,800 + Electric Kettle 1,200 + Non-stick Pan 900 + Dinner Set 2,100). */
public class ActOneTest extends GameTest {
    /**
     * Listed in the order ViewCorrectAnsActivity shows them. The same list is the selection that
     * gives the exact-match win.
     */
    static final String[] EXACT = {"Toaster", "Electric Kettle", "Non-stick Pan", "Dinner Set"};

    // ------------------------------------------------------------ steps shared with ActTwoTest

    /** Lays out the screen's list (rView) and returns its rows. */
    static List<View> rows(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rView);
        // The list has no rows until an adapter is attached.
        waitFor(() -> rv.getAdapter() != null);
        // An exact 1080 by 9000 px layout lets the RecyclerView create views for as many rows as
        // fit. getChildAt sees only rows that have been laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 9000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    static List<String> texts(Activity a, int id) {
        List<String> out = new ArrayList<>();
        // Values come in row order, and every row must contain a TextView with this id.
        for (View r : rows(a)) out.add(((TextView) r.findViewById(id)).getText().toString());
        return out;
    }

    private static boolean shows(View v, String label) {
        // This is a depth-first search for a TextView whose whole text equals the label. A longer
        // name that merely contains the label does not match.
        if (v instanceof TextView) return ((TextView) v).getText().toString().equals(label);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), label)) return true;
        return false;
    }

    /** Taps the view `id` in the row of the list that shows `label`. */
    static void tap(Activity a, String label, int id) {
        // Only the first row showing the label is tapped.
        for (View r : rows(a)) if (shows(r, label)) { r.findViewById(id).performClick(); return; }
        throw new AssertionError("no row " + label);
    }

    /** The next dialog shown after `before`. */
    static String msg(Dialog d) {
        // Reads the message text of a dialog the caller already holds. Finding that dialog is
        // dialogAfter's job, as in submit.
        return ((TextView) d.findViewById(R.id.tvMsg)).getText().toString();
    }

    /** Taps the products (or sides of pairs, with `id`), then Submit; answers the dialog that follows. */
    static Dialog submit(Activity act, int id, String... names) {
        for (String n : names) tap(act, n, id);
        // This is taken before Submit so that dialogAfter can tell the confirmation from any
        // dialog shown earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        click(act, R.id.tvSubmit);
        return dialogAfter(before);
    }

    static boolean enabled(Activity a, int id) {
        // "Enabled" here means a click listener is attached, not View.isEnabled.
        return a.findViewById(id).hasOnClickListeners();
    }

    /** Home's Let's Play, the room, its target value, the instructions and the start, as a player goes. */
    static ActOneActivity walkToActOne(SelectionActivity home) {
        click(home, R.id.layLetsPlay);
        SelectRoomActivity rooms = next(home, SelectRoomActivity.class);
        tap(rooms, "Kitchen", R.id.layMain);
        SelectAmountActOneActivity values = next(rooms, SelectAmountActOneActivity.class);
        // The Kitchen offers three target values, and the 6,000 row is tapped by its label.
        assertEquals(Arrays.asList("3,000", "6,000", "10,000"), texts(values, R.id.tvAmount));
        tap(values, "6,000", R.id.layMain);
        IntroActivity intro = next(values, IntroActivity.class);
        waitFor(() -> text(intro, R.id.tvTitle).length() > 0);
        assertEquals("Act 1: shop the Kitchen", text(intro, R.id.tvTitle));
        // The description doubles as the failure message, so a mismatch prints the text actually
        // shown.
        assertTrue(text(intro, R.id.tvDescription), text(intro, R.id.tvDescription).contains("of the Kitchen whose prices add up to no more than Rs 6,000"));
        click(intro, R.id.tvPlay);
        StartPlayActivity start = next(intro, StartPlayActivity.class);
        // %,d groups thousands as the screen is expected to: in a comma-grouping locale, 12345
        // points reads "12,345".
        assertEquals(String.format("%,d", new PrefHelper(start).getInt("pref_points")), text(start, R.id.tvCoins));
        click(start, R.id.tvStartPlay);
        ActOneActivity act = next(start, ActOneActivity.class);
        // The method returns only after the product list is laid out, so callers can tap rows
        // straight away.
        rows(act);
        return act;
    }

    /** Plays act 1 to its win and opens CongratsActivity. */
    static CongratsActivity winActOne(ActOneActivity act, String... names) {
        // Confirming the total dialog accepts the selection and leads to CongratsActivity.
        submit(act, R.id.layMain, names).findViewById(R.id.tvConfirm).performClick();
        return next(act, CongratsActivity.class);
    }

    private static int seconds(String mmss) {
        // Two-digit minutes are expected: "01:45" gives 1 × 60 + 45 = 105.
        return Integer.parseInt(mmss.substring(0, 2)) * 60 + Integer.parseInt(mmss.substring(3));
    }

    // ------------------------------------------------------------ tests

    @Test
    public void winShowsCongratsCorrectAnswersAndLeadsToActTwosBid() {
        SelectionActivity home = logIn();
        ActOneActivity act = walkToActOne(home);
        // Toaster at 1,800 plus Mixer Grinder at 3,200 makes 5,000. That is under the 6,000 target
        // but not equal to it, so neither overlay appears.
        Dialog d = submit(act, R.id.layMain, "Toaster", "Mixer Grinder");
        assertEquals("You have Selected Products worth total Price of Rs. 5,000", msg(d));
        d.findViewById(R.id.tvConfirm).performClick();
        CongratsActivity win = next(act, CongratsActivity.class);
        assertEquals("Congratulations!", text(win, R.id.tvTitle));
        assertEquals("You picked products worth Rs 5,000, within the target of Rs 6,000. On to Act 2!", text(win, R.id.tvActName));
        assertEquals(View.GONE, win.findViewById(R.id.layExactMatch).getVisibility());
        assertEquals(View.GONE, win.findViewById(R.id.layAchievement).getVisibility());
        waitFor(() -> !texts(win, R.id.tvProductName).isEmpty());
        // After this first win, the earnings list has one row, reading "Act 1 win".
        assertEquals(Arrays.asList("Act 1 win"), texts(win, R.id.tvProductName));

        click(win, R.id.tvViewCorrectAns);
        ViewCorrectAnsActivity answers = next(win, ViewCorrectAnsActivity.class);
        // The correct-answer screen lists the four EXACT products and their prices, which add up
        // to the 6,000 target.
        assertEquals("4", text(answers, R.id.tvSelectedItems));
        assertEquals("6,000", text(answers, R.id.tvAmount));
        assertEquals(Arrays.asList(EXACT), texts(answers, R.id.tvProductName));
        assertEquals(Arrays.asList("1,800", "1,200", "900", "2,100"), texts(answers, R.id.tvCorrectAmount));

        click(win, R.id.tvPlay);
        SelectAmountActTwoActivity bid = next(win, SelectAmountActTwoActivity.class);
        // The act 2 wallet shows the 6,000 target, not the 5,000 spent.
        assertEquals("Session Wallet: 6,000", text(bid, R.id.tvSessionWallet));

        // the start screen's invite pop-up: not on the first visit, on the next one within 24 hours; it shares the code
        StartPlayActivity again = open(StartPlayActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.layInvite).getVisibility());
        click(again, R.id.tvInviteFriend);
        Intent chooser = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share goes out through a chooser, and the text of the wrapped EXTRA_INTENT ends with
        // the player's promo code.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("use my promo code for signing up - PLAYER1"));
        // A third visit no longer shows the pop-up.
        assertEquals(View.GONE, open(StartPlayActivity.class).findViewById(R.id.layInvite).getVisibility());
    }

    @Test
    public void lossShowsSorryCorrectAnswersPlayAgainAndPricingTipsOnFifthLoss() {
        SelectionActivity home = logIn();
        ActOneActivity act = walkToActOne(home);
        // Microwave Oven at 7,500 plus Toaster at 1,800 makes 9,300. That is over 6,000, which
        // leads to SorryActivity.
        Dialog d = submit(act, R.id.layMain, "Microwave Oven", "Toaster");
        assertEquals("You have Selected Products worth total Price of Rs. 9,300", msg(d));
        d.findViewById(R.id.tvConfirm).performClick();
        SorryActivity sorry = next(act, SorryActivity.class);
        assertEquals("Sorry!", text(sorry, R.id.tvTitle));
        assertEquals("Your products came to Rs 9,300, over the target of Rs 6,000.", text(sorry, R.id.tvMessage));
        assertEquals(0, rows(sorry).size());   // no act 1 earnings this week

        click(sorry, R.id.tvViewCorrectAns);
        ViewCorrectAnsActivity answers = next(sorry, ViewCorrectAnsActivity.class);
        // A loss shows the same four correct products as a win.
        assertEquals("4", text(answers, R.id.tvSelectedItems));
        assertEquals(Arrays.asList(EXACT), texts(answers, R.id.tvProductName));

        // losses 2 to 4 show no tips; the fifth does, and the count starts again
        Dialog last = ShadowDialog.getLatestDialog();
        // Each reopening with the same Intent counts as one more loss. Three opens bring the count
        // to 4 with no new dialog, so the next open is the fifth.
        for (int loss = 2; loss <= 4; loss++) open(SorryActivity.class, sorry.getIntent());
        assertEquals(last, ShadowDialog.getLatestDialog());
        open(SorryActivity.class, sorry.getIntent());
        Dialog tips = dialogAfter(last);
        assertEquals("Pricing", ((TextView) tips.findViewById(R.id.tvTitle)).getText().toString());
        // After the fifth loss the counter key is removed, not set to 0.
        assertFalse(pref.contains("pref_game_loss_count"));
        click(sorry, R.id.tvPlayAgain);
        // Play Again returns to the home screen.
        next(sorry, SelectionActivity.class);
    }

    @Test
    public void exactMatchAndMilestoneOverlays() {
        ActOneActivity act = walkToActOne(logIn());
        // This loop gives three 5,000 wins. The exact win below is the fourth, and the win after
        // it is the fifth, which shows the milestone overlay.
        for (int win = 1; win <= 3; win++) {
            winActOne(act, "Toaster", "Mixer Grinder");
            // Each round reopens the act with the same Intent and waits for its list before
            // tapping.
            act = open(ActOneActivity.class, act.getIntent());
            rows(act);
        }
        CongratsActivity exact = winActOne(act, EXACT);
        assertEquals(View.VISIBLE, exact.findViewById(R.id.layExactMatch).getVisibility());
        // The result text stays empty while the exact-match overlay is up, and is filled in once
        // Continue is tapped.
        assertEquals("", text(exact, R.id.tvActName));
        click(exact, R.id.tvContinue);
        assertEquals(View.GONE, exact.findViewById(R.id.layExactMatch).getVisibility());
        assertTrue(text(exact, R.id.tvActName).startsWith("You picked products worth Rs 6,000, within the target of Rs 6,000"));

        act = open(ActOneActivity.class, act.getIntent());
        rows(act);
        CongratsActivity fifth = winActOne(act, "Toaster", "Mixer Grinder");
        View overlay = fifth.findViewById(R.id.layAchievement);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Done hides the overlay and leaves the Congratulations screen underneath.
        assertEquals("You have won Act 1 5 times: 100 bonus coins are yours!", ((TextView) overlay.findViewById(R.id.tvDescription)).getText().toString());
        overlay.findViewById(R.id.tvDone).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals("Congratulations!", text(fifth, R.id.tvTitle));
    }

    @Test
    public void screenChecksHintsExtraTimeAndTimeOut() {
        SelectionActivity home = logIn();
        ActOneActivity act = walkToActOne(home);
        click(act, R.id.tvMegaHint);   // nothing selected: refused on the device
        assertEquals("Please select at least one product to get hint.", toast());

        tap(act, "Toaster", R.id.layMain);
        assertEquals("1", text(act, R.id.tvSelectedItems));
        assertFalse(enabled(act, R.id.tvSubmit));   // fewer than min_count (2)

        click(act, R.id.tvHint);
        tap(act, "Mixer Grinder", R.id.layMain);   // asks its hint, doesn't select it
        // The hint text appears asynchronously, so the test waits for it.
        waitFor(() -> text(act, R.id.tvHintDesc).startsWith("This product"));
        assertEquals("This product is not a part of winning combination.", text(act, R.id.tvHintDesc));
        assertEquals("1", text(act, R.id.tvSelectedItems));

        // On top of Toaster, the first four taps reach the cap of 5. The fifth tap, Dinner Set, is
        // refused with the toast.
        for (String n : new String[]{"Mixer Grinder", "Electric Kettle", "Non-stick Pan", "Microwave Oven", "Dinner Set"}) tap(act, n, R.id.layMain);
        assertEquals("You can't select item more than 5", toast());
        assertEquals("5", text(act, R.id.tvSelectedItems));
        assertTrue(enabled(act, R.id.tvSubmit));

        click(act, R.id.tvMegaHint);
        waitFor(() -> text(act, R.id.tvHintDesc).startsWith("3 of"));
        // Of the five selected products, Toaster, Electric Kettle and Non-stick Pan are in EXACT,
        // which gives 3.
        assertEquals("3 of your 5 selected products are part of the winning combination.", text(act, R.id.tvHintDesc));
        assertFalse(enabled(act, R.id.tvMegaHint));   // its one use is spent

        for (int left = 1; left >= 0; left--) {   // each extra time adds the server's 15 s; the button disables at zero
            int before = seconds(text(act, R.id.tvTimer));
            click(act, R.id.tvExtraTime);
            waitFor(() -> act.findViewById(R.id.layProgress).getVisibility() == View.GONE);
            int added = seconds(text(act, R.id.tvTimer)) - before;   // the clock runs on while the server answers
            assertTrue("added " + added, added > 10 && added <= 15);
            assertEquals(left > 0, enabled(act, R.id.tvExtraTime));
        }

        // Tapping a selected product again deselects it, so removing these four leaves only
        // Toaster.
        for (String n : new String[]{"Mixer Grinder", "Electric Kettle", "Non-stick Pan", "Microwave Oven"}) tap(act, n, R.id.layMain);
        assertEquals("1", text(act, R.id.tvSelectedItems));
        Dialog before = ShadowDialog.getLatestDialog();
        // Advancing the main looper by 120 s lets the countdown reach 00:00 with one product
        // selected, below the minimum of 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals("00:00", text(act, R.id.tvTimer));
        Dialog alert = dialogAfter(before);
        assertEquals("You couldn't select the minimum required number of products (2). Please try again.", msg(alert));
        // Confirming the time-out dialog returns to the home screen.
        alert.findViewById(R.id.tvConfirm).performClick();
        next(act, SelectionActivity.class);
    }
}
