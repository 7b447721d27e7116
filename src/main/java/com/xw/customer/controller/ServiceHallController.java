/*
 * Loads the service hall's pages from a free-form JSON query and opens the hall's filter screen.
 * refresh and loadMore flatten the query into request parameters through toParams, differ only in
 * the paging flag, and have their answers broadcast as Service_Hall_List. openSearch packs the
 * current filters into a Bundle and starts the filter screen for RequestCodes.SERVICE_SEARCH.
 */
package com.xw.customer.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.protocolbean.myservice.ServiceHallListItemBean;
import com.xw.customer.view.myservice.ServiceHallListFilterFragment;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * The shop-transfer and shop-finding services of the service hall, and the hall's search.
 */
public class ServiceHallController extends BaseController {

    private ServiceHallController() {
    }

    public static ServiceHallController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ServiceHallController INSTANCE = new ServiceHallController();
    }

    /**
     * The first page of the hall's services matching the query (cityIds, keyword, category,
     * pluginId, orderBy, districtId, searchFlag, ownerType, industryId).
     */
    public void refresh(JSONObject query) {
        requestList("service/hall", toParams(query), ActionType.Service_Hall_List, ServiceHallListItemBean.class, null,
                false, null);
    }

    public void loadMore(JSONObject query) {
        requestList("service/hall", toParams(query), ActionType.Service_Hall_List, ServiceHallListItemBean.class, null,
                true, null);
    }

    /**
     * Copies every top-level key of the query as a parameter, keeping each value as stored, so
     * nested arrays or objects are passed on unchanged. An empty query gives an empty map, and a
     * null query throws at keys().
     */
    private static Map<String, Object> toParams(JSONObject query) {
        Map<String, Object> params = params();
        for (Iterator<String> keys = query.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, query.opt(key));
        }
        return params;
    }

    /**
     * Opens the hall's search; it answers with the type, owner, category, order and text typed.
     */
    public void openSearch(Fragment fragment, int listType, int ownerType, int category, int orderBy) {
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.LIST_TYPE, listType);
        bundle.putInt("service_ownerType", ownerType);
        bundle.putInt("service_category", category);
        // Each filter goes under its own key so the filter screen starts from the list's current
        // settings. The request code is fixed, so the caller handles SERVICE_SEARCH in
        // onActivityResult.
        bundle.putInt("service_ordeyBy", orderBy);
        startNormalActivityForResult(fragment, ServiceHallListFilterFragment.class, bundle, RequestCodes.SERVICE_SEARCH);
    }
}
