/*
 * Maps the integer validity codes 0..3 of a resource to enum constants and their display strings.
 * The `of` method finds a constant by linear search over values(), and `getName` turns the match
 * into text through the context.
 */
package com.xw.common.constant;

import android.content.Context;

import com.xw.customer.R;

/**
 * Validity of a resource; Invalid and Complete cannot be recommended.
 */
public enum ResourceValidity {
    NeedConfirm(0, R.string.xwc_resource_status_need_confirm),
    Valid(1, R.string.xwc_resource_status_valid),
    Invalid(2, R.string.xwc_resource_status_invalid),
    Complete(3, R.string.xwc_resource_status_complete);

    private final int value;
    private final int nameRes;

    ResourceValidity(int value, int nameRes) {
        this.value = value;
        this.nameRes = nameRes;
    }

    /**
     * @return the constant with this value, or null for an unknown value
     */
    public static ResourceValidity of(int value) {
        // Searches the four constants in turn; a code such as 4 or -1 matches none and falls
        // through to null.
        for (ResourceValidity item : values()) {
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
        ResourceValidity item = of(value);
        return item != null ? context.getString(item.nameRes) : "";
    }
}
