/*
 * Answers the common account service for this app. The stored account type is UserData, and the
 * profile is read through an XwcUser proxy. The session id is read from the user data that
 * UserController holds, so each answer reflects the live user at the moment of the call.
 */
package com.xw.customer.model.account;

import com.xw.common.model.account.BaseAccountModel;
import com.xw.common.model.user.BaseUser;
import com.xw.common.storage.account.AccountData;
import com.xw.customer.controller.UserController;
import com.xw.customer.data.UserData;
import com.xw.customer.model.proxy.XwcUser;
import com.xw.customer.protocolbean.user.UserProfileBean;

/**
 * Tells the common account service about the app's user: its account class, profile and session.
 */
public class AccountModel implements BaseAccountModel {

    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final AccountModel INSTANCE = new AccountModel();

    private final BaseUser mUser = new XwcUser();

    public static AccountModel getInstance() {
        return INSTANCE;
    }

    @Override
    public Class<? extends AccountData> getAccountClass() {
        return UserData.class;
    }

    @Override
    public UserProfileBean getUserProfileBean() {
        return mUser.getUserProfileBean();
    }

    @Override
    public String getSessionId() {
        return UserController.getInstance().getUserInfo().getSessionId();
    }
}
