/*
 * Maps WebView progress, which runs 0 to 100, onto the progress bar. When progress equals the
 * bar's maximum, the bar is hidden and the state view shows content, so that maximum must be 100.
 */
package com.valtavel.yyz.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
    final MainActivity activity;

    ProgressChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == activity.progressBar.getMax()) {
            activity.progressBar.setVisibility(View.GONE);
            activity.stateView.showContent();
        } else {
            activity.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
