/*
 * Forwards a click on the login button to LoginActivity.startWxLogin on the activity it was
 * created with.
 */
package com.valtavel.yyz.ui.activity;

import android.view.View;

class LoginClickListener implements View.OnClickListener{
    final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startWxLogin();
    }
}
