/*
 * Pairs the work experience codes 0..5 with the string resources of their names. The `fromValue`
 * method maps a stored code back by linear search, and `getName` turns a code into text.
 */
package com.xw.common.constant;

import android.content.Context;

import com.xw.customer.R;

/**
 * Work experience; 0 is none, -1 is not given.
 */
public enum WorkExperience {
    /**
     * No constant carries -1, so a value that was not given finds none and reads as an empty
     * string.
     */
    None(0, R.string.xwc_const_work_experience_none),
    OneYear(1, R.string.xwc_const_work_experience_oneyear),
    OneToThree(2, R.string.xwc_const_work_experience_onetothree),
    ThreeToFive(3, R.string.xwc_const_work_experience_threetofive),
    FiveToTen(4, R.string.xwc_const_work_experience_fivetoten),
    AboveTen(5, R.string.xwc_const_work_experience_aboveten);

    private final int value;
    private final int nameRes;

    WorkExperience(int value, int nameRes) {
        this.value = value;
        this.nameRes = nameRes;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the string resource of the display name
     */
    public int getNameRes() {
        return nameRes;
    }

    /**
     * @return the constant with this value, or null for an unknown value
     */
    public static WorkExperience fromValue(int value) {
        for (WorkExperience item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Reached for -1 or any code above 5, so callers of fromValue must handle null.
        return null;
    }

    /**
     * @return the display name of this value, "" for an unknown value
     */
    public static String getName(Context context, int value) {
        WorkExperience item = fromValue(value);
        // Code 2 gives OneToThree's text, and -1 gives an empty string.
        return item != null ? context.getString(item.nameRes) : "";
    }
}
