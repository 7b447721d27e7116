/*
 * Routes the user's published items: it opens the screen that manages them by type or the detail
 * of one item, and it asks BaseController for the paged list or one item's detail. Refresh and
 * load-more both go through one list builder. That builder maps the plugin id to the ActionType
 * the views listen on, so both calls for one type reach the same listeners and differ only in the
 * loadMore flag. Screen arguments travel in Bundles under literal keys. "OPPORTUNITY_ID" and
 * "PLUGIN_ID" are the same strings OpportunityController uses for its own opportunity screens.
 */
package com.xw.customer.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.constant.PluginType;
import com.xw.customer.constants.ActionType;
import com.xw.customer.protocolbean.league.LeagueQueryParamsBean;
import com.xw.customer.protocolbean.mypublish.MyPublishInfoBean;
import com.xw.customer.view.mypublish.MyPublishCommonManageFragment;
import com.xw.customer.view.mypublish.MyPublishDetailFragment;
import com.xw.customer.viewdata.mypublish.MyPublishInfoViewData;
import com.xw.customer.viewdata.mypublish.PublishViewData;

import java.util.Map;

/**
 * What the user published (转让、求铺、求加盟、招聘、预约), per type, and one published item.
 */
public class MyPublishController extends BaseController {

    private MyPublishController() {
    }

    public static MyPublishController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final MyPublishController INSTANCE = new MyPublishController();
    }

    /**
     * 我的发布
     */
    public void open(Fragment fragment) {
        startNormalActivity(fragment.getActivity(), MyPublishCommonManageFragment.class, new Bundle());
    }

    /**
     * 我的一条发布
     */
    public void openPublishDetail(Fragment fragment, int opportunityId, String title, String pluginId) {
        // The detail screen gets the id, the plugin and the title together, so it can show the
        // title before the detail request answers.
        Bundle bundle = new Bundle();
        bundle.putInt("OPPORTUNITY_ID", opportunityId);
        bundle.putString("PLUGIN_ID", pluginId);
        bundle.putString("TITLE", title);
        startNormalActivity(fragment.getActivity(), MyPublishDetailFragment.class, bundle);
    }

    /**
     * 我发布的pluginId类的信息；answer ListResponseData of PublishViewData under the type's action
     */
    public void refreshList(int pageIndex, String pluginId, LeagueQueryParamsBean queryParams) {
        list(pluginId, queryParams, false);
    }

    public void loadMoreList(int pageIndex, String pluginId, LeagueQueryParamsBean queryParams) {
        list(pluginId, queryParams, true);
    }

    private void list(String pluginId, LeagueQueryParamsBean queryParams, boolean loadMore) {
        Map<String, Object> params = params("pluginId", pluginId);
        // isMyPublish is added only when a query bean exists and holds a positive value; a null
        // bean or a value of zero or less leaves the parameter out, so only pluginId goes out.
        if (queryParams != null && queryParams.isMyPublish > 0) {
            params.put("isMyPublish", queryParams.isMyPublish);
        }
        // Only the item class PublishViewData is given, with no view-data class and no Bundle, so
        // list views can tell one type's answer from another's by the action type alone.
        requestList("mypublish/list", params, listAction(pluginId), PublishViewData.class, null, loadMore, null);
    }

    /**
     * The plugin id is compared by calling equals on each constant's value, so a null or unknown
     * id never throws and falls through to the transfer list. Example: Blank's value picks
     * MyPublish_League_List, the 求加盟 list.
     */
    private static ActionType listAction(String pluginId) {
        if (PluginType.FindShop.getValue().equals(pluginId)) {
            return ActionType.MyPublish_Findshop_List;
        } else if (PluginType.Blank.getValue().equals(pluginId)) {
            return ActionType.MyPublish_League_List;
        } else if (PluginType.Recruitment.getValue().equals(pluginId)) {
            return ActionType.MyPublish_Recruitment_List;
        } else if (PluginType.Reservation.getValue().equals(pluginId)) {
            return ActionType.MyPublish_Reservation_List;
        }
        return ActionType.MyPublish_Transfer_List;
    }

    /**
     * 一条发布的详情；answer MyPublishInfoViewData
     */
    public void requestDetail(int opportunityId) {
        request("mypublish/detail", params("opportunityId", opportunityId), ActionType.MyPublish_Detail,
                MyPublishInfoBean.class, MyPublishInfoViewData.class, null);
    }
}
