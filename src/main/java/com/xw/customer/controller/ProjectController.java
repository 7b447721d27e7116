package com.xw.customer.controller;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.xw.common.activity.BaseActivity;
import com.xw.common.activity.CommonActivity;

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
     * Opens (by name: the menu must not depend on that screen's whole tree) what the user published.
     */
    public void open(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), CommonActivity.class);
        intent.putExtra(BaseActivity.EXTRA_FRAGMENT, "com.xw.customer.view.mypublish.MyPublishCommonManageFragment");
        fragment.getActivity().startActivity(intent);
    }
}
