/*
 * Connects the user's own resume and its deliveries to their screens and server calls. Screen
 * methods put their arguments into a Bundle and start a fragment through the base class, sometimes
 * for a result. Request methods build a parameter map with params(), name an endpoint path and an
 * ActionType, and pass them to request or requestList with the classes the answer is read into.
 * The controller keeps no state of its own, and one shared instance is reached through
 * getInstance().
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.protocolbean.resume.ResumeDeliveryInfoBean;
import com.xw.customer.protocolbean.resume.ResumeDeliveryItemBean;
import com.xw.customer.protocolbean.resume.ResumeInfoBean;
import com.xw.customer.view.requirement.RecruitmentDeliverDetailFragment;
import com.xw.customer.view.resume.ResumeDeliverDetailFragment;
import com.xw.customer.viewdata.requirement.RecruitmentDeliverDetailViewData;
import com.xw.customer.viewdata.resume.ResumeDeliveryData;
import com.xw.fwcore.model.AbandonResponseData;
import com.xw.customer.view.user.MyResumeFragment;
import com.xw.customer.view.user.UpdateResumeFragment;
import com.xw.customer.viewdata.resume.ResumeViewData;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * The user's own resume: the screens to see and edit it and the requests behind them.
 */
public class ResumeController extends BaseController {

    /**
     * Private so the holder below is the only place an instance is created.
     */
    private ResumeController() {
    }

    public static ResumeController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance() first touches this class, and JVM class
     * initialisation makes that happen once even across threads.
     */
    private static class InstanceHolder {
        private static final ResumeController INSTANCE = new ResumeController();
    }

    /**
     * Opens my resume.
     */
    public void openMyResume(Context context) {
        startNormalActivity(context, MyResumeFragment.class, null);
    }

    /**
     * Opens the resume form; it answers RequestCodes.RESUME_UPDATED once the resume is saved.
     *
     * @param isExistResume true to open my resume after the save
     */
    public void startEditResume(Fragment fragment, boolean isExistResume) {
        Bundle bundle = new Bundle();
        // The key is a plain string and must match the name UpdateResumeFragment reads from its
        // arguments.
        bundle.putBoolean("isExistResume", isExistResume);
        startNormalActivityForResult(fragment, UpdateResumeFragment.class, bundle, RequestCodes.REQUEST_UPDATE_INFO);
    }

    /**
     * Loads my resume (Resume_Get, a ResumeViewData); the answer's Bundle carries the type under
     * BundleKeys.KEY_TYPE, so each screen takes its own answer.
     */
    public void getResume(int type) {
        Bundle bundle = new Bundle();
        // Example: two screens calling getResume(1) and getResume(2) both receive Resume_Get, and
        // only this int in the bundle tells them which answer is theirs.
        bundle.putInt(BundleKeys.KEY_TYPE, type);
        request("resume/get", params(), ActionType.Resume_Get, ResumeInfoBean.class, ResumeViewData.class, bundle);
    }

    /**
     * Puts the resume at the top of the employers' lists again (Resume_Refresh).
     */
    public void refreshResume(int resumeId) {
        request("resume/refresh", params("resumeId", resumeId), ActionType.Resume_Refresh, null, null, null);
    }

    /**
     * Hides my resume from employers (Resume_Lock).
     */
    public void lockResume() {
        // Lock and unlock share the "resume/lock" path and differ only in isLock (1 here, 0
        // below); the distinct action types let listeners tell the two answers apart.
        request("resume/lock", params("isLock", 1), ActionType.Resume_Lock, null, null, null);
    }

    /**
     * Shows my resume to employers again (Resume_unLock).
     */
    public void unlockResume() {
        request("resume/lock", params("isLock", 0), ActionType.Resume_unLock, null, null, null);
    }

    /**
     * Saves my resume (Resume_Set).
     *
     * @param resume the fields, see ResumeInfoBean.toJSONObject()
     */
    public void updateResume(JSONObject resume) {
        Map<String, Object> params = params();
        // Copies every top-level key of the JSON into the map; nested objects or arrays go in as
        // JSONObject or JSONArray values, and a key already put by params() is overwritten. An
        // empty object sends only what params() put there.
        Iterator<String> keys = resume.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, resume.opt(key));
        }
        request("resume/update", params, ActionType.Resume_Set, null, null, null);
    }

    // ---- my résumé deliveries (我的投递) ----

    /**
     * 我的投递；answer ListResponseData of ResumeDeliveryItemBean
     */
    public void loadList() {
        // The false flag asks requestList for the first page; loadMoreList below differs only by
        // passing true, so both pages reach the same Resume_Delivery_List listeners.
        requestList("resume/deliveries", params(), ActionType.Resume_Delivery_List, ResumeDeliveryItemBean.class, null,
                false, null);
    }

    public void loadMoreList() {
        requestList("resume/deliveries", params(), ActionType.Resume_Delivery_List, ResumeDeliveryItemBean.class, null,
                true, null);
    }

    /**
     * 一次投递的详情（serviceId为投递的服务id）
     */
    public void openDetail(Context context, int serviceId) {
        Bundle bundle = new Bundle();
        // Both detail screens here take their id under "ID", so the key must match what each
        // fragment reads.
        bundle.putInt("ID", serviceId);
        startNormalActivity(context, ResumeDeliverDetailFragment.class, bundle);
    }

    /**
     * answer ResumeDeliveryData
     */
    public void loadDetail(int serviceId) {
        request("resume/delivery", params("serviceId", serviceId), ActionType.Resume_Delivery_Detail,
                ResumeDeliveryInfoBean.class, ResumeDeliveryData.class, null);
    }

    /**
     * 放弃投递；answer AbandonResponseData
     */
    public void abandonDelivery(int serviceId, String reason) {
        request("resume/abandon", params("serviceId", serviceId, "reason", reason), ActionType.Resume_Delivery_Abandon,
                AbandonResponseData.class, null, null);
    }

    /**
     * 投递的职位详情
     */
    public void openPosition(Context context, int positionId) {
        Bundle bundle = new Bundle();
        bundle.putInt("ID", positionId);
        startNormalActivity(context, RecruitmentDeliverDetailFragment.class, bundle);
    }

    /**
     * answer RecruitmentDeliverDetailViewData
     */
    public void loadDeliverDetail(int positionId) {
        // The position id goes under "id", and the answer is read straight into the view-data
        // class, with no separate view-data class given.
        request("resume/position", params("id", positionId), ActionType.RecruitmentDeliverDetail,
                RecruitmentDeliverDetailViewData.class, null, null);
    }
}
