/*
 * Converts dp to pixels using the system display metrics, not an activity's. The screen size is
 * read once, when the class loads.
 */
package com.xw.base.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp 与像素换算，以及屏幕宽高（像素）。
 */
public class DensityUtil {

    /** 屏幕宽度（像素） */
    public static int screenWidth = metrics().widthPixels;

    /** 屏幕高度（像素） */
    public static int screenHeight = metrics().heightPixels;

    /**
     * dp 转为像素，四舍五入为整数
     */
    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to nearest: 3dp at density 1.5 is 4.5 + 0.5 = 5.0,
        // giving 5 pixels rather than 4.
        return (int) (dp * metrics().density + 0.5f);
    }

    /**
     * dp 转为像素，不取整
     */
    public static float dp2pxFloat(float dp) {
        // No rounding: 3dp at density 1.5 stays 4.5.
        return dp * metrics().density;
    }

    private static DisplayMetrics metrics() {
        // The system resources' metrics, read fresh on each call.
        return Resources.getSystem().getDisplayMetrics();
    }
}
