/*
 * Base class for the Robolectric tests. It starts the app server once per test class and unhooks
 * leftover activities from EventBus after each test. It also offers helpers to wait on the main
 * looper and to turn the connectivity manager's shadow online or offline.
 */
package com.valtavel.yyz;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import android.app.Activity;

import com.valtavel.yyz.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the app's tests share: the app server stand-in and waiting for replies. */
public abstract class AppTest {

    @BeforeClass
    public static void startAppServer() throws Exception {
        AppServer.start();
    }

    /** Robolectric leaves a test's screens alive: they must not get the next test's events. */
    @After
    public void leaveScreens() {
        for (Activity activity : BaseActivity.activities) {
            if (EventBus.getDefault().isRegistered(activity)) {
                EventBus.getDefault().unregister(activity);
            }
        }
    }

    /** Runs the main looper, its clock going with real time, until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before any waiting, so one that is already true returns at
        // once; the 10 s budget is measured on the wall clock.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            // The real sleep lets other threads make progress. Advancing the paused main looper by
            // the same 20 ms then runs whatever those threads posted to it.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi network as the active one; offline sets none, which
        // NetworkUtil reads as not connected.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }
}
