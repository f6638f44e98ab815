/*
 * Robolectric tests that drive the daily challenge through the app's own screens against
 * GameServer, with the server clock pinned at noon before each test. The helpers featured() and
 * play() walk from home through the challenge list and the instructions to the featured products
 * and then the act, checking each screen on the way; most tests start from the act that play()
 * returns. Screen hops go through GameTest's started() and next(), which wait for the intent a
 * screen starts and open the next activity with it. Looper idleFor() moves countdowns forward,
 * while waitFor() polls for server answers.
 */
package com.galnotec.letsgoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotec.letsgoshopping.helpers.WebViewHelper;
import com.galnotec.letsgoshopping.ui.daily_challenge.DailyActActivity;
import com.galnotec.letsgoshopping.ui.daily_challenge.DailyChallengesActivity;
import com.galnotec.letsgoshopping.ui.daily_challenge.DailyCongratsActivity;
import com.galnotec.letsgoshopping.ui.daily_challenge.DailyInstructionsActivity;
import com.galnotec.letsgoshopping.ui.daily_challenge.DailyStartPlayActivity;
import com.galnotec.letsgoshopping.ui.home.SelectionActivity;
import com.galnotec.letsgoshopping.ui.purchase.BuyCoinsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;
import nl.dionsegijn.konfetti.KonfettiView;

/** Jobs 18-19: at noon the fixture's Afternoon Challenge is Active; its winning set is USB Drive, Monitor Stand, Wi-Fi Router, Smart Plug. */
public class DailyChallengeTest extends GameTest {
    /**
     * The order matters: wonChallengeFromHomeToResult taps the first three, checks that Submit is
     * still not wired, and only then taps the fourth.
     */
    private static final String[] WINNING = {"USB Drive", "Monitor Stand", "Wi-Fi Router", "Smart Plug"};

    @Before
    public void noon() {
        // At noon the list's second row shows "Ends in 04:00:00", so that challenge ends at 16:00.
        // listRefreshesWhenACountdownReachesZero later sets 15:59:59 to leave a one-second margin.
        GameServer.setTimeOfDay(LocalTime.NOON);
    }

    @Test
    public void wonChallengeFromHomeToResult() {
        DailyActActivity act = play();
        assertEquals("Target 5,550", text(act, R.id.tvTarget));
        assertEquals("Select the 4 correct products with total price of Rs 5,550 from the 8 below", text(act, R.id.tvDescription));
        assertEquals("₹450 ", text(row(act, R.id.rView, "USB Drive"), R.id.tvOpenPrice)); // opened on the featured page
        // With three picks, Submit has no click listener yet; the listener is only attached once
        // four products are selected.
        for (int i = 0; i < 3; i++) tap(act, WINNING[i]);
        assertFalse(act.findViewById(R.id.tvSubmit).hasOnClickListeners());
        tap(act, WINNING[3]);
        tap(act, "Webcam");                                     // a fifth is not taken
        // The count stays at 4 after the Webcam tap, so the selection is capped at the number of
        // winning products.
        assertEquals("4", text(act, R.id.tvSelectedItems));
        click(act, R.id.tvSubmit);
        // Passing null accepts any showing dialog, because no dialog has been shown earlier in
        // this test.
        Dialog done = dialogAfter(null);
        assertEquals("Correct products selected: 4", ((TextView) done.findViewById(R.id.tvMsg)).getText().toString());
        done.findViewById(R.id.tvConfirm).performClick();
        DailyCongratsActivity result = next(act, DailyCongratsActivity.class);
        assertEquals("You found it!", text(result, R.id.tvTitle));
        List<View> winners = rows(result, R.id.rView);
        // Row 0 holds the fixture's existing winner (lostChallengeEndsWithSorry sees only that
        // row), so the player who just won lands at row 1.
        assertEquals("Test Player", text(winners.get(1), R.id.tvProductName));
        assertEquals("₹20", text(winners.get(1), R.id.tvCorrectAmount));
        // Four hours matches the noon clock: the next challenge starts at 16:00, as the list's
        // third row shows "Starts in 04:00:00".
        assertEquals("Improve your cash prize in the next challenge, starting in 04:00:00", text(result, R.id.tvImprove));
        assertTrue(((KonfettiView) result.findViewById(R.id.viewKonfetti)).isActive());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second of main-looper time ticks the countdown down by exactly one: 04:00:00 becomes
        // 03:59:59.
        assertTrue(text(result, R.id.tvImprove).endsWith(" 03:59:59"));
        click(result, R.id.tvPlayAgain);
        // Play Again finishes the result screen rather than starting a new one.
        assertTrue(result.isFinishing());
    }

