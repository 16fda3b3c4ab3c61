/*
 * Hosts the web app in a WebView and checks for app updates. initView reads the unionId extra and
 * wires up the state view and the retry button. initData shows the loading state and asks
 * UpdatePresenter to check for an update; the answer arrives in onUpdateInfo. Entering the loading
 * state calls initWebView, which loads WEB_APP_URL with the native bridge. PageClient keeps
 * same-origin pages in the WebView, passes unionId to each one and sends other links to the
 * browser, while ProgressChromeClient switches to content when loading completes.
 */
package com.valtavel.yyz.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavel.yyz.R;
import com.valtavel.yyz.html.Native;
import com.valtavel.yyz.ui.base.BaseActivity;
import com.valtavel.yyz.ui.bean.AppConfig;
import com.valtavel.yyz.ui.login.UpdatePresenter;
import com.valtavel.yyz.ui.view.UpdateView;
import com.valtavel.yyz.util.NetUtil;
import com.valtavel.yyz.util.NetworkUtil;
import com.valtavel.yyz.util.ToastUtil;
import com.valtavel.yyz.widget.MultiStateView;
import com.valtavel.yyz.widget.UpdatePopup;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity<UpdatePresenter> implements UpdateView, MultiStateView.StateListener {

    WebView webView;
    ProgressBar progressBar;
    UpdatePopup popupWindow;
    MultiStateView stateView;
    /**
     * Static, so it is shared by all instances; onDestroy clears every pending callback on it,
     * including a ShowPopupRunnable that is still waiting.
     */
    private static Handler handler = new Handler();
    private String currentVersion;
    private String downloadUrl;
    private String unionId;
    private long lastBackTime = 0;        //计算2次back时长
    /** 网页应用，只有它自己的页面在本WebView中打开并拿到unionId */
    private static final String WEB_APP_URL = "http://203.0.113.10:8093/hex/a/list.html";

    private void initWebView() {
        // With no network, the error view is shown and nothing loads; its retry button returns to
        // the loading state, which calls this method again.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show("网络错误，请重新加载");
            stateView.showError();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.loadUrl(WEB_APP_URL);
        //进行设置启用JS
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);

        //设置UA
        webSettings.setUserAgentString("CLXLAPP");
        // The bridge is available to whatever page is in this WebView, which is why
        // shouldOverrideUrlLoading keeps only web-app-origin pages here.
        webView.addJavascriptInterface(new Native(MainActivity.this), "native");
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ProgressChromeClient(this));

    }

    public void openBrowser(final String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }


    public class PageClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only web-app pages receive unionId. JSONObject.quote turns it into a JavaScript
            // string literal, so ab"c becomes free("ab\"c"); when the extra is missing,
            // String.valueOf(null) makes the page get the string "null".
            if (webView != null && isWebAppPage(url)) {
                // unionId转义后再拼进脚本
                String script = "javascript:free(" + JSONObject.quote(String.valueOf(unionId)) + ")";
                // evaluateJavascript exists only from KITKAT on, so older versions run the same
                // script as a javascript: URL.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    webView.loadUrl(script);
                } else {
                    webView.evaluateJavascript(script, new JsResultCallback(this));
                }

            }
            super.onPageFinished(view, url);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Always returns true, so the WebView never navigates on its own: web-app URLs are
            // reloaded through loadUrl, and all others go to an external browser, or nowhere if no
            // app can handle them.
            if (isWebAppPage(url)) {
                webView.loadUrl(url);
            } else {
                // 其他网站用浏览器打开，拿不到native接口
                try {
                    openBrowser(url);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        /** url与网页应用同协议、同主机和端口 */
        boolean isWebAppPage(String url) {
            // Compares the scheme and the encoded authority, which includes any user info and the
            // port. The same host without :8093, or https instead of http, does not match, and a
            // URL without a scheme has a null scheme and never matches.
            Uri page = Uri.parse(url);
            Uri webApp = Uri.parse(WEB_APP_URL);
            return webApp.getScheme().equals(page.getScheme())
                    && webApp.getEncodedAuthority().equals(page.getEncodedAuthority());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时停止加载
            handler.cancel();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the update popup is showing, every touch on the activity is rejected, so the page
        // underneath cannot be used.
        if (popupWindow != null && popupWindow.isShowing()) return false;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void initView() {

        currentVersion = NetUtil.getVersionName(MainActivity.this);

        if (getIntent() != null) {
            unionId = getIntent().getStringExtra("unionId");
        }

        webView = findViewById(R.id.web);
        progressBar = findViewById(R.id.progressBar);

        stateView = findViewById(R.id.view_multi_state);
        stateView.setStateListener(this);

        View errorView = stateView.getView(MultiStateView.VIEW_STATE_ERROR);
        errorView.findViewById(R.id.btn).setOnClickListener(new RetryClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending ShowPopupRunnable so it cannot reach this activity after destruction.
        handler.removeCallbacksAndMessages(null);
        b.b.a.b_2.h().a();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null) {//回退键
            if (webView.canGoBack()) {
                webView.goBack();//返回上个页面
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                //真正的退出程序代码

                long currentTime = System.currentTimeMillis();
                // Back first walks the WebView history; the double-press rule applies only at its
                // start. The first press always shows the toast because lastBackTime starts at 0.
                // A second press 1500 ms later finishes; one 2500 ms later shows the toast again
                // and restarts the window. Exactly 2000 ms still finishes, since the test is
                // strictly greater.
                if (currentTime - lastBackTime > 2 * 1000) {
                    Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                    lastBackTime = currentTime;
                } else {
                    finish();
                }

                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initData() {

        stateView.showLoading();
        presenter.attachView(this);
        presenter.checkUpdate(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected UpdatePresenter createPresenter() {
        return new UpdatePresenter(this);
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            // Only the loading state triggers work: every entry into it, first or after a retry,
            // repeats the WebView setup and reloads WEB_APP_URL.
            case MultiStateView.VIEW_STATE_LOADING:
                initWebView();
                break;
        }
    }

    @Override
    public void onUpdateInfo(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A response without success true only shows the re-authorise toast, and a null config
            // does nothing.
            boolean success = jsonObject.optBoolean("success");
            if (success) {
                String appConfig = jsonObject.optString("appConfig");
                AppConfig config = AppConfig.fromJson(appConfig);
                if (config != null) {

                    boolean beForce = config.isBeForce();
                    String version = config.getVersion();
                    // downloadUrl is stored even when no dialog follows; PopupClickListener reads
                    // it later.
                    downloadUrl = config.getUrl();

                    // Any difference counts, not only a newer version: current 1.2 with remote
                    // 1.3, or current 1.3 with remote 1.2, both show the dialog.
                    if (!version.equals(currentVersion)) {

                        showUpdateDialog(config.getVersion(), "新版本：" + config.getVersion(), beForce);

                    }
                }
            } else {
                Toast.makeText(MainActivity.this, "登录失败,请重新授权", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示更新对话框
     *
     * @param version 新版本号
     * @param message 提示内容(HTML)
     * @param force   是否强制更新
     */
    public void showUpdateDialog(String version, String message, boolean force) {
        View contentView = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_msg, null);

        TextView tvMessage = contentView.findViewById(R.id.tv_message);
        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
        // A forced update hides cancel, which leaves tv_submit as the only way to close the popup.
        if (force) {
            tvCancel.setVisibility(View.GONE);
        }
        tvMessage.setText(Html.fromHtml(message));
        tvTitle.setText("发现新版本！ " + "(V" + version + ")");
        //初始化设置
        popupWindow = new UpdatePopup(MainActivity.this, contentView, new PopupClickListener());
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置是否允许被外部点击
        popupWindow.setOutsideTouchable(false);
        //弹出后背景变暗
        UpdatePopup.setBackgroundAlpha(0.5F);
        // The popup is only created here. ShowPopupRunnable shows it 500 ms later, and nothing is
        // shown if popupWindow is null by then.
        handler.postDelayed(new ShowPopupRunnable(this), 500);
    }

    /**
     * @描述 pop_up点击事件监听
     */
    public class PopupClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_submit:
                    //更新
                    if (downloadUrl != null) {
                        openBrowser(downloadUrl);
                    }
                    // popupWindow is cleared after dismissing so that dispatchTouchEvent passes
                    // touches again and a pending ShowPopupRunnable finds nothing to show.
                    if (null != popupWindow) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    break;
                case R.id.tv_cancel:
                    if (null != popupWindow) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    break;
            }
        }
    }
}
