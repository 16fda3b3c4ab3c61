/*
 * Sends a WeChat auth code to the server's login endpoint as the "code" parameter. LoginCallback
 * passes a non-null reply body to LoginView.onLoginSuccess, or a fixed busy message to
 * onLoginError.
 */
package com.valtavel.yyz.ui.login;

import android.content.Context;

import com.valtavel.yyz.ui.base.BasePresenter;
import com.valtavel.yyz.ui.view.LoginView;

public class LoginPresenter extends BasePresenter<LoginView> {


    public LoginPresenter(LoginView view) {
        super(view);
    }

    public void loginWithCode(Context context, String authCode) {
        b.b.a.b_2.<String>a("https://app-server.example/app/wxlogin.html")
                .tag(this)
                .params("code", authCode)
                .execute(new LoginCallback(this));
    }
}
