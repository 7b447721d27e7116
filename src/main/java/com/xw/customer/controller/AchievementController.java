/*
 * Singleton that opens the supplementary-achievement form for an opportunity and sends its add,
 * update and list requests. The open methods pass the opportunity id under BundleKeys.TARGET_ID
 * and the form mode under BundleKeys.MODE to SupplyAchievementFragment. The request methods hand a
 * path, a parameter list and an ActionType tag to BaseController.request.
 */
package com.xw.customer.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.protocolbean.achievement.SupplyAchievementItemBean;
import com.xw.customer.view.achievement.SupplyAchievementFragment;
import com.xw.customer.viewdata.achievement.AchievementListData;

import java.util.ArrayList;

/**
 * Supplementary achievements (补录业绩) of an opportunity: recording one, changing my own, and
 * the records so far. Amounts in fen; the pay day as year, month (1-based) and day.
 */
public class AchievementController extends BaseController {

    private AchievementController() {
    }

    public static AchievementController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final AchievementController INSTANCE = new AchievementController();
    }

    /**
     * Opens the form that records a supplementary achievement of the opportunity, with its
     * records.
     */
    public void gotoSupplyAchievement(Fragment fragment, int opportunityId) {
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.TARGET_ID, opportunityId);
        // Mode 0 opens the form for a new record; openEditView passes its caller's mode instead.
        bundle.putInt(BundleKeys.MODE, 0);
        startNormalActivity(fragment.getActivity(), SupplyAchievementFragment.class, bundle);
    }

    /**
     * Opens the form on a record to change it (mode 1).
     */
    public void openEditView(Fragment fragment, int opportunityId, SupplyAchievementItemBean bean, int mode) {
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.TARGET_ID, opportunityId);
        bundle.putInt(BundleKeys.MODE, mode);
        // Stored under the literal key "extras_data", not a BundleKeys constant, so the form has
        // to read it by that string; the bean goes in serialized.
        bundle.putSerializable("extras_data", bean);
        startNormalActivity(fragment.getActivity(), SupplyAchievementFragment.class, bundle);
    }

    public void addAchievement(int opportunityId, int payType, int amount, int year, int month, int day, String remark,
                               int userId, JSONArray photoIds) {
        // photoIds is copied into an ArrayList, so it must not be null; the update call needs the
        // same.
        request("achievement/add", params("opportunityId", opportunityId, "type", payType, "amount", amount,
                "year", year, "month", month, "day", day, "remark", remark, "userId", userId, "photoIds", new ArrayList<Object>(photoIds)),
                ActionType.Achievement_Add, null, null, null);
    }

    public void updateAchievement(int id, int payType, int amount, int year, int month, int day, String remark,
                                  int userId, JSONArray photoIds) {
        // Identifies the record by its own id; opportunityId is not sent.
        request("achievement/update", params("id", id, "type", payType, "amount", amount,
                "year", year, "month", month, "day", day, "remark", remark, "userId", userId, "photoIds", new ArrayList<Object>(photoIds)),
                ActionType.Achievement_Update, null, null, null);
    }

    /**
     * A page of the opportunity's records, newest first; the views get {@link AchievementListData}.
     */
    public void queryList(int opportunityId, int pageIndex, int status, int pageSize) {
        // A status of 0 or below is passed as null, so queryList(5, 1, 0, 20) passes null for
        // status; any positive status is sent as is.
        request("achievement/list", params("opportunityId", opportunityId, "pageIndex", pageIndex,
                "status", status > 0 ? status : null, "pageSize", pageSize),
                ActionType.Achievement_List, AchievementListData.class, null, null);
    }
}
