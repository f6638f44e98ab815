package com.galnotec.letsgoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnotec.letsgoshopping.ui.home.SelectionActivity;

import org.junit.Test;

public class LoginTest extends GameTest {
    @Test
    public void seededPlayerLogsInAndSeesWallet() {
        SelectionActivity home = logIn();
        assertTrue(pref.getString("pref_auth_token").length() > 0);
        assertEquals("Test Player", pref.getString("pref_name"));
        waitFor(() -> text(home, R.id.tvCoins).length() > 0);
        System.out.println("home coins=" + text(home, R.id.tvCoins) + " points=" + text(home, R.id.tvPoints));
    }
}
