/*
 * Lists the recommendations made for one resource and lets the user start a new one. Launch extras
 * are read while the title bar is built, and the plugin id they carry selects the title, the
 * recommend button's label and the shopType sent with requests. The inner adapter asks
 * RecommendController for the first or the next page with the same resource id, shopType and
 * status filter, and the RecommendationForTA_List result fills the adapter or marks it failed.
 * Returning from another screen refreshes the list unless the request code says not to, and Back
 * finishes the activity with a back result code.
 */
package com.xw.customer.view.recommendation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.common.util.DateUtils;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.protocolbean.recommendation.MyRecommendationItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 我的推送-给信息推送页面
 */
public class RecommendationForTAListFragment extends BaseViewFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 列表
     */
    @ViewInject(id = R.id.lv_be_recommended)
    private PullToRefreshLayout listLayout;

    /**
     * Opens the recommend flow; its container is hidden for entrance type 2.
     */
    @ViewInject(id = R.id.xwc_mBTNRecommend)
    private Button recommendButton;

    @ViewInject(id = R.id.ll_hide_btn)
    private LinearLayout hideButtonLayout;


    /**
     * Activity captured after injection and used as the adapter context.
     */
    private FragmentActivity activity;

    /**
     * 资源ID
     */
    private int resourceId;
    /**
     * 场景ID
     */
    private int shopType = 0;
    /**
     * 筛选状态
     */
    private int statusFilter = -1;
    /**
     * 入口标示
     */
    private int entranceType = 1;

    /**
     * Default plugin id; it is replaced by the PLUGIN_ID extra whenever a bundle is present, and
     * becomes null when that key is missing.
     */
    private String pluginId = "all:all";

    private RecommendationItemAdapter listAdapter;
    /**
     * Resource name passed on to the recommend flow.
     */
    private String resourceName;

    @Override
    public TitleBar2 onCreateTitleBar() {

        // Extras are read here, not in onCreate; the title, button label, shopType and every list
        // request depend on the fields set here.
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            resourceId = bundle.getInt("resourceId");
            pluginId = bundle.getString("PLUGIN_ID");
            resourceName = bundle.getString("name");
            entranceType = bundle.getInt(ExtraKeys.ENTRANCE_TYPE);
        }
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        // The recruitment title is the default, so an unmatched or null plugin id gets it.
        String reTitle = getResources().getString(R.string.xwc_my_resource_recommend_recruit);
        if (PluginType.TransferShop.getValue().equals(pluginId)) {
            reTitle = getResources().getString(R.string.xwc_my_resource_recommend_transfer);
        } else if (PluginType.Recruitment.getValue().equals(pluginId)) {
            reTitle = getResources().getString(R.string.xwc_my_resource_recommend_recruit);
        } else if (PluginType.FindShop.getValue().equals(pluginId)) {
            reTitle = getResources().getString(R.string.xwc_my_resource_recommend_siting);
        } else if (PluginType.Reservation.getValue().equals(pluginId)) {
            reTitle = getResources().getString(R.string.xwc_my_resource_recommend_reservation);
        }
        titleBar.setTitle(reTitle);
        return titleBar;
    }


    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.xwc_frag_give_recommend_list, null);

        bindViews(v);
        bindListeners();
        setupAdapter();

        return v;
    }


    /**
     * @param view
     * @Description: 关联各个视图
     */
    private void bindViews(View view) {
        ViewInjector.inject(RecommendationForTAListFragment.this, view);
        // Injection must come before updateButtonVisibility, which touches an injected layout.
        activity = getActivity();
        updateButtonVisibility();
    }

    private void updateButtonVisibility() {
        // Entrance type 2 hides the whole button container; other values leave it as inflated.
        if (entranceType == 2) {
            hideButtonLayout.setVisibility(View.GONE);
        }
    }


    /**
     * @Description: 绑定监听器
     */
    private void bindListeners() {
        listLayout.setOnItemClickListener(this);
        recommendButton.setOnClickListener(this);
    }

    /**
     * @Description: 初始化列表数据适配器
     */
    private void setupAdapter() {
        // The adapter is created after bindViews so it receives the activity captured there.
        listAdapter = new RecommendationItemAdapter(activity, R.layout.xwc_layout_give_recommend_list_item);
        listLayout.setAdapter(listAdapter, true);
        // Empty and error layouts come from the base fragment.
        listLayout.setViewEmpty(getLayoutResIdForEmpty());
        listLayout.setViewError(getLayoutResIdForError());
    }

    /**
     * 适配器类
     */
    private class RecommendationItemAdapter extends BaseListAdapter<MyRecommendationItemBean> {

        public RecommendationItemAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        /**
         * Pull-to-refresh repeats the first-page request with the current resourceId, shopType and
         * statusFilter.
         */
        @Override
        public void onRefresh() {
            //刷新列表
            RecommendController.getInstance().requestRecommendedList(resourceId, shopType, statusFilter);
        }

        /**
         * Load-more asks for the next page with the same parameters; results arrive through the
         * same list action.
         */
        @Override
        public void onLoadMore() {
            //加载下一页数据
            RecommendController.getInstance().loadMoreRecommendedList(resourceId, shopType, statusFilter);
        }

        @Override
        public void convert(ViewHolder viewHolder, MyRecommendationItemBean listItem) {
            if (null != listItem) {
                TextView titleText = (TextView) viewHolder.getView(R.id.tv_give_retitle);
                TextView stateText = (TextView) viewHolder.getView(R.id.tv_give_restate);
                TextView reIdText = (TextView) viewHolder.getView(R.id.tv_give_reid);
                View reView = viewHolder.getView(R.id.vl_give_re);

                titleText.setText(listItem.getTitle());
                reIdText.setText(DateUtils.formatDateTime(listItem.getRecommendTime()));
                // The divider below a row is hidden only for the last row: with 3 items, position
                // 2 gives 2 + 1 == 3, so the divider is GONE.
                reView.setVisibility(viewHolder.getPosition() + 1 == getCount() ? View.GONE : View.VISIBLE);
                // SortConstantsProvider turns the numeric status into display text.
                stateText.setText(SortConstantsProvider.getStatusName(listItem.getStatus()));
            }
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only the list action reaches the update callbacks below.
        super.registerControllerAction(RecommendController.getInstance(), ActionType.RecommendationForTA_List);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object viewData) {

        // The plugin id picks a label suffix; only transfer and find-shop also change shopType,
        // and an unmatched id keeps the inflated label.
        if (PluginType.TransferShop.getValue().equals(pluginId)) {
            recommendButton.setText(getResources().getString(R.string.xwc_my_resource_give_recommend) + getResources().getString(R.string.xwc_transfer));
            shopType = 1;
        } else if (PluginType.Recruitment.getValue().equals(pluginId)) {
            recommendButton.setText(getResources().getString(R.string.xwc_my_resource_give_recommend) + getResources().getString(R.string.xwc_my_resource_recommend_word));
        } else if (PluginType.FindShop.getValue().equals(pluginId)) {
            recommendButton.setText(getResources().getString(R.string.xwc_my_resource_give_recommend) + getResources().getString(R.string.xwc_find_shop));
            shopType = 2;
        } else if (PluginType.Reservation.getValue().equals(pluginId)) {
            recommendButton.setText(getResources().getString(R.string.xwc_my_resource_give_recommend) + getResources().getString(R.string.xwc_consumption));
        }
        // The first page is requested only after shopType is set above.
        RecommendController.getInstance().requestRecommendedList(resourceId, shopType, statusFilter);

    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, final com.xw.fwcore.interfaces.ActionType actionType, final ResponseData data, final Bundle extra) {
        //隐藏加载中
        hideLoadingDialog();

        // The loading dialog is hidden for any action, before the type check.
        if (ActionType.RecommendationForTA_List.matches(actionType)) {
            //成功获取列表
            listAdapter.setData((ListResponseData) data);
            showNormalView();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, final com.xw.fwcore.interfaces.ActionType actionType, final ErrorInfo error, final Bundle extra) {
        //隐藏加载中
        hideLoadingDialog();

        if (ActionType.RecommendationForTA_List.matches(actionType)) {
            //获取列表失败
            listAdapter.setError(error);
            // The error goes both to the adapter and to the page-level error view.
            showErrorView(error);

        }
    }

    @Override
    public void onClick(View view) {
        // Only the recommend button is handled; it starts the recommend flow with this fragment,
        // the plugin id, the resource id and the name.
        switch (view.getId()) {
            case R.id.xwc_mBTNRecommend:
                InfoDialogController.getInstance().startRecommend(RecommendationForTAListFragment.this, pluginId, resourceId, resourceName, -1);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //列表信息
        MyRecommendationItemBean listItem = listAdapter.getItem(position - 1);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Back sets RESULT_CODE_BACK on the activity and finishes it; returning true marks the
        // press as handled.
        getActivity().setResult(ExtraKeys.RESULT_CODE_BACK, new Intent());
        getActivity().finish();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code other than REQUEST_CODE_NO_REFRESH refreshes the list, whatever the
        // result code.
        if (requestCode != ExtraKeys.REQUEST_CODE_NO_REFRESH) {
            //推荐返回刷新
            this.listLayout.refresh();
        }
    }
}
