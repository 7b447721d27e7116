/*
 * Pairs the shop transfer codes 0..2 with the string resources of their names, and maps a stored
 * code back to a constant and its text by linear search.
 */
package com.xw.common.constant;

import android.content.Context;

import com.xw.customer.R;

/**
 * Whether a shop is transferred or let; 0 is not given.
 */
public enum TransferType {
    Unknown(0, R.string.xwc_const_transfer_type_unknown),
    Transfer(1, R.string.xwc_const_transfer_type_transfer),
    Rent(2, R.string.xwc_const_transfer_type_rent);

    private final int value;
    private final int nameRes;

    TransferType(int value, int nameRes) {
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
    public static TransferType fromValue(int value) {
        for (TransferType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Only codes outside 0..2 reach here; code 0 is a real constant, Unknown, with its own
        // text.
        return null;
    }

    /**
     * @return the display name of this value, "" for an unknown value
     */
    public static String getName(Context context, int value) {
        TransferType item = fromValue(value);
        // So 2 gives Rent's text, 0 gives Unknown's text and 7 gives an empty string.
        return item != null ? context.getString(item.nameRes) : "";
    }
}
