/*
 * Reuses one Toast for every message, so a new message replaces the text of the current toast
 * instead of queueing another; show does nothing until context is set.
 */
package com.valtavel.yyz.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static Toast toast;
    public static Context context;

    public static void show(String str) {
        if (toast == null && context != null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }
        if (toast != null) {
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(str);
            toast.show();
        }
    }
}
