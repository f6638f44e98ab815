/*
 * Robolectric tests for the home screen and the standings screens opened from it, each run against
 * GameServer after logging in through GameTest. serve() changes a parsed copy of the fixture JSON,
 * writes it to a temporary file, points the gameserver.fixture property at that file and resets
 * the server; the @After clears the property so the next test reads the plain fixture again.
 * Screens load their data asynchronously, so tap() and answered() wait for layProgress to hide.
 * rows() collects one text from each laid-out row.
 */
package com.galnotec.letsgoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotec.letsgoshopping.ui.daily_challenge.DailyChallengesActivity;
import com.galnotec.letsgoshopping.ui.home.GiftHistoryActivity;
import com.galnotec.letsgoshopping.ui.home.LeaderBoardActivity;
import com.galnotec.letsgoshopping.ui.home.SelectRoomActivity;
import com.galnotec.letsgoshopping.ui.home.SelectionActivity;
import com.galnotec.letsgoshopping.ui.home.SpinWheelActivity;
import com.galnotec.letsgoshopping.ui.home.WinningsActivity;
import com.galnotec.letsgoshopping.ui.purchase.BuyCoinsActivity;
import com.galnotec.letsgoshopping.ui.quest_board.CashPrizeActivity;
import com.galnotec.letsgoshopping.ui.quest_board.PlayersCircleActivity;
import com.galnotec.letsgoshopping.ui.quest_board.QuestBoardActivity;
import com.galnotec.letsgoshopping.ui.quest_board.SelectOptionActivity;
import com.galnotec.letsgoshopping.ui.quest_board.WeeklyPotsActivity;
import com.galnotec.letsgoshopping.ui.user_profile.MoreActivity;
import com.galnotec.letsgoshopping.ui.user_profile.NotificationActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import gameserver.GameServer;

public class HomeTest extends GameTest {
    @After
    public void plainFixture() {
        System.clearProperty("gameserver.fixture");
    }

    /** Serves a copy of the fixture changed by `edit` (the stand-in reads its data from that file). */
    private static void serve(Consumer<JsonObject> edit) throws Exception {
        // Always starts from GameServer.FIXTURE, so edits made in one test never carry over into
        // another.
        JsonObject fx = JsonParser.parseString(Files.readString(Path.of(GameServer.FIXTURE))).getAsJsonObject();
        edit.accept(fx);
        File copy = File.createTempFile("fixture", ".json");
        copy.deleteOnExit();
        Files.writeString(copy.toPath(), fx.toString());
        System.setProperty("gameserver.fixture", copy.getPath());
        // The reset comes after the property is set, because GameTest's startServer has already
        // reset the server with the plain fixture.
        GameServer.reset();
    }

