/*
 * Pairs the welfare codes 0..6 with the string resources of their names. The `fromId` method maps
 * a code back by linear search, and `getName` turns a code into text.
 */
package com.xw.common.constant;

import android.content.Context;

import com.xw.customer.R;

/**
 * Welfare a job offers.
 */
public enum WelfareType {
    /**
     * Code 0 is Unknown, which also stands for every code that matches no constant.
     */
    Unknown(0, R.string.xwc_const_welfare_type_unknown),
    Insurance(1, R.string.xwc_const_welfare_type_insurance),
    Meals(2, R.string.xwc_const_welfare_type_meals),
    Housing(3, R.string.xwc_const_welfare_type_housing),
    Bonus(4, R.string.xwc_const_welfare_type_bonus),
    Holiday(5, R.string.xwc_const_welfare_type_holiday),
    Overtime(6, R.string.xwc_const_welfare_type_overtime);

    private final int value;
    private final int nameRes;

    WelfareType(int value, int nameRes) {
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
     * @return the constant with this value, or Unknown for an unknown value
     */
    public static WelfareType fromId(int value) {
        // Codes run 0..6 in declaration order; 4 gives Bonus, while -1 or 10 fall through to
        // Unknown after the loop.
        for (WelfareType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return Unknown;
    }

    /**
     * @return the display name of this value, "" for an unknown value
     */
    public static String getName(Context context, int value) {
        WelfareType item = fromId(value);
        return item != null ? context.getString(item.nameRes) : "";
    }
}
