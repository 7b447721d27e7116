/*
 * Sends the remark requests of an opportunity. It opens the remarks screen, loads paged lists from
 * three endpoints, and adds, edits, deletes and quotes remarks. Each list has a first-page method
 * and a load-more method that share path, parameters and ActionType, and differ only in the
 * boolean handed to requestList. Answers reach views through their ActionType. Only the
 * opportunity-remark list attaches a bundle, carrying the source, because all three sources share
 * one action.
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;

import com.xw.common.constant.ExtraKeys;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.protocolbean.business.BusinessRemarkItemBean;
import com.xw.customer.protocolbean.opportunity.OpportunityRemarkItemBean;
import com.xw.customer.view.business.RemarksFragment;
import com.xw.fwcore.model.RemarkData;

import java.util.ArrayList;
import java.util.List;

/**
 * Remarks (备注) of an opportunity: the lists of the remark screens (opportunity remarks, service
 * remarks, service records, related remarks), adding, changing and deleting a remark, the quote
 * remark, and the remarks of a business.
 * <p>
 * A remark list's source: 1 the opportunity's remarks, 2 its service's work remarks, 3 its
 * service's follow-up records; the views get it back as the bundle's REMARK_SOURCE.
 */
public class RemarkController extends BaseController {

    /**
     * Private so that the holder below creates the only instance.
     */
    private RemarkController() {
    }

    public static RemarkController getInstance() {
        // InstanceHolder is initialized on first access, so the single instance is created lazily.
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final RemarkController INSTANCE = new RemarkController();
    }

    // ---------------------------------------------------------------- screens

    /**
     * Opens the remarks of a business (its opportunity's remarks, with adding one).
     */
    public void openRemarks(Context context, int opportunityId) {
        Bundle bundle = new Bundle();
        // The opportunity id travels under the BUSINESS_ID extra key.
        bundle.putInt(ExtraKeys.BUSINESS_ID, opportunityId);
        startNormalActivity(context, RemarksFragment.class, bundle);
    }

    // ---------------------------------------------------------------- lists

    /**
     * The first page of an opportunity's remarks of the source (1 opportunity, 2 service remarks,
     * 3 service records), the newest first; the views get {@link OpportunityRemarkItemBean}s
     * (Opp_Remark_list).
     */
    public void loadRemarkList(int opportunityId, int source) {
        requestRemarks(opportunityId, source, false);
    }

    /**
     * Next page of the same list as loadRemarkList; pass the same opportunityId and source so the
     * pages belong together.
     */
    public void loadMoreRemarkList(int opportunityId, int source) {
        requestRemarks(opportunityId, source, true);
    }

    /**
     * The source goes both into the request parameters and into the bundle. Sources 1, 2 and 3 all
     * answer as Opp_Remark_list, so the bundle is the only way a listener can tell whose page
     * arrived.
     */
    private void requestRemarks(int opportunityId, int source, boolean loadMore) {
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.REMARK_SOURCE, source);
        requestList("remark/list", params("opportunityId", opportunityId, "source", source), ActionType.Opp_Remark_list,
                OpportunityRemarkItemBean.class, null, loadMore, bundle);
    }

    /**
     * The first page of the remarks of an opportunity and of the other opportunities of its
     * customer (Opp_Remark_AppRelated_list).
     */
    public void refreshRelatedRemarks(int opportunityId) {
        requestList("remark/related", params("opportunityId", opportunityId), ActionType.Opp_Remark_AppRelated_list,
                OpportunityRemarkItemBean.class, null, false, null);
    }

    /**
     * Next page of the related list. Like the refresh, it sends no bundle.
     */
    public void loadMoreRelatedRemarks(int opportunityId) {
        requestList("remark/related", params("opportunityId", opportunityId), ActionType.Opp_Remark_AppRelated_list,
                OpportunityRemarkItemBean.class, null, true, null);
    }

    /**
     * The first page of a business's remarks (its opportunity's), as {@link BusinessRemarkItemBean}s
     * (Remark_list).
     */
    public void refreshRemarkList(int opportunityId) {
        requestList("remark/business", params("opportunityId", opportunityId), ActionType.Remark_list,
                BusinessRemarkItemBean.class, null, false, null);
    }

    /**
     * This one-argument overload of loadMoreRemarkList targets remark/business and Remark_list,
     * not the source-based list. A call with only an id therefore loads business remarks.
     */
    public void loadMoreRemarkList(int opportunityId) {
        requestList("remark/business", params("opportunityId", opportunityId), ActionType.Remark_list,
                BusinessRemarkItemBean.class, null, true, null);
    }

    // ---------------------------------------------------------------- changes

    /**
     * Adds a remark of the type (0 plain) to an opportunity (Remark_add).
     */
    public void addRemark(int opportunityId, int type, String content) {
        request("remark/add", params("opportunityId", opportunityId, "type", type, "content", content), ActionType.Remark_add,
                RemarkData.class, null, null);
    }

    /**
     * Changes the text of one of my remarks (Remark_Update).
     */
    public void updateRemark(int remarkId, String content) {
        // No bean or view-data class is passed, so only the ActionType identifies the answer.
        request("remark/update", params("id", remarkId, "content", content), ActionType.Remark_Update, null, null, null);
    }

    /**
     * Deletes one of my remarks (Remark_BatchDelete).
     */
    public void deleteRemark(int remarkId) {
        // The endpoint takes a list under "ids" with a batch-delete action, so the single id is
        // wrapped in a one-element list.
        List<Object> ids = new ArrayList<Object>();
        ids.add(remarkId);
        request("remark/delete", params("ids", ids), ActionType.Remark_BatchDelete, null, null, null);
    }

    /**
     * Records the quote made to a business's customer: price in cents, the way of service (the
     * choice's tag; 2 by days, with days) and a remark (Remark_sendBargainRemark).
     */
    public void sendBargainRemark(int businessId, int price, int way, int days, String content) {
        // Price is in cents, so 1500 means 15.00. Days is sent whatever the way; it only matters
        // when way is 2.
        request("remark/bargain", params("businessId", businessId, "price", price, "way", way, "days", days,
                "content", content), ActionType.Remark_sendBargainRemark, RemarkData.class, null, null);
    }
}
