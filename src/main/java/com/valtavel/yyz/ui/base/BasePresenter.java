/*
 * Holds the view a presenter reports to; the constructor attaches it and detachView sets it to
 * null.
 */
package com.valtavel.yyz.ui.base;

public abstract class BasePresenter<V> {

    public BasePresenter(V view) {
        attachView(view);
    }

    public V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

}
