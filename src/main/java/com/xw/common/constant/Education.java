/*
 * Maps the education codes 0 to 5 to label resources, in order from not given up to master.
 * fromValue falls back to Unknown for any code it lacks, so getName always returns a label and
 * shows unexpected codes the same as 0.
 */
package com.xw.common.constant;

import android.content.Context;

import com.xw.customer.R;

/**
 * Education of a job seeker; 0 is not given.
 */
public enum Education {
    Unknown(0, R.string.xwc_const_education_unknown),
    JuniorHigh(1, R.string.xwc_const_education_juniorhigh),
    HighSchool(2, R.string.xwc_const_education_highschool),
    College(3, R.string.xwc_const_education_college),
    Bachelor(4, R.string.xwc_const_education_bachelor),
    Master(5, R.string.xwc_const_education_master);

    private final int value;
    private final int nameRes;

    Education(int value, int nameRes) {
        this.value = value;
        this.nameRes = nameRes;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the string resource of the display name
     */
    public int getNameResId() {
        return nameRes;
    }

    /**
     * @return the constant with this value, or Unknown for an unknown value
     */
    public static Education fromValue(int value) {
        for (Education item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // For example, a code of 6 or -1 reads as Unknown, just like code 0.
        return Unknown;
    }

    /**
     * @return the display name of this value, "" for an unknown value
     */
    public static String getName(Context context, int value) {
        Education item = fromValue(value);
        // A code of 4 gives the Bachelor label in the context's locale.
        return item != null ? context.getString(item.nameRes) : "";
    }
}
