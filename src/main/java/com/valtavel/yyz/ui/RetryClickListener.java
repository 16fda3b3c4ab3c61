/*
 * Retry button on the error view: putting the state view back into loading makes
 * MainActivity.onStateChanged run initWebView again.
 */
package com.valtavel.yyz.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final MainActivity activity;

    RetryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stateView.showLoading();
    }
}
