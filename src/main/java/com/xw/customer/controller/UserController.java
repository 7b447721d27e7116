package com.xw.customer.controller;

import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.storage.account.AccountData;
import com.xw.customer.data.UserData;

import java.util.List;

/**
 * The staff member using the app: the user's data and the screens and requests about it.
 */
public class UserController extends BaseController {

    private UserData mUserData;

    private UserController() {
    }

    public static UserController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final UserController INSTANCE = new UserController();
    }

    /**
     * @return the user's data: the stored account, or a new empty one
     */
    public synchronized UserData getUserInfo() {
        if (mUserData == null) {
            List<AccountData> accounts = ServiceLocator.getInstance().getAccountStore().getAccounts();
            mUserData = !accounts.isEmpty() && accounts.get(0) instanceof UserData ? (UserData) accounts.get(0) : new UserData();
        }
        return mUserData;
    }
}
