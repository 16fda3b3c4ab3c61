/*
 * Handles the refresh broadcast that LoginActivity registers it for by calling registerApp with
 * APP_ID on the activity's wxApi, which registerWxApi sets before registering this receiver.
 */
package com.valtavel.yyz.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WechatReceiver extends BroadcastReceiver {
    final LoginActivity activity;

    WechatReceiver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        activity.wxApi.registerApp(LoginActivity.APP_ID);
    }
}
