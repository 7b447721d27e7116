package com.xw.customer.controller;

import android.content.Context;
import android.content.Intent;

import com.xw.common.activity.BaseActivity;
import com.xw.common.activity.CommonActivity;

/**
 * The menu's "my info": the user's profile.
 */
public class MyInfoController extends BaseController {

    private MyInfoController() {
    }

    public static MyInfoController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final MyInfoController INSTANCE = new MyInfoController();
    }

    /**
     * Opens my profile.
     */
    public void open(Context context) {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra(BaseActivity.EXTRA_FRAGMENT, "com.xw.customer.view.user.MyProfileFragment");
        context.startActivity(intent);
    }
}
