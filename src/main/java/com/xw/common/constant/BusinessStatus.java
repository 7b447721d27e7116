/*
 * Maps the trading-status codes 1 and 2 to string resources. fromValue gives null for any other
 * code, and getName turns that null into an empty string, so a code of 0 shows no label.
 */
package com.xw.common.constant;

import android.content.Context;

import com.xw.customer.R;

/**
 * Whether a transferred shop is still trading.
 */
public enum BusinessStatus {
    Open(1, R.string.xwc_const_business_status_open),
    Closed(2, R.string.xwc_const_business_status_closed);

    private final int value;
    private final int nameRes;

    BusinessStatus(int value, int nameRes) {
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
    public static BusinessStatus fromValue(int value) {
        // A linear scan; any code other than 1 and 2, such as 0, returns null, so callers of
        // fromValue need a null check.
        for (BusinessStatus item : values()) {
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
        BusinessStatus item = fromValue(value);
        return item != null ? context.getString(item.nameRes) : "";
    }
}
