/*
 * Tests act 2, where the player picks the dearer product in each of five pairs. Every test walks
 * from a won act 1 through the bid screen, the instructions and the start screen into
 * ActTwoActivity. Row tapping by product name, submitting, reading a dialog's message, listing
 * rows and texts, and checking whether a view is enabled are borrowed from ActOneTest. Tests cover
 * a full win that carries the session wallet into act 3's intro, a loss that shows the dearer
 * sides, and the paths for a disabled submit, timeout, hint and mega hint.
 */
package com.galnotec.letsgoshopping;

import static com.galnotec.letsgoshopping.ActOneTest.enabled;
import static com.galnotec.letsgoshopping.ActOneTest.msg;
import static com.galnotec.letsgoshopping.ActOneTest.rows;
import static com.galnotec.letsgoshopping.ActOneTest.submit;
import static com.galnotec.letsgoshopping.ActOneTest.tap;
import static com.galnotec.letsgoshopping.ActOneTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galnotec.letsgoshopping.ui.acts.ActTwoActivity;
import com.galnotec.letsgoshopping.ui.amount.SelectAmountActTwoActivity;
import com.galnotec.letsgoshopping.ui.home.SelectionActivity;
import com.galnotec.letsgoshopping.ui.introduction.IntroActivity;
import com.galnotec.letsgoshopping.ui.result.CongratsActivity;
import com.galnotec.letsgoshopping.ui.result.SorryActivity;
import com.galnotec.letsgoshopping.ui.result.ViewCorrectAnsActivity;
import com.galnotec.letsgoshopping.ui.start_game.StartPlayActTwoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** Act 2 from act 1's win (Kitchen, 6,000) with a bid of 2,500; the dearer sides of the five pairs are
 *  Induction Cooktop (right), Bluetooth Speaker (left), LED TV 32 inch (right), Mixer Grinder (right), Coffee Table (left). */
public class ActTwoTest extends GameTest {
    /**
     * These are the view ids of the two sides of a pair row. They are passed to tap and submit to
     * choose a side.
     */
    private static final int LEFT = R.id.layLeft, RIGHT = R.id.layRight;

    /** Wins act 1, then CongratsActivity's Play, the bid, the instructions and the start. */
    private ActTwoActivity walkToActTwo() {
        // Act 1 is won by choosing Toaster and Mixer Grinder.
        CongratsActivity won = ActOneTest.winActOne(ActOneTest.walkToActOne(logIn()), "Toaster", "Mixer Grinder");
        click(won, R.id.tvPlay);
        SelectAmountActTwoActivity bids = next(won, SelectAmountActTwoActivity.class);
        assertEquals(Arrays.asList("1,000", "2,500", "5,000"), texts(bids, R.id.tvAmount));
        tap(bids, "2,500", R.id.layMain);
        IntroActivity intro = next(bids, IntroActivity.class);
        assertEquals("Act 2", text(intro, R.id.tvActNumber));
        // Act 1's 6,000 plus the 2,500 bid gives the 8,500 wallet shown from here on.
        assertEquals("Session Wallet: 8,500", text(intro, R.id.tvSessionWallet));
        // The description loads asynchronously, so the test waits for it to name the wallet.
        waitFor(() -> text(intro, R.id.tvDescription).contains("Rs 8,500"));
        click(intro, R.id.tvPlay);
        StartPlayActTwoActivity start = next(intro, StartPlayActTwoActivity.class);
        assertEquals("Session Wallet: 8,500", text(start, R.id.tvSessionWallet));
        click(start, R.id.tvStartPlay);
        ActTwoActivity act = next(start, ActTwoActivity.class);
        assertEquals(5, rows(act).size());
        return act;
    }

