/*
 * Delegates straight to WorkExperience.getName, so its result and its handling of unknown values
 * are exactly that method's.
 */
package com.xw.common.constant;

import android.content.Context;

/**
 * Work experience of a resume as text; see WorkExperience.
 */
public class ExperienceFormatter {

    public static String format(Context context, int value) {
        return WorkExperience.getName(context, value);
    }
}
