/*
 * Another wrapper that turns a job's wage code into text through WagesType.getText.
 */
package com.xw.common.constant;

import android.content.Context;

/**
 * Wages of a job as text; see WagesType.
 */
public class SalaryRange {

    public static String getName(Context context, int value) {
        return WagesType.getText(context, value);
    }
}
