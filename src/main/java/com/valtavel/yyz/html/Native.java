/*
 * Bridge object that MainActivity exposes to page JavaScript under the name "native". Every method
 * is static and uses the static context captured by the one-argument constructor, so a
 * Native(Context) must exist before any call or context is null. backAction switches to the WeChat
 * launcher. The two share methods register with the WeChat SDK, fetch the page-supplied image
 * through returnBitmap, and pass it to ShareHelper.shareToWx, or pass null when the image cannot
 * be fetched.
 */
package com.valtavel.yyz.html;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.valtavel.yyz.share.ShareHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Native {

    private static Context context;

    public Native() {
    }

    public Native(Context context) {
        // Only the application context is kept, so the static field never holds the activity that
        // created this object.
        Native.context = context.getApplicationContext();
    }

    @JavascriptInterface
    public static void backAction() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on the
                    // application context, not on an activity.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // Toast需要在有Looper的线程中显示
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 获取网络图片，缩放为100x100
     */
    public static Bitmap returnBitmap(String imageUrl) {
        // Downloads on the calling thread and scales to exactly 100x100 whatever the aspect ratio,
        // so a 640x480 image also becomes 100x100. It returns null for a malformed URL, for a
        // stream BitmapFactory cannot decode, or for an IOException raised before decoding.
        Bitmap bitmap = null;
        URL fileUrl = null;
        try {
            fileUrl = new URL(imageUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) fileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            if (bitmap != null) {
                bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @JavascriptInterface
    public static void shareWxCircleFromNative(String title, String desc, String url, String imageUrl) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // JavascriptInterface methods are called on a WebView background thread, so this blocking
        // download does not run on the UI thread.
        Bitmap returnBitmap = returnBitmap(imageUrl);
        if (returnBitmap != null) {
            ShareHelper.shareToWx(context, "YOUR_WECHAT_APP_ID", title, desc, url, returnBitmap, 2);
        } else {
            ShareHelper.shareToWx(context, "YOUR_WECHAT_APP_ID", title, desc, url, null, 2);
        }
    }

    @JavascriptInterface
    public static void shareWxFromNative(String title, String desc, String url, String imageUrl) {
        // Identical to shareWxCircleFromNative except that the last argument passed to shareToWx
        // is 1 instead of 2.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        Bitmap returnBitmap = returnBitmap(imageUrl);
        if (returnBitmap != null) {
            ShareHelper.shareToWx(context, "YOUR_WECHAT_APP_ID", title, desc, url, returnBitmap, 1);
        } else {
            ShareHelper.shareToWx(context, "YOUR_WECHAT_APP_ID", title, desc, url, null, 1);
        }
    }

}
