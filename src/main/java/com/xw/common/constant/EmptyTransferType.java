/*
 * Maps the integer codes 1 and 2 for an empty transfer to enum constants and their display
 * strings. fromValue finds a constant by a linear scan of the codes, and getName turns a code
 * straight into localized text, falling back to an empty string.
 */
package com.xw.common.constant;

import android.content.Context;

import com.xw.customer.R;

/**
 * Whether a shop may be transferred empty (without fittings).
 */
public enum EmptyTransferType {
    YES(1, R.string.xw_transfer_empty_yes),
    NO(2, R.string.xwc_const_empty_transfer_type_no);

    private final int value;
    private final int nameRes;

    EmptyTransferType(int value, int nameRes) {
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
    public static EmptyTransferType fromValue(int value) {
        for (EmptyTransferType item : values()) {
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
        EmptyTransferType item = fromValue(value);
        // fromValue returns null for any code other than 1 or 2, so this check turns, say, 0 into
        // "" instead of a NullPointerException.
        return item != null ? context.getString(item.nameRes) : "";
    }
}
