/*
 * Turns a transfer resource's validity code into text by delegating to ResourceValidity.getName.
 */
package com.xw.common.constant;

import android.content.Context;

/**
 * Validity of a transfer resource as text; see ResourceValidity.
 */
public class Validity {

    public static String getName(Context context, int value) {
        return ResourceValidity.getName(context, value);
    }
}
