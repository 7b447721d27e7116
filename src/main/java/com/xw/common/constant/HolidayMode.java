/*
 * Maps holiday-arrangement codes 1 and 2 to constants with string resources. getName looks a code
 * up through fromValue and loads the resource text from the given Context.
 */
package com.xw.common.constant;

import android.content.Context;

import com.xw.customer.R;

/**
 * Holiday arrangement of a job: 1 follows the shop, 2 own arrangement.
 */
public enum HolidayMode {
    FollowShop(1, R.string.xwc_const_holiday_mode_followshop),
    OwnArrangement(2, R.string.xwc_const_holiday_mode_ownarrangement);

    private final int value;
    private final int nameRes;

    HolidayMode(int value, int nameRes) {
        this.value = value;
        this.nameRes = nameRes;
    }

    /**
     * @return the constant with this value, or null for an unknown value
     */
    public static HolidayMode fromValue(int value) {
        for (HolidayMode item : values()) {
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
        HolidayMode item = fromValue(value);
        // fromValue returns null for anything but 1 or 2, for example 0, and this guard turns that
        // into an empty string.
        return item != null ? context.getString(item.nameRes) : "";
    }
}
