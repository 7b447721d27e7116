/*
 * Drives reporting of published information and the audit of reports. gotoReport and addAccuse
 * file a report. The audit side opens the report list, a search screen that reuses the shared
 * search container, paged list requests, a report's detail, and the pass form. auditAccuse sends
 * the decision. The list requests echo the caller's TYPE back in the bundle, and the audit request
 * echoes "status", so screens sharing an ActionType can route answers.
 */
package com.xw.customer.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.constant.ExtraKeys;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.protocolbean.accuse.AccuseDetailBean;
import com.xw.customer.protocolbean.accuse.AccuseItemBean;
import com.xw.customer.view.accuse.AccuseDetailFragment;
import com.xw.customer.view.accuse.AccuseListFragment;
import com.xw.customer.view.accuse.AccuseSearchListFragment;
import com.xw.customer.view.accuse.AccuseSuccessFragment;
import com.xw.customer.view.business.AccuseServiceFragment;
import com.xw.customer.view.common.BaseSearchMainFragment;
import com.xw.customer.viewdata.accuse.AccuseDetailViewData;
import com.xw.fwcore.model.RemarkData;

/**
 * Reports (举报) of published information: making one, and their audit (a list with its search,
 * a report's detail, reject, or pass closing or deleting the information). Audit answers carry
 * "status" = the status sent (1 pass, 2 reject).
 */
public class ReportController extends BaseController {

    /**
     * Private so that the holder below creates the only instance.
     */
    private ReportController() {
    }

    public static ReportController getInstance() {
        // InstanceHolder is initialized on first access, so the single instance is created lazily.
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ReportController INSTANCE = new ReportController();
    }

    // ---------------------------------------------------------------- reporting

    /**
     * Opens the report form of a piece of information (accuseKey "1": an opportunity); abortType
     * (600) is also the request code.
     */
    public void gotoReport(Fragment fragment, String accuseKey, int targetId, int abortType) {
        Bundle bundle = new Bundle();
        bundle.putString(ExtraKeys.ACCUSE_KEY, accuseKey);
        // The target id and abort type go under the literal keys "ID" and "ABORT_TYPE", not
        // ExtraKeys constants.
        bundle.putInt("ID", targetId);
        bundle.putInt("ABORT_TYPE", abortType);
        // abortType doubles as the request code, so onActivityResult receives that same number,
        // for example 600.
        startNormalActivityForResult(fragment, AccuseServiceFragment.class, bundle, abortType);
    }

    /**
     * Reports the information; the views get a {@link RemarkData} with the report's id.
     */
    public void addAccuse(String accuseKey, int targetId, String reason, String description) {
        request("accuse/add", params("accuseKey", accuseKey, "targetId", targetId, "reason", reason, "desc", description),
                ActionType.Accuse_Add, RemarkData.class, null, null);
    }

    // ---------------------------------------------------------------- audit

    public void startReportAudit(Activity activity) {
        // The report list opens with an empty bundle, so it starts with no preset filter.
        startNormalActivity(activity, AccuseListFragment.class, new Bundle());
    }

    /**
     * Opens the search over the reports; its result list gets TYPE = type (no filter tabs).
     */
    public void openSearch(Fragment fragment, int type) {
        Bundle args = new Bundle();
        args.putInt(BundleKeys.TYPE, type);
        Bundle bundle = new Bundle();
        // The result list class is passed by name. Its own arguments are nested under
        // "search_bundle", so the container can pass them on to the list it creates.
        bundle.putString(ExtraKeys.KEY_TARGET_CLASS, AccuseSearchListFragment.class.getName());
        bundle.putString("key_hint", "请输入标题、联系人或手机号");
        bundle.putBundle("search_bundle", args);
        // The search container is started without a request code, so no result comes back to the
        // fragment.
        startNormalActivity(fragment.getActivity(), BaseSearchMainFragment.class, bundle);
    }

    /**
     * The first page of the reports: pluginType 0 all, 1 transfer, 2 siting; a city or province
     * (0 all); auditStatus 0 pending, 1 passed, 2 rejected (others all). The answer carries TYPE.
     */
    public void refreshAccuseList(int pluginType, int cityId, int auditStatus, String keyword, int type) {
        // type is never sent to the server; it only goes into the answer's bundle to mark which
        // list the page belongs to.
        accuseList(pluginType, cityId, auditStatus, keyword, type, false);
    }

    /**
     * Next page; pass the same filters as the refresh so the pages match.
     */
    public void loadMoreAccuseList(int pluginType, int cityId, int auditStatus, String keyword, int type) {
        accuseList(pluginType, cityId, auditStatus, keyword, type, true);
    }

    /**
     * refreshAccuseList and loadMoreAccuseList both come here and differ only in the more flag
     * handed to requestList.
     */
    private void accuseList(int pluginType, int cityId, int auditStatus, String keyword, int type, boolean more) {
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.TYPE, type);
        requestList("accuse/list", params("pluginType", pluginType, "cityId", cityId, "auditStatus", auditStatus, "keyword", keyword),
                ActionType.Accuse_List, AccuseItemBean.class, null, more, bundle);
    }

    public void openAccuseDetail(Context context, int accuseId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", accuseId);
        // The id goes under the literal key "id".
        startNormalActivity(context, AccuseDetailFragment.class, bundle);
    }

    public void getAccuseDetail(int accuseId) {
        // Besides the AccuseDetailBean, an AccuseDetailViewData class is named for the answer.
        request("accuse/detail", params("accuseId", accuseId), ActionType.Accuse_Get,
                AccuseDetailBean.class, AccuseDetailViewData.class, null);
    }

    /**
     * Opens the pass form of a report; it answers AUDIT_SUCCESS once passed.
     */
    public void gotoAccusePass(Fragment fragment, int accuseId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", accuseId);
        // The fixed ACCUSE_DETAIL_REQUEST_CODE identifies this form's result.
        startNormalActivityForResult(fragment, AccuseSuccessFragment.class, bundle, RequestCodes.ACCUSE_DETAIL_REQUEST_CODE);
    }

    /** Rejects a report (status 2). */
    public void auditAccuse(int accuseId, int status) {
        // The short form sends action, punish and notify as 0, so auditAccuse(7, 2) equals
        // auditAccuse(7, 2, 0, 0, 0). Status is passed through unchanged, not forced to 2.
        auditAccuse(accuseId, status, 0, 0, 0);
    }

    /**
     * Audits a report: status 1 passes it, closing (action 0) or deleting (action 1) the
     * information; the switches: punish the publisher, tell the reporter (1 yes, 0 no).
     */
    public void auditAccuse(int accuseId, int status, int action, int punish, int notify) {
        Bundle bundle = new Bundle();
        // The status is echoed in the bundle, so listeners of Accuse_Audit can tell a pass from a
        // reject.
        bundle.putInt("status", status);
        request("accuse/audit", params("accuseId", accuseId, "status", status, "action", action, "punish", punish, "notify", notify),
                ActionType.Accuse_Audit, null, null, bundle);
    }
}
