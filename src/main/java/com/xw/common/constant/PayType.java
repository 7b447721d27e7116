/*
 * Maps payment codes 1 to 3 to constants and string resources. fromValue resolves a code by
 * scanning values() for a match.
 */
package com.xw.common.constant;

import com.xw.customer.R;

/**
 * How a supplied achievement was paid.
 */
public enum PayType {
    QR_CODE(1, R.string.xwc_const_pay_type_qr_code),
    BANK_TRANSFER(2, R.string.xwc_const_pay_type_bank_transfer),
    CASH(3, R.string.xwc_const_pay_type_cash);

    private final int value;
    private final int nameRes;

    PayType(int value, int nameRes) {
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
    public static PayType fromValue(int value) {
        for (PayType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Any code outside 1 to 3, for example 0, gives null, so callers must check the result
        // before calling getNameRes on it.
        return null;
    }
}
