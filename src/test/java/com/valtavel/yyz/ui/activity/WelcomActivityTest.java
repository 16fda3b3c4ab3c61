/*
 * Robolectric tests of the 2 s splash. With a saved auth code and union id it opens MainActivity.
 * With only an auth code it clears that code and opens login. Leaving early opens nothing. These
 * tests do not extend AppTest, so no app server is started.
 */
package com.valtavel.yyz.ui.activity;

import android.content.Intent;

import com.valtavel.yyz.ui.MainActivity;
import com.valtavel.yyz.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomActivityTest {

    static Intent after2s(WelcomActivity activity) {
        // Checks the timing on both sides: nothing has started at 1.9 s, and at 2.0 s the splash
        // is finishing and has started its next screen.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void signedInOpensTheMainScreen() {
        WelcomActivity activity = Robolectric.setupActivity(WelcomActivity.class);
        // These values are written after setup yet still take effect, so the splash reads them
        // only when its 2 s are up.
        SpUtil.saveString(activity, "authCode", "code-1");
        SpUtil.saveString(activity, "unionId", "union-1");
        Intent next = after2s(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("union-1", next.getStringExtra("unionId"));
    }

    @Test
    public void leavingDuringTheSplashOpensNothing() {
        ActivityController<WelcomActivity> controller = Robolectric.buildActivity(WelcomActivity.class).setup();
        // Destroying the splash before its delay ends must drop the pending start.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void unfinishedSignInClearsTheSettingsAndOpensLogin() {
        WelcomActivity activity = Robolectric.setupActivity(WelcomActivity.class);
        SpUtil.saveString(activity, "authCode", "code-1");
        Intent next = after2s(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // SpUtil.prefs is checked directly to prove that the key was removed, not merely emptied.
        assertFalse(SpUtil.prefs.contains("authCode"));
    }
}
