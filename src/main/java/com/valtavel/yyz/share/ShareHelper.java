/*
 * Builds a WeChat web-page share message and hands it to a WeChat API object created for the given
 * app id. The message holds the link, title, description and an optional thumbnail. Nothing is
 * kept between calls.
 */
package com.valtavel.yyz.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareHelper {

    /**
     * Shares the web page url to WeChat: scene 1 to a chat, 2 to the moments. The thumbnail may be
     * null.
     */
    public static void shareToWx(Context context, String appId, String title, String desc, String url,
                                 Bitmap thumb, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, false);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = desc;
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current millisecond time is added so that shares made at different moments carry
        // different transaction strings.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Only 2 picks the moments; any other value, including 0 or 1, sends to a chat.
        req.scene = scene == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
