/*
 * Maps offline payment codes 1 and 2 to constants and string resources. fromValue resolves a code
 * by scanning values() for a match.
 */
package com.xw.common.constant;

import com.xw.customer.R;

/**
 * How an offline payment was collected.
 */
public enum PayMode {
    QR_CODE(1, R.string.xwc_const_pay_mode_qr_code),
    RECEIVE_MONEY(2, R.string.xwc_const_pay_mode_receive_money);

    private final int value;
    private final int nameRes;

    PayMode(int value, int nameRes) {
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
    public static PayMode fromValue(int value) {
        for (PayMode item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Any other code, for example 0, gives null, so callers reading getNameRes from the result
        // must check for null first.
        return null;
    }
}
