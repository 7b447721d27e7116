/*
 * Stores the application context of whatever context init receives, so nothing here holds on to an
 * activity; getContext returns null before init.
 */
package com.xw.common.util;

import android.content.Context;

/**
 * Holds the application context for classes that have no other way to reach one.
 */
public class ContextHolder {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
