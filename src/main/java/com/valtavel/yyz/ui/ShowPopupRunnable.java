/*
 * Shows MainActivity's update popup centred over ll_whole once the delay posted by
 * showUpdateDialog ends. It skips this when popupWindow has been cleared or is already showing, so
 * repeated posts never show it twice.
 */
package com.valtavel.yyz.ui;

import android.view.Gravity;
import android.view.View;

import com.valtavel.yyz.R;

class ShowPopupRunnable implements Runnable {
    final MainActivity activity;

    ShowPopupRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.popupWindow != null && !activity.popupWindow.isShowing()) {
            activity.popupWindow.showAtLocation((View) activity.findViewById(R.id.ll_whole), Gravity.CENTER, 0, 0);

            activity.popupWindow.update();
        }
    }
}
