/*
 * Compares the installed version code with the one stored at the last check, to tell whether the
 * app has just been upgraded.
 */
package com.xw.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * 版本启动记录
 */
public class UpgradeUtils {

    private static final String PREF_NAME = "xw_upgrade";
    private static final String KEY_VERSION_CODE = "startedVersionCode";

    /**
     * 是否刚从旧版本升级而来：记下的上次启动的版本号与当前不同时为 true。
     * <br>每次询问都记下当前版本号，所以同一版本只回答一次 true；首次安装没有记录，记下后回答 false。
     */
    public static boolean isNewVersion(Context context) {
        int versionCode;
        try {
            // If the package cannot be found, the method answers false and leaves the stored value
            // unchanged.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A value of -1 marks that nothing has been recorded yet. For example, on first install it
        // reads -1, stores the current code and returns false; after an upgrade from 3 to 4 it
        // stores 4 and returns true; the next call reads 4 and returns false.
        int started = sp.getInt(KEY_VERSION_CODE, -1);
        if (started == versionCode) {
            return false;
        }
        sp.edit().putInt(KEY_VERSION_CODE, versionCode).apply();
        return started != -1;
    }
}
