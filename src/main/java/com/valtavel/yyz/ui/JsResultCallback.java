/*
 * Receives the value returned when PageClient.onPageFinished evaluates the free(...) script; the
 * value is ignored, so script results change nothing.
 */
package com.valtavel.yyz.ui;

import android.webkit.ValueCallback;

class JsResultCallback implements ValueCallback<String> {
    final MainActivity.PageClient client;

    JsResultCallback(MainActivity.PageClient client) {
        this.client = client;
    }

    @Override
    public void onReceiveValue(String value) {
    }
}
