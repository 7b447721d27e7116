/*
 * Opens MyServiceManageFragment, the screen of the user's service orders, from any Context without
 * waiting for a result. The shared instance comes from the lazy holder.
 */
package com.xw.customer.controller;

import android.content.Context;

import com.xw.customer.view.myservice.MyServiceManageFragment;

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
     * Opens my services.
     */
    public void open(Context context) {
        // No Bundle is passed, so nothing is handed to the screen.
        startNormalActivity(context, MyServiceManageFragment.class, null);
    }
}
