/*
 * Drives the user's own siting resources. It builds paged list requests from a free-form JSON
 * query, requests one resource's detail, and opens the detail, filter and search screens for a
 * result, so the calling fragment hears back under the ExtraKeys request codes. The list always
 * asks for the FindShop plugin. It sends the caller's type back with the answer, so several list
 * views can share the MySitingResource_List action and each pick out its own answers.
 */
package com.xw.customer.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.protocolbean.business.OpportunityInfoBean;
import com.xw.customer.protocolbean.myresource.MyResourceQueryBean;
import com.xw.customer.protocolbean.myresource.MySitingResourceListItem;
import com.xw.customer.view.common.BaseSearchMainFragment;
import com.xw.customer.view.myresource.MyResourcePagerFilterFragment;
import com.xw.customer.view.myresource.SitingDetailFragment;
import com.xw.customer.viewdata.myresource.MyResourceDetailViewData;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * My own siting resources (我要选址) and the detail of one of my resources.
 */
public class MyResourceController extends BaseController {

    private MyResourceController() {
    }

    public static MyResourceController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final MyResourceController INSTANCE = new MyResourceController();
    }

    /**
     * 我的选址资源；answer ListResponseData of MySitingResourceListItem, bundle TYPE
     */
    public void refreshSitingList(JSONObject query, String cursor, int type) {
        sitingList(query, type, false);
    }

    public void loadMoreSitingList(JSONObject query, String cursor, int type) {
        sitingList(query, type, true);
    }

    private void sitingList(JSONObject query, int type, boolean loadMore) {
        // pluginId is put first, so a pluginId key inside the query overwrites the FindShop value.
        Map<String, Object> params = params("pluginId", PluginType.FindShop.getValue());
        if (query != null) {
            // Every top-level key of the query is copied as it stands. opt returns the raw value,
            // so a nested JSONObject or JSONArray goes into the parameters unconverted. A null
            // query adds nothing beyond pluginId.
            for (Iterator<String> keys = query.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, query.opt(key));
            }
        }
        Bundle bundle = new Bundle();
        // TYPE comes back with the answer, so a list view can ignore answers meant for another
        // type that shares the same action.
        bundle.putInt(BundleKeys.TYPE, type);
        requestList("resource/mine", params, ActionType.MySitingResource_List, MySitingResourceListItem.class, null,
                loadMore, bundle);
    }

    /**
     * 我的一条资源；answer MyResourceDetailViewData
     */
    public void getDetail(int resourceId) {
        request("resource/detail", params("id", resourceId), ActionType.MyResource_getDetail,
                OpportunityInfoBean.class, MyResourceDetailViewData.class, null);
    }

    public void gotoSitingDetail(Fragment fragment, int resourceId) {
        Bundle bundle = new Bundle();
        bundle.putInt("resourceId", resourceId);
        bundle.putInt(ExtraKeys.RESOURCE_TYPE, 2);
        // The detail screen answers under REQUEST_RESOURCE_CHANGED, which the calling fragment
        // checks in its result handling.
        startNormalActivityForResult(fragment, SitingDetailFragment.class, bundle, ExtraKeys.REQUEST_RESOURCE_CHANGED);
    }

    /**
     * 筛选我的资源；mode 0 转让，1 选址。结果带回key_query_bean
     */
    public void gotoFilter(Fragment fragment, MyResourceQueryBean queryBean, int mode) {
        Bundle bundle = new Bundle();
        // The current query bean goes out as a Parcelable so the filter screen starts from it; the
        // chosen bean comes back under the same key.
        bundle.putParcelable("key_query_bean", queryBean);
        bundle.putInt(ExtraKeys.RESOURCE_TYPE, mode);
        startNormalActivityForResult(fragment, MyResourcePagerFilterFragment.class, bundle, ExtraKeys.REQUEST_FILTER);
    }

    /**
     * 搜索我的资源，结果列表为className（ISearchList），其参数带TYPE
     */
    public void gotoSearch(Fragment fragment, String className, int type) {
        // Two Bundles are built. The outer one tells the search host which list class to build
        // from className, and the inner search_bundle carries that list's own arguments, here only
        // TYPE.
        Bundle args = new Bundle();
        args.putInt(BundleKeys.TYPE, type);
        Bundle bundle = new Bundle();
        bundle.putString(ExtraKeys.KEY_TARGET_CLASS, className);
        bundle.putBundle("search_bundle", args);
        startNormalActivityForResult(fragment, BaseSearchMainFragment.class, bundle, ExtraKeys.SEARCH_REQUEST);
    }
}
