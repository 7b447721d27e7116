/*
 * Formats a resume's education code as text through Education.getName, so an unknown code shows
 * the Unknown label.
 */
package com.xw.common.constant;

import android.content.Context;

/**
 * Education of a resume as text; see Education.
 */
public class EducationFormatter {

    public static String format(Context context, int value) {
        return Education.getName(context, value);
    }
}
