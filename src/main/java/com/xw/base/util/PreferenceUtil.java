/*
 * Reads and writes one boolean in a named private SharedPreferences file; a missing key reads as
 * false, and a write reaches memory at once and the disk in the background.
 */
package com.xw.base.util;

import android.content.Context;

/**
 * 读写 SharedPreferences 中的值
 */
public class PreferenceUtil {

    /**
     * 文件 name 中 key 的值，没有时为 false
     */
    public static boolean getBoolean(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
