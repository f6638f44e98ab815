/*
 * Each test reaches ProfileActivity the way a user does: home after the day's gift is credited,
 * then More, then waiting for the progress layout to hide. One test edits the name and email, one
 * walks the change-password checks to a server refusal and then a success, and one redeems wallet
 * money for coins at the server's two factors. The redeem test checks the wallet and coins stored
 * after each redeem.
 */
package com.galnotec.letsgoshopping;

import static com.galnotec.letsgoshopping.LoginTest.error;
import static com.galnotec.letsgoshopping.LoginTest.pressOk;
import static com.galnotec.letsgoshopping.LoginTest.settled;
import static com.galnotec.letsgoshopping.LoginTest.submitForToast;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.galnotec.letsgoshopping.ui.home.SelectionActivity;
import com.galnotec.letsgoshopping.ui.user_profile.ChangePasswordActivity;
import com.galnotec.letsgoshopping.ui.user_profile.MoreActivity;
import com.galnotec.letsgoshopping.ui.user_profile.ProfileActivity;
import com.galnotec.letsgoshopping.ui.user_profile.RedeemActivity;

import org.junit.Test;

import gameserver.GameServer;

/** Profile, change password and redeem, reached from home through More. */
public class ProfileTest extends GameTest {
    /** Home, More, Profile; waits for the profile's answer. */
    private ProfileActivity profile() {
        SelectionActivity home = settled(logIn());
        click(home, R.id.layMore);
        MoreActivity more = next(home, MoreActivity.class);
        click(more, R.id.tvProfile);
        return loaded(next(more, ProfileActivity.class));
    }

    private static ProfileActivity loaded(ProfileActivity p) {
        // The progress layout is hidden once the profile answer is shown, so fields read after
        // this hold the server's values.
        waitFor(() -> p.findViewById(R.id.layProgress).getVisibility() == View.GONE);
        return p;
    }

    private static int redeem(ProfileActivity p) {
        return p.findViewById(R.id.tvRedeem).getVisibility();
    }

    @Test
    public void profileShowsTheAccountAndSavesANewName() {
        ProfileActivity p = profile();
        assertEquals("Test Player", text(p, R.id.etName));
        assertEquals(GameServer.PLAYER_EMAIL, text(p, R.id.etEmail));
        // A single space is refused, so the name is trimmed before it is checked for emptiness.
        type(p, R.id.etName, " ");
        click(p, R.id.ivSubmit);
        assertEquals("Please enter a valid name", error(p, R.id.etNameLayout));
        type(p, R.id.etName, "Renamed Player");
        type(p, R.id.etEmail, "renamed@example");
        click(p, R.id.ivSubmit);
        assertEquals("Please enter a valid email address", error(p, R.id.etEmailLayout));
        type(p, R.id.etEmail, "renamed@example.com");
        assertEquals("Profile details update successfully", submitForToast(p, R.id.ivSubmit));
        // A successful save finishes the screen and stores the new name and email.
        assertEquals(true, p.isFinishing());
        assertEquals("Renamed Player", pref.getString("pref_name"));
        assertEquals("renamed@example.com", pref.getString("pref_email"));
        // Reopening shows that the server kept the change; its update-profile moves the player to
        // the new email key.
        ProfileActivity again = loaded(open(ProfileActivity.class));
        assertEquals("Renamed Player", text(again, R.id.etName));
        assertEquals("renamed@example.com", text(again, R.id.etEmail));
    }

    private static void passwords(ChangePasswordActivity c, String old, String pw, String confirm) {
        // All three fields are set on every call, so each check starts from a known state. The
        // expected order is old length, new length, new same as old, then confirm match.
        type(c, R.id.etOldPassword, old);
        type(c, R.id.etPassword, pw);
        type(c, R.id.etConfirmPassword, confirm);
        click(c, R.id.ivSubmit);
    }

