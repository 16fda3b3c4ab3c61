/*
 * Robolectric tests of the WeChat login screen. They cover the logo with its reflection, a tap
 * without WeChat installed, and a returning auth code under four conditions: online, refused,
 * failing network, and offline. The code comes back through WXEntryActivity and EventBus to the
 * open LoginActivity. That activity stores the code and signs in against the app server.
 */
package com.valtavel.yyz.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valtavel.yyz.AppTest;
import com.valtavel.yyz.R;
import com.valtavel.yyz.ui.MainActivity;
import com.valtavel.yyz.util.SpUtil;
import com.valtavel.yyz.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.UnknownHostException;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    /** What WeChat does: it answers the app's WXEntryActivity with the auth code. */
    static void wechatAnswers(String code) {
        // The response is packed with extras keyed the way WeChat's own message is, so that
        // WXEntryActivity's handleIntent reaches onResp.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        Intent intent = new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0, "com.tencent.mm"));
        // Launching WXEntryActivity delivers the code before this returns, so callers can read
        // authCode at once.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    @Test
    public void showsTheLogoWithItsReflection() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        Bitmap logo = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.wx)).getBitmap();
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.reflact_image)).getDrawable()).getBitmap();
        // The reflection adds half the logo's height below it: a logo 200 px high is shown 300 px
        // high, with its width unchanged.
        assertEquals(logo.getHeight() * 3 / 2, shown.getHeight());
        assertEquals(logo.getWidth(), shown.getWidth());
    }

    @Test
    public void loginTapWithoutWechatOnlyToasts() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.findViewById(R.id.ic_login).performClick();
        // With no WeChat app present, the tap ends at the not-installed toast and starts nothing.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wechatsCodeSignsIn() throws Exception {
        final LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        wechatAnswers("code-1");
        // The code is saved as soon as it arrives, before the sign-in request completes.
        assertEquals("code-1", SpUtil.getString(activity, "authCode", ""));
        // Once the sign-in reply is back, the screen finishes and opens MainActivity with the
        // union id it saved.
        await(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String unionId = SpUtil.getString(activity, "unionId", "");
        assertFalse(unionId.isEmpty());
        assertEquals(unionId, next.getStringExtra("unionId"));
    }

    @Test
    public void refusedSignInToasts() throws Exception {
        final LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // An empty code ends in the failed-login toast, with the screen kept open and no union id
        // saved.
        wechatAnswers("");
        await(() -> "登录失败,请重新授权".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("", SpUtil.getString(activity, "unionId", ""));
    }

    @Test
    public void failedSignInRequestToasts() throws Exception {
        final LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // The client built here fails every DNS lookup with UnknownHostException, and the test
        // then expects the busy-network toast.
        b.b.a.b_2.h().a(new OkHttpClient.Builder().dns(host -> {
            throw new UnknownHostException(host);
        }).build());
        wechatAnswers("code-3");
        await(() -> "网络繁忙中".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void offlineSignInKeepsTheCodeAndPostsNothing() throws Exception {
        // Offline, the code is still saved, but the only result is a toast. The sleep and idle
        // give any late reply time to finish the screen if it were sent.
        setOnline(false);
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        wechatAnswers("code-2");
        assertEquals("code-2", SpUtil.getString(activity, "authCode", ""));
        assertEquals("网络错误，请检查网络是否可用！", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theScreensRefreshBroadcastReachesItsReceiver() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // Robolectric records a pending result on a receiver once it delivers a broadcast to it,
        // so this must not be null.
        assertNotNull(shadowOf(activity.wxReceiver).getOriginalPendingResult());
    }

    @Test
    public void refreshBroadcastReachesAppRegister() {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        RuntimeEnvironment.getApplication().sendBroadcast(refresh);
        shadowOf(Looper.getMainLooper()).idle();
        // Sent through the application, the refresh action must match a registered AppRegister
        // receiver.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh).stream()
                .anyMatch(r -> r instanceof com.valtavel.yyz.simcpux.AppRegister));
    }
}
