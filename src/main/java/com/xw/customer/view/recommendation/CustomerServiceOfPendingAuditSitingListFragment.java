/*
 * Lists the recommendations awaiting audit for one service, under a tips header, with
 * pull-to-refresh and load-more. onCreate reads the service id and plugin id from the activity's
 * parameter bundle. onCreateContentView injects the views, adds the header and installs the
 * adapter. onViewCreatedComplete triggers the first load through RecommendController, and results
 * for the registered action reach the adapter through the update methods. Tapping a row opens its
 * detail, the recommend button starts a new recommendation, and a returning recommend result
 * refreshes the list.
 */
package com.xw.customer.view.recommendation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.geomap.GeoPoint;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.protocolbean.business.SalesManRecommendationItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

public class CustomerServiceOfPendingAuditSitingListFragment extends
        BaseViewFragment implements View.OnClickListener {

    @ViewInject(id = R.id.listview)
    private PullToRefreshLayout listLayout;

    @ViewInject(id = R.id.btn_recommend)
    private Button recommendButton;

    @ViewInject(id = R.id.ll_recommend)
    private LinearLayout recommendLayout;

    /**
     * Read from the parameter bundle keys "serviceId" and "plugin_id". They stay 0 and null when
     * the bundle is missing.
     */
    private int serviceId;
    private String pluginId;

    private FragmentActivity activity;

    private RecommendationListAdapter recommendationAdapter;


    /**
     * Nothing in this class changes these fields, so the first load, every refresh and every
     * load-more all send pageIndex 0, pageOffset 0 and pageSize 1.
     */
    private int pageIndex = 0;
    private int pageOffset = 0;
    private int pageSize = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle paramBundle = getActivityParamBundle();
        if (paramBundle != null) {
            serviceId = paramBundle.getInt("serviceId");
            pluginId = paramBundle.getString("plugin_id");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.xwc_frag_my_service_recommend_list, null);
        initViews(rootView);
        initHooks();
        initAdapter();
        return rootView;
    }

    private void initViews(View rootView) {
        ViewInjector.inject(this, rootView);
        activity = getActivity();
        // The tips header is added here, and initViews runs before initAdapter sets the adapter on
        // the list.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_history_tips_header, null);
        TextView tipsLabel = (TextView) headerView.findViewById(R.id.tv_common_tips);
        listLayout.getListView().addHeaderView(headerView);
        tipsLabel.setText(getString(R.string.xwc_my_business_pending_audit));
    }

    private void initHooks() {
    }

    // 初始化adapter
    private void initAdapter() {
        // Uses the activity captured in initViews, so initViews must run first.
        recommendationAdapter = new RecommendationListAdapter(activity, R.layout.xwc_layout_lobby_siting_recommend_list_item);
        listLayout.setAdapter(recommendationAdapter, true);
        listLayout.setViewEmpty(getLayoutResIdForEmpty());
        listLayout.setViewError(getLayoutResIdForError());
        recommendButton.setOnClickListener(this);
        if (pageOffset == -1 && !PluginType.Reservation.getValue().equals(pluginId) && !PluginType.Recruitment.getValue().equals(pluginId)) {
            recommendLayout.setVisibility(View.GONE);
        } else {
            recommendLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreatedComplete(View arg0, Bundle arg1, Object arg2) {
        // First load of the list; later loads come from the adapter's refresh and load-more
        // callbacks.
        RecommendController.getInstance().loadRecommendList(serviceId, pageIndex, pageOffset, pageSize);
    }


    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(RecommendController.getInstance(),
                ActionType.CustomerService_Recommendation_ListOf_Unprocess);    // 获取推荐列表
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory()
                .createTitleBar(getActivity());
        titleBar.setTitle(getResources().getString(R.string.xwc_my_service_recommend_list));
        return titleBar;
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction,
                                          com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle logicData) {
        // The normal view is shown for any response to this action, but only a ListResponseData is
        // handed to the adapter.
        if (ActionType.CustomerService_Recommendation_ListOf_Unprocess.matches(actionType)) {
            showNormalView();
            if (responseData instanceof ListResponseData) {
                recommendationAdapter
                        .setData((ListResponseData) responseData);
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction,
                                       com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle logicData) {
        if (ActionType.CustomerService_Recommendation_ListOf_Unprocess.matches(actionType)) {
            // The error goes both to the adapter and to the fragment's error view.
            recommendationAdapter.setError(errorInfo);
            showErrorView(errorInfo);
        }
    }

    /**
     * Shared by every row. It reads the bean that convert stored on the row view under
     * xw_data_item, and it skips rows without one. The bean's plugin id and id are passed to the
     * detail screen along with 2 and 1 as they are.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SalesManRecommendationItemBean data = (SalesManRecommendationItemBean) v.getTag(R.id.xw_data_item);
            if (data != null) {
                RecommendController.getInstance().gotoRecommendationDetail(getActivity(), data.getPluginId(), data.getId(), 2, 1);
            }
        }
    };

    /**
     * Binds SalesManRecommendationItemBean rows. Its refresh and load-more callbacks reuse the
     * fragment's service id and page fields.
     */
    class RecommendationListAdapter extends BaseListAdapter<SalesManRecommendationItemBean> {

        public RecommendationListAdapter(Context context,
                                         int resource) {
            super(context, resource);
        }

        @Override
        public void onRefresh() {
            RecommendController.getInstance().loadRecommendList(serviceId, pageIndex, pageOffset, pageSize);
        }

        @Override
        public void onLoadMore() {
            RecommendController.getInstance().loadMoreRecommendList(serviceId, pageIndex, pageOffset, pageSize);
        }

        @Override
        public void convert(ViewHolder holder, SalesManRecommendationItemBean item) {
            // Fills one row. The status name goes into the time view, and area and rent go into
            // the description.
            if (item != null) {
                TextView tvLobbyName = (TextView) holder.getView(R.id.tv_lobby_name);// 名称
                TextView tvLobbyTime = (TextView) holder.getView(R.id.tv_lobby_time);// 时间
                TextView tvLobbyDescribe = (TextView) holder.getView(R.id.tv_lobby_describe);// 描述
                TextView tvLobbyFrom = (TextView) holder.getView(R.id.tv_lobby_from);// 推荐来源
                TextView tvDistance = (TextView) holder.getView(R.id.tv_distance);// 距离
                View vLobbyLine = holder.getView(R.id.v_lobby_line);// 线条
                ImageView ivLobbyPortrait = (ImageView) holder.getView(R.id.iv_header);// 头像
                ImageView ivLobbyFrom = (ImageView) holder.getView(R.id.img_lobby_from);// 来源图标

                // The source icon is shown only for middleman type 1.
                if (item.getMiddlemanType() == 1) {
                    ivLobbyFrom.setVisibility(View.VISIBLE);
                } else {
                    ivLobbyFrom.setVisibility(View.GONE);
                }

                String STR_SHOP_NAME = item.getTitle();
                tvLobbyName.setText(STR_SHOP_NAME);// 名称

                String STR_SHOP_DESCRIBE = SortConstantsProvider.getStatusName(item
                        .getStatus());
                tvLobbyTime.setText(STR_SHOP_DESCRIBE);// 时间

                MeasureUnits measureUnits = MeasureUnits.fromValue(item.getRentMeasure());
                String TSTR_SHOP_RENT;
                // getRent must be non-null. A zero rent shows the negotiable text; otherwise the
                // formatted number is followed by the unit string of the rent measure.
                if (item.getRent().compareTo(new BigDecimal(0)) == 0) {
                    TSTR_SHOP_RENT = getString(R.string.xwc_my_business_rent_negotiable);
                }else{
                    TSTR_SHOP_RENT = DateUtils.formatNumber(item.getRent()) + getString(measureUnits.getUnitResId());
                }

                String TSTR_SHOP_ACREAGE = item.getArea()
                        + getString(R.string.xwc_unit_square_meter);

                // The description is the area text, a full-width comma, then the rent text.
                STR_SHOP_DESCRIBE = TSTR_SHOP_ACREAGE + "，" + TSTR_SHOP_RENT;
                tvLobbyDescribe.setText(STR_SHOP_DESCRIBE);// 描述

                ServiceLocator
                        .getInstance()
                        .getImageLoader()
                        .displayImage(ivLobbyPortrait,
                                item != null && item.getPhoto() != null ? item.getPhoto() : "",
                                R.drawable.xw_ic_error);
                // Maps the middleman type to a source label through getRecommendSourceLabel.
                String STR_TIPS = getRecommendSourceLabel(item.getMiddlemanType(), item.getMiddlemanName());
                tvLobbyFrom.setText(STR_TIPS);// 推荐来源
                // The tag and listener are set on every bind, so a recycled row view always opens
                // the item it currently shows.
                holder.getConvertView().setTag(R.id.xw_data_item, item);
                holder.getConvertView().setOnClickListener(itemClickListener);


                String stringDistance = "";
                // Measures from the location manager's current longitude and latitude to the
                // item's point, only when both item coordinates are non-zero. The distance is
                // divided by 1000 before formatting, and a non-positive result leaves the view
                // empty.
                if(item.getLongitude() != 0 && item.getLatitude() != 0){
                    double distance = ServiceLocator
                            .getInstance()
                            .getLocationManager()
                            .getDistance(new GeoPoint(ServiceLocator.getInstance().getLocationManager().getLongitude(), ServiceLocator.getInstance().getLocationManager().getLatitude()),
                                    new GeoPoint(item.getLongitude(), item.getLatitude()));
                    stringDistance = distance > 0 ? DateUtils.formatDistance(distance / 1000.0) : "";// 距离/1000
                }
                tvDistance.setText(stringDistance);// 距离

                vLobbyLine.setVisibility(View.VISIBLE);// 显示

            }
        }

    }


    @Override
    public void onClick(View v) {
        if (v == recommendButton) {
            // Starts the recommend flow with this fragment, the plugin id and the service id.
            ResourceController.getInstance().startRecommend(this, pluginId, serviceId);
        }
    }

    /**
     * Types 0, 1 and 2 map to fixed labels, and type 3 puts the given name before "推荐". Any other
     * type returns an empty string.
     */
    public String getRecommendSourceLabel(int recommendSourceId, String assitantName) {
        String label = "";
        if (recommendSourceId == 0) {
            label = "商汇通推荐";
        } else if (recommendSourceId == 1) {
            label = "业务员推荐";
        } else if (recommendSourceId == 2) {
            label = "自己联系";
        } else if (recommendSourceId == 3) {
            label = assitantName + "推荐";
        }
        return label;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes whenever the recommend request code returns, whatever the result code is.
        if (requestCode == ExtraKeys.REQUEST_CODE_RECOMMEND) {
            listLayout.refresh();
        }
    }
}
