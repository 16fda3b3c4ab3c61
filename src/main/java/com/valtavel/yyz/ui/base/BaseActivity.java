/*
 * Base for the app's activities, typed by their presenter. onCreate adds the activity to a shared
 * static list, creates the presenter, sets the layout and status bar, then calls initView,
 * initData and initListener in that order. onDestroy removes the activity and detaches the
 * presenter. onResume and onPause keep a static topActivity, which onBackPressed uses for a
 * press-again-to-exit guard in MainActivity. The EventBus helpers check registration first, and
 * results for permission request code 1 go to permissionCallback.
 */
package com.valtavel.yyz.ui.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.valtavel.yyz.R;
import com.valtavel.yyz.ui.MainActivity;
import com.valtavel.yyz.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity {

    protected T presenter;
    private static long lastBackTime;
    public PermissionCallback permissionCallback;
    private static Activity topActivity;
    /**
     * Shared by all instances; this class touches it only inside synchronized (activities).
     */
    public static List<Activity> activities = new LinkedList<>();

    public boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    public void registerEventBus(Object subscriber) {
        if (!isRegistered(subscriber)) {
            // EventBus throws if a subscriber registers twice, hence the check.
            EventBus.getDefault().register(subscriber);
        }
    }

    protected void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .statusBarColor(R.color.black_transparent_30pc)
                    .init();
        } else {
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .statusBarColor(R.color.black_transparent_30pc)
                    .statusBarAlpha(0.3f)
                    .init();
        }
    }

    protected abstract T createPresenter();

    public void initData() {

    }

    public void initListener() {

    }

    public void initView() {

    }

    protected abstract int getLayoutId();

    @Override
    public void onBackPressed() {
        // For example, the first Back in MainActivity, more than 2000 ms after lastBackTime, shows
        // the toast and records the time. A second Back within 2000 ms falls through to super.
        // Other activities, or a null topActivity, go straight to super.
        if (topActivity instanceof MainActivity && System.currentTimeMillis() - lastBackTime > 2000) {
            ToastUtil.show("再按一次，退出应用");
            lastBackTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (activities) {
            activities.add(this);
        }
        // The presenter exists before initView and the other hooks run, so they can use it.
        presenter = createPresenter();
        setContentView(getLayoutId());
        setupStatusBar();
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (activities) {
            activities.remove(this);
        }
        if (presenter != null) {
            // This sets the presenter's view to null; the login and update callbacks reach the
            // view inside try/catch, so a reply after destroy only prints a stack trace.
            presenter.detachView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        topActivity = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // An empty result, as when the request is interrupted, calls neither callback.
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        String permission = permissions[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permission);
                        }
                    }
                    if (deniedPermissions.isEmpty()) {
                        // permissionCallback must be set before requesting code 1, since it is
                        // called without a null check.
                        permissionCallback.onAllGranted();
                    } else {
                        permissionCallback.onSomeDenied(deniedPermissions);
                    }
                }
            }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        topActivity = this;
    }

    public void unregisterEventBus(Object subscriber) {
        if (isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