    @Test
    public void wonResultLeftForHomeStopsItsCountdown() {
        DailyActActivity act = play();
        for (String name : WINNING) tap(act, name);
        click(act, R.id.tvSubmit);
        dialogAfter(null).findViewById(R.id.tvConfirm).performClick();
        // The result is built through a controller so the test can destroy it later; started()
        // takes the intent that next() would otherwise have consumed.
        ActivityController<DailyCongratsActivity> result = Robolectric.buildActivity(DailyCongratsActivity.class, started(act, DailyCongratsActivity.class)).setup();
        click(result.get(), R.id.tvHome);
        assertEquals(SelectionActivity.class.getName(), shadowOf(result.get()).getNextStartedActivity().getComponent().getClassName());
        String left = text(result.get(), R.id.tvImprove);
        destroyAndWait(result);
        // The text is unchanged two seconds after destruction, which shows that destroying the
        // screen stops its ticking countdown.
        assertEquals(left, text(result.get(), R.id.tvImprove));
    }

    @Test
    public void lostChallengeEndsWithSorry() {
        DailyActActivity act = play();
        for (String name : new String[] {"Webcam", "Desk Lamp", "Laptop Bag", "HDMI Cable"}) tap(act, name);
        click(act, R.id.tvSubmit);
        // On a wrong answer, End Game gives up the round, unlike Try Again in
        // tryAgainKeepsRightProductsAndAsksForTheRest.
        dialogAfter(null).findViewById(R.id.tvEndGame).performClick();
        DailyCongratsActivity result = next(act, DailyCongratsActivity.class);
        assertEquals("Sorry!", text(result, R.id.tvCongrats));
        assertEquals("Not this time", text(result, R.id.tvTitle));
        assertEquals(View.GONE, result.findViewById(R.id.tvPlayAgain).getVisibility());
        // The count is exactly 1 because a lost round adds no row for the player.
        assertEquals(1, count(result, R.id.rView));             // the fixture's winner only
        assertEquals("Try Again", text(result, R.id.tvHome));
        click(result, R.id.tvHome);
        next(result, SelectionActivity.class);
    }

    @Test
    public void revealPriceChargesCoinsAndShowsPrice() {
        DailyActActivity act = play();
        int coins = coins(act);
        row(act, R.id.rView, "Webcam").findViewById(R.id.tvOpenPrice).performClick();
        // The price arrives from the server, so the test polls for it; a revealed price carries a
        // trailing space, as everywhere else in these tests.
        waitFor(() -> text(row(act, R.id.rView, "Webcam"), R.id.tvOpenPrice).equals("₹2,100 "));
        assertEquals(coins - 5, coins(act));
        // The charge of 5 coins shows both on screen and in the saved pref_points value.
        assertEquals(coins - 5, (int) pref.getInt("pref_points"));
    }

    @Test
    public void hintTellsWhetherTappedProductIsPartOfWinningSet() {
        DailyActActivity act = play();
        int coins = coins(act);
        // Hint arms the next product tap as a question instead of a selection. Both hints in this
        // test together cost 20 coins (checked below).
        click(act, R.id.tvHint);
        tap(act, "Monitor Stand");
        waitFor(() -> text(act, R.id.tvHintDesc).length() > 0);
        assertEquals("This product is part of the winning combination.", text(act, R.id.tvHintDesc));
        click(act, R.id.tvHint);
        tap(act, "Webcam");
        waitFor(() -> text(act, R.id.tvHintDesc).startsWith("This product is not"));
        assertEquals(coins - 20, coins(act));
        assertEquals(View.GONE, act.findViewById(R.id.tvSelectedItems).getVisibility()); // hint taps select nothing
    }

