/*
 * Turns a job's welfare code into text by delegating to WelfareType.getName.
 */
package com.xw.common.constant;

import android.content.Context;

/**
 * A welfare of a job as text; see WelfareType.
 */
public class Welfare {

    public static String getName(Context context, int value) {
        return WelfareType.getName(context, value);
    }
}
