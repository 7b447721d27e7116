package com.xw.customer.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.constant.ExtraKeys;
import com.xw.customer.view.user.FindPwdRegisterFragment;

/**
 * The account screens reached from the log-in screen: register and find a forgotten password.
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
        bundle.putInt(ExtraKeys.KEY_MODE, requestCode == ExtraKeys.REQUEST_CODE_REGISTER ? ExtraKeys.MODE_REGISTER : ExtraKeys.MODE_FIND_PWD);
        startNormalActivityForResult(fragment, FindPwdRegisterFragment.class, bundle, requestCode);
    }
}
