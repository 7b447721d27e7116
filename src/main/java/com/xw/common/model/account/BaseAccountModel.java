/*
 * Lets the common code read stored accounts into the app's own account class, and fetch the
 * session id that CurrentUser and BaseModel.newParams put into requests.
 */
package com.xw.common.model.account;

import com.xw.common.storage.account.AccountData;
import com.xw.customer.protocolbean.user.UserProfileBean;

/**
 * What the app tells the account service about its own account class.
 */
public interface BaseAccountModel {

    Class<? extends AccountData> getAccountClass();

    /** @return the logged-in user's profile, or null */
    UserProfileBean getUserProfileBean();

    /** @return the logged-in user's session, or null */
    String getSessionId();
}
