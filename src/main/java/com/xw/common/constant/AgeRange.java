/*
 * Pairs each age-range code with a string resource for its label. fromValue scans the constants in
 * order, and getName turns an unknown code into an empty string instead of failing.
 */
package com.xw.common.constant;

import android.content.Context;

import com.xw.customer.R;

/**
 * Age requirement of a recruitment; 0 is no limit.
 */
public enum AgeRange {
    NoLimit(0, R.string.xwc_const_age_range_nolimit),
    Age18To25(1, R.string.xwc_const_age_range_age18to25),
    Age25To35(2, R.string.xwc_const_age_range_age25to35),
    Age35To45(3, R.string.xwc_const_age_range_age35to45),
    Above45(4, R.string.xwc_const_age_range_above45);

    private final int value;
    private final int nameRes;

    AgeRange(int value, int nameRes) {
        this.value = value;
        this.nameRes = nameRes;
    }

    /**
     * @return the constant with this value, or null for an unknown value
     */
    public static AgeRange fromValue(int value) {
        // A linear scan over the five constants; a code of 7 matches none of them and returns
        // null.
        for (AgeRange item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    /**
     * @return the display name of this value, "" for an unknown value
     */
    public static String getName(Context context, int value) {
        AgeRange item = fromValue(value);
        // For example, 2 resolves to Age25To35's string in the context's locale.
        return item != null ? context.getString(item.nameRes) : "";
    }
}
