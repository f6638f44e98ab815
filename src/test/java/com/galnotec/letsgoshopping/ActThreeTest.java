/*
 * Drives act 3 of the game end to end under Robolectric. Each test first wins acts 1 and 2 by
 * posting to the game server with the stored auth token. It then opens ActThreeActivity with the
 * extras the earlier screens would pass and waits until the turning wheel holds ten products.
 * Helpers tap slot one to move products into the basket, bind list rows through their adapters to
 * click them, read the mm:ss timer and confirm the latest dialog. Tests follow the basket to the
 * win or loss screens and also cover hints, extra time, the add-more round trip and the timer
 * running out.
 */
package com.galnotec.letsgoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotec.letsgoshopping.ui.acts.ActThreeActivity;
import com.galnotec.letsgoshopping.ui.acts.SelectedItemsActivity;
import com.galnotec.letsgoshopping.ui.home.SelectionActivity;
import com.galnotec.letsgoshopping.ui.introduction.IntroActivity;
import com.galnotec.letsgoshopping.ui.result.CongratsActivity;
import com.galnotec.letsgoshopping.ui.result.SorryActivity;
import com.galnotec.letsgoshopping.ui.result.ViewCorrectAnsActivity;
import com.galnotec.letsgoshopping.ui.start_game.StartPlayActThreeActivity;
import com.galnotec.letsgoshopping.utils.ExtensionKt;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gameserver.GameServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Act 3: the slots, the basket, more time and the results, after acts 1 and 2 were won on the server. */
public class ActThreeTest extends GameTest {
    /**
     * Every controller that play builds is added here so stopWheels can tear it down. It is a list
     * because the timeout test opens a second act with the same intent.
     */
    private final List<ActivityController<ActThreeActivity>> acts = new ArrayList<>();

    @After
    public void stopWheels() {   // onDestroy stops the wheel thread and the timer
        // Steps through pause and stop before destroy so each activity leaves in the normal
        // lifecycle order. This also runs when a test fails midway, because play records the
        // controller right after setup.
        for (ActivityController<ActThreeActivity> c : acts) c.pause().stop().destroy();
    }

    /**
     * Builds the URL from GameServer.start() plus the endpoint and sends the body as JSON with the
     * saved pref_auth_token as a bearer header, so logIn must have run first. It parses the reply
     * into a JsonObject.
     */
    private JsonObject post(String endpoint, String body) throws Exception {
        Request r = new Request.Builder().url(GameServer.start() + endpoint)
                .header("Authorization", "Bearer " + pref.getString("pref_auth_token"))
                .post(RequestBody.create(body, MediaType.get("application/json"))).build();
        // The try-with-resources closes the Response and its body. A reply that is not a JSON
        // object makes the parse or getAsJsonObject throw, which fails the test.
        try (Response res = new OkHttpClient().newCall(r).execute()) {
            return JsonParser.parseString(res.body().string()).getAsJsonObject();
        }
    }

    /** Logs in and wins act 1 (Kitchen, target 10,000) and act 2 (bid 2,500) on the server: session wallet 12,500. */
    private JsonObject winActsOneAndTwo() throws Exception {
        // post sends the token that logging in leaves in pref, so this call comes before any
        // request.
        logIn();
        // Each act's product request is posted before its save. Act 1's save names product ids 103
        // and 104 for room 1 and must answer status 1.
        post("act1-products", "{\"room_id\":1,\"total_value\":10000}");
        assertEquals(1, post("act1-products-save", "{\"room_id\":1,\"total_value_id\":10000,\"products\":[103,104]}").get("status").getAsInt());
        // Act 2 is requested with the 2,500 bid. Its save then lists five pairs, each with the
        // side chosen as first_product or second_product.
        post("act2-products", "{\"total_value\":2500}");
        JsonObject won = post("act2-products-save", "{\"products\":[[1,\"second_product\"],[2,\"first_product\"],"
                + "[3,\"second_product\"],[4,\"second_product\"],[5,\"first_product\"]]}");
        // Status 1 means the server counted act 2 as won. The reply is returned so a caller can
        // forward its title, message and data.
        assertEquals(1, won.get("status").getAsInt());
        return won;
    }

