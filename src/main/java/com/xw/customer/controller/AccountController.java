/*
 * A singleton with no account state of its own; getAccount reads the logged-in user from
 * UserController on each call.
 */
package com.xw.customer.controller;

import com.xw.customer.data.UserData;

/**
 * The account logged in.
 */
public class AccountController extends BaseController {

    private AccountController() {
    }

    public static AccountController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The instance is created on the first getInstance call; class initialisation makes that
     * thread-safe.
     */
    private static class InstanceHolder {
        private static final AccountController INSTANCE = new AccountController();
    }

    /**
     * @return the user logged in (UserController's)
     */
    public UserData getAccount() {
        return UserController.getInstance().getUserInfo();
    }
}
