/*
 * Exercises MoreActivity and the screens it opens, mostly by clicking a view and reading the
 * intent that the activity's shadow records, without starting the target. List screens are checked
 * by binding rows straight through their RecyclerView adapter, and paging by the load-more view's
 * visibility. The music and sound switches are checked through their icon resources and stored
 * flags. Log-out is checked through its confirm dialog and through the server's later answer to
 * the old token.
 */
package com.galnotec.letsgoshopping;

import static com.galnotec.letsgoshopping.LoginTest.pressOk;
import static com.galnotec.letsgoshopping.LoginTest.settled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotec.letsgoshopping.helpers.SoundHelper;
import com.galnotec.letsgoshopping.helpers.WebViewHelper;
import com.galnotec.letsgoshopping.ui.home.SelectionActivity;
import com.galnotec.letsgoshopping.ui.registration.LoginActivity;
import com.galnotec.letsgoshopping.ui.user_profile.GameRulesActivity;
import com.galnotec.letsgoshopping.ui.user_profile.LicenseActivity;
import com.galnotec.letsgoshopping.ui.user_profile.LogsActivity;
import com.galnotec.letsgoshopping.ui.user_profile.MoreActivity;
import com.galnotec.letsgoshopping.ui.user_profile.NotificationActivity;
import com.galnotec.letsgoshopping.ui.user_profile.ProfileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The More menu and what it opens: notifications, logs, web pages, share, music and sound, log out, rules, licence. */
public class MoreTest extends GameTest {
    private MoreActivity more() {
        // Logging in and waiting for the day's gift first means the points and logs seen later
        // already include it.
        SelectionActivity home = settled(logIn());
        click(home, R.id.layMore);
        return next(home, MoreActivity.class);
    }

    private static Intent started(Activity a, int id) {
        click(a, id);
        // Gives null when the click starts nothing. Callers dereference the result, so a missing
        // start fails the test.
        return shadowOf(a).getNextStartedActivity();
    }

    private static int icon(Activity a, int id) {
        // Resource ids are compared rather than drawables, using the id the shadow records for
        // each drawable it creates.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The text of a view of row pos, as the screen's adapter binds it. */
    private static String row(Activity a, int pos, int id) {
        return ((TextView) bound(a, pos).findViewById(id)).getText().toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View bound(Activity a, int pos) {
        RecyclerView list = a.findViewById(R.id.rView);
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is created and bound, so any position can be read without scrolling or
        // layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        return holder.itemView;
    }

    private static int rowIcon(Activity a, int pos) {
        return shadowOf(((ImageView) bound(a, pos).findViewById(R.id.ivAmount)).getDrawable()).getCreatedFromResId();
    }

    private static int rows(Activity a) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(R.id.rView)).getAdapter();
        // Gives -1 while no adapter is set, so a wait on a row count stays false until the screen
        // has its list.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static int loadMore(Activity a) {
        return a.findViewById(R.id.tvLoadMore).getVisibility();
    }

    @Test
    public void moreOpensEachEntryAndSharesTheReferralCode() {
        MoreActivity m = more();
        // PLAYER1 belongs to the seeded account, so this relies on the login that more() performs.
        assertEquals("PLAYER1", text(m, R.id.tvPromoCode));
        Object[][] pages = {{R.id.tvProfile, ProfileActivity.class}, {R.id.layNotification, NotificationActivity.class},
                {R.id.tvLogs, LogsActivity.class}, {R.id.tvLicense, LicenseActivity.class}};
        // Each entry must start its own screen; the check compares the class name in the intent's
        // component.
        for (Object[] page : pages)
            assertEquals(((Class<?>) page[1]).getName(), started(m, (int) page[0]).getComponent().getClassName());
        Object[][] web = {{R.id.tvFaq, "FAQ", "docs/faq.php"}, {R.id.tvHowToPlay, "How to Play", "docs/flow.php"},
                {R.id.tvTerms, "Terms and Conditions", "docs/terms.php"}, {R.id.tvRules, "Game Rules", "docs/rules.php"},
                {R.id.tvPrivacyPolicy, "Privacy Policy", "docs/privacy-policy.php"}, {R.id.tvWebsite, "Let's Go Shopping", ""}};
        // Every web entry opens WebViewHelper with a title and a URL built on one base. The
        // website entry adds an empty path.
        for (Object[] page : web) {
            Intent intent = started(m, (int) page[0]);
            assertEquals(WebViewHelper.class.getName(), intent.getComponent().getClassName());
            assertEquals(page[1], intent.getStringExtra("title"));
            assertEquals("https://www.game-portal.example/" + page[2], intent.getStringExtra("url"));
        }

        Intent chooser = started(m, R.id.tvShare);
        // Share goes through a chooser, so the text sits in the intent wrapped under EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.endsWith("use my promo code for signing up - PLAYER1"));

        click(m, R.id.tvLicense);
        // Unlike in the loop above, LicenseActivity is started here so that its layout can be
        // checked.
        assertNotNull(next(m, LicenseActivity.class).findViewById(R.id.ivBack));
        GameRulesActivity rules = open(GameRulesActivity.class);
        // Only the start of the rules text is compared.
        assertTrue(text(rules, R.id.tvGameRules).startsWith("Let's Go Shopping is played in three acts.\n\nAct 1: pick a room"));
    }

