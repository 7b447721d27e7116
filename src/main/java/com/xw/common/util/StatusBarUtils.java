/*
 * Lets a screen draw its content under a translucent status bar, on Android 4.4 and later only.
 */
package com.xw.common.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 状态栏
 */
public class StatusBarUtils {

    /**
     * 让页面内容延伸到透明的状态栏下（Android 4.4 及以上）
     */
    public static void setupStatusBar(Activity activity) {
        // FLAG_TRANSLUCENT_STATUS exists from KITKAT on, so older versions skip the call and keep
        // the normal status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
