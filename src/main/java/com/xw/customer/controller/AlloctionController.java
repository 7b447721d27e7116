/*
 * Sends the allocation requests and opens the allocation form. Both list-style calls parse into
 * ApplyInfo, and broadcastSuccess turns any ApplyInfo it is handed into an AlloctionApplyViewData
 * before the parent broadcasts it. So the listeners of Alloction_Apply and Alloction_Get_List both
 * receive the view data instead of the parsed bean.
 */
package com.xw.customer.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.bean.BaseListBean;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.protocolbean.alloction.AlloctionItemBean;
import com.xw.customer.protocolbean.alloction.StatisticsBean;
import com.xw.customer.view.achievement.AlloctionBusinessFragment;
import com.xw.customer.viewdata.alloction.AlloctionApplyViewData;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * Allocations (分单) of an opportunity's business amount to employees: applying for one, with the
 * amount still free and the allocations so far; the passed allocations shown on the signing tab.
 * Amounts in fen.
 */
public class AlloctionController extends BaseController {

    private AlloctionController() {
    }

    public static AlloctionController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final AlloctionController INSTANCE = new AlloctionController();
    }

    /**
     * An answer holding the allocations (objects) and the amounts (statistics).
     */
    public static class ApplyInfo extends BaseListBean<AlloctionItemBean> {
        /**
         * Null when the answer has no statistics; broadcastSuccess then fills the view data from
         * the list alone.
         */
        public StatisticsBean statistics;
    }

    /**
     * Hands the apply answer on as the screens read it: an {@link AlloctionApplyViewData}.
     */
    @Override
    protected void broadcastSuccess(com.xw.fwcore.interfaces.ActionType action, ResponseData data, Bundle bundle) {
        // Only ApplyInfo answers are rewritten; any other answer, such as Alloction_Add's, passes
        // to the parent unchanged.
        if (data instanceof ApplyInfo) {
            ApplyInfo info = (ApplyInfo) data;
            AlloctionApplyViewData viewData = new AlloctionApplyViewData();
            // The rows are rewrapped in a plain BaseListBean, so the view data fills from the list
            // first and then, when present, from the statistics.
            viewData.fillDataWithBean(new BaseListBean<AlloctionItemBean>(info.objects));
            if (info.statistics != null) {
                viewData.fillDataWithBean(info.statistics);
            }
            data = viewData;
        }
        super.broadcastSuccess(action, data, bundle);
    }

    /**
     * Opens the allocation form of the opportunity.
     */
    public void gotoAlloction(Fragment fragment, int opportunityId) {
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.CUSTOMER_ID, opportunityId);
        startNormalActivity(fragment.getActivity(), AlloctionBusinessFragment.class, bundle);
    }

    /**
     * The opportunity's amount, what is still free to allocate, and its allocations.
     */
    public void loadAlloctionApply(int opportunityId) {
        request("alloction/apply", params("opportunityId", opportunityId), ActionType.Alloction_Apply,
                ApplyInfo.class, null, null);
    }

    /**
     * amount is in fen, and the employee goes to the server under userId.
     */
    public void addAlloction(int opportunityId, int amount, int employeeId, String remark) {
        request("alloction/add", params("opportunityId", opportunityId, "amount", amount, "userId", employeeId, "remark", remark),
                ActionType.Alloction_Add, null, null, null);
    }

    /**
     * The passed allocations of the opportunity.
     */
    public void requestAlloctionList(int opportunityId) {
        request("alloction/list", params("opportunityId", opportunityId), ActionType.Alloction_Get_List,
                ApplyInfo.class, null, null);
    }
}
