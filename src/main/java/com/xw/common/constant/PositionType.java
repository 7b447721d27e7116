/*
 * Maps shop location codes 1 to 5 to constants and string resources; fromValue resolves a code
 * with a linear scan.
 */
package com.xw.common.constant;

import com.xw.customer.R;

/**
 * Where a shop is located.
 */
public enum PositionType {
    Street(1, R.string.xwc_const_position_type_street),
    Mall(2, R.string.xwc_const_position_type_mall),
    Office(3, R.string.xwc_const_position_type_office),
    Community(4, R.string.xwc_const_position_type_community),
    Other(5, R.string.xwc_const_position_type_other);

    private final int value;
    private final int nameRes;

    PositionType(int value, int nameRes) {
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
     * @return the constant with this value, or Other for an unknown value
     */
    public static PositionType fromValue(int value) {
        for (PositionType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Unknown codes, for example 0 or 6, fall back to Other rather than null. getNameRes can
        // therefore be called on the result without a check, and such codes show the same text as
        // code 5.
        return Other;
    }
}
