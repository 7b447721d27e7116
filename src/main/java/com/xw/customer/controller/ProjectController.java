/*
 * Starts the screen listing what the user published; it sends no request and keeps no state.
 */
package com.xw.customer.controller;

import android.support.v4.app.Fragment;

import com.xw.customer.view.mypublish.MyPublishCommonManageFragment;

/**
 * The menu's "my publish": what the user published.
 */
public class ProjectController extends BaseController {

    private ProjectController() {
    }

    public static ProjectController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ProjectController INSTANCE = new ProjectController();
    }

    /**
     * Opens what the user published.
     */
    public void open(Fragment fragment) {
        // getActivity is null for a detached fragment, so this should be called only while the
        // fragment is attached.
        startNormalActivity(fragment.getActivity(), MyPublishCommonManageFragment.class, null);
    }
}
