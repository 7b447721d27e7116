/*
 * Maps shop facility codes 1 to 6 to constants and string resources. There is no getValue, so
 * conversion goes one way: fromValue turns a stored code into a constant, and the constant yields
 * only its string resource.
 */
package com.xw.common.constant;

import com.xw.customer.R;

/**
 * Facilities of a shop.
 */
public enum PropertyMating {
    Water(1, R.string.xwc_const_property_mating_water),
    Electricity(2, R.string.xwc_const_property_mating_electricity),
    Gas(3, R.string.xwc_const_property_mating_gas),
    Smoke(4, R.string.xwc_const_property_mating_smoke),
    Parking(5, R.string.xwc_const_property_mating_parking),
    Network(6, R.string.xwc_const_property_mating_network);

    private final int value;
    private final int nameRes;

    PropertyMating(int value, int nameRes) {
        this.value = value;
        this.nameRes = nameRes;
    }

    /**
     * @return the string resource of the display name
     */
    public int getNameResId() {
        return nameRes;
    }

    /**
     * @return the constant with this value, or null for an unknown value
     */
    public static PropertyMating fromValue(int value) {
        for (PropertyMating item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Codes outside 1 to 6 give null, so callers must check the result before reading
        // getNameResId.
        return null;
    }
}
