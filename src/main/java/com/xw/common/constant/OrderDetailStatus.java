/*
 * Pairs each order status with a label string resource and an icon drawable resource. The
 * constants carry no numeric code, so callers choose one by name or ordinal. Reordering the
 * constants would change their ordinal() values.
 */
package com.xw.common.constant;

import com.xw.customer.R;

/**
 * Status of an order as its detail screen shows it: a label and an icon.
 */
public enum OrderDetailStatus {
    Unpaid(R.string.xwc_const_order_detail_status_unpaid, R.drawable.xwc_ic_pending_audit),
    Booked(R.string.xwc_const_order_detail_status_booked, R.drawable.xwc_ic_purchased),
    Consumed(R.string.xwc_const_order_detail_status_consumed, R.drawable.xwc_ic_have_passed),
    Comment(R.string.xwc_const_order_detail_status_comment, R.drawable.xwc_ic_service_finish),
    OverTime(R.string.xwc_const_order_detail_status_overtime, R.drawable.xwc_expired);

    private final int label;
    private final int iconResId;

    OrderDetailStatus(int label, int iconResId) {
        this.label = label;
        this.iconResId = iconResId;
    }

    /**
     * @return the string resource of the status text
     */
    public int getLabel() {
        return label;
    }

    public int getIconResId() {
        return iconResId;
    }
}
