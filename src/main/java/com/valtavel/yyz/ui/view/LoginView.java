/*
 * Callbacks LoginActivity implements: the raw server body on success, a message to show on error.
 */
package com.valtavel.yyz.ui.view;

public interface LoginView {
    void onLoginSuccess(String body);

    void onLoginError(String message);

}
