/*
 * Pairs each delivery status, stored as 0 to 5, with the string shown for it, and turns a raw
 * value into a constant or its text.
 */
package com.xw.customer.constants;

import android.content.Context;

import com.xw.customer.R;

/**
 * Status of a delivered resume.
 */
public enum ResumeDeliveryStatus {
    Wait(0, R.string.xwc_const_resume_delivery_status_wait),
    Invitation(1, R.string.xwc_resource_deliver_result_invitation),
    Interviewed(2, R.string.xwc_resource_deliver_result_interviewed),
    Hire(3, R.string.xwc_resource_deliver_result_hire),
    not_fit(4, R.string.xwc_const_resume_delivery_status_not_fit),
    Time_out(5, R.string.xwc_resource_deliver_result_time_out);

    private final int value;
    private final int nameRes;

    ResumeDeliveryStatus(int value, int nameRes) {
        this.value = value;
        this.nameRes = nameRes;
    }

    /**
     * @return the constant with this value, or Wait for an unknown value
     */
    public static ResumeDeliveryStatus fromValue(int value) {
        // A linear scan over the six constants; anything else, such as 9 or -1, returns Wait.
        for (ResumeDeliveryStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return Wait;
    }

    /**
     * @return the display name of this value, "" for an unknown value
     */
    public static String getText(Context context, int value) {
        // Because fromValue falls back to Wait, a value of 9 yields Wait's text.
        ResumeDeliveryStatus item = fromValue(value);
        return item != null ? context.getString(item.nameRes) : "";
    }
}
