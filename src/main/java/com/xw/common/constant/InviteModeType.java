/*
 * Pairs customer invitation modes with codes 0 to 2 and string resources. The same code means
 * something different in InviteJoinModeType: 1 is Phone here but HeadOffice there, so the two
 * enums must not be mixed.
 */
package com.xw.common.constant;

import com.xw.customer.R;

/**
 * How a customer is invited; mode 0 needs bus line and address.
 */
public enum InviteModeType {
    StoreVisit(0, R.string.xwc_invite_mode_0),
    Phone(1, R.string.xwc_const_invite_mode_type_phone),
    Online(2, R.string.xwc_const_invite_mode_type_online);

    private final int value;
    private final int nameRes;

    InviteModeType(int value, int nameRes) {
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
