/*
 * Runs the WeChat login screen. initView creates the WeChat API and a receiver that registers the
 * app when a refresh broadcast arrives, subscribes to EventBus, wires the button to startWxLogin
 * and shows the logo with a fading reflection. A String posted on EventBus is taken as the auth
 * code, stored, and sent through LoginPresenter when the network is up. A successful reply stores
 * the unionId and opens MainActivity. onDestroy undoes the EventBus and receiver registrations.
 */
package com.valtavel.yyz.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.valtavel.yyz.R;
import com.valtavel.yyz.ui.MainActivity;
import com.valtavel.yyz.ui.base.BaseActivity;
import com.valtavel.yyz.ui.login.LoginPresenter;
import com.valtavel.yyz.ui.view.LoginView;
import com.valtavel.yyz.util.NetworkUtil;
import com.valtavel.yyz.util.SpUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginView {
  TextView loginButton;
  ImageView reflectionView;
  private IntentFilter intentFilter;
  IWXAPI wxApi;
  BroadcastReceiver wxReceiver = new WechatReceiver(this);

  @Override protected void setupStatusBar() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
    } else {
      ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
    }
  }

  @Override public void initView() {
    registerWxApi();
    // Sends the same refresh action that registerWxApi filters on, now that its receiver is registered.
    Intent intent = new Intent();
    intent.setAction("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
    sendBroadcast(intent);
    // BaseActivity ignores repeat calls; once registered, any String posted on the default
    // EventBus reaches onWxAuthCode.
    registerEventBus(this);
    loginButton = findViewById(R.id.ic_login);
    loginButton.setOnClickListener(new LoginClickListener(this));
    reflectionView = findViewById(R.id.reflact_image);
    // R.drawable.wx must be a bitmap resource, or this cast throws ClassCastException.
    BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.wx);
    Bitmap originaBitmap = bitmapDrawable.getBitmap();
    originaBitmap = createReflection(originaBitmap);
    reflectionView.setImageBitmap(originaBitmap);
    setupStatusBar();
  }

  final static String APP_ID = "YOUR_WECHAT_APP_ID";

  public void registerWxApi() {
    wxApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
    intentFilter = new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
    //将该app注册到微信
    registerReceiver(wxReceiver, intentFilter);
  }

  public void startWxLogin() {
    if (!wxApi.isWXAppInstalled()) {
      Toast.makeText(LoginActivity.this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
    } else {
      final SendAuth.Req req = new SendAuth.Req();
      req.scope = "snsapi_userinfo";
      req.state = "wechat_sdk_demo_test";
      wxApi.sendReq(req);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    unregisterEventBus(this);
    unregisterReceiver(wxReceiver);
    b.b.a.b_2.h().a();
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onWxAuthCode(String authCode) {
    // Null codes are ignored. The code is saved before the network check, so WelcomActivity may
    // later find an authCode with no unionId; it then clears storage and opens this screen again.
    if (authCode != null) {
      SpUtil.saveString(this, "authCode", authCode);
      if (NetworkUtil.isNetworkAvailable(this)) {
        presenter.loginWithCode(LoginActivity.this, authCode);
      } else {
        Toast.makeText(this, "网络错误，请检查网络是否可用！", Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_login;
  }

  @Override protected LoginPresenter createPresenter() {
    return new LoginPresenter(this);
  }

  /**
   * Stacks the image over its mirrored lower half, which fades out downward. For a 100×80 image,
   * the slice is rows 40–79, flipped. The result is 100×120, with the reflection in rows 80–119.
   * An odd height leaves the last row out of the slice: 81 still gives rows 40–79.
   */
  public static Bitmap createReflection(Bitmap originalImage) {
    final int reflectionGap = 0;
    int width = originalImage.getWidth();
    int height = originalImage.getHeight();
    Matrix matrix = new Matrix();
    matrix.preScale(1, -1);
    Bitmap reflectionImage =
        Bitmap.createBitmap(originalImage, 0, height / 2, width, height / 2, matrix, false);
    Bitmap bitmapWithReflection =
        Bitmap.createBitmap(width, (height + height / 2), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmapWithReflection);
    canvas.drawBitmap(originalImage, 0, 0, null);
    Paint defaultPaint = new Paint();
    // With reflectionGap at 0 this rectangle has no height and draws nothing.
    canvas.drawRect(0, height, width, height + reflectionGap, defaultPaint);
    canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);
    Paint paint = new Paint();
    // Alpha runs from 0x70 (about 44%) at the top of the reflection to 0 at the bottom; the rect
    // below covers exactly this span, so the MIRROR tiling never shows.
    LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0,
        bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff, 0x00ffffff,
        Shader.TileMode.MIRROR);
    paint.setShader(shader);
    // DST_IN scales the already-drawn reflection by the gradient's alpha without painting the
    // gradient's white.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + reflectionGap, paint);
    return bitmapWithReflection;
  }

  @Override public void onLoginSuccess(String result) {
    try {
      JSONObject jsonObject = new JSONObject(result);
      // optBoolean gives false for a missing key, so such a reply counts as a failure.
      boolean success = jsonObject.optBoolean("success");
      if (success) {
        // A missing unionId becomes an empty string, which WelcomActivity treats as not logged in.
        String unionId = jsonObject.optString("unionId");
        SpUtil.saveString(LoginActivity.this, "unionId", unionId);
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.putExtra("unionId", unionId);
        startActivity(intent);
        finish();
      } else {
        Toast.makeText(LoginActivity.this, "登录失败,请重新授权", Toast.LENGTH_SHORT).show();
      }
    } catch (JSONException e) {
      // Malformed JSON only prints a stack trace; the user sees no message.
      e.printStackTrace();
    }
  }

  @Override public void onLoginError(String message) {
    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
  }
}
