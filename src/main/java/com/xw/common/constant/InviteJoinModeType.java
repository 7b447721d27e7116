/*
 * Pairs franchise invitation modes with codes 0 to 2 and string resources. StoreVisit shares its
 * resource with InviteModeType.StoreVisit. Codes 1 and 2 mean HeadOffice and Phone here but Phone
 * and Online in InviteModeType.
 */
package com.xw.common.constant;

import com.xw.customer.R;

/**
 * How a franchise customer is invited; mode 0 needs bus line and address.
 */
public enum InviteJoinModeType {
    StoreVisit(0, R.string.xwc_invite_mode_0),
    HeadOffice(1, R.string.xwc_const_invite_join_mode_type_headoffice),
    Phone(2, R.string.xwc_const_invite_join_mode_type_phone);

    private final int value;
    private final int nameRes;

    InviteJoinModeType(int value, int nameRes) {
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
