package com.valtavel.yyz.ui.login;

import b.b.a.j.f;

/**
 * Passes a non-null response body to the presenter's UpdateView. A detached view throws inside
 * the try and the exception is caught.
 */
class UpdateCallback extends b.b.a.c.c {
  final UpdatePresenter updatePresenter;

  UpdateCallback(UpdatePresenter updatePresenter) {
    this.updatePresenter = updatePresenter;
  }

  // Request succeeded
  @Override public void b(f<String> response) {
    String body = response.a();
    if (body != null) {
      try {
        updatePresenter.view.onUpdateInfo(body);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

}
