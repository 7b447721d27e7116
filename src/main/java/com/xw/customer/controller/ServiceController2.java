/*
 * Turns the service tab's actions into screen launches and server requests, and wraps the lobby's
 * list answers before they reach listeners. Each goto method puts the service id under "serviceId"
 * in a fresh Bundle and starts a fragment screen for a result, so the caller's requestCode returns
 * to its onActivityResult. pauseService and the lobby methods send requests whose answers are
 * broadcast under their ActionType. The one instance is built lazily by the holder class and
 * shared by every caller. ServiceListController also calls lobbyParams, so both classes send the
 * same lobby query.
 */
package com.xw.customer.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.customer.constants.ActionType;
import com.xw.customer.protocolbean.service.ServiceListItemBean;
import com.xw.customer.view.service.SearchServiceMainFragment;
import com.xw.customer.view.service.ServiceCloseFragment;
import com.xw.customer.view.service.ServiceDelayFragment;
import com.xw.customer.view.service.ServicePauseFragment;
import com.xw.customer.view.service.ServiceReopenFragment;
import com.xw.customer.viewdata.service.ServiceListViewData;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.model.ListResponseData;

/**
 * A signed service's requests opened from the signing tab (pause, delay, close, re-online) and the
 * service lobby's list and search.
 */
public class ServiceController2 extends BaseController {

    private ServiceController2() {
    }

    public static ServiceController2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so the instance
     * is created lazily and only once without explicit locking.
     */
    private static class InstanceHolder {
        private static final ServiceController2 INSTANCE = new ServiceController2();
    }

    /**
     * Hands the lobby its page view data.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void broadcastSuccess(com.xw.fwcore.interfaces.ActionType action, ResponseData data, Bundle bundle) {
        // Only a Service_List answer whose class is exactly ListResponseData is wrapped. A
        // subclass of ListResponseData, other data or null passes to super unchanged, and every
        // other action is broadcast as it came.
        if (ActionType.Service_List == action && data != null && data.getClass() == ListResponseData.class) {
            data = new ServiceListViewData((ListResponseData<ServiceListItemBean>) data);
        }
        super.broadcastSuccess(action, data, bundle);
    }

    /**
     * The goto methods share this so each screen finds its service under the same "serviceId" key.
     * A new Bundle is built on every call, so the extra that gotoApplyPostpone adds never reaches
     * another launch.
     */
    private static Bundle serviceBundle(int serviceId) {
        Bundle bundle = new Bundle();
        bundle.putInt("serviceId", serviceId);
        return bundle;
    }

    /**
     * Opens the pause application; it answers RESULT_SERVICE_PAUSED.
     */
    public void gotoApplyPause(Fragment fragment, int serviceId, int requestCode) {
        startNormalActivityForResult(fragment, ServicePauseFragment.class, serviceBundle(serviceId), requestCode);
    }

    /**
     * Opens the delay application (mode 1: the service runs until done, the page only shows).
     */
    public void gotoApplyPostpone(Fragment fragment, int serviceId, int mode, int requestCode) {
        Bundle bundle = serviceBundle(serviceId);
        // This is added after serviceBundle, so the delay screen's Bundle holds both "serviceId"
        // and "service_mode".
        bundle.putInt("service_mode", mode);
        startNormalActivityForResult(fragment, ServiceDelayFragment.class, bundle, requestCode);
    }

    /**
     * Opens the closing of a service; it answers SERVICE_CLOSED.
     */
    public void gotoCloseService(Fragment fragment, int serviceId, int requestCode) {
        startNormalActivityForResult(fragment, ServiceCloseFragment.class, serviceBundle(serviceId), requestCode);
    }

    /**
     * Opens putting a service back online; it answers RESULT_SERVICE_REOPENED.
     */
    public void gotoReonline(Fragment fragment, int serviceId, int requestCode) {
        startNormalActivityForResult(fragment, ServiceReopenFragment.class, serviceBundle(serviceId), requestCode);
    }

    /**
     * Opens the lobby's search.
     */
    public void toSearch(Fragment fragment) {
        // The screen is started without a result and with no Bundle, from the fragment's activity.
        // Call this only while the fragment is attached, because getActivity returns null
        // otherwise.
        startNormalActivity(fragment.getActivity(), SearchServiceMainFragment.class, null);
    }

    /**
     * Applies to pause a service.
     */
    public void pauseService(int serviceId, String remark) {
        // Listeners of PauseService_Add receive the outcome of the pause application.
        request("service/pause", params("serviceId", serviceId, "remark", remark), ActionType.PauseService_Add,
                null, null, null);
    }

    /**
     * The first page of the lobby: the services of a plugin ("all:all" for all), an industry (0 for
     * all), a city or district, matching the keyword, in an order (0 default, 1 newest, 2 oldest).
     */
    public void requestServiceList(String pluginId, int industryId, int districtId, String keyword, int orderBy) {
        requestList("service/lobby", lobbyParams(pluginId, industryId, districtId, keyword, orderBy),
                ActionType.Service_List, ServiceListItemBean.class, null, false, null);
    }

    /**
     * This sends the same query as requestServiceList with the paging flag true, asking for the
     * page after those already loaded. The filters must therefore match the ones used for the
     * first page.
     */
    public void requestMoreServiceList(String pluginId, int industryId, int districtId, String keyword, int orderBy) {
        requestList("service/lobby", lobbyParams(pluginId, industryId, districtId, keyword, orderBy),
                ActionType.Service_List, ServiceListItemBean.class, null, true, null);
    }

    /**
     * Package-private so that ServiceListController sends identical keys. For example, pluginId
     * "all:all", industryId 0 and orderBy 1 ask for every plugin and industry, newest first.
     */
    static java.util.Map<String, Object> lobbyParams(String pluginId, int industryId, int districtId, String keyword, int orderBy) {
        return params("pluginId", pluginId, "industryId", industryId, "districtId", districtId, "keyword", keyword,
                "orderBy", orderBy);
    }
}
