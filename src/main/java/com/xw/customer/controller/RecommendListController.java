/*
 * Loads an opportunity's recommend tab through one shared instance: a summary of the service
 * behind the opportunity and a paged list of recommendations, both keyed only by opportunityId.
 */
package com.xw.customer.controller;

import com.xw.customer.constants.ActionType;
import com.xw.customer.protocolbean.recommendation.RecommendOpportunityItemBean;
import com.xw.customer.viewdata.opportunity.ServiceSummaryViewData;

/**
 * The recommend tab of an opportunity's workbench: the shops recommended to its customer and the
 * service that follows them.
 */
public class RecommendListController extends BaseController {

    private RecommendListController() {
    }

    public static RecommendListController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * INSTANCE is created on the first getInstance call, exactly once.
     */
    private static class InstanceHolder {
        private static final RecommendListController INSTANCE = new RecommendListController();
    }

    /**
     * The opportunity's service (its customer-service user); the views get
     * {@link ServiceSummaryViewData}.
     */
    public void getServiceSummary(int opportunityId) {
        // ServiceSummaryViewData fills the response-class slot with no view-data class, so the
        // parsed answer itself goes to the views.
        request("recommendList/serviceSummary", params("opportunityId", opportunityId),
                ActionType.Recommend_Tab_Get_Service_Summary, ServiceSummaryViewData.class, null, null);
    }

    /**
     * The first page of the recommendations made for the opportunity (the newest first).
     */
    public void getListOfOpportunity(int opportunityId, int pageIndex) {
        // Both list calls share endpoint, parameters and action; only the loadMore flag differs
        // (false here, true below), so one listener receives the first and the later pages.
        requestList("recommendList/list", params("opportunityId", opportunityId), ActionType.Recommend_getListOfOpportunity,
                RecommendOpportunityItemBean.class, null, false, null);
    }

    /**
     * The next page of the recommendations made for the opportunity.
     */
    public void loadMoreListOfOpportunity(int opportunityId, int pageIndex) {
        requestList("recommendList/list", params("opportunityId", opportunityId), ActionType.Recommend_getListOfOpportunity,
                RecommendOpportunityItemBean.class, null, true, null);
    }
}
