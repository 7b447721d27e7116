/*
 * Formats a resume's expected-wage code as text by passing it straight to Wages.getName.
 */
package com.xw.common.constant;

import android.content.Context;

/**
 * Expected wages of a resume as text; see Wages.
 */
public class SalaryFormatter {

    public static String format(Context context, int value) {
        return Wages.getName(context, value);
    }
}
