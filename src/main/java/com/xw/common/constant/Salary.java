/*
 * Formats a job's wage code as text by handing it straight to WagesType.getText, unchanged.
 */
package com.xw.common.constant;

import android.content.Context;

/**
 * Wages of a job as text; see WagesType.
 */
public class Salary {

    public static String getText(Context context, int value) {
        return WagesType.getText(context, value);
    }
}
