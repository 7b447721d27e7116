/*
 * Builds the collection requests and opens the my-collections screen, mapping each collect type to
 * the ActionType its listeners wait for. The list methods come in refresh/load-more pairs that
 * send the same path and parameters and differ only in the load-more flag, so a load-more must
 * follow a refresh with the same type or serviceId. The my-collection lists put their type into
 * the answer's Bundle under KEY_TYPE, so one listener can route each answer to the right tab.
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;

import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.protocolbean.business.CollectListItemBean;
import com.xw.customer.protocolbean.collect.CollectItemBean;
import com.xw.customer.protocolbean.collect.CollectListAllItemBean;
import com.xw.customer.view.collect.CollectionFragment;
import com.xw.customer.viewdata.collection.CollectionViewData;

/**
 * Collections: what the user collected (shops, siting needs, franchises, examples), what a service's
 * merchant collected, and collecting or uncollecting one item.
 * <p>
 * Collect types: 1 an opportunity (transfer or siting), 9 an example, 10 a franchise (league). The
 * lists of "我的收藏" filter by 1 transfer, 2 rent, 3 siting, 4 example, 10 franchise.
 */
public class CollectController extends BaseController {

    /** 收藏类型：商机、案例、加盟 */
    public static final int TYPE_OPPORTUNITY = 1;
    /**
     * These are the values sent as "type" on collect/state, collect/add and collect/cancel. Only
     * TYPE_LEAGUE switches those calls to the _For_League actions.
     */
    public static final int TYPE_EXAMPLE = 9;
    public static final int TYPE_LEAGUE = 10;

    private CollectController() {
    }

    public static CollectController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final CollectController INSTANCE = new CollectController();
    }

    /**
     * 我的收藏
     */
    public void open(Context context) {
        startNormalActivity(context, CollectionFragment.class, new Bundle());
    }

    // ---- my collections ----

    /**
     * 我收藏的转店(1)/招租(2)/选址(3)/案例(4)；answer ListResponseData of CollectListAllItemBean, bundle KEY_TYPE
     */
    public void refreshMyList(int type) {
        myList(type, false);
    }

    public void loadMoreMyList(int type) {
        myList(type, true);
    }

    private void myList(int type, boolean loadMore) {
        // Uses the same path as itemList but answers under Collect_My_List, parsed as
        // CollectListAllItemBean. The caller's choice of method, not the type value, decides which
        // of the two answers arrives.
        requestList("collect/mine", params("type", type), ActionType.Collect_My_List, CollectListAllItemBean.class, null,
                loadMore, typeBundle(type));
    }

    /**
     * 我收藏的加盟(10)；answer ListResponseData of CollectItemBean, bundle KEY_TYPE
     */
    public void refreshItemList(int type) {
        itemList(type, false);
    }

    public void loadMoreItemList(int type) {
        itemList(type, true);
    }

    private void itemList(int type, boolean loadMore) {
        requestList("collect/mine", params("type", type), ActionType.Collect_Item, CollectItemBean.class, null,
                loadMore, typeBundle(type));
    }

    /**
     * Builds a fresh Bundle that holds only the type, which comes back with the answer so
     * listeners know which list it belongs to.
     */
    private static Bundle typeBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.KEY_TYPE, type);
        return bundle;
    }

    // ---- a service's merchant ----

    /**
     * 服务的商家收藏的资源；answer ListResponseData of CollectListItemBean
     */
    public void loadCollectList(int serviceId) {
        requestList("collect/service", params("serviceId", serviceId), ActionType.Collect_List, CollectListItemBean.class,
                null, false, null);
    }

    public void loadMoreCollectList(int serviceId) {
        requestList("collect/service", params("serviceId", serviceId), ActionType.Collect_List, CollectListItemBean.class,
                null, true, null);
    }

    // ---- one item ----

    /**
     * 是否已收藏：answer the CollectionViewData, or null when not collected
     */
    public void requestCollectState(int type, int targetId) {
        // Example: type 10 answers under Collect_Get_For_League, while types 1 and 9 answer under
        // Collect_Get. A listener of one of these actions therefore never receives the other's
        // state.
        request("collect/state", params("type", type, "targetId", targetId),
                type == TYPE_LEAGUE ? ActionType.Collect_Get_For_League : ActionType.Collect_Get,
                CollectionViewData.class, null, null);
    }

    /**
     * 收藏商机
     */
    public void collectOpportunity(int opportunityId) {
        addCollect(opportunityId, TYPE_OPPORTUNITY, null);
    }

    /**
     * 收藏案例
     */
    public void collectExample(int exampleId) {
        addCollect(exampleId, TYPE_EXAMPLE, null);
    }

    public void addCollect(int targetId, int type, String reason) {
        // This is a chained choice: 10 gives Collect_Set_For_League, 9 gives Collect_Example, and
        // any other type (not only 1) falls to Collect_Opportunity. In every case the type itself
        // is still sent unchanged.
        ActionType action = type == TYPE_LEAGUE ? ActionType.Collect_Set_For_League
                : type == TYPE_EXAMPLE ? ActionType.Collect_Example : ActionType.Collect_Opportunity;
        // reason may be null, which is what collectOpportunity and collectExample pass.
        request("collect/add", params("type", type, "targetId", targetId, "reason", reason), action, null, null, null);
    }

    public void cancelCollect(int type, int targetId) {
        // Unlike addCollect there is no separate example action here, so type 9 cancels under
        // Collect_Cancel just like type 1.
        request("collect/cancel", params("type", type, "targetId", targetId),
                type == TYPE_LEAGUE ? ActionType.Collect_Cancel_For_League : ActionType.Collect_Cancel, null, null, null);
    }
}
