/*
 * Maps order list tab codes 0 to 4 to constants and string resources. getText resolves a code
 * through fromValue and loads the text from the Context.
 */
package com.xw.common.constant;

import android.content.Context;

import com.xw.customer.R;

/**
 * Order list tabs and order statuses.
 */
public enum OrderListStatus {
    All(0, R.string.xwc_const_order_list_status_all),
    Booked(1, R.string.xwc_const_order_list_status_booked),
    NoPayment(2, R.string.xwc_const_order_list_status_nopayment),
    Shopping(3, R.string.xwc_const_order_list_status_shopping),
    OverTime(4, R.string.xwc_const_order_list_status_overtime);

    private final int value;
    private final int nameRes;

    OrderListStatus(int value, int nameRes) {
        this.value = value;
        this.nameRes = nameRes;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the constant with this value, or All for an unknown value
     */
    public static OrderListStatus fromValue(int value) {
        for (OrderListStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Unknown codes, for example 5, become All rather than null, so getText gives the All
        // label for them.
        return All;
    }

    /**
     * @return the display name of this value, "" for an unknown value
     */
    public static String getText(Context context, int value) {
        OrderListStatus item = fromValue(value);
        // fromValue never returns null here, so the result always comes from a string resource.
        return item != null ? context.getString(item.nameRes) : "";
    }
}
