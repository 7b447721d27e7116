/*
 * Opens the certification screen for a result, with no arguments; the caller's own requestCode
 * comes back with its answer.
 */
package com.xw.customer.controller;

import android.support.v4.app.Fragment;

import com.xw.customer.view.certification.CertificationFragment;

/**
 * Identity authentication asked for before entering the business lobby.
 */
public class AuthenticationController extends BaseController {

    private AuthenticationController() {
    }

    public static AuthenticationController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final AuthenticationController INSTANCE = new AuthenticationController();
    }

    /**
     * 去认证：认证列表，在那里申请身份认证
     */
    public void gotoAuthentication(Fragment fragment, int requestCode) {
        // No Bundle is passed, so the screen gets nothing from this call.
        startNormalActivityForResult(fragment, CertificationFragment.class, null, requestCode);
    }
}
