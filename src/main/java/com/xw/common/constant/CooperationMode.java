/*
 * Maps cooperation codes to labels, with 0 as Unknown. fromValue never returns null: any code
 * without a constant falls back to Unknown, so getName shows the Unknown label rather than an
 * empty string.
 */
package com.xw.common.constant;

import android.content.Context;

import com.xw.customer.R;

/**
 * How a brand cooperates with a franchisee.
 */
public enum CooperationMode {
    Unknown(0, R.string.xwc_const_cooperation_mode_unknown),
    SingleStore(1, R.string.xwc_const_cooperation_mode_singlestore),
    AreaAgent(2, R.string.xwc_const_cooperation_mode_areaagent),
    Partnership(3, R.string.xwc_const_cooperation_mode_partnership);

    private final int value;
    private final int nameRes;

    CooperationMode(int value, int nameRes) {
        this.value = value;
        this.nameRes = nameRes;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the constant with this value, or Unknown for an unknown value
     */
    public static CooperationMode fromValue(int value) {
        for (CooperationMode item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Code 9, for instance, lands here and reads as Unknown, the same as code 0, so callers
        // cannot tell an unexpected code from code 0.
        return Unknown;
    }

    /**
     * @return the display name of this value, "" for an unknown value
     */
    public static String getName(Context context, int value) {
        CooperationMode item = fromValue(value);
        return item != null ? context.getString(item.nameRes) : "";
    }
}
