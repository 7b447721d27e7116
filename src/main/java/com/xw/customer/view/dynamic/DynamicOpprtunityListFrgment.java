/*
 * Shows the full list of one customer's opportunities, either transfer or siting, chosen by the
 * plugin_id in the activity bundle and filtered by the mobile passed with it. onCreate reads those
 * values, and setupList then builds one query and the matching adapter. The adapter's onRefresh
 * and onLoadMore ask OpportunityController for the first or next page with request type 3. The
 * callbacks act only on responses tagged 3, filling the adapter or showing the error view, and a
 * tap on a row opens that item's detail.
 */
package com.xw.customer.view.dynamic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.PluginType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.parameter.TransferSitingQueryJsonParam;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.opportunity.SitingViewData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

/**
 * 商机列表
 */
public class DynamicOpprtunityListFrgment extends BaseViewFragment {

    @ViewInject(value = R.id.xwc_list)
    private PullToRefreshLayout listLayout;
    /**
     * Never changed in this class, so the query always sends 0 through setCityId.
     */
    private int pageIndex = 0;

    private Activity activity = null;
    private TransferListAdapter transferAdapter;
    private SitingListAdapter sitingAdapter;
    /**
     * Built once in setupList and reused by every refresh and load-more of either adapter.
     */
    private TransferSitingQueryJsonParam queryParam;
    // 商机的用户的电话号码
    private String mobile;
    // 插件Id
    private String pluginId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            // Read before onCreateContentView so that setupList can use them. Without a bundle
            // both stay null, and then neither adapter is created.
            mobile = bundle.getString("mobile");
            pluginId = bundle.getString("plugin_id");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_list, null);
        // bindViews must come first, because setupList needs the injected listLayout and the
        // activity for the adapters.
        bindViews(view);
        setupList();
        return view;
    }

    private void bindViews(View view) {
        ViewInjector.inject(this, view);
        // 上下文
        activity = getActivity();
    }

    private void setupList() {
        queryParam = new TransferSitingQueryJsonParam();
        queryParam.setOrderBy(1);
        queryParam.setCityId(pageIndex);
        queryParam.setKeyword(mobile);

        // Only the adapter that matches pluginId is created, and the other field stays null. Both
        // variants share the same empty and error layouts; they differ only in row layout and in
        // which list they load.
        if (PluginType.TransferShop.getValue().equals(pluginId)) {
            transferAdapter = new TransferListAdapter(activity, R.layout.xwc_layout_new_transfer_list_item);
            listLayout.setAdapter(transferAdapter, true);
            listLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
            listLayout.setViewError(R.layout.xwc_layout_expend_error);
        } else if (PluginType.FindShop.getValue().equals(pluginId)) {
            sitingAdapter = new SitingListAdapter(activity, R.layout.xwc_layout_new_siting_list_item);
            listLayout.setAdapter(sitingAdapter, true);
            listLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
            listLayout.setViewError(R.layout.xwc_layout_expend_error);
        }
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getString(R.string.xwc_opprtunity_list));
        return titleBar;
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState,
                                      Object savedData) {
        if (PluginType.TransferShop.getValue().equals(pluginId)) {

        } else if (PluginType.FindShop.getValue().equals(pluginId)) {

        }
        // Starts the first load of whichever adapter setupList attached.
        listLayout.refresh();
    }

    /**
     * 注册Controller的Action回调
     */
    @Override
    protected void onRegisterControllerActions() {
        // Registers the same two searches that the detail screen uses. This screen's requests are
        // told apart by REQUEST_TYPE 3.
        super.registerControllerAction(OpportunityController.getInstance(),
                ActionType.Opportunity_Search_Transfer_List, ActionType.Opportunity_Search_Siting_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction controller,
                                          com.xw.fwcore.interfaces.ActionType actionType, ResponseData viewData, Bundle viewInfo) {
        if (ActionType.Opportunity_Search_Siting_List.matches(actionType)) { // 求租
            // A siting answer of type 3 replaces the adapter data. The cast assumes the response
            // for this action is a ListResponseData.
            if (viewInfo != null && viewInfo.getInt(BundleKeys.REQUEST_TYPE) == 3) {
                sitingAdapter.setData((ListResponseData) viewData);
                showNormalView();
            }
        } else if (ActionType.Opportunity_Search_Transfer_List.matches(actionType)) { // 转让
            if (viewInfo != null && viewInfo.getInt(BundleKeys.REQUEST_TYPE) == 3) {
                transferAdapter.setData((ListResponseData) viewData);
                showNormalView();
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction controller,
                                       com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle viewInfo) {
        if (ActionType.Opportunity_Search_Siting_List.matches(actionType)) { // 求租
            if (viewInfo != null && viewInfo.getInt(BundleKeys.REQUEST_TYPE) == 3) {
                // A failure of either search tagged 3 replaces the list with the error view. Other
                // types are left to the screen that sent them.
                showErrorView(error);
            }
        } else if (ActionType.Opportunity_Search_Transfer_List.matches(actionType)) { // 转让
            if (viewInfo != null && viewInfo.getInt(BundleKeys.REQUEST_TYPE) == 3) {
                showErrorView(error);
            }
        }
    }


    /**
     * Refresh and load-more send the same query JSON and differ only in which controller method
     * they call.
     */
    private class SitingListAdapter extends BaseListAdapter<SitingViewData> {

        public SitingListAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onRefresh() {
            OpportunityController.getInstance().loadSitingList(queryParam.toSitingJson(), 3);
        }

        @Override
        public void onLoadMore() {
            OpportunityController.getInstance().loadMoreSitingList(queryParam.toSitingJson(), 3);
        }

        @Override
        public void convert(ViewHolder holder, SitingViewData data) {
            // A null item leaves the row without any binding from this method.
            if (data != null) {
                View lineView = holder.getView(R.id.l_line);
                holder.getView(R.id.iv_call_phone).setVisibility(View.GONE);
                holder.getView(R.id.iv_view_more).setVisibility(View.INVISIBLE);
                holder.getView(R.id.mIVIsNew).setVisibility(data.isNew() ? View.VISIBLE : View.GONE);
                holder.getView(R.id.iv_status).setVisibility(View.GONE);
                holder.setText(R.id.tv_title, data.getTitle());
                holder.setText(R.id.tv_contact_district, data.getSitingDistrictName());
                holder.setText(R.id.tv_area_rent, data.getSitingAreaRentText(DynamicOpprtunityListFrgment.this.getActivity()));
                holder.setText(R.id.tv_publish_time, data.getPublishTimeText(DynamicOpprtunityListFrgment.this.getActivity()));
                holder.setText(R.id.tv_service_identity, data.getServiceName() + "    " + data.getServiceIdentity());

                // Hides the divider on the last row only. With 5 items, position 4 gives 4 + 1 ==
                // 5, so that line is INVISIBLE, while rows 0 to 3 show it.
                lineView.setVisibility(holder.getPosition() + 1 == getCount() ? View.INVISIBLE : View.VISIBLE);

                // Stores the item under xw_data_item so the shared itemClickListener can tell
                // which row was tapped. The listener is set on every bind because row views can be
                // reused.
                holder.getConvertView().setTag(R.id.xw_data_item, data);
                holder.getConvertView().setOnClickListener(itemClickListener);
            }
        }
    }


    /**
     * Follows the same paging pattern as the siting adapter, calling the transfer load methods
     * with the JSON from toSitingJson.
     */
    private class TransferListAdapter extends BaseListAdapter<SitingViewData> {

        public TransferListAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onRefresh() {
            OpportunityController.getInstance().loadTransferList(queryParam.toSitingJson(), 3);
        }

        @Override
        public void onLoadMore() {
            OpportunityController.getInstance().loadMoreTransferList(queryParam.toSitingJson(), 3);
        }

        @Override
        public void convert(ViewHolder holder, SitingViewData data) {
            if (data != null) {
                ImageView coverView = (ImageView) holder.getView(R.id.iv_transfershop_cover);
                holder.getView(R.id.iv_view_more).setVisibility(View.INVISIBLE);
                View lineView = holder.getView(R.id.l_line);
                ServiceLocator.getInstance().getImageLoader().
                        displayImage(coverView, data.getCoverUrl() != null ? data.getCoverUrl() : "", R.drawable.xwc_error_160_120);
                holder.getView(R.id.iv_call_phone).setVisibility(View.GONE);
                // The photo badge shows only for a positive count: 2 displays "2", while 0 hides
                // the badge.
                if (data.getPhotoCount() > 0) {
                    holder.getView(R.id.tv_photo_num).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_photo_num, String.valueOf(data.getPhotoCount()));
                } else {
                    holder.getView(R.id.tv_photo_num).setVisibility(View.GONE);
                }
                holder.getView(R.id.mIVIsNew).setVisibility(data.isNew() ? View.VISIBLE : View.GONE);
                holder.getView(R.id.iv_status).setVisibility(View.GONE);
                holder.setText(R.id.tv_title, data.getTitle());
                holder.setText(R.id.tv_contact_district, data.getDistrictName());
                holder.setText(R.id.tv_area_rent, data.getAreaRentText(DynamicOpprtunityListFrgment.this.getActivity()));
                holder.setText(R.id.tv_publish_time, data.getPublishTimeText(DynamicOpprtunityListFrgment.this.getActivity()));
                holder.setText(R.id.tv_service_identity, data.getServiceName() + "    " + data.getServiceIdentity());

                lineView.setVisibility(holder.getPosition() + 1 == getCount() ? View.INVISIBLE : View.VISIBLE);

                holder.getConvertView().setTag(R.id.xw_data_item, data);
                holder.getConvertView().setOnClickListener(itemClickListener);
            }
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the item that convert stored on the row, then opens its detail with the item
            // id and 3, as the detail screen's preview rows do.
            SitingViewData siting = (SitingViewData) v.getTag(R.id.xw_data_item);
            OpportunityController.getInstance().openDetail(activity, siting.getId(), 3);
        }
    };
}