    private static JsonObject player(JsonObject fx) {
        // The first entry in players is the record these tests edit for the player who logs in.
        return fx.getAsJsonArray("players").get(0).getAsJsonObject();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The texts of one view in each shown row of the screen's list. */
    private static List<String> rows(Activity a, int textId) {
        RecyclerView list = a.findViewById(R.id.rView);
        // Unlike DailyChallengeTest's rows(), this helper reads only the attached children, so the
        // 20000 px height is what puts every row on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        return out;
    }

    /** Clicks and waits until the screen's progress is gone (its answer arrived). */
    private static void tap(Activity a, int id) {
        click(a, id);
        waitFor(() -> !shown(a, R.id.layProgress));
    }

    private static <T extends Activity> T answered(T a) {
        waitFor(() -> !shown(a, R.id.layProgress));
        return a;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsWalletUnreadAndTodaysGiftAndOpensEachScreen() {
        SelectionActivity home = logIn();
        // the seeded player's third member day: 100 coins on top of 1200; money 750; 12 unread notes
        waitFor(() -> shown(home, R.id.layGift));
        // 1,200 coins plus the third day's gift of 100 gives 1,300.
        assertEquals("1,300", text(home, R.id.tvCoins));
        assertEquals("750", text(home, R.id.tvPoints));
        assertEquals("12", text(home, R.id.tvNotificationCount));
        assertTrue(text(home, R.id.tvGiftName).endsWith("100 Coins"));
        assertTrue(shown(home, R.id.layDailyChallenge));
        assertNull(ShadowDialog.getLatestDialog());
        click(home, R.id.layClose);
        // One second of looper time lets the gift panel finish hiding after Close.
        idle(1000);
        assertTrue(!shown(home, R.id.layGift));

        int[] buttons = {R.id.layLetsPlay, R.id.layDailyChallenge, R.id.ivNotification, R.id.layWinnings,
                R.id.layCashPrize, R.id.layPurchased, R.id.layLeaderBoard, R.id.layMore};
        Class<?>[] pages = {SelectRoomActivity.class, DailyChallengesActivity.class, NotificationActivity.class,
                WinningsActivity.class, CashPrizeActivity.class, BuyCoinsActivity.class, SelectOptionActivity.class,
                MoreActivity.class};
        // Buttons and pages pair up by index; started() consumes each intent, so every click is
        // checked against its own new start.
        for (int k = 0; k < buttons.length; k++) {
            click(home, buttons[k]);
            assertEquals(pages[k].getName(), started(home));
        }
    }

    @Test
    public void newerServerVersionAlertsInsteadOfTheGiftAndProfileHidesDailyChallenge() throws Exception {
        serve(fx -> {
            // A raised andriod_version in config makes home show the update dialog instead of the
            // gift panel.
            fx.getAsJsonObject("config").addProperty("andriod_version", 26);
            fx.getAsJsonObject("config").addProperty("hide_daily_challenge", 1);
        });
        SelectionActivity home = logIn();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.update_available), ((TextView) alert.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(!shown(home, R.id.layGift));
        assertTrue(!shown(home, R.id.layDailyChallenge));
    }

    @Test
    public void spinWheelDayOpensTheWheelWhichStopsOnTheServersGiftAndSavesIt() throws Exception {
        serve(fx -> player(fx).addProperty("member_days", 3));   // today is day 4: "Spin Wheel"
        SelectionActivity home = logIn();
        SpinWheelActivity spin = next(home, SpinWheelActivity.class);
        waitFor(() -> !shown(spin, R.id.layProgress));
        idle(5000);                                               // the wheel turns 4 s, then gift-save
        waitFor(() -> shown(spin, R.id.layGift));
        // the server recommends gift (id 1 + day 4) % 6 = the sixth slot: "100 Coins", at the top after 5 rounds
        assertEquals("100 Coins have been credited in your wallet successfully.", text(spin, R.id.tvDescription));
        // Six slots give 60° each, so five full turns less five slots: 1800 - 300 = 1500°.
        assertEquals(360f * 5 - 5 * 60f, spin.findViewById(R.id.luckyWheel).getRotation(), 0.01f);
        click(spin, R.id.tvHome);
        idle(1000);
        SelectionActivity back = next(spin, SelectionActivity.class);
        // After the spin's 100 coins, the wallet reads 1,300 on the new home screen.
        waitFor(() -> "1,300".equals(text(back, R.id.tvCoins)));
        assertTrue(!shown(back, R.id.layGift));
        // a second spin the same day is refused by the server, and nothing is credited
        SpinWheelActivity again = answered(open(SpinWheelActivity.class));
        assertEquals("You have already spun the wheel today.", toast());
        assertTrue(!shown(again, R.id.layGift));
    }

    private <T extends Activity> T option(int id, Class<T> page) {
        SelectionActivity home = logIn();
        click(home, R.id.layLeaderBoard);
        SelectOptionActivity options = next(home, SelectOptionActivity.class);
        click(options, id);
        return answered(next(options, page));
    }

    @Test
    public void leaderBoardShowsEarnersAndActivePlayersByPeriod() {
        LeaderBoardActivity board = option(R.id.tvLeaderBoard, LeaderBoardActivity.class);
        // Amounts are prefixed with the app's currency_sign string followed by a space.
        String rs = board.getString(R.string.currency_sign);
        assertEquals(List.of("Asha rao", "Ravi kumar", "Meera iyer", "John mathew", "Priya singh", "Test Player"),
                rows(board, R.id.tvProductName));
        assertEquals(rs + " 860", rows(board, R.id.tvCorrectAmount).get(0));
        assertEquals(rs + " 20", rows(board, R.id.tvCorrectAmount).get(5));
        tap(board, R.id.tvTopActive);
        assertEquals(List.of("22", "15", "10", "8", "5"), rows(board, R.id.tvCorrectAmount));
        tap(board, R.id.tvCurrentWeek);
        assertEquals(List.of("3", "2", "1", "1"), rows(board, R.id.tvCorrectAmount));
        tap(board, R.id.tvTopEarner);
        assertEquals(List.of("Asha rao", "Ravi kumar", "Meera iyer", "Priya singh"), rows(board, R.id.tvProductName));
        tap(board, R.id.tvPreviousWeek);
        assertEquals(rs + " 140", rows(board, R.id.tvCorrectAmount).get(0));
        assertTrue(!shown(board, R.id.tvWaning));
    }

    @Test
    public void questBoardShowsActsWithTaskProgress() {
        QuestBoardActivity quests = option(R.id.tvPersonalQuest, QuestBoardActivity.class);
        // layTargets mixes act header rows, which have tvHeader, with task rows; a task row is
        // read as its title followed by its progress target.
        ViewGroup list = quests.findViewById(R.id.layTargets);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.tvHeader);
            shown.add(header != null ? header.getText().toString()
                    : ((TextView) row.findViewById(R.id.tvTitle)).getText() + " " + ((TextView) row.findViewById(R.id.tvTarget)).getText());
        }
        String act = quests.getString(R.string.act);
        assertEquals(List.of(act + " 1", "Win Act 1 once 0/1", "Win Act 1 five times 0/5", act + " 2", "Win Act 2 once 0/1",
                "Win Act 2 three times 0/3", act + " 3", "Win Act 3 once 0/1"), shown);
    }

