/*
 * Uses the same codes 1 to 4 as InformationSource. MerchantPublish has its own string resource,
 * while the other three constants reuse InformationSource's resources. getName resolves a code
 * through fromValue and Context.getString.
 */
package com.xw.common.constant;

import android.content.Context;

import com.xw.customer.R;

/**
 * Where a shop-finding opportunity came from.
 */
public enum InformationSourceNames {
    MerchantPublish(1, R.string.xw_findshop_source_merchant),
    StaffEntry(2, R.string.xwc_const_information_source_staffentry),
    Telephone(3, R.string.xwc_const_information_source_telephone),
    Other(4, R.string.xwc_const_information_source_other);

    private final int value;
    private final int nameRes;

    InformationSourceNames(int value, int nameRes) {
        this.value = value;
        this.nameRes = nameRes;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the constant with this value, or null for an unknown value
     */
    public static InformationSourceNames fromValue(int value) {
        for (InformationSourceNames item : values()) {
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
        InformationSourceNames item = fromValue(value);
        // Guards against the null that fromValue gives for codes outside 1 to 4, for example 0,
        // and returns "" instead.
        return item != null ? context.getString(item.nameRes) : "";
    }
}