    /** Opens act 3 as StartPlayActThreeActivity does and waits for all ten products in the turning wheel. */
    private ActThreeActivity play(Intent intent) {
        // setup() runs create, start and resume. The controller is listed before the wait below,
        // so a timeout there still leaves it for teardown.
        ActivityController<ActThreeActivity> c = Robolectric.buildActivity(ActThreeActivity.class, intent).setup();
        acts.add(c);
        ActThreeActivity act = c.get();
        // Both conditions are needed because the wheel fills asynchronously: ten bitmaps must be
        // in the shared images list and slot one must already show a product name.
        waitFor(() -> ExtensionKt.getImagesList().size() == 10 && !text(act, R.id.tvSlideOne).isEmpty());
        assertTrue(seconds(act) > 80);   // act3_time 90 (animation frames move the clock on while the wheel fills)
        return act;
    }

    private ActThreeActivity play() throws Exception {
        winActsOneAndTwo();
        // valueId and act3Amount carry the act 2 bid of 2,500, and sessionWallet is 10,000 + 2,500
        // = 12,500. Note that amount is passed as the string "5", not a number.
        return play(new Intent(RuntimeEnvironment.getApplication(), ActThreeActivity.class).putExtra("valueId", 2500)
                .putExtra("countryId", 101).putExtra("act3Amount", 2500).putExtra("amount", "5")
                .putExtra("sessionWallet", 12500).putExtra("roomName", "Kitchen"));
    }

    /** The act's timer, mm:ss, in seconds. */
    private static int seconds(ActThreeActivity act) {
        // The timer text is split on the colon, so "01:25" gives 1 * 60 + 25 = 85. Text without a
        // colon would throw on t[1].
        String[] t = text(act, R.id.tvTimer).split(":");
        return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
    }

    /** Waits until the timer jumps up by at least the given seconds between two looks (the clock runs on meanwhile). */
    private static void waitForTimeAdded(ActThreeActivity act, int atLeast) {
        // A one-element array lets the lambda update the last reading. Each poll compares two
        // consecutive looks rather than the start value. For example, readings of 80 then 85 with
        // atLeast 4 give 5, which passes, while a normal countdown gives a negative step.
        int[] last = {seconds(act)};
        waitFor(() -> {
            int now = seconds(act);
            boolean added = now - last[0] >= atLeast;
            last[0] = now;
            return added;
        });
    }

    private static int items(Activity a) {
        // Expects the screen to have set an adapter on rView. The same id is used for the act's
        // basket, the basket screen and the result lists.
        return ((RecyclerView) a.findViewById(R.id.rView)).getAdapter().getItemCount();
    }

    /** Taps slot one when it shows a product not named in skip, until the basket grows by one. */
    private static void grab(ActThreeActivity act, String... skip) {
        // before is captured once. A tap is made only while the count is unchanged, so a second
        // tap cannot land while the first is being handled. Skipped names are simply waited past
        // as the wheel turns.
        int before = items(act);
        waitFor(() -> {
            String name = text(act, R.id.tvSlideOne);
            if (items(act) == before && !Arrays.asList(skip).contains(name)) click(act, R.id.ivSlideOne);
            return items(act) > before;
        });
        // The wheel starts with ten products, so each basket item leaves one fewer bitmap. After
        // three grabs the list holds 7.
        assertEquals(10 - items(act), ExtensionKt.getImagesList().size());
        assertEquals(act.getActThreeProductsList$letsgoshopping().size(), ExtensionKt.getImagesList().size());   // the wheel's products and bitmaps shrink together
    }

    /** Binds an item of a screen's list through its adapter and clicks one of its views. */
    private static void clickItem(Activity a, int position, int viewId) {
        RecyclerView list = a.findViewById(R.id.rView);
        // A fresh holder of the position's view type is created and bound, so the click reaches
        // listeners the adapter sets during binding without the list laying the row out.
        RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(h, position);
        h.itemView.findViewById(viewId).performClick();
    }

    private static void confirmDialog() {
        // Takes the dialog Robolectric recorded most recently. Callers wait until it exists, since
        // none may have been shown yet.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tvConfirm).performClick();
    }

    private SelectedItemsActivity submit(ActThreeActivity act) {
        click(act, R.id.tvSubmit);
        // The intent the act started is opened, so the basket screen gets exactly the extras and
        // products the act sent.
        return open(SelectedItemsActivity.class, started(act, SelectedItemsActivity.class));
    }