    @Test
    public void changePasswordChecksItsFieldsAndTheNewPasswordLogsIn() {
        ProfileActivity p = profile();
        click(p, R.id.tvChangePassword);
        ChangePasswordActivity c = next(p, ChangePasswordActivity.class);
        passwords(c, "12345", "newpass1", "newpass1");
        assertEquals("Old password must be at least 6 character long.", error(c, R.id.etOldPasswordLayout));
        passwords(c, "secret123", "12345", "12345");
        assertEquals("New Password must be at least 6 character long.", error(c, R.id.etPasswordLayout));
        passwords(c, "secret123", "secret123", "secret123");
        assertEquals("New Password can't be same as a Old Password.", error(c, R.id.etPasswordLayout));
        passwords(c, "secret123", "newpass1", "newpass2");
        assertEquals("New Password and Confirm New Password are not match each other.", error(c, R.id.etConfirmPasswordLayout));
        // Only the old password is wrong now, so the local checks pass and the server refuses with
        // its own message.
        type(c, R.id.etOldPassword, "secret124");
        type(c, R.id.etConfirmPassword, "newpass1");
        assertEquals("The old password is incorrect.", submitForToast(c, R.id.ivSubmit));
        passwords(c, "secret123", "newpass1", "newpass1");
        pressOk("Password has been changed successfully.");
        assertEquals(true, c.isFinishing());
        // Logging in with the new password shows that the server stored it.
        logIn(GameServer.PLAYER_EMAIL, "newpass1");
    }

    @Test
    public void redeemConvertsAtTheFactorsAndTheWalletChanges() {
        ProfileActivity p = profile();
        assertEquals(View.VISIBLE, redeem(p));   // 750 in the wallet
        click(p, R.id.tvRedeem);
        RedeemActivity r = next(p, RedeemActivity.class);
        assertEquals("750", text(r, R.id.tvMoney));
        type(r, R.id.etAmount, "99");
        assertEquals("990", text(r, R.id.tvCoins));       // below 100: 10 coins a rupee
        type(r, R.id.etAmount, "100");
        assertEquals("1,200", text(r, R.id.tvCoins));     // 100 and above: 12
        // Both an empty field and zero give the same refusal.
        for (String amount : new String[] {"", "0"}) {
            type(r, R.id.etAmount, amount);
            click(r, R.id.ivSubmit);
            assertEquals("Please enter an amount.", error(r, R.id.etAmountLayout));
        }
        // 751 is one more than the 750 in the wallet.
        type(r, R.id.etAmount, "751");
        click(r, R.id.ivSubmit);
        assertEquals("Amount can't be more than your wallet money.", error(r, R.id.etAmountLayout));
        type(r, R.id.etAmount, "250");
        assertEquals("Coins added to your wallet successfully", submitForToast(r, R.id.ivSubmit));
        assertEquals(true, r.isFinishing());
        // 250 at the factor of 12 gives 3000 coins, so the wallet drops from 750 to 500 and the
        // points rise from 1300 to 4300.
        assertEquals(500, (int) pref.getInt("pref_coins"));
        assertEquals(1300 + 3000, (int) pref.getInt("pref_points"));
        ProfileActivity again = loaded(open(ProfileActivity.class));
        assertEquals(View.VISIBLE, redeem(again));   // 500 is enough
        click(again, R.id.tvRedeem);
        RedeemActivity one = next(again, RedeemActivity.class);
        // 1 at the factor of 10 gives 10 coins, leaving 499 in the wallet.
        type(one, R.id.etAmount, "1");
        submitForToast(one, R.id.ivSubmit);
        assertEquals(499, (int) pref.getInt("pref_coins"));
        assertEquals(1300 + 3000 + 10, (int) pref.getInt("pref_points"));
        // The button shows at 500 but not at 499, so the screen needs at least 500 in the wallet
        // to offer a redeem.
        assertEquals(View.GONE, redeem(loaded(open(ProfileActivity.class))));
    }
}
