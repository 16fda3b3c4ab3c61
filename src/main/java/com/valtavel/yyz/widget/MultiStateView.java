/*
 * A FrameLayout that switches between its children by state. It reads each child's state from its
 * tag on every lookup instead of storing it. getView finds the child for a state. The show methods
 * make every matching child visible, hide the rest, and then notify the listener.
 */
package com.valtavel.yyz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows one of its children at a time. A child whose android:tag is a state number (1 error,
 * 3 loading) is that state's view; the untagged child is the content. The listener is told of
 * each change.
 */
public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_LOADING = 3;

    public interface StateListener {
        void onStateChanged(int state);
    }

    private StateListener stateListener;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static int stateOf(View child) {
        Object tag = child.getTag();
        // Any non-null tag must parse as an int, or NumberFormatException is thrown; for example,
        // a tag of "3" gives VIEW_STATE_LOADING.
        return tag == null ? VIEW_STATE_CONTENT : Integer.parseInt(tag.toString());
    }

    public View getView(int state) {
        for (int i = 0; i < getChildCount(); i++) {
            // The first match wins, so if there are two untagged children, only the first is
            // returned for the content state.
            if (stateOf(getChildAt(i)) == state) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void showContent() {
        setViewState(VIEW_STATE_CONTENT);
    }

    public void showError() {
        setViewState(VIEW_STATE_ERROR);
    }

    public void showLoading() {
        setViewState(VIEW_STATE_LOADING);
    }

    private void setViewState(int state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every non-matching child is set to GONE, so a state with no child of its own leaves
            // nothing visible.
            child.setVisibility(stateOf(child) == state ? VISIBLE : GONE);
        }
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }
}
