/*
 * Opens the user's profile screen from the menu, through one shared controller that passes no
 * arguments to MyProfileFragment.
 */
package com.xw.customer.controller;

import android.content.Context;

import com.xw.customer.view.user.MyProfileFragment;

/**
 * The menu's "my info": the user's profile.
 */
public class MyInfoController extends BaseController {

    private MyInfoController() {
    }

    public static MyInfoController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM creates INSTANCE once, when getInstance first touches this holder class, so every
     * caller shares the same controller.
     */
    private static class InstanceHolder {
        private static final MyInfoController INSTANCE = new MyInfoController();
    }

    /**
     * Opens my profile.
     */
    public void open(Context context) {
        startNormalActivity(context, MyProfileFragment.class, null);
    }
}
