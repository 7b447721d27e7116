/*
 * Routes an opportunity's remark screens and pages the remarks the user wrote. The open methods
 * pack the opportunity id into a Bundle and start a screen for a fixed request code, so the opener
 * matches the result by REQUEST_REMARK or REQUEST_REMARK_MANAGE. The list methods share
 * requestMine, which sends "remark/mine" and attaches the source to the request's bundle.
 */
package com.xw.customer.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.constant.ExtraKeys;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.protocolbean.opportunity.OpportunityRemarkItemBean;
import com.xw.customer.view.remark.OpportunityRemarkManageFragment;
import com.xw.customer.view.remark.RemarkMainFragment;
import com.xw.customer.view.remark.ServiceHistoryManageFragment;
import com.xw.customer.view.remark.ServiceRemarkManageFragment;

/**
 * The remark screens of an opportunity (its remarks, its service's remarks and records, the
 * remarks of its other opportunities) and the management of the remarks I wrote.
 */
public class ServiceRecordController extends BaseController {

    private ServiceRecordController() {
    }

    public static ServiceRecordController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ServiceRecordController INSTANCE = new ServiceRecordController();
    }

    /**
     * Opens the remarks of an opportunity on a tab (0 its remarks, 1 its service's remarks, 2 its
     * service's records; the service tabs show when it is being served); RESULT_OK comes back for
     * REQUEST_REMARK when remarks were changed.
     */
    public void openRecordList(Fragment fragment, int opportunityId, int tabPosition) {
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.OPPORTUNITY_ID, opportunityId);
        // The tab index travels beside the id so the screen opens on that tab. It is passed as
        // given and is not checked against the range 0 to 2.
        bundle.putInt("recommend_tab_position", tabPosition);
        startNormalActivityForResult(fragment, RemarkMainFragment.class, bundle, RequestCodes.REQUEST_REMARK);
    }

    /**
     * Opens the management (edit, delete) of my remarks of an opportunity: listType 0 its remarks,
     * 1 its service's remarks, 2 its service's records; RESULT_OK comes back for
     * REQUEST_REMARK_MANAGE when something changed.
     */
    public void gotoRemarkManage(Fragment fragment, int listType, int opportunityId) {
        Bundle bundle = new Bundle();
        bundle.putInt("OPPORTUNITY_ID", opportunityId);
        // Any listType other than 1 or 2 falls back to the opportunity's own remarks, whether it
        // is 0 or out of range. For example, listType 2 opens ServiceHistoryManageFragment.
        Class<? extends Fragment> screen = listType == 1 ? ServiceRemarkManageFragment.class
                : listType == 2 ? ServiceHistoryManageFragment.class : OpportunityRemarkManageFragment.class;
        startNormalActivityForResult(fragment, screen, bundle, ExtraKeys.REQUEST_REMARK_MANAGE);
    }

    /**
     * The first page of the remarks I wrote on an opportunity, of the source (1 opportunity, 2
     * service remarks, 3 service records), the newest first (Opp_Remark_Mylist).
     */
    public void requestMyRemarkList(int opportunityId, int source) {
        requestMine(opportunityId, source, false);
    }

    /**
     * This uses the same opportunity and source as requestMyRemarkList, with the paging flag set
     * for the next page.
     */
    public void requestMoreMyRemarkList(int opportunityId, int source) {
        requestMine(opportunityId, source, true);
    }

    private void requestMine(int opportunityId, int source, boolean loadMore) {
        Bundle bundle = new Bundle();
        // All three sources answer as Opp_Remark_Mylist, so the source goes into the bundle passed
        // with the request under REMARK_SOURCE, and listeners use it to tell the lists apart. For
        // example, source 3 marks a page of service records.
        bundle.putInt(BundleKeys.REMARK_SOURCE, source);
        requestList("remark/mine", params("opportunityId", opportunityId, "source", source), ActionType.Opp_Remark_Mylist,
                OpportunityRemarkItemBean.class, null, loadMore, bundle);
    }
}
