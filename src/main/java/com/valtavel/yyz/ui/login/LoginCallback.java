package com.valtavel.yyz.ui.login;

import b.b.a.j.f;

/**
 * Passes the response body to the presenter's LoginView, dropping null bodies on success.
 */
class LoginCallback extends b.b.a.c.c {
  final LoginPresenter loginPresenter;

  LoginCallback(LoginPresenter loginPresenter) {
    this.loginPresenter = loginPresenter;
  }

  // Request succeeded
  @Override public void b(f<String> response) {
    String body = response.a();
    if (body != null) {
      // After detachView the view is null, so the call throws here and the exception is caught.
      try {
        loginPresenter.view.onLoginSuccess(body);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  // Request failed
  @Override public void a(f<String> response) {
    // A network error or timeout leaves the failed response without a body; the message is shown
    // all the same.
    try {
      loginPresenter.view.onLoginError("网络繁忙中");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
