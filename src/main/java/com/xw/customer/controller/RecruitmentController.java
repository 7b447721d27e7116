/*
 * Opens the recruitment publishing form through one shared instance.
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;

import com.xw.customer.view.publish.PublishRecruitmentFragment;

/**
 * Recruitment resources.
 */
public class RecruitmentController extends BaseController {

    private RecruitmentController() {
    }

    public static RecruitmentController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final RecruitmentController INSTANCE = new RecruitmentController();
    }

    /**
     * 添加招聘资源（发布招聘）
     */
    public void gotoAddRecruitment(Context context) {
        // An empty Bundle is passed, so the form gets no ids or preset values.
        startNormalActivity(context, PublishRecruitmentFragment.class, new Bundle());
    }
}
