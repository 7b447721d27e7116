package com.xw.customer.controller;

import android.app.Activity;
import android.content.Intent;

import com.xw.customer.view.main.MainActivity;

/**
 * Opens the main screen and loads what it shows.
 */
public class LaunchController extends BaseController {

    private LaunchController() {
    }

    public static LaunchController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final LaunchController INSTANCE = new LaunchController();
    }

    public void gotoMainActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }
}
