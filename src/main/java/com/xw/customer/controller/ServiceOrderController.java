package com.xw.customer.controller;

import android.content.Intent;
import android.content.Context;

import com.xw.common.activity.BaseActivity;
import com.xw.common.activity.CommonActivity;

/**
 * The menu's "my services": the service orders the user serves.
 */
public class ServiceOrderController extends BaseController {

    private ServiceOrderController() {
    }

    public static ServiceOrderController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ServiceOrderController INSTANCE = new ServiceOrderController();
    }

    /**
     * Opens (by name: the menu must not depend on that screen's whole tree) my services.
     */
    public void open(Context context) {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra(BaseActivity.EXTRA_FRAGMENT, "com.xw.customer.view.myservice.MyServiceManageFragment");
        context.startActivity(intent);
    }
}
