/*
 * Wraps a content view in a wrap-content PopupWindow and wires its submit and cancel buttons to
 * one listener supplied by the caller. It restores full window brightness when dismissed. Callers
 * dim the window through setBackgroundAlpha, which acts on the activity stored by the latest
 * construction.
 */
package com.valtavel.yyz.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.valtavel.yyz.R;

/**
 * The update popup over the given content view; clicks on tv_submit and tv_cancel go to the
 * given listener. The screen behind it is bright again once it is dismissed.
 */
public class UpdatePopup extends PopupWindow {

    /**
     * This field is static, so it holds whichever activity built the most recent popup, and
     * setBackgroundAlpha always acts on that activity's window.
     */
    private static Activity activity;

    public UpdatePopup(Activity activity, View contentView, View.OnClickListener listener) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        UpdatePopup.activity = activity;
        contentView.findViewById(R.id.tv_submit).setOnClickListener(listener);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(listener);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1F);
            }
        });
    }

    /**
     * Sets the alpha of the screen behind the popup, from 0 (dark) to 1 (bright).
     */
    public static void setBackgroundAlpha(float alpha) {
        // Throws NullPointerException if called before any UpdatePopup has been constructed,
        // because activity is still null then.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
