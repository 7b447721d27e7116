/*
 * Maps publish state codes 0 to 2 to constants and string resources. getCode gives the code, and
 * getStateText resolves a code through fromValue and Context.getString.
 */
package com.xw.common.constant;

import android.content.Context;

import com.xw.customer.R;

/**
 * State of a published item.
 */
public enum PublishState {
    /**
     * Code 0 is a real state here, so a zero default from unset data reads as AUDITING, not as
     * unknown.
     */
    AUDITING(0, R.string.xwc_const_publish_state_auditing),
    EFFECTIVE(1, R.string.xwc_const_publish_state_effective),
    OFFLINE(2, R.string.xwc_const_publish_state_offline);

    private final int value;
    private final int nameRes;

    PublishState(int value, int nameRes) {
        this.value = value;
        this.nameRes = nameRes;
    }

    public int getCode() {
        return value;
    }

    /**
     * @return the constant with this value, or null for an unknown value
     */
    public static PublishState fromValue(int value) {
        for (PublishState item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    /**
     * @return the display name of this value, "" for an unknown value
     */
    public static String getStateText(Context context, int value) {
        PublishState item = fromValue(value);
        // Codes outside 0 to 2 make fromValue return null, which becomes "".
        return item != null ? context.getString(item.nameRes) : "";
    }
}
