/*
 * Maps property-kind codes 1 to 5 to constants and string resources, with getValue for the reverse
 * direction.
 */
package com.xw.common.constant;

import com.xw.customer.R;

/**
 * Kind of property a shop is in.
 */
public enum PropertyType {
    Shop(1, R.string.xwc_const_property_type_shop),
    ShoppingCenter(2, R.string.xwc_const_property_type_shoppingcenter),
    OfficeBuilding(3, R.string.xwc_const_property_type_officebuilding),
    Hotel(4, R.string.xwc_const_property_type_hotel),
    Other(5, R.string.xwc_const_property_type_other);

    private final int value;
    private final int nameRes;

    PropertyType(int value, int nameRes) {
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
    public static PropertyType fromValue(int value) {
        for (PropertyType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Unknown codes, for example 0, become Other rather than null. The result can be used
        // directly, and an unknown code is shown the same as code 5.
        return Other;
    }
}
