/*
 * Checks under Robolectric that the package's launch intent exists and that starting LoginActivity
 * with it gives a screen running inside MyApplication, with the email and password fields already
 * inflated.
 */
package com.galnotec.letsgoshopping;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.galnotec.letsgoshopping.ui.registration.LoginActivity;
import com.galnotec.letsgoshopping.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherOpensLoginInsideTheApplication() {
        // getLaunchIntentForPackage returns null when no activity of the package is declared as a
        // launcher, so the next assert checks the manifest entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.galnotec.letsgoshopping");
        assertNotNull(launch);
        // setup() runs create, start and resume, so the layout is inflated before the views are
        // looked up.
        LoginActivity login = (LoginActivity) Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(login.getApplication() instanceof MyApplication);
        assertNotNull(login.findViewById(R.id.etEmail));
        assertNotNull(login.findViewById(R.id.etPassword));
    }
}