    @Test
    public void giftHistoryShowsClaimedAndLockedDaysWithTheirLabels() throws Exception {
        serve(fx -> player(fx).addProperty("member_days", 30));  // today is day 31: the second month, days 31 to 60
        GiftHistoryActivity history = option(R.id.tvDailyGift, GiftHistoryActivity.class);
        List<String> labels = rows(history, R.id.tvDayNumber);
        assertEquals("Day 1", labels.get(0));
        assertEquals("Day 2", labels.get(1));
        RecyclerView list = history.findViewById(R.id.rView);
        // Day 31 starts the second month, so the list holds its 30 days.
        assertEquals(30, list.getAdapter().getItemCount());
        assertTrue(list.getChildAt(0).findViewById(R.id.layClaimed).getVisibility() == View.VISIBLE);  // today's gift
        assertTrue(list.getChildAt(1).findViewById(R.id.layLocked).getVisibility() == View.VISIBLE);
        assertTrue(!shown(history, R.id.tvWarning));
    }

    @Test
    public void cashPrizesListTheServersGifts() {
        CashPrizeActivity cash = option(R.id.tvCashPrize, CashPrizeActivity.class);
        assertEquals(List.of("Top earner of the week", "Most Act 3 wins in the week", "Daily challenge champion",
                "Most active player of the week"), rows(cash, R.id.tvTitle));
        assertEquals("Rs 500", rows(cash, R.id.tvCorrectAmount).get(0));
    }

    @Test
    public void playersCircleShowsEachActByWeek() {
        PlayersCircleActivity circle = option(R.id.tvPlayerCircle, PlayersCircleActivity.class);
        assertEquals(List.of("40", "33", "25", "18", "12"), rows(circle, R.id.tvCorrectAmount));
        tap(circle, R.id.tvActThree);
        tap(circle, R.id.tvPreviousWeek);
        assertEquals(List.of("Ravi kumar", "Asha rao", "John mathew"), rows(circle, R.id.tvProductName));
    }

