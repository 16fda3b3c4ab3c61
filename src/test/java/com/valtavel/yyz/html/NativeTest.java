/*
 * Tests the Native bridge calls that share to WeChat or open it, each with MainActivity already
 * open. A share is checked by rebuilding the request from the intent the app started toward
 * WeChat.
 */
package com.valtavel.yyz.html;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.valtavel.yyz.AppTest;
import com.valtavel.yyz.ui.MainActivity;
import com.valtavel.yyz.ui.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeTest extends AppTest {

    /** The request that the app handed to WeChat. */
    static SendMessageToWX.Req sentToWechat(MainActivity activity) {
        // The intent is taken from the application's record of started activities, not from the
        // activity's record.
        Intent toWechat = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // fromBundle rebuilds the request from the intent extras, so the checks below see the
        // fields that were sent.
        req.fromBundle(toWechat.getExtras());
        return req;
    }

    @Test
    public void sharesThePageWithItsImageToAChat() {
        MainActivity activity = MainActivityTest.openMain().get();
        // The image url points at the app server, and the decoded thumbnail below must be 100 by
        // 100.
        Native.shareWxFromNative("标题", "描述", "https://app-server.example/page.html", "https://app-server.example/wx.png");
        SendMessageToWX.Req req = sentToWechat(activity);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("标题", req.message.title);
        assertEquals("描述", req.message.description);
        assertEquals("https://app-server.example/page.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // thumbData holds encoded image bytes, so decoding them gives back the size that was sent.
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertEquals(100, thumb.getWidth());
        assertEquals(100, thumb.getHeight());
    }

    @Test
    public void sharesToTheMomentsWithoutAnImageThatFails() {
        MainActivity activity = MainActivityTest.openMain().get();
        // Loading missing.png fails, yet the share still goes out, just without a thumbnail.
        Native.shareWxCircleFromNative("标题", "描述", "https://app-server.example/page.html", "https://app-server.example/missing.png");
        SendMessageToWX.Req req = sentToWechat(activity);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertNull(req.message.thumbData);
    }

    @Test
    public void backActionOpensWechat() throws Exception {
        final MainActivity activity = MainActivityTest.openMain().get();
        Native.backAction();
        final Intent[] started = new Intent[1];
        // The start that backAction triggers does not show up at once, so the test polls. The
        // array lets the lambda keep the intent it found.
        await(() -> (started[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm.ui.LauncherUI", started[0].getComponent().getClassName());
    }
}
