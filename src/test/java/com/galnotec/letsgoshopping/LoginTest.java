/*
 * Drives the registration screens through their widgets and checks two kinds of answer: local
 * field checks, read from each TextInputLayout's error, and the server's answers, read from
 * toasts, dialogs, stored preferences and the next started activity. MoreTest and ProfileTest
 * reuse the static helpers error, submitForToast, pressOk and settled. Every test but the last
 * starts from LoginActivity. The last stores a token the server never issued and opens
 * ProfileActivity directly.
 */
package com.galnotec.letsgoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galnotec.letsgoshopping.helpers.WebViewHelper;
import com.galnotec.letsgoshopping.ui.home.SelectionActivity;
import com.galnotec.letsgoshopping.ui.registration.ForgotPasswordActivity;
import com.galnotec.letsgoshopping.ui.registration.LoginActivity;
import com.galnotec.letsgoshopping.ui.registration.SignUpActivity;
import com.galnotec.letsgoshopping.ui.user_profile.ProfileActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

/** Log in, sign up, forgot password and session expiry, from LoginActivity against the stand-in server. */
public class LoginTest extends GameTest {
    /**
     * A field with no error gives an empty string, so asserts compare against "" once a field
     * passes its check.
     */
    static String error(Activity a, int layout) {
        CharSequence e = ((TextInputLayout) a.findViewById(layout)).getError();
        return e == null ? "" : e.toString();
    }

    /** Clicks the submit view and waits for the toast it brings. */
    static String submitForToast(Activity a, int id) {
        // Cleared first because a toast left over from an earlier step would otherwise end the
        // wait at once and be returned instead of this click's toast.
        ShadowToast.reset();
        click(a, id);
        waitFor(() -> toast() != null);
        return toast();
    }

    /** Waits for the app's dialog, checks its message and presses its OK. */
    static void pressOk(String message) {
        // Both conditions are needed because, until the answer arrives, the latest dialog may be
        // null or an earlier one that is already dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) d.findViewById(R.id.tvMsg)).getText().toString());
        // Callers then assert that their activity is finishing, which they expect only after this
        // OK.
        d.findViewById(R.id.tvConfirm).performClick();
    }

    /** Waits for home's profile answer, which credits today's login gift (day 3 of the seeded player: 100 coins). */
    static SelectionActivity settled(SelectionActivity home) {
        // layGift turning visible marks the profile answer as handled. Points read before this
        // would still be the value from before the gift.
        waitFor(() -> home.findViewById(R.id.layGift).getVisibility() == View.VISIBLE);
        return home;
    }

