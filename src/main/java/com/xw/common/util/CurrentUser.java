/*
 * Static holder for the last login phone, set and read directly, and a pass-through to the
 * registered account model for the session id.
 */
package com.xw.common.util;

import com.xw.common.model.account.BaseAccountModel;
import com.xw.common.servicelocator.ServiceLocator;

/**
 * The logged-in user as the common code needs it: the phone number last used to log in, and the
 * session.
 */
public class CurrentUser {

    private static String sPhone;

    public static void setPhone(String phone) {
        sPhone = phone;
    }

    public static String getPhone() {
        return sPhone;
    }

    public static String getSessionId() {
        // With no account model registered yet there is no session, and null is returned;
        // BaseModel.newParams then sends no sessionId.
        BaseAccountModel model = ServiceLocator.getInstance().getAccountService().getAccountModel();
        return model != null ? model.getSessionId() : null;
    }
}
