/*
 * Requests update information from the server with no parameters; UpdateCallback passes a non-null
 * reply body to UpdateView.onUpdateInfo.
 */
package com.valtavel.yyz.ui.login;

import android.content.Context;

import com.valtavel.yyz.ui.base.BasePresenter;
import com.valtavel.yyz.ui.view.UpdateView;

public class UpdatePresenter extends BasePresenter<UpdateView> {

    public UpdatePresenter(UpdateView view) {
        super(view);
    }

    public void checkUpdate(Context context) {
        b.b.a.b_2.<String>a("https://app-server.example/app/findAppUpdate.html")
                .tag(this)
                .execute(new UpdateCallback(this));
    }
}