    @Test
    public void seededPlayerLogsInAndTheAccountIsStored() {
        List<String> logged = new ArrayList<>();   // what OkHttp writes to the log: a release build keeps bodies out
        // Every record sent to this logger is kept, so the last assert can check that neither the
        // password nor any token text reached it.
        Logger.getLogger("okhttp3.OkHttpClient").addHandler(new Handler() {
            @Override public void publish(LogRecord r) { logged.add(r.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        });
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.etEmail, GameServer.PLAYER_EMAIL);
        type(login, R.id.etPassword, GameServer.PLAYER_PASSWORD);
        click(login, R.id.ivLogin);
        // The login is taken as done once the referral code is stored; the other account fields
        // are read after that.
        waitFor(() -> pref.contains("pref_referral_code"));
        // The server builds each token as "tok-" plus a random UUID, so only the prefix can be
        // checked.
        assertTrue(pref.getString("pref_auth_token").startsWith("tok-"));
        assertEquals("Test Player", pref.getString("pref_name"));
        assertEquals(GameServer.PLAYER_EMAIL, pref.getString("pref_email"));
        assertEquals(1, (int) pref.getInt("pref_user_id"));
        assertEquals(750, (int) pref.getInt("pref_coins"));
        assertEquals(1200, (int) pref.getInt("pref_points"));
        assertEquals("PLAYER1", pref.getString("pref_referral_code"));
        // Home's profile call credits the day's gift: the 1200 points stored at login plus 100
        // gives the 1300 checked next.
        settled(next(login, SelectionActivity.class));
        assertEquals(1300, (int) pref.getInt("pref_points"));
        // Matching "tok-" rules out any token value, not just this session's, as well as the
        // password.
        assertTrue(logged.stream().noneMatch(line -> line.contains(GameServer.PLAYER_PASSWORD) || line.contains("tok-")));
    }

    @Test
    public void loginRefusesBadFieldsWithoutSendingAndShowsTheServersRefusal() {
        LoginActivity login = open(LoginActivity.class);
        // This address has no dot after the @, so the screen refuses it before any request is
        // made.
        type(login, R.id.etEmail, "player@example");
        type(login, R.id.etPassword, GameServer.PLAYER_PASSWORD);
        click(login, R.id.ivLogin);
        assertEquals("Please enter a valid email address.", error(login, R.id.etEmailLayout));
        type(login, R.id.etEmail, GameServer.PLAYER_EMAIL);
        // Five digits and a trailing space are refused as too short, so the space does not count
        // towards the length. The email error is cleared, which shows that each click re-runs
        // every check.
        type(login, R.id.etPassword, "12345 ");
        click(login, R.id.ivLogin);
        assertEquals("", error(login, R.id.etEmailLayout));
        assertEquals("Password must be at least 6 character long.", error(login, R.id.etPasswordLayout));
        // The progress layout staying GONE shows that neither refusal started a request.
        assertEquals(View.GONE, login.findViewById(R.id.layProgress).getVisibility());
        type(login, R.id.etPassword, "secret124");
        // secret124 passes the local checks but differs from the seeded password, so this refusal
        // comes from the server's login endpoint.
        assertEquals("These credentials do not match our records.", submitForToast(login, R.id.ivLogin));
        assertNull(pref.getString("pref_auth_token"));
        // No token is stored and no activity is started, so a refused login leaves the user on
        // this screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signUpChecksEachFieldAndTheNewPlayerLogsIn() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tvSignUp);
        SignUpActivity s = next(login, SignUpActivity.class);
        // The empty form fails on the name first. Each later click fixes one field, so the next
        // check in order shows its error.
        click(s, R.id.tvSignUp);
        assertEquals("Please enter a valid name", error(s, R.id.etNameLayout));
        type(s, R.id.etName, "New Player");
        type(s, R.id.etEmail, "new@example");
        click(s, R.id.tvSignUp);
        assertEquals("Please enter a valid email address", error(s, R.id.etEmailLayout));
        type(s, R.id.etEmail, "new@example.com");
        type(s, R.id.etPassword, "12345");
        click(s, R.id.tvSignUp);
        assertEquals("Password must be at least 6 character long", error(s, R.id.etPasswordLayout));
        type(s, R.id.etPassword, "newpass1");
        // The confirm field gets its own length check before it is compared with the password.
        type(s, R.id.etConfirmPassword, "newpa");
        click(s, R.id.tvSignUp);
        assertEquals("Password must be at least 6 character long", error(s, R.id.etConfirmPasswordLayout));
        type(s, R.id.etConfirmPassword, "newpass2");
        click(s, R.id.tvSignUp);
        assertEquals("Confirm Password is not same as password", error(s, R.id.etConfirmPasswordLayout));
        type(s, R.id.etConfirmPassword, "newpass1");
        // Every field is valid but the terms box is unchecked; this refusal is a toast, not a
        // field error.
        assertEquals("Please accept Terms & Conditions", submitForToast(s, R.id.tvSignUp));
        ((CheckBox) s.findViewById(R.id.cbTerms)).setChecked(true);
        type(s, R.id.etEmail, GameServer.PLAYER_EMAIL);
        // With the terms accepted the request reaches the server, whose register endpoint refuses
        // an email already in its players map.
        assertEquals("The email has already been taken.", submitForToast(s, R.id.tvSignUp));
        type(s, R.id.etEmail, "new@example.com");
        // PLAYER1 is the seeded player's promo code. On register the server credits the referral
        // bonus to both the referrer and the new player.
        type(s, R.id.etReferralCode, "PLAYER1");
        click(s, R.id.tvSignUp);
        pressOk("User registered successfully.");
        assertTrue(s.isFinishing());
        assertEquals(550, (int) pref.getInt("pref_points"));   // 500 to start, 50 for the promo code

        logIn("new@example.com", "newpass1");
        assertEquals("New Player", pref.getString("pref_name"));
        // The server builds a promo code from the name's letters in upper case, cut to five, plus
        // the id. "New Player" gives NEWPL, and the id is 2 because the seeded player holds 1.
        assertEquals("NEWPL2", pref.getString("pref_referral_code"));

        // The terms link is a ClickableSpan inside tvTerms; calling the first span's onClick acts
        // as a tap on it.
        Spanned terms = (Spanned) ((TextView) s.findViewById(R.id.tvTerms)).getText();
        terms.getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(s.findViewById(R.id.tvTerms));
        WebViewHelper page = next(s, WebViewHelper.class);
        assertEquals("Terms and Conditions", text(page, R.id.tvTitle));
        // The WebView's shadow records the last URL loaded, which is how the page address is read
        // here.
        assertEquals("https://terms.example/docs/terms.php", shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void forgotPasswordRefusesABadEmailAndReturnsToLogin() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tvForgotPassword);
        ForgotPasswordActivity f = next(login, ForgotPasswordActivity.class);
        type(f, R.id.etEmail, "nobody");
        click(f, R.id.tvSubmit);
        assertEquals("Please enter a valid email address.", error(f, R.id.etEmailLayout));
        type(f, R.id.etEmail, "nobody@example.com");
        // The address is well formed but the server has no player for it, so its refusal comes
        // back as a toast and the screen stays open.
        assertEquals("We can't find a user with that email address.", submitForToast(f, R.id.tvSubmit));
        assertNull(shadowOf(f).getNextStartedActivity());
        type(f, R.id.etEmail, GameServer.PLAYER_EMAIL);
        click(f, R.id.tvSubmit);
        // For a known email the screen goes back to login, and the server's reset message is the
        // toast shown there.
        next(f, LoginActivity.class);
        assertEquals("We have e-mailed your password reset link!", toast());
    }

    @Test
    public void unknownTokenIsAnswered401AndTheAppReturnsToLogin() {
        // A token the server never issued gets HTTP 401 "Unauthenticated.", not the status-2
        // expiry answer that logged-out tokens get.
        pref.put("pref_auth_token", "tok-unknown");
        pref.put("pref_name", "Test Player");
        ProfileActivity profile = open(ProfileActivity.class);
        next(profile, LoginActivity.class);
        assertEquals("Unauthenticated.", toast());
        // Both the name and the token are cleared, so a 401 signs the user out fully.
        assertFalse(pref.contains("pref_name"));
        assertFalse(pref.contains("pref_auth_token"));
    }
}
