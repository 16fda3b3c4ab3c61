/*
 * Static wrapper around the private "yyzConfig" preferences file. init must run first, as
 * YyzApp.onCreate does, or every other method fails on null fields. saveString writes through a
 * fresh editor and commits synchronously, while clear uses the editor created by init; the context
 * arguments are ignored.
 */
package com.valtavel.yyz.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

    public static SharedPreferences prefs;// 用于在Sharedpreferences中存取数据。
    public static SharedPreferences.Editor editor;

    public static void init(Context context) {

        prefs = context.getApplicationContext().getSharedPreferences("yyzConfig", Context.MODE_PRIVATE);
        editor = prefs.edit();

    }

    /**
     * 依据key存数据值
     */
    public static void saveString(Context context, String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs.getString(key, defValue);

    }

    public static void clear() {
        editor.clear();
        editor.commit();
    }
}
