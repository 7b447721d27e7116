/*
 * Opens the account screens reached from the log-in screen, plus the change of password, and sends
 * the requests those screens use: SMS code, register, reset and modify password. Register and
 * find-password share one screen, told apart by a mode derived from the request code. All requests
 * go through BaseController. Only sendCode names a response bean (SaltBean); the others pass none,
 * so their views react to the action type alone. register and resetPassword carry the SMS code
 * that sendVerificationCode sent to the same phone with the matching type.
 */
package com.xw.customer.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.constant.ExtraKeys;
import com.xw.customer.constants.ActionType;
import com.xw.customer.protocolbean.register.SaltBean;
import com.xw.customer.view.user.FindPwdRegisterFragment;
import com.xw.customer.view.user.ModifyPasswordFragment;

/**
 * The account screens reached from the log-in screen (register, find a forgotten password) and
 * the settings' change of password, with their requests.
 */
public class NavigationController extends BaseController {

    private NavigationController() {
    }

    public static NavigationController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final NavigationController INSTANCE = new NavigationController();
    }

    /**
     * Opens the register screen for ExtraKeys.REQUEST_CODE_REGISTER, else the find-password screen.
     */
    public void navigateForResult(Fragment fragment, int requestCode) {
        Bundle bundle = new Bundle();
        // One screen serves both flows. REQUEST_CODE_REGISTER picks MODE_REGISTER and any other
        // code picks MODE_FIND_PWD, and the same requestCode also tags the result the screen
        // returns.
        bundle.putInt(ExtraKeys.KEY_MODE, requestCode == ExtraKeys.REQUEST_CODE_REGISTER ? ExtraKeys.MODE_REGISTER : ExtraKeys.MODE_FIND_PWD);
        startNormalActivityForResult(fragment, FindPwdRegisterFragment.class, bundle, requestCode);
    }

    /**
     * Sends an SMS code to the phone (User_SendCode, a SaltBean).
     *
     * @param type "1" register, "3" find password, "6" unusual log in
     */
    public void sendVerificationCode(String phone, String type) {
        request("user/sendCode", params("mobile", phone, "type", type), ActionType.User_SendCode, SaltBean.class, null, null);
    }

    /**
     * Creates an account with the SMS code sent for registering (User_Register).
     *
     * @param promoCode  the inviter's promo code, may be empty
     * @param clientType the kind of client chosen
     */
    public void register(String phone, String password, String code, String promoCode, int clientType) {
        // An empty promo code is sent as null rather than as an empty string. promoCode must not
        // be null itself, since length() is called on it. clientType goes out as a number.
        request("user/register", params("mobile", phone, "password", password, "code", code,
                "promoCode", promoCode.length() == 0 ? null : promoCode, "clientType", clientType),
                ActionType.User_Register, null, null, null);
    }

    /**
     * Sets a new password with the SMS code sent for finding the password (User_ResetPassword).
     */
    public void resetPassword(String phone, String code, String password) {
        request("user/resetPassword", params("mobile", phone, "code", code, "password", password),
                ActionType.User_ResetPassword, null, null, null);
    }

    /**
     * Opens the change of password; it answers ExtraKeys.RESULT_CODE_MODIFY_PASSWORD when done.
     */
    public void toChangePassword(Fragment fragment, int requestCode) {
        // The screen gets no arguments, because the password request it leads to names no user.
        startNormalActivityForResult(fragment, ModifyPasswordFragment.class, null, requestCode);
    }

    /**
     * Changes the logged-in user's password (User_Modify).
     */
    public void requestModifyPassword(String newPassword) {
        // Only the new password is sent; there is no phone and no SMS code, unlike resetPassword.
        request("user/modifyPassword", params("password", newPassword), ActionType.User_Modify, null, null, null);
    }
}
