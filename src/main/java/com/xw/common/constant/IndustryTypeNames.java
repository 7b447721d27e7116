/*
 * Maps business-mode codes 1 to 3 to constants and string resources. fromValue finds a constant by
 * code with a linear scan, and getName combines that with Context.getString to give display text
 * in one call.
 */
package com.xw.common.constant;

import android.content.Context;

import com.xw.customer.R;

/**
 * How the shop seeker runs the business.
 */
public enum IndustryTypeNames {
    Personal(1, R.string.xwc_const_industry_type_names_personal),
    Goin_in(2, R.string.xwc_const_industry_type_names_goin_in),
    Directly(3, R.string.xwc_const_industry_type_names_directly);

    private final int value;
    private final int nameRes;

    IndustryTypeNames(int value, int nameRes) {
        this.value = value;
        this.nameRes = nameRes;
    }

    public int getValue() {
        return value;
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
    public static IndustryTypeNames fromValue(int value) {
        for (IndustryTypeNames item : values()) {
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
        IndustryTypeNames item = fromValue(value);
        // A code outside 1 to 3, such as 0 from an unset field, makes fromValue return null, and
        // the result here is "".
        return item != null ? context.getString(item.nameRes) : "";
    }
}
