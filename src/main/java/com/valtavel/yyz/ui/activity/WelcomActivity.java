/*
 * Shows the splash layout, then after two seconds routes the user. If SpUtil holds both authCode
 * and unionId, it opens MainActivity with the unionId; otherwise it clears SpUtil and opens
 * LoginActivity. In both cases it finishes itself. initData queues the delayed message on
 * SplashHandler, which does the routing and reaches the activity only through a weak reference. No
 * presenter is used.
 */
package com.valtavel.yyz.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.valtavel.yyz.R;
import com.valtavel.yyz.ui.MainActivity;
import com.valtavel.yyz.ui.base.BasePresenter;
import com.valtavel.yyz.ui.base.BaseActivity;
import com.valtavel.yyz.util.SpUtil;

import java.lang.ref.WeakReference;

public class WelcomActivity extends BaseActivity {

    SplashHandler splashHandler = new SplashHandler(this);

    public static class SplashHandler extends Handler {

        /**
         * Weak, so a pending message doesn't hold a finished activity in memory; if the activity
         * has been collected, the message does nothing.
         */
        WeakReference<Activity> activityRef;

        SplashHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity != null) {
                String authCode = SpUtil.getString(activity, "authCode", "");
                String unionId = SpUtil.getString(activity, "unionId", "");
                // Both values are needed. LoginActivity saves authCode before the login request
                // and unionId only on a successful reply, so a failed login leads back to the
                // login screen.
                if (!TextUtils.isEmpty(unionId) && !TextUtils.isEmpty(authCode)) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("unionId", unionId);
                    activity.startActivity(intent);
                } else {
                    SpUtil.clear();
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
                activity.finish();
            }
        }
    }


    @Override
    public void initData() {
        // Sends one empty message after 2000 ms; handleMessage ignores its what value.
        splashHandler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the splash cancels the screen that would follow it.
        splashHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersionBar.with(this)
                    .transparentBar()
                    .statusBarDarkFont(false)
                    .init();
        } else {
            ImmersionBar.with(this)
                    .transparentBar()
                    .statusBarDarkFont(true)
                    .statusBarAlpha(0.3f)
                    .init();
        }
    }

    @Override
    public void initView() {
        setupStatusBar();
    }

    @Override
    protected BasePresenter createPresenter() {
        // BaseActivity.onDestroy skips detachView when the presenter is null.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

}
