/*
 * Each instance tags its debug log lines with the name given at construction; a page start and a
 * page end each write one line, and the context is not used.
 */
package com.xw.common.component;

import android.content.Context;

import com.xw.base.util.Logger;

/**
 * Counts page views. No statistics service is reached: page starts and ends are only logged.
 */
public class Statistics {

    private final String mName;

    public Statistics(String name) {
        mName = name;
    }

    public void onPageStart(Context context, String pageName) {
        Logger.d(mName, "onPageStart>>>" + pageName);
    }

    public void onPageEnd(Context context, String pageName) {
        Logger.d(mName, "onPageEnd>>>" + pageName);
    }
}