    @Test
    public void megaHintNeedsSelectionThenShowsServerMessage() {
        DailyActActivity act = play();
        // With nothing selected, Mega Hint answers only with a toast.
        click(act, R.id.tvMegaHint);
        assertEquals("Please select at least one product.", toast());
        tap(act, "USB Drive");
        tap(act, "Webcam");
        click(act, R.id.tvMegaHint);
        waitFor(() -> text(act, R.id.tvHintDesc).length() > 0);
        // USB Drive is in WINNING and Webcam is not, so the server reports 1 of 2.
        assertEquals("1 of your 2 selected products is in the winning combination.", text(act, R.id.tvHintDesc));
    }

    @Test
    public void tryAgainKeepsRightProductsAndAsksForTheRest() {
        DailyActActivity act = play();
        // Two right picks (USB Drive, Monitor Stand) and two wrong ones.
        for (String name : new String[] {"USB Drive", "Monitor Stand", "Webcam", "Desk Lamp"}) tap(act, name);
        click(act, R.id.tvSubmit);
        Dialog wrong = dialogAfter(null);
        wrong.findViewById(R.id.tvTryAgain).performClick();
        // The kept list holds the right picks in the order they were tapped.
        List<View> kept = rows(act, R.id.rCorrectView);
        assertEquals(2, kept.size());
        assertEquals("USB Drive", text(kept.get(0), R.id.tvProductName));
        // A kept product shows its price even though Monitor Stand was never opened.
        assertEquals("₹1,700 ", text(kept.get(1), R.id.tvOpenPrice));
        // 8 products minus the 2 kept leaves 6 to choose from.
        assertEquals(6, count(act, R.id.rView));
        assertEquals("Select 2 more products to complete the winning combination.", text(act, R.id.tvSelectProducts));
        // Submit stays unwired until the kept products plus the new picks reach four: here 2 + 0.
        assertFalse(act.findViewById(R.id.tvSubmit).hasOnClickListeners());
        tap(act, "Wi-Fi Router");
        tap(act, "Webcam");
        click(act, R.id.tvSubmit);
        // Passing the earlier dialog makes the wait skip it and return only the new one.
        Dialog wrongAgain = dialogAfter(wrong);
        wrongAgain.findViewById(R.id.tvTryAgain).performClick();   // a second wrong round keeps the newly right one too
        assertEquals(3, count(act, R.id.rCorrectView));
        assertEquals("Wi-Fi Router", text(rows(act, R.id.rCorrectView).get(2), R.id.tvProductName));
        // With three kept, 8 - 3 = 5 remain, and 4 - 3 = 1 more is asked for.
        assertEquals(5, count(act, R.id.rView));
        assertEquals("Select 1 more products to complete the winning combination.", text(act, R.id.tvSelectProducts));
        tap(act, "Smart Plug");
        click(act, R.id.tvSubmit);
        dialogAfter(wrongAgain).findViewById(R.id.tvConfirm).performClick();
        assertEquals("You found it!", text(next(act, DailyCongratsActivity.class), R.id.tvTitle));
    }

