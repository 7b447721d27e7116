/*
 * Opens the settings screen for a result. The caller picks the request code and handles it in its
 * own onActivityResult.
 */
package com.xw.customer.controller;

import android.support.v4.app.Fragment;

import com.xw.customer.view.setting.SettingFragment;

/**
 * The app's settings.
 */
public class SettingController extends BaseController {

    private SettingController() {
    }

    public static SettingController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final SettingController INSTANCE = new SettingController();
    }

    /**
     * Opens the settings.
     */
    public void open(Fragment fragment, int requestCode) {
        // No Bundle is passed, so the screen receives no arguments from here.
        startNormalActivityForResult(fragment, SettingFragment.class, null, requestCode);
    }
}
