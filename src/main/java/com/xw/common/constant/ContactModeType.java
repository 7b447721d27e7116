/*
 * Maps each contact channel to an integer code and a label resource. There is no lookup by code,
 * so turning a stored code back into a constant means scanning values() and comparing getValue.
 */
package com.xw.common.constant;

import com.xw.customer.R;

/**
 * How a customer was contacted.
 */
public enum ContactModeType {
    Phone(1, R.string.xwc_const_contact_mode_type_phone),
    WeChat(2, R.string.xwc_const_contact_mode_type_wechat),
    Message(3, R.string.xwc_const_contact_mode_type_message),
    QQ(4, R.string.xwc_const_contact_mode_type_qq);

    private final int value;
    private final int nameRes;

    ContactModeType(int value, int nameRes) {
        this.value = value;
        this.nameRes = nameRes;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the string resource of the display name
     */
    public int getStringResId() {
        return nameRes;
    }
}
