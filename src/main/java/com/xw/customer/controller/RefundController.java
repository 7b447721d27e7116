/*
 * Loads and submits an opportunity's refunds through one shared instance. loadRefundApply asks for
 * an ApplyInfo answer, and broadcastSuccess turns it into the ReFundApplyViewData the form reads
 * before the base class sends it on. addRefund posts a new refund with no bundle or response
 * class.
 */
package com.xw.customer.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.bean.BaseListBean;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.protocolbean.refund.RefundItemBean;
import com.xw.customer.protocolbean.refund.StatisticsBean;
import com.xw.customer.view.achievement.ApplyRefundFragment;
import com.xw.customer.viewdata.refund.ReFundApplyViewData;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * Refunds of an opportunity: applying for one, with what was paid, what may still be refunded
 * and the refunds so far. Amounts in fen.
 */
public class RefundController extends BaseController {

    private RefundController() {
    }

    public static RefundController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final RefundController INSTANCE = new RefundController();
    }

    /**
     * An answer holding the refunds (objects) and the amounts (statistics).
     */
    public static class ApplyInfo extends BaseListBean<RefundItemBean> {
        /**
         * May be absent from the answer; broadcastSuccess checks it for null before use.
         */
        public StatisticsBean statistics;
    }

    /**
     * Hands the apply answer on as the screen reads it: a {@link ReFundApplyViewData}.
     */
    @Override
    protected void broadcastSuccess(com.xw.fwcore.interfaces.ActionType action, ResponseData data, Bundle bundle) {
        // Only answers parsed as ApplyInfo are converted; every other answer, including
        // Refund_Add, reaches the base class unchanged.
        if (data instanceof ApplyInfo) {
            ApplyInfo info = (ApplyInfo) data;
            ReFundApplyViewData viewData = new ReFundApplyViewData();
            // The refunds are filled first, wrapped in a plain BaseListBean holding only the
            // objects; the amounts follow only when statistics is present.
            viewData.fillDataWithBean(new BaseListBean<RefundItemBean>(info.objects));
            if (info.statistics != null) {
                viewData.fillDataWithBean(info.statistics);
            }
            data = viewData;
        }
        super.broadcastSuccess(action, data, bundle);
    }

    /**
     * Opens the refund form of the opportunity.
     */
    public void gotoApplyRefund(Fragment fragment, int opportunityId) {
        Bundle bundle = new Bundle();
        // The opportunity id travels under the CUSTOMER_ID key, not an opportunity key.
        bundle.putInt(BundleKeys.CUSTOMER_ID, opportunityId);
        startNormalActivity(fragment.getActivity(), ApplyRefundFragment.class, bundle);
    }

    public void loadRefundApply(int opportunityId) {
        request("refund/apply", params("opportunityId", opportunityId), ActionType.Refund_Apply, ApplyInfo.class, null, null);
    }

    /**
     * Applies for a refund of amount (fen) on the day given (month 1-based).
     */
    public void addRefund(int opportunityId, int amount, int year, int month, int day, String remark) {
        // The amount is an int in fen, e.g. 12.50 yuan is 1250, and the date goes as three
        // numbers, e.g. 5 March is month 3, day 5.
        request("refund/add", params("opportunityId", opportunityId, "amount", amount, "year", year, "month", month,
                "day", day, "remark", remark), ActionType.Refund_Add, null, null, null);
    }
}
