/*
 * Maps preferred shop-kind codes 1 to 5 to constants and string resources. getName resolves a code
 * through fromValue and Context.getString.
 */
package com.xw.common.constant;

import android.content.Context;

import com.xw.customer.R;

/**
 * Kind of shop a shop seeker prefers.
 */
public enum PreferredTypeNames {
    Street(1, R.string.xwc_const_preferred_type_names_street),
    Mall(2, R.string.xwc_const_preferred_type_names_mall),
    /**
     * Codes 3 and 4 here mean Community and Office, the reverse of PositionType, so codes from one
     * enum cannot be read with the other.
     */
    Community(3, R.string.xwc_const_preferred_type_names_community),
    Office(4, R.string.xwc_const_preferred_type_names_office),
    Unlimited(5, R.string.xwc_const_preferred_type_names_unlimited);

    private final int value;
    private final int nameRes;

    PreferredTypeNames(int value, int nameRes) {
        this.value = value;
        this.nameRes = nameRes;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the constant with this value, or null for an unknown value
     */
    public static PreferredTypeNames fromValue(int value) {
        for (PreferredTypeNames item : values()) {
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
        PreferredTypeNames item = fromValue(value);
        // fromValue returns null for codes outside 1 to 5, which becomes "" here.
        return item != null ? context.getString(item.nameRes) : "";
    }
}
