/*
 * Takes a phone number from a user profile bean: fillDataWithBean copies its mobile and returns
 * true, and for any other bean returns false and leaves the phone unchanged, null at first.
 */
package com.xw.fwcore.viewdata;

import com.xw.customer.protocolbean.user.UserProfileBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * The phone number an answer concerns, e.g. the one just logged in with.
 */
public class ContactPhone implements ResponseData {

    private String phone;

    public String getPhone() {
        return phone;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        if (bean instanceof UserProfileBean) {
            phone = ((UserProfileBean) bean).getMobile();
            return true;
        }
        return false;
    }
}