    @Test
    public void playOfActTwoCongratsLeadsToActThree() throws Exception {
        JsonObject won = winActsOneAndTwo();
        // The intent carries what act 2's win would pass on: the server's title, message and data,
        // the 2,500 room value and act 3 amount, and a session wallet of 12,500.
        CongratsActivity congrats = open(CongratsActivity.class, new Intent(RuntimeEnvironment.getApplication(), CongratsActivity.class)
                .putExtra("isFromActTwo", true).putExtra("countryId", 101).putExtra("roomName", "Kitchen")
                .putExtra("title", won.get("title").getAsString()).putExtra("message", won.get("message").getAsString())
                .putExtra("selectedTotal", 5.0).putExtra("correctAnsData", won.get("data").toString()).putExtra("roomValue", 2500)
                .putExtra("act3Amount", 2500).putExtra("sessionWallet", 10000 + 2500).putExtra("milestoneAchieved", "No")
                .putExtra("rewardUnit", "").putExtra("reward", 0).putExtra("minCorrectAns", 5).putExtra("milestoneMessage", ""));
        click(congrats, R.id.tvContinue);   // all five pairs right: the exact-match screen comes first
        click(congrats, R.id.tvPlay);
        IntroActivity intro = next(congrats, IntroActivity.class);
        // The intro description arrives asynchronously. The test waits until it names the 12,500
        // wallet before checking the act number.
        waitFor(() -> text(intro, R.id.tvDescription).contains("Rs 12,500"));
        assertEquals("Act 3", text(intro, R.id.tvActNumber));
        click(intro, R.id.tvPlay);
        StartPlayActThreeActivity start = next(intro, StartPlayActThreeActivity.class);
        click(start, R.id.tvStartPlay);
        // Playing from the intent the start screen actually sent lets the next lines check the
        // values it forwarded.
        ActThreeActivity act = play(started(start, ActThreeActivity.class));
        assertEquals(2500, act.getIntent().getIntExtra("valueId", -1));   // act 2's "roomValue", no longer -1
        // The wallet is shown with a grouping comma.
        assertEquals("Session Wallet: 12,500", text(act, R.id.tvAmount));
    }

    @Test
    public void basketWithinTheWalletWinsActThree() throws Exception {
        ActThreeActivity act = play();
        for (int k = 0; k < 3; k++) grab(act, "Tablet", "Camera");   // any three others fit 12,500
        SelectedItemsActivity basket = submit(act);
        assertEquals(4, items(basket));   // three products and the "add more" tile
        click(basket, R.id.tvSubmit);
        // Submitting the basket shows a confirmation dialog asynchronously, so the test waits for
        // it before confirming.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        confirmDialog();
        CongratsActivity congrats = next(basket, CongratsActivity.class);
        // The label's own text is passed as the assertion message, so a failure prints what was
        // shown.
        assertTrue(text(congrats, R.id.tvActName), text(congrats, R.id.tvActName).contains("session wallet of Rs 12,500. You won Rs 10!"));
        waitFor(() -> ((RecyclerView) congrats.findViewById(R.id.rView)).getAdapter() != null);
        assertTrue(items(congrats) >= 1);   // this week's earnings with the act 3 win
        click(congrats, R.id.tvViewCorrectAns);
        ViewCorrectAnsActivity answers = next(congrats, ViewCorrectAnsActivity.class);
        // The answers screen's count label must equal the number of rows in its list.
        assertEquals(String.valueOf(items(answers)), text(answers, R.id.tvSelectedItems));
        assertTrue(items(answers) >= 3);
        // Play is pressed on the congrats screen after the answers screen was opened, and it leads
        // home to SelectionActivity.
        click(congrats, R.id.tvPlay);
        next(congrats, SelectionActivity.class);
    }

    @Test
    public void tooFewProductsLoseActThree() throws Exception {
        ActThreeActivity act = play();
        // A basket of only two products is submitted, which this test expects the server to judge
        // as lost.
        grab(act);
        grab(act);
        SelectedItemsActivity basket = submit(act);
        click(basket, R.id.tvSubmit);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        confirmDialog();
        SorryActivity sorry = next(basket, SorryActivity.class);
        assertEquals("Sorry!", text(sorry, R.id.tvTitle));
        click(sorry, R.id.tvViewCorrectAns);
        ViewCorrectAnsActivity answers = next(sorry, ViewCorrectAnsActivity.class);
        // Even after a loss the answers screen lists at least three products.
        assertTrue(items(answers) >= 3);
    }