    private static int color(View row, int id) {
        // Reads a label's current text colour, which the answers screen uses to mark the dearer
        // side.
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void winCarriesTheSessionWalletIntoActThreesInstructions() {
        ActTwoActivity act = walkToActTwo();
        tap(act, "Toaster", LEFT);
        tap(act, "Induction Cooktop", RIGHT);   // switches the first pair's choice
        // The replaced choice leaves one chosen pair, not two.
        assertEquals("1", text(act, R.id.tvSelectedItems));
        tap(act, "Mixer Grinder", RIGHT);
        tap(act, "LED TV 32 inch", RIGHT);
        // submit is given the left side and the last two products, and it returns the result
        // dialog.
        Dialog d = submit(act, LEFT, "Bluetooth Speaker", "Coffee Table");
        assertEquals("5 pair of products you had selected is correct", msg(d));
        d.findViewById(R.id.tvConfirm).performClick();
        CongratsActivity win = next(act, CongratsActivity.class);
        assertEquals(View.VISIBLE, win.findViewById(R.id.layExactMatch).getVisibility());   // every pair right
        click(win, R.id.tvContinue);
        assertEquals("Well done!", text(win, R.id.tvTitle));
        assertEquals("You picked the dearer product in every pair. Your session wallet is now Rs 8,500.", text(win, R.id.tvActName));

        click(win, R.id.tvPlay);
        IntroActivity intro = next(win, IntroActivity.class);
        assertEquals("Act 3", text(intro, R.id.tvActNumber));
        assertEquals("Session Wallet: 8,500", text(intro, R.id.tvSessionWallet));
        waitFor(() -> text(intro, R.id.tvDescription).contains("session wallet of Rs 8,500"));
        // The bid of 2,500 travels on to act 3 as valueId.
        assertEquals(2500, intro.getIntent().getIntExtra("valueId", -1));
    }

    @Test
    public void lossShowsSorryAndTheDearerSides() {
        ActTwoActivity act = walkToActTwo();
        // Of the two pairs chosen on the left, only Bluetooth Speaker's is the dearer side, so the
        // dialog reports 1 correct pair.
        Dialog d = submit(act, LEFT, "Toaster", "Bluetooth Speaker");
        assertEquals("1 pair of products you had selected is correct", msg(d));
        d.findViewById(R.id.tvConfirm).performClick();
        SorryActivity sorry = next(act, SorryActivity.class);
        assertEquals("You picked the dearer product in 1 pairs, not in all of them.", text(sorry, R.id.tvMessage));
        click(sorry, R.id.tvViewCorrectAns);
        ViewCorrectAnsActivity answers = next(sorry, ViewCorrectAnsActivity.class);
        // Each row shows the left product's name and price on two lines.
        assertEquals(Arrays.asList("Toaster\n1,800", "Bluetooth Speaker\n3,500", "Mattress\n11,200", "Ceiling Fan\n2,900", "Coffee Table\n6,500"),
                texts(answers, R.id.tvProductName));
        int white = ContextCompat.getColor(sorry, R.color.colorWhite);   // the dearer side is marked
        // Row 0's right-hand label is white because the right side is the dearer one there. In row
        // 1 the left label is white.
        assertEquals(white, color(rows(answers).get(0), R.id.tvProductNameI));   // Induction Cooktop
        assertEquals(white, color(rows(answers).get(1), R.id.tvProductName));   // Bluetooth Speaker
    }

    @Test
    public void submitWithoutPairTimeOutHintAndMegaHint() {
        ActTwoActivity act = walkToActTwo();
        assertFalse(enabled(act, R.id.tvSubmit));   // no pair chosen
        click(act, R.id.tvMegaHint);
        assertEquals("Please select at least one product to get hint.", toast());

        // time runs out with no pair chosen: the alert, then home
        Dialog before = ShadowDialog.getLatestDialog();
        // Idles the main looper long enough for the act's timer to run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        Dialog alert = dialogAfter(before);
        assertEquals("You failed to select any products. Please try again.", msg(alert));
        alert.findViewById(R.id.tvConfirm).performClick();
        next(act, SelectionActivity.class);

        ActTwoActivity again = open(ActTwoActivity.class, act.getIntent());
        rows(again);
        click(again, R.id.tvHint);
        tap(again, "Toaster", LEFT);   // asks the pair's hint, doesn't choose
        waitFor(() -> text(again, R.id.tvHintDesc).endsWith("has the greater value"));
        assertEquals("Induction Cooktop has the greater value", text(again, R.id.tvHintDesc));
        // The hinted tap did not choose a side, so submit stays disabled.
        assertFalse(enabled(again, R.id.tvSubmit));

        // This tap now chooses the left side, since the hint was spent on the previous tap.
        tap(again, "Toaster", LEFT);
        tap(again, "Bluetooth Speaker", LEFT);
        assertTrue(enabled(again, R.id.tvSubmit));
        click(again, R.id.tvMegaHint);
        waitFor(() -> text(again, R.id.tvHintDesc).startsWith("1 pair"));
        assertEquals("1 pair of products you had selected is correct", text(again, R.id.tvHintDesc));
        // The mega hint is disabled after being used once.
        assertFalse(enabled(again, R.id.tvMegaHint));
    }
}
