/*
 * Keeps one shared UpgradeController, built once when the holder class is first used; start opens
 * the guide pages for a result, so the calling fragment hears back when the user leaves them.
 */
package com.xw.customer.controller;

import android.support.v4.app.Fragment;

import com.xw.customer.view.splash.GuidFragment;

/**
 * After an upgrade, shows what the new version brings: the guide pages.
 */
public class UpgradeController extends BaseController {

    private UpgradeController() {
    }

    /**
     * INSTANCE is built the first time InstanceHolder is touched, and the class loader does this
     * only once.
     */
    public static UpgradeController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final UpgradeController INSTANCE = new UpgradeController();
    }

    /**
     * Opens the guide; it answers RESULT_OK when the user leaves it.
     */
    public void start(Fragment fragment, int requestCode) {
        startNormalActivityForResult(fragment, GuidFragment.class, null, requestCode);
    }
}
