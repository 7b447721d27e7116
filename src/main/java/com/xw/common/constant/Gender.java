/*
 * Maps gender codes 0 to 2 to constants and string resources. getName resolves a code through
 * fromValue and then loads its text from the Context.
 */
package com.xw.common.constant;

import android.content.Context;

import com.xw.customer.R;

/**
 * Gender; 0 is not given.
 */
public enum Gender {
    Unknown(0, R.string.xwc_const_gender_unknown),
    Male(1, R.string.xwc_const_gender_male),
    Female(2, R.string.xwc_const_gender_female);

    private final int value;
    private final int nameRes;

    Gender(int value, int nameRes) {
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
     * @return the constant with this value, or Unknown for an unknown value
     */
    public static Gender fromValue(int value) {
        for (Gender item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Unlike most lookups in this package, an unknown code such as 7 yields Unknown rather
        // than null. getName therefore shows the not-given text for it, not an empty string.
        return Unknown;
    }

    /**
     * @return the display name of this value, "" for an unknown value
     */
    public static String getName(Context context, int value) {
        Gender item = fromValue(value);
        return item != null ? context.getString(item.nameRes) : "";
    }
}