    @Test
    public void noGamesTodayShowsInstructionsAndDayCountdown() {
        GameServer.removeDailyGames();
        SelectionActivity home = logIn();
        click(home, R.id.layDailyChallenge);
        DailyChallengesActivity list = next(home, DailyChallengesActivity.class);
        // The wait is for 0, not -1: count() returns -1 while no adapter is set, so the wait
        // cannot pass before the list has been filled.
        waitFor(() -> count(list, R.id.rView) == 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.layNewSession).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.rView).getVisibility());
        assertEquals("No challenge right now", text(list, R.id.tvTitle));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With no game today, the timer counts down to the next day: from noon that is 12:00:00,
        // and one second later it reads 11:59:59.
        assertEquals("11:59:59", text(list, R.id.tvTimer));
    }

    @Test
    public void listCountdownsTickOnceAfterRebindAndStopWithTheScreen() {
        SelectionActivity home = logIn();
        click(home, R.id.layDailyChallenge);
        ActivityController<DailyChallengesActivity> list = Robolectric.buildActivity(DailyChallengesActivity.class, started(home, DailyChallengesActivity.class)).setup();
        waitFor(() -> count(list.get(), R.id.rView) == 3);
        // The first layout creates the view holders, so notifyDataSetChanged then rebinds rows
        // that already exist.
        rows(list.get(), R.id.rView);
        ((RecyclerView) list.get().findViewById(R.id.rView)).getAdapter().notifyDataSetChanged();
        TextView endsIn = rows(list.get(), R.id.rView).get(1).findViewById(R.id.tvEndsIn);   // bound twice
        // A one-element array lets the anonymous watcher change the count from inside its method.
        int[] ticks = {0};
        endsIn.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            public void afterTextChanged(Editable s) { ticks[0]++; }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds give exactly three text changes, so the second bind did not leave a second
        // ticker running on the same view.
        assertEquals(3, ticks[0]);
        destroyAndWait(list);
        // No further change after destruction: the rows' tickers stop with the screen.
        assertEquals(3, ticks[0]);
    }

    @Test
    public void listRefreshesWhenACountdownReachesZero() {
        GameServer.setTimeOfDay(LocalTime.of(15, 59, 59));
        SelectionActivity home = logIn();
        click(home, R.id.layDailyChallenge);
        DailyChallengesActivity list = next(home, DailyChallengesActivity.class);
        waitFor(() -> count(list, R.id.rView) == 3);
        assertEquals("Ends in 00:00:01", text(rows(list, R.id.rView).get(1), R.id.tvEndsIn));
        // The clock is moved past the end so the server's next answer reports the second challenge
        // as finished.
        GameServer.setTimeOfDay(LocalTime.of(16, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The refresh is a server fetch, hence the polling wait rather than a plain idle.
        waitFor(() -> text(rows(list, R.id.rView).get(1), R.id.tvEndsIn).equals("Finished"));
        // The third challenge is now active and ends 08:00:00 after 16:00.
        assertEquals("Ends in 08:00:00", text(rows(list, R.id.rView).get(2), R.id.tvEndsIn));
    }

    @Test
    public void featuredPriceOpensOnlyForALoadedPage() {
        DailyStartPlayActivity start = featured().get();
        // Leaving before onPageFinished keeps the price closed.
        back(openPrice(start), start);                                  // left before the page loaded
        assertEquals("Open Price", text(row(start, R.id.rView, "USB Drive"), R.id.tvOpenPrice));
        WebViewHelper web = openPrice(start);
        WebView page = web.findViewById(R.id.webView);
        // Error code -2 is reported before the page finishes; the price still stays closed
        // afterwards.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", page.getUrl());
        loaded(web);
        back(web, start);
        assertEquals("Open Price", text(row(start, R.id.rView, "USB Drive"), R.id.tvOpenPrice));
    }

    @Test
    public void featuredPriceOpensAfterTheScreenIsRecreated() {
        ActivityController<DailyStartPlayActivity> start = featured();
        WebViewHelper web = openPrice(start.get());
        // The featured screen is recreated while the page is open, so the result must reach the
        // new instance, not the destroyed one.
        start.recreate();
        loaded(web);
        back(web, start.get());
        assertEquals("₹450 ", text(row(start.get(), R.id.rView, "USB Drive"), R.id.tvOpenPrice));
    }

    /** From home's Daily Challenge through the list, the instructions and the featured products to the act. */
    private DailyActActivity play() {
        DailyStartPlayActivity start = featured().get();
        View usb = row(start, R.id.rView, "USB Drive");
        assertEquals("Open Price", text(usb, R.id.tvOpenPrice));
        WebViewHelper web = openPrice(start);
        loaded(web);
        back(web, start);
        assertEquals("₹450 ", text(row(start, R.id.rView, "USB Drive"), R.id.tvOpenPrice));
        // Opening USB Drive's price leaves the other featured product closed.
        assertEquals("Open Price", text(row(start, R.id.rView, "Wi-Fi Router"), R.id.tvOpenPrice));
        click(start, R.id.tvStartPlay);
        DailyActActivity act = next(start, DailyActActivity.class);
        // The act lists 8 products, matching "from the 8 below" in its description.
        waitFor(() -> count(act, R.id.rView) == 8);
        return act;
    }

    /** From home's Daily Challenge through the list and the instructions to the featured products. */
    private ActivityController<DailyStartPlayActivity> featured() {
        SelectionActivity home = logIn();
        click(home, R.id.layDailyChallenge);
        DailyChallengesActivity list = next(home, DailyChallengesActivity.class);
        // At noon the list holds three challenges: one finished, one running, one upcoming.
        waitFor(() -> count(list, R.id.rView) == 3);
        List<View> games = rows(list, R.id.rView);
        assertEquals("Finished", text(games.get(0), R.id.tvEndsIn));
        assertEquals("Ends in 04:00:00", text(games.get(1), R.id.tvEndsIn));
        assertEquals("Starts in 04:00:00", text(games.get(2), R.id.tvEndsIn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Ends in 03:59:59", text(rows(list, R.id.rView).get(1), R.id.tvEndsIn));
        games.get(0).findViewById(R.id.layMain).performClick();                         // a finished game does not open
        // Tapping the finished row starts nothing.
        assertEquals(null, shadowOf(list).peekNextStartedActivity());
        rows(list, R.id.rView).get(1).findViewById(R.id.layMain).performClick();
        DailyInstructionsActivity instructions = next(list, DailyInstructionsActivity.class);
        assertEquals("Afternoon Challenge", text(instructions, R.id.tvChallengeName));
        // The title is filled in only after the server answers.
        waitFor(() -> text(instructions, R.id.tvTitle).equals("Daily Challenge"));
        click(instructions, R.id.tvBuyCoins);
        // getNextStartedActivity consumes the Buy Coins intent, so that the started() call after
        // tvNext sees the featured screen's intent instead of this one.
        assertEquals(BuyCoinsActivity.class.getName(), shadowOf(instructions).getNextStartedActivity().getComponent().getClassName());
        click(instructions, R.id.tvNext);
        // Kept as a controller so featuredPriceOpensAfterTheScreenIsRecreated can recreate it.
        ActivityController<DailyStartPlayActivity> start = Robolectric.buildActivity(DailyStartPlayActivity.class, started(instructions, DailyStartPlayActivity.class)).setup();
        waitFor(() -> count(start.get(), R.id.rView) == 2);
        assertEquals("Featured products", text(start.get(), R.id.tvTitle));
        return start;
    }

    /** Taps USB Drive's Open Price and returns the page it opens. */
    private static WebViewHelper openPrice(Activity start) {
        row(start, R.id.rView, "USB Drive").findViewById(R.id.tvOpenPrice).performClick();
        return next(start, WebViewHelper.class);
    }

    private static void loaded(WebViewHelper web) {
        WebView page = web.findViewById(R.id.webView);
        // Robolectric's WebView loads nothing, so the client's onPageFinished is called by hand to
        // mark the page as loaded.
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
    }

    /** Goes back from the page and hands its result to the featured products. */
    private static void back(WebViewHelper web, Activity start) {
        click(web, R.id.ivBack);
        // Delivers the page's result code and data to the featured screen as its activity result,
        // using the page's own intent as the request.
        shadowOf(start).receiveResult(web.getIntent(), shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    }

    /** Destroys the screen and lets two seconds pass. */
    private static void destroyAndWait(ActivityController<?> screen) {
        screen.destroy();
        // Two seconds is more than one tick interval, so any countdown still running would have
        // changed its text by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static int coins(Activity a) {
        // Thousands separators are stripped before parsing, for example "1,300" becomes 1300.
        return Integer.parseInt(text(a, R.id.tvCoins).replace(",", ""));
    }

    private static int count(Activity a, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(id)).getAdapter();
        // Returns -1 when no adapter is set yet, so that a wait for an empty list (0) cannot pass
        // too early.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** Lays the list out whole and returns its rows in adapter order. */
    private static List<View> rows(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // An exact 20000 × 20000 px size lets every row be laid out, so
        // findViewHolderForAdapterPosition returns a holder for each position rather than null for
        // rows off screen.
        int spec = View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY);
        rv.measure(spec, spec);
        rv.layout(0, 0, 20000, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) rows.add(rv.findViewHolderForAdapterPosition(i).itemView);
        return rows;
    }

    private static View row(Activity a, int id, String name) {
        // Returns the first row whose product name matches exactly; a name that matches no row
        // fails the test.
        for (View v : rows(a, id)) if (text(v, R.id.tvProductName).equals(name)) return v;
        throw new AssertionError("no row " + name);
    }

    private static void tap(Activity a, String name) {
        // layMain is the row's click target, the same one the list uses to open a game.
        row(a, R.id.rView, name).findViewById(R.id.layMain).performClick();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
