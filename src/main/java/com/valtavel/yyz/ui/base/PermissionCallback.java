/*
 * Result of BaseActivity's permission request code 1: all granted, or the denied permissions.
 */
package com.valtavel.yyz.ui.base;

import java.util.List;

public interface PermissionCallback {
    void onAllGranted();

    void onSomeDenied(List<String> permissions);
}
