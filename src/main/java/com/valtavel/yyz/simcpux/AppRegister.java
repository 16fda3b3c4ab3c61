/*
 * Broadcast receiver that, for every broadcast it receives, creates an IWXAPI with no app id and
 * then registers the fixed app id string, whatever the intent holds.
 */
package com.valtavel.yyz.simcpux;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        final IWXAPI iwxapi= WXAPIFactory.createWXAPI(context, null);
        //将该appid注册到微信
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");

    }

}