    @Test
    public void slotTapMovesProductToBasketAndDeleteGivesItBack() throws Exception {
        ActThreeActivity act = play();
        grab(act);
        assertEquals(1, items(act));
        assertEquals(9, ExtensionKt.getImagesList().size());
        // The count label shows the one product in the basket.
        assertEquals("1", text(act, R.id.tvSelectedItems));
        // Row 0 is the only basket item. Deleting it empties the list and hides the count label.
        clickItem(act, 0, R.id.ivDelete);
        assertEquals(0, items(act));
        assertEquals(View.GONE, act.findViewById(R.id.tvSelectedItems).getVisibility());
        waitFor(() -> ExtensionKt.getImagesList().size() == 10);   // back in the wheel once its thumbnail is in
    }

    @Test
    public void addMoreReturnsToTheActWithTheServersTime() throws Exception {
        ActThreeActivity act = play();
        grab(act);
        grab(act);
        click(act, R.id.tvSubmit);
        // The started intent is kept so the basket's result can later be delivered against it.
        Intent sent = started(act, SelectedItemsActivity.class);
        SelectedItemsActivity basket = open(SelectedItemsActivity.class, sent);
        // The two grabbed products plus the add-more tile make 3 rows.
        assertEquals(3, items(basket));
        clickItem(basket, 0, R.id.ivDelete);
        assertEquals(2, items(basket));
        // After one delete, the add-more tile has moved from position 2 to position 1.
        clickItem(basket, 1, R.id.layMain);   // the "add more" tile
        waitFor(basket::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(basket).getResultCode());
        // Robolectric does not hand results back by itself, so the basket's result intent is
        // delivered to the act here.
        shadowOf(act).receiveResult(sent, Activity.RESULT_OK, shadowOf(basket).getResultIntent());
        waitFor(() -> seconds(act) >= 29);   // add_time_seconds of the server, after "00:00"
        grab(act);   // the wheel turns again
    }

    @Test
    public void hintMegaHintAndExtraTimeAddTime() throws Exception {
        ActThreeActivity act = play();
        // The mega hint needs at least one product in the basket, so with none it only shows a
        // toast.
        click(act, R.id.tvMegaHint);
        assertEquals("Please select at least one product to get hint.", toast());
        click(act, R.id.tvHint);
        click(act, R.id.ivSlideOne);   // with the hint on, the tapped product is judged, not taken
        // The threshold is one below the granted seconds, because a second may tick off between
        // the two looks.
        waitForTimeAdded(act, 4);   // 5 s more
        assertEquals("Hint", text(act, R.id.tvHintTitle));
        assertTrue(text(act, R.id.tvHintDesc).contains("winning combination"));
        // The hinted tap did not take the product, so the basket is still empty.
        assertEquals(0, items(act));
        grab(act);
        click(act, R.id.tvMegaHint);
        waitForTimeAdded(act, 4);
        assertEquals("Mega Hint", text(act, R.id.tvHintTitle));
        // The mega hint text counts the basket's single product.
        assertTrue(text(act, R.id.tvHintDesc).contains("of your 1 selected products"));
        click(act, R.id.tvExtraTime);
        waitForTimeAdded(act, 14);   // 15 s of extra time
    }

    @Test
    public void timerRunningOutOpensTheBasketOrGoesHome() throws Exception {
        ActThreeActivity act = play();
        grab(act);
        // Idling the main looper for 91 seconds runs past the act's 90 seconds. With one product
        // taken, the basket screen opens by itself and shows that product plus the add-more tile,
        // 2 rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        SelectedItemsActivity basket = open(SelectedItemsActivity.class, started(act, SelectedItemsActivity.class));
        assertEquals(2, items(basket));

        // A second act is opened with the same extras and nothing is grabbed. When its time runs
        // out a dialog appears, and confirming it goes home.
        ActThreeActivity empty = play(act.getIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirmDialog();
        next(empty, SelectionActivity.class);
    }
}
