/*
 * Maps source codes 1 to 4 to constants and string resources. getValue goes from constant to code
 * and fromValue from code to constant. getName goes from code straight to localized text by
 * chaining fromValue and Context.getString.
 */
package com.xw.common.constant;

import android.content.Context;

import com.xw.customer.R;

/**
 * Where a transfer opportunity came from.
 */
public enum InformationSource {
    MerchantPublish(1, R.string.xwc_const_information_source_merchantpublish),
    StaffEntry(2, R.string.xwc_const_information_source_staffentry),
    Telephone(3, R.string.xwc_const_information_source_telephone),
    Other(4, R.string.xwc_const_information_source_other);

    private final int value;
    private final int nameRes;

    InformationSource(int value, int nameRes) {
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
    public static InformationSource fromValue(int value) {
        for (InformationSource item : values()) {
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
        InformationSource item = fromValue(value);
        // Returns "" rather than failing when fromValue finds nothing, for example for code 5, so
        // screens can show the result directly.
        return item != null ? context.getString(item.nameRes) : "";
    }
}
