/*
 * Keeps one shared WorkManageController. It opens the work management screen and asks for a user's
 * authorised range, whose answer is parsed into a WorkManageComboBean and marked
 * WorkManage_getInfo.
 */
package com.xw.customer.controller;

import android.content.Context;

import com.xw.customer.constants.ActionType;
import com.xw.customer.protocolbean.authorization.WorkManageComboBean;
import com.xw.customer.view.work.WorkManageMainFragment;

/**
 * Work management: the overview of my authorised range (departments, cities) and of the
 * employees in it.
 */
public class WorkManageController extends BaseController {

    private WorkManageController() {
    }

    public static WorkManageController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final WorkManageController INSTANCE = new WorkManageController();
    }

    /**
     * Passes no bundle, so no user id goes to the screen from here.
     */
    public void open(Context context) {
        startNormalActivity(context, WorkManageMainFragment.class, null);
    }

    /**
     * A user's authorised departments and cities and the number of employees in them
     * (WorkManage_getInfo, a WorkManageComboBean).
     */
    public void requestWorkManageInfo(int userId) {
        request("workmanage/info", params("userId", userId), ActionType.WorkManage_getInfo, WorkManageComboBean.class, null, null);
    }
}
