/*
 * Robolectric tests of MainActivity as a WebView host. They cover loading the web app and passing
 * it the union id, routing foreign links to the browser, the offline error state, and the update
 * popup. They also cover back-press exits and permission results. Tests read the package-visible
 * fields webView, stateView, progressBar and popupWindow. The update tests pick the version the
 * app server reports through system properties.
 */
package com.valtavel.yyz.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.valtavel.yyz.AppTest;
import com.valtavel.yyz.R;
import com.valtavel.yyz.ui.base.PermissionCallback;
import com.valtavel.yyz.widget.MultiStateView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    /**
     * The page every fresh MainActivity loads first. Links on this same host stay in the WebView.
     */
    static final String WEB_APP = "http://203.0.113.10:8093/hex/a/list.html";

    /**
     * Opens MainActivity with a union id extra and runs setup to a resumed, visible state; other
     * test classes reuse it.
     */
    public static ActivityController<MainActivity> openMain() {
        Intent intent = new Intent().putExtra("unionId", "union-7");
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @After
    public void offerTheAppsOwnVersion() {
        System.setProperty("app-server.version", "1.0.0");
        System.setProperty("app-server.beForce", "false");
    }

    @Test
    public void loadsTheWebAppAndHandsItTheUnionId() {
        MainActivity activity = openMain().get();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(WEB_APP, web.getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertEquals("CLXLAPP", activity.webView.getSettings().getUserAgentString());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.getSettings().getMixedContentMode());
        assertNotNull(web.getJavascriptInterface("native"));
        assertEquals(View.GONE, activity.stateView.getView(MultiStateView.VIEW_STATE_ERROR).getVisibility());

        // Progress 100 counts as loaded: the WebView's parent becomes visible and the progress bar
        // goes.
        web.getWebChromeClient().onProgressChanged(activity.webView, 100);
        assertEquals(View.VISIBLE, ((View) activity.webView.getParent()).getVisibility());
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        web.getWebViewClient().onPageFinished(activity.webView, WEB_APP);
        // When a page finishes, the union id from the intent is passed to the page's free function
        // as a quoted JS string.
        assertEquals("javascript:free(\"union-7\")", web.getLastEvaluatedJavascript());
    }

    @Test
    public void otherSitesOpenInTheBrowserAndGetNoUnionId() {
        MainActivity activity = openMain().get();
        ShadowWebView web = shadowOf(activity.webView);
        String ownPage = "http://203.0.113.10:8093/hex/a/detail.html";
        // true means the app handled the url itself. Same-host pages load in the WebView; other
        // hosts leave as a view intent while the WebView stays on its last page.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, ownPage));
        assertEquals(ownPage, web.getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        String other = "http://other.example/hex/a/list.html";
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, other));
        assertEquals(ownPage, web.getLastLoadedUrl());
        assertEquals(other, shadowOf(activity).getNextStartedActivity().getDataString());
        web.getWebViewClient().onPageFinished(activity.webView, other);
        // No script runs for the foreign page, so the union id is not handed to it.
        assertNull(web.getLastEvaluatedJavascript());
    }

    @Test
    public void offlineShowsTheErrorStateAndRetryLoadsAgain() {
        // Offline must be set before openMain, because the network check runs during setup.
        setOnline(false);
        MainActivity activity = openMain().get();
        assertEquals("网络错误，请重新加载", ShadowToast.getTextOfLatestToast());
        View errorView = activity.stateView.getView(MultiStateView.VIEW_STATE_ERROR);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        assertNull(shadowOf(activity.webView).getLastLoadedUrl());

        setOnline(true);
        // After going back online, the retry button hides the error state and loads the web app
        // again.
        errorView.findViewById(R.id.btn).performClick();
        assertEquals(View.GONE, errorView.getVisibility());
        assertEquals(WEB_APP, shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void anotherVersionOpensTheUpdatePopup() throws Exception {
        // A version of 2.0.0 differs from the app's own, and beForce true makes the update
        // mandatory.
        System.setProperty("app-server.version", "2.0.0");
        System.setProperty("app-server.beForce", "true");
        final MainActivity activity = openMain().get();
        // The update reply arrives off the main thread, so the popup exists only after the looper
        // has run.
        await(() -> activity.popupWindow != null && activity.popupWindow.isShowing());
        View popup = activity.popupWindow.getContentView();
        assertEquals("发现新版本！ (V2.0.0)", ((TextView) popup.findViewById(R.id.tv_title)).getText().toString());
        // A forced update hides cancel, leaving submit as the only choice.
        assertEquals(View.GONE, popup.findViewById(R.id.tv_cancel).getVisibility());
        // The window behind the popup is dimmed to half while the popup shows.
        assertEquals(0.5F, activity.getWindow().getAttributes().alpha, 0);

        // Submit opens the download url as a view intent, clears the popup reference and restores
        // full brightness.
        popup.findViewById(R.id.tv_submit).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://app-server.example/yyz.apk", browser.getDataString());
        assertNull(activity.popupWindow);
        assertEquals(1F, activity.getWindow().getAttributes().alpha, 0);
    }

    @Test
    public void leavingBeforeThePopupShowsCancelsIt() throws Exception {
        System.setProperty("app-server.version", "2.0.0");
        final ActivityController<MainActivity> controller = openMain();
        // Waits only until the popup object exists, then destroys the screen; what runs on the
        // looper afterwards must not leave it showing.
        await(() -> controller.get().popupWindow != null);
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(controller.get().popupWindow.isShowing());
    }

    @Test
    public void theAppsOwnVersionOpensNothing() throws Exception {
        final MainActivity activity = openMain().get();
        // The real sleep gives the update reply time to arrive. The looper then runs it, and a
        // matching version leaves popupWindow unset.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(activity.popupWindow);
    }

    @Test
    public void backKeyExitsOnTheSecondPressWithin2s() {
        MainActivity activity = openMain().get();
        // The first back key only shows a warning; a second press straight after finishes the
        // activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backPressedGoesBackOnTheSecondPressWithin2s() {
        MainActivity activity = openMain().get();
        // onBackPressed has its own warning text, which differs from the key path's text by a
        // comma.
        activity.onBackPressed();
        assertEquals("再按一次，退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionResultsReachTheCallback() {
        MainActivity activity = openMain().get();
        final List<String> calls = new ArrayList<>();
        activity.permissionCallback = new PermissionCallback() {
            @Override
            public void onAllGranted() {
                calls.add("all granted");
            }

            @Override
            public void onSomeDenied(List<String> permissions) {
                calls.add("denied " + permissions);
            }
        };
        String[] names = {"android.permission.CAMERA", "android.permission.READ_CONTACTS"};
        int granted = PackageManager.PERMISSION_GRANTED;
        // Request code 1 reaches the callback: all granted calls onAllGranted, and any denial
        // passes only the denied names. Code 2 is ignored, so three results give two calls.
        activity.onRequestPermissionsResult(1, names, new int[]{granted, granted});
        activity.onRequestPermissionsResult(1, names, new int[]{granted, PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(2, names, new int[]{granted, granted});
        assertEquals(Arrays.asList("all granted", "denied [android.permission.READ_CONTACTS]"), calls);
    }

    @Test
    public void aReplyAfterLeavingChangesNothing() throws Exception {
        System.setProperty("app-server.version", "2.0.0");
        // The reply reaches the main thread's queue while the screen is open, and runs once it is gone.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        Thread.sleep(1000);
        controller.destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(controller.get().popupWindow);
    }
}
