/*
 * Looks up the running app's version name through the package manager, under the app's own package
 * name, in a single static call that keeps no state.
 */
package com.valtavel.yyz.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class NetUtil {

    /**
     * The app's versionName, or "" where the package is not found.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
