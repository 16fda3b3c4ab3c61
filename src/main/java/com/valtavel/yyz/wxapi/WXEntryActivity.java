/*
 * WeChat starts this activity with its response. It passes the intent to the SDK, which calls
 * onReq or onResp on this object, and then closes itself at once. Only a successful auth response
 * leaves a trace, posted as the bare code string.
 */
package com.valtavel.yyz.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's callback activity for this package. The auth code of a successful login goes on over
 * EventBus to LoginActivity.onWxAuthCode.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).handleIntent(getIntent(), this);
        // Finishing straight after handing on the intent means this activity never stays open.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Failed or cancelled logins are dropped here, as are responses of any other type, such as
        // share results.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(((SendAuth.Resp) resp).code);
        }
    }
}
