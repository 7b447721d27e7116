/*
 * Maps recommender codes 1 and 2 to constants and string resources. getDisplayName chains
 * fromValue and Context.getString to turn a stored code into text.
 */
package com.xw.common.constant;

import android.content.Context;

import com.xw.customer.R;

/**
 * Who recommended a resource.
 */
public enum MiddlemanType {
    USER(1, R.string.xwc_const_middleman_type_user),
    STAFF(2, R.string.xwc_const_middleman_type_staff);

    private final int value;
    private final int nameRes;

    MiddlemanType(int value, int nameRes) {
        this.value = value;
        this.nameRes = nameRes;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the constant with this value, or null for an unknown value
     */
    public static MiddlemanType fromValue(int value) {
        for (MiddlemanType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    /**
     * @return the display name of this value, "" for an unknown value
     */
    public static String getDisplayName(Context context, int value) {
        MiddlemanType item = fromValue(value);
        // Codes other than 1 and 2 make fromValue return null, which this check turns into "" for
        // display.
        return item != null ? context.getString(item.nameRes) : "";
    }
}
