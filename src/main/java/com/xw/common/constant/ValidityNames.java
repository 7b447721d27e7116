/*
 * Turns a siting resource's validity code into text by delegating to ResourceValidity.getName.
 */
package com.xw.common.constant;

import android.content.Context;

/**
 * Validity of a siting resource as text; see ResourceValidity.
 */
public class ValidityNames {

    public static String getName(Context context, int value) {
        return ResourceValidity.getName(context, value);
    }
}
