/*
 * Checks the coin shop reached from home. Without Play Store billing, the shop shows its load
 * error, sets no list and leaves the coins unchanged. When the test itself calls billManagerReady
 * and hands a purchase straight to the billing manager, the pack's coins are credited both locally
 * and on the server. A cancelled result then changes neither.
 */
package com.galnotec.letsgoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.galnotec.letsgoshopping.ui.home.SelectionActivity;
import com.galnotec.letsgoshopping.ui.purchase.BuyCoinsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class BuyCoinsTest extends GameTest {
    /**
     * Compared exactly against the toast the shop shows when loading products fails.
     */
    private static final String LOAD_ERROR = "There was some issue in loading products. Please try again later";

    /** Home (its gift credited: 1,300 coins), then Purchased opens the shop. */
    private BuyCoinsActivity shop() {
        SelectionActivity home = logIn();
        // The home screen shows 1,300 coins once its gift is credited.
        waitFor(() -> "1,300".equals(text(home, R.id.tvCoins)));
        click(home, R.id.layPurchased);
        return next(home, BuyCoinsActivity.class);
    }

    private static BillingResult result(int code) {
        // Builds a BillingResult carrying only a response code, enough to drive
        // onPurchasesUpdated.
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** The coins the server holds, as a fresh home shows them. */
    private String serverCoins() {
        // Zeroing the local points means a fresh home screen's nonzero value is the balance read
        // from the server.
        pref.put("pref_points", 0);
        SelectionActivity home = open(SelectionActivity.class);
        waitFor(() -> !"0".equals(text(home, R.id.tvCoins)));
        return text(home, R.id.tvCoins);
    }

    @Test
    public void withoutPlayStoreTheShopShowsItsLoadErrorAndBuysNothing() {
        BuyCoinsActivity shop = shop();
        waitFor(() -> LOAD_ERROR.equals(toast()));
        // No adapter is set when products fail to load.
        assertNull(((RecyclerView) shop.findViewById(R.id.rView)).getAdapter());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1300, (int) pref.getInt("pref_points"));
    }

    @Test
    public void purchaseHandedInIsRecordedAndCreditsThatPacksCoinsOnce() throws Exception {
        BuyCoinsActivity shop = shop();
        shop.billManagerReady();                                     // the test stands for Play Store: ready
        waitFor(() -> shop.getBuysCoinsList().size() == 4);
        // Waits for the loading spinner to go before handing in a purchase.
        waitFor(() -> shop.findViewById(R.id.layProgress).getVisibility() != View.VISIBLE);
        // A Purchase is built from its order JSON and a signature. The productId coins_250 selects
        // the 250-coin pack.
        Purchase bought = new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.galnotec.letsgoshopping\","
                + "\"productId\":\"coins_250\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"tok-1\"}", "sig");
        shop.getMBillingManager().onPurchasesUpdated(result(BillingResponseCode.OK), List.of(bought));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("You have bought 250 coins successfully and they have been credited in your wallet successfully.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg)).getText().toString());
        // 1,300 + 250 = 1,550, credited locally.
        assertEquals(1550, (int) pref.getInt("pref_points"));
        assertEquals("1,550", serverCoins());

        // a cancelled purchase changes nothing
        shop.getMBillingManager().onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        assertTrue(shop.findViewById(R.id.layProgress).getVisibility() != View.VISIBLE);
        // Unchanged local and server balances after the cancel show the pack was credited only
        // once.
        assertEquals(1550, (int) pref.getInt("pref_points"));
        assertEquals("1,550", serverCoins());
    }
}