    @Test
    public void musicAndSoundSwitchesChangeTheirIconsAndPreferences() {
        // Every media source gets an empty MediaInfo, so the shadow player can prepare and play
        // without real audio files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MoreActivity m = open(MoreActivity.class);
        // Music starts off, so the first click turns it on.
        assertEquals(R.drawable.ic_switch_off, icon(m, R.id.ivMusic));
        click(m, R.id.ivMusic);
        assertTrue(pref.getBoolean("pref_music_enabled"));
        assertEquals(R.drawable.ic_switch_on, icon(m, R.id.ivMusic));
        // Turning music on is expected to create and start the shared static player.
        assertTrue(SoundHelper.mPlayer.isPlaying());
        SoundHelper sounds = new SoundHelper(m, pref);      // music on: a specific sound and its pool end cleanly
        sounds.playSoundSpecific(R.raw.button_click, pref);
        sounds.destroyPoolSpecific();
        click(m, R.id.ivMusic);
        assertFalse(pref.getBoolean("pref_music_enabled"));
        assertEquals(R.drawable.ic_switch_off, icon(m, R.id.ivMusic));
        // Switching off is expected to clear the static player, not just pause it.
        assertEquals(null, SoundHelper.mPlayer);

        // The sound switch has no player to check, only its flag and icon.
        click(m, R.id.ivSound);
        assertTrue(pref.getBoolean("pref_sound_enabled"));
        assertEquals(R.drawable.ic_switch_on, icon(m, R.id.ivSound));
        click(m, R.id.ivSound);
        assertFalse(pref.getBoolean("pref_sound_enabled"));
        assertEquals(R.drawable.ic_switch_off, icon(m, R.id.ivSound));
    }

    @Test
    public void logOutAsksClearsTheAccountAndTheOldTokenExpires() {
        MoreActivity m = more();
        String token = pref.getString("pref_auth_token");
        click(m, R.id.tvLogout);
        // The first dialog asks about log-out; cancelling must close it and keep the token.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tvCancel).performClick();
        assertFalse(ask.isShowing());
        assertEquals(token, pref.getString("pref_auth_token"));
        click(m, R.id.tvLogout);
        // Confirming calls the server's logout, which moves the token into its logged-out set, and
        // the app clears the stored account.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        next(m, LoginActivity.class);
        assertFalse(pref.contains("pref_auth_token"));
        assertFalse(pref.contains("pref_name"));

        pref.put("pref_auth_token", token);    // a stale copy of the session: the server answers status 2
        ProfileActivity p = open(ProfileActivity.class);
        // The server answers a logged-out token with status 2, which the app shows as the
        // session-expired dialog before going to login. An unknown token in LoginTest gets a 401
        // and only a toast.
        pressOk(p.getString(R.string.session_expired_desc));
        next(p, LoginActivity.class);
    }

    @Test
    public void notificationsShowTimesAndLoadMoreUpToTheTotal() {
        MoreActivity m = more();
        click(m, R.id.layNotification);
        NotificationActivity n = next(m, NotificationActivity.class);
        // The first page holds 10 rows while more remain on the server, so load-more stays
        // visible.
        waitFor(() -> rows(n) == 10);
        assertEquals(View.VISIBLE, loadMore(n));
        // The server sorts notifications by hours ago, smallest first, so the newest is row 0.
        assertEquals("The Evening Challenge is open: find the winning combination!", row(n, 0, R.id.tvMessage));
        assertTrue(row(n, 0, R.id.tvDate).matches("\\d\\d:\\d\\d [AP]M"));   // 1 hour ago
        assertEquals("Yesterday", row(n, 3, R.id.tvDate));                   // 30 hours ago
        assertTrue(row(n, 4, R.id.tvDate).matches("\\d\\d [A-Z][a-z]{2} \\d{4}")); // 50 hours ago
        click(n, R.id.tvLoadMore);
        // The second page adds the 2 remaining rows, 12 in all, and load-more is hidden once the
        // list holds the total.
        waitFor(() -> rows(n) == 12);
        assertEquals(View.GONE, loadMore(n));
    }

    @Test
    public void logsShowBothTabsWithSignsAndLoadMore() {
        MoreActivity m = more();
        click(m, R.id.tvLogs);
        LogsActivity l = next(m, LogsActivity.class);
        waitFor(() -> rows(l) == 10);
        assertEquals(View.VISIBLE, loadMore(l));
        assertEquals("Daily gift: 100 Coins", row(l, 0, R.id.tvActName));   // today's login gift, newest first
        assertEquals("100", row(l, 0, R.id.tvWinnings));   // coins carry no currency sign
        // The direction is shown by the icon, not the text: row 1 reads 10 with the remove icon
        // for a spend.
        assertEquals(R.drawable.ic_add, rowIcon(l, 0));
        assertTrue(row(l, 0, R.id.tvDate).matches("\\d\\d-[A-Z][a-z]{2}-\\d{4} \\d\\d:\\d\\d [AP]M"));
        assertEquals("10", row(l, 1, R.id.tvWinnings));
        assertEquals(R.drawable.ic_remove, rowIcon(l, 1));
        click(l, R.id.tvLoadMore);
        waitFor(() -> rows(l) == 12);
        assertEquals(View.GONE, loadMore(l));

        // The money tab puts the app's currency sign before both the amount and the balance.
        String rs = l.getString(R.string.currency_sign);
        click(l, R.id.tvMoney);
        // The seeded money log has 3 entries, so one page shows them all.
        waitFor(() -> rows(l) == 3);
        assertEquals(rs + "25", row(l, 0, R.id.tvWinnings));
        assertEquals(rs + "750", row(l, 0, R.id.tvAmount));
        assertEquals(R.drawable.ic_remove, rowIcon(l, 0));
        click(l, R.id.tvGameCoins);
        // Switching back loads the coin log again from its first page.
        waitFor(() -> rows(l) == 10);
    }
}
