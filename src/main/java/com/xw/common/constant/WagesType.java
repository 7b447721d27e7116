/*
 * Pairs a job's wage codes 0..6 with the string resources of their names. The `fromValue` method
 * finds a constant by linear search, and `getText` turns a code straight into text.
 */
package com.xw.common.constant;

import android.content.Context;

import com.xw.customer.R;

/**
 * Monthly wages of a job; Interview is negotiable.
 */
public enum WagesType {
    /**
     * There is no constant for a missing value, so any code outside 0..6, including -1, has no
     * constant.
     */
    Interview(0, R.string.xwc_const_wages_type_interview),
    Below2000(1, R.string.xwc_const_wages_type_below2000),
    From2000To3000(2, R.string.xwc_const_wages_type_from2000to3000),
    From3000To5000(3, R.string.xwc_const_wages_type_from3000to5000),
    From5000To8000(4, R.string.xwc_const_wages_type_from5000to8000),
    From8000To12000(5, R.string.xwc_const_wages_type_from8000to12000),
    Above12000(6, R.string.xwc_const_wages_type_above12000);

    private final int value;
    private final int nameRes;

    WagesType(int value, int nameRes) {
        this.value = value;
        this.nameRes = nameRes;
    }

    /**
     * @return the constant with this value, or null for an unknown value
     */
    public static WagesType fromValue(int value) {
        for (WagesType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    /**
     * @return the display name of this value, "" for an unknown value
     */
    public static String getText(Context context, int value) {
        WagesType item = fromValue(value);
        // For example, code 3 gives From3000To5000's text, and -1 or 7 give an empty string.
        return item != null ? context.getString(item.nameRes) : "";
    }
}
