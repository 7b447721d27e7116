/*
 * Sort options of the search, each carrying the orderBy code sent to the server and a label
 * resource. There is no getName here, and fromValue gives null for an unknown code.
 */
package com.xw.common.constant;

import com.xw.customer.R;

/**
 * Sort orders of the special business search; the value is the orderBy sent.
 */
public enum CategoryTag {
    Newest(1, R.string.xwc_const_category_tag_newest),
    /**
     * Default has code 2, so fromValue(2) gives Default, not the first constant.
     */
    Default(2, R.string.xwc_const_category_tag_default),
    AreaAsc(3, R.string.xwc_const_category_tag_areaasc),
    RentAsc(4, R.string.xwc_const_category_tag_rentasc);

    private final int value;
    private final int nameRes;

    CategoryTag(int value, int nameRes) {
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
    public static CategoryTag fromValue(int value) {
        for (CategoryTag item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
