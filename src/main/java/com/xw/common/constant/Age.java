/*
 * Turns an age-range value into its display text through AgeRange.getName, so an unknown value
 * gives "".
 */
package com.xw.common.constant;

import android.content.Context;

/**
 * Age requirement of a job as text; see AgeRange.
 */
public class Age {

    public static String getText(Context context, int value) {
        return AgeRange.getName(context, value);
    }
}
