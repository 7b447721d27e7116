/*
 * Pages the lobby's services for the hall's list and hands listeners a ServiceListResult. refresh
 * and loadMore build the same query as ServiceController2 through its lobbyParams and send it as
 * Service_List. This class's broadcastSuccess then wraps the plain list answers.
 */
package com.xw.customer.controller;

import android.os.Bundle;

import com.xw.customer.constants.ActionType;
import com.xw.customer.protocolbean.service.ServiceListItemBean;
import com.xw.customer.viewdata.service.ServiceListResult;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.model.ListResponseData;

/**
 * The recruitment and consumption services of the service hall (the lobby's list).
 */
public class ServiceListController extends BaseController {

    private ServiceListController() {
    }

    public static ServiceListController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ServiceListController INSTANCE = new ServiceListController();
    }

    /**
     * ServiceController2 wraps the same kind of answer into ServiceListViewData, but this override
     * wraps it into ServiceListResult. Subclasses of ListResponseData, null data and other actions
     * pass through unchanged.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void broadcastSuccess(com.xw.fwcore.interfaces.ActionType action, ResponseData data, Bundle bundle) {
        if (ActionType.Service_List == action && data != null && data.getClass() == ListResponseData.class) {
            data = new ServiceListResult((ListResponseData<ServiceListItemBean>) data);
        }
        super.broadcastSuccess(action, data, bundle);
    }

    /**
     * The first page of a plugin's services (see ServiceController2.requestServiceList).
     */
    public void refresh(String pluginId, int industryId, int districtId, String keyword, int orderBy) {
        requestList("service/lobby", ServiceController2.lobbyParams(pluginId, industryId, districtId, keyword, orderBy),
                ActionType.Service_List, ServiceListItemBean.class, null, false, null);
    }

    /**
     * Only the paging flag differs from refresh, so the filters must match those of the first
     * page.
     */
    public void loadMore(String pluginId, int industryId, int districtId, String keyword, int orderBy) {
        requestList("service/lobby", ServiceController2.lobbyParams(pluginId, industryId, districtId, keyword, orderBy),
                ActionType.Service_List, ServiceListItemBean.class, null, true, null);
    }
}