    @Test
    public void weeklyPotsShowPotAPotBAndActiveUsers() {
        WeeklyPotsActivity pots = option(R.id.tvWeeklyPot, WeeklyPotsActivity.class);
        assertEquals(List.of("6", "4", "2", "1", "1"), rows(pots, R.id.tvCorrectAmount));
        tap(pots, R.id.tvPotTwo);
        assertEquals(List.of("3", "2", "2", "2", "1"), rows(pots, R.id.tvCorrectAmount));
        tap(pots, R.id.tvActiveUsers);
        tap(pots, R.id.tvCurrentWeek);
        assertEquals(List.of("3", "2", "1", "1"), rows(pots, R.id.tvCorrectAmount));
    }

    @Test
    public void standingsWithNobodyRankedShowTheirEmptyWarnings() throws Exception {
        serve(fx -> {
            // Emptying rivals, the player's wins and quests leaves nobody to rank on any standings
            // screen.
            fx.add("rivals", new JsonArray());
            player(fx).add("wins", new JsonArray());
            fx.add("quests", new JsonArray());
        });
        LeaderBoardActivity board = option(R.id.tvLeaderBoard, LeaderBoardActivity.class);
        assertTrue(shown(board, R.id.tvWaning));
        tap(board, R.id.tvTopActive);
        assertTrue(shown(board, R.id.tvWaning));
        // Each screen is opened directly and waited on until its answer arrives.
        for (Activity a : new Activity[]{answered(open(PlayersCircleActivity.class)), answered(open(WeeklyPotsActivity.class)),
                answered(open(QuestBoardActivity.class)), answered(open(WinningsActivity.class))}) {
            // The screen's class name is the failure message, so a failure names the screen that
            // showed no warning.
            assertTrue(a.getClass().getSimpleName(), shown(a, R.id.tvWaning));
        }
    }

    @Test
    public void winningsAddUpTheSessionAndFinalWinsPageWithLoadMore() throws Exception {
        serve(fx -> {
            // A page size of 2 forces the final wins list to need Load More.
            fx.getAsJsonObject("config").addProperty("page_size", 2);
            JsonArray wins = player(fx).getAsJsonArray("wins");
            wins.add(JsonParser.parseString("{\"act\":1,\"days_ago\":0,\"money\":25,\"from\":\"Act 1 win\"}"));
            wins.add(JsonParser.parseString("{\"act\":3,\"days_ago\":0,\"money\":40,\"from\":\"Act 3 win\"}"));
        });
        SelectionActivity home = logIn();
        click(home, R.id.layWinnings);
        WinningsActivity win = answered(next(home, WinningsActivity.class));
        String rs = win.getString(R.string.currency_sign);
        assertEquals(List.of("Act 3 win", "Act 1 win"), rows(win, R.id.tvProductName));
        // The session total adds the two added wins: 25 + 40 = 65.
        assertEquals(rs + "65", text(win, R.id.tvTotal));
        tap(win, R.id.tvFinalWins);
        assertEquals(List.of(rs + "25", rs + "755"), rows(win, R.id.tvWinnings));   // newest first
        assertTrue(shown(win, R.id.tvLoadMore));
        // Going back to the session tab hides Load More.
        tap(win, R.id.tvWinnings);
        assertTrue(!shown(win, R.id.tvLoadMore));   // load more pages final wins only
        tap(win, R.id.tvFinalWins);
        tap(win, R.id.tvLoadMore);
        assertEquals(List.of("Redeemed for coins", "Weekly cash gift", "Daily challenge win"), rows(win, R.id.tvActName));
        // Once the last page is loaded, Load More hides again.
        assertTrue(!shown(win, R.id.tvLoadMore));
    }
}
