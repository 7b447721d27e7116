/*
 * Shows a pull-to-refresh list of recommendations for one service, narrowed by a handle status.
 * newInstance packs the arguments and onCreate reads them. onCreateContentView inflates the
 * layout, adds a tips header and installs the adapter, and onViewCreatedComplete fires the first
 * load through RecommendController. onRegisterControllerActions subscribes to one list action
 * chosen by the handle status, and its results arrive in updateViewWithSuccessData or
 * updateViewWithFailData, which feed the adapter. Tapping a row opens the recommendation detail,
 * and coming back from the recommend screen with the matching request code refreshes the list.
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
import java.math.BigDecimal;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.HandleStatus;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.PluginType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.protocolbean.business.SalesManRecommendationItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 我的服务-推荐列表
 */

public class CustomerServiceOfTransferRecommendListFragment extends BaseViewFragment implements View.OnClickListener {

    /**
     * Holds the list view, the adapter and the empty and error views; it is bound by ViewInjector
     * in initViews, so it is null until onCreateContentView runs.
     */
    @ViewInject(id = R.id.listview)
    private PullToRefreshLayout refreshLayout;

    /**
     * Created in setupAdapter; its refresh and load-more callbacks build requests from this
     * fragment's fields.
     */
    private TransferRecommendAdapter adapter;

    private FragmentActivity activity;
    /**
     * serviceId, checkStatus, pluginId and handleStatus come from the arguments in onCreate;
     * checkStatus keeps -1 and handleStatus keeps 0 when they are not read.
     */
    private int serviceId;
    private String pluginId;
    private boolean hasLoaded = false;
    /**
     * Passed as-is to every list request; nothing in this class changes it.
     */
    private int pageIndex = 0;
    private int checkStatus = -1;
    /**
     * Set in onRegisterControllerActions and read by the adapter's convert, so rows bind only
     * after registration has run.
     */
    private HandleStatus handleStatusEnum;
    private int handleStatus = 0;

    /**
     * Container for recommendButton; setupAdapter decides its visibility.
     */
    @ViewInject(id = R.id.ll_recommend)
    private LinearLayout recommendLayout;
    @ViewInject(id = R.id.btn_recommend)
    private Button recommendButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The four values are read from getArguments, but only when the activity parameter bundle
        // is non-null; otherwise the field defaults stay in place.
        Bundle activityParamBundle = this.getActivityParamBundle();
        if (activityParamBundle != null) {
            serviceId = getArguments().getInt("serviceId");
            checkStatus = getArguments().getInt("checkStatus");
            pluginId = getArguments().getString("plugin_id");
            handleStatus = getArguments().getInt("handleStatus");
        }
    }

    /**
     * The keys written here must match the ones read in onCreate and in
     * onRegisterControllerActions.
     */
    public static CustomerServiceOfTransferRecommendListFragment newInstance(String pluginId, int serviceId, int checkStatus, int handleStatus) {
        CustomerServiceOfTransferRecommendListFragment fragment = new CustomerServiceOfTransferRecommendListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("plugin_id", pluginId);
        arguments.putInt("serviceId", serviceId);
        arguments.putInt("checkStatus", checkStatus);
        arguments.putInt("handleStatus", handleStatus);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_frag_my_service_recommend_list, null);
        // initViews must run before setupAdapter, because setupAdapter uses the injected
        // refreshLayout and recommendButton.
        initViews(contentView);
        initData();
        setupAdapter();
        return contentView;
    }

    /**
     * inject views & add list header
     */
    private void initViews(View view) {
        // Binding comes first so the @ViewInject fields exist before anything below touches them.
        ViewInjector.inject(this, view);
        activity = getActivity();

        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_history_tips_header, null);
        TextView tv_common_tips = (TextView) headerView.findViewById(R.id.tv_common_tips);
        // The header is added before setupAdapter sets the adapter; older Android ListView
        // versions only accept headers added before setAdapter.
        refreshLayout.getListView().addHeaderView(headerView);
        tv_common_tips.setText(getString(R.string.xwc_my_business_merchant_collection_tips));
    }

    private void initData() {
    }

    private void setupAdapter() {
        adapter = new TransferRecommendAdapter(activity, R.layout.xwc_layout_lobby_transfer_recommend_list_item);
        refreshLayout.setAdapter(adapter, true);
        // The empty and error layouts come from the base class and are shown by the refresh layout
        // for empty or failed loads.
        refreshLayout.setViewEmpty(getLayoutResIdForEmpty());
        refreshLayout.setViewError(getLayoutResIdForError());

        recommendButton.setOnClickListener(this);
        if (checkStatus == -1 && !PluginType.Reservation.getValue().equals(pluginId) && !PluginType.Recruitment.getValue().equals(pluginId))
            recommendLayout.setVisibility(View.GONE);
        else recommendLayout.setVisibility(View.GONE);


    }

    /**
     * execute the main operation
     */
    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
        // The first load sends -1 in the check status slot, while the adapter's refresh and
        // load-more send the checkStatus field.
        RecommendController.getInstance().loadRecommendList(serviceId, pageIndex, -1, handleStatus);

    }

    @Override
    protected void onRegisterControllerActions() {
        // Exactly one list action is registered per status; a status matching none of the four
        // registers nothing, so no list result reaches this fragment and convert binds no rows.
        handleStatusEnum = HandleStatus.fromValue(getArguments().getInt("handleStatus"));
        if (HandleStatus.All.equals(handleStatusEnum)) {
            super.registerControllerAction(RecommendController.getInstance(), ActionType.CustomerService_Recommendation_ListOf_All);
        } else if (HandleStatus.UNPROCESS.equals(handleStatusEnum)) {
            super.registerControllerAction(RecommendController.getInstance(), ActionType.CustomerService_Recommendation_ListOf_Unprocess);
        } else if (HandleStatus.FOLLOWUP.equals(handleStatusEnum)) {
            super.registerControllerAction(RecommendController.getInstance(), ActionType.CustomerService_Recommendation_ListOf_FollowUp);
        } else if (HandleStatus.EXCLUDE.equals(handleStatusEnum)) {
            super.registerControllerAction(RecommendController.getInstance(), ActionType.CustomerService_Recommendation_ListOf_Exclude);
        }
    }

    /**
     * override this method <p>
     * for title bar
     */
    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getResources().getString(R.string.xwc_my_service_recommend_list));
        return titleBar;
    }

    /**
     * process on success
     */
    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, ResponseData data, Bundle requestDataBundle) {
        hideLoadingDialog();
        showNormalView();
        // The response is cast to ListResponseData, so the registered action must deliver that
        // type.
        adapter.setData((ListResponseData) data);
    }

    /**
     * process on failed
     */
    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, ErrorInfo errorInfo, Bundle requestDataBundle) {
        // The error goes both to the adapter and to the full-screen error view, and a toast
        // repeats it.
        adapter.setError(errorInfo);
        showErrorView(errorInfo);
        showToast(errorInfo);
    }

    /**
     * 推荐列表适配器
     */
    class TransferRecommendAdapter extends BaseListAdapter<SalesManRecommendationItemBean> {

        public TransferRecommendAdapter(final Context context, final int layoutResId) {
            super(context, layoutResId);
        }

        /**
         * Refresh and load-more send identical arguments and differ only in the controller method
         * they call.
         */
        @Override
        public void onRefresh() {
            RecommendController.getInstance().loadRecommendList(serviceId, pageIndex, checkStatus, handleStatus);
        }

        @Override
        public void onLoadMore() {
            RecommendController.getInstance().loadMoreRecommendList(serviceId, pageIndex, checkStatus, handleStatus);
        }

        @Override
        public void convert(ViewHolder holder, SalesManRecommendationItemBean bean) {

            if (HandleStatus.All.equals(handleStatusEnum)) {
                bindItemView(holder, bean);
            } else if (HandleStatus.UNPROCESS.equals(handleStatusEnum)) {
                bindItemView(holder, bean);
            } else if (HandleStatus.FOLLOWUP.equals(handleStatusEnum)) {
                bindItemView(holder, bean);
            } else if (HandleStatus.EXCLUDE.equals(handleStatusEnum)) {
                bindItemView(holder, bean);
            }


        }

        private void bindItemView(ViewHolder holder, SalesManRecommendationItemBean bean) {
            // A null bean leaves the row untouched.
            if (bean != null) {
                TextView tv_resource_name = (TextView) holder.getView(R.id.tv_lobby_name);
                TextView tv_resource_time = (TextView) holder.getView(R.id.tv_lobby_time);
                TextView tv_resource_area = (TextView) holder.getView(R.id.tv_lobby_describe);
                TextView tv_recommend_from = (TextView) holder.getView(R.id.tv_lobby_from);
                View v_resource_line = holder.getView(R.id.v_lobby_line);
                ImageView img_resource_type = (ImageView) holder.getView(R.id.img_lobby_from);

                // Middleman type 1 shows the type icon; every other type hides it.
                if (bean.getMiddlemanType() == 1)
                    img_resource_type.setVisibility(View.VISIBLE);
                else img_resource_type.setVisibility(View.GONE);
                tv_resource_name.setText(bean.getResourceName());

                tv_resource_time.setText(DateUtils.formatDateTime(bean.getRecommendTime()));

                /**资源详情显示面积和租金*/
                MeasureUnits measureUnit = MeasureUnits.fromValue(bean.getRentMeasure());
                // Uses the negotiable text only when both min and max rent compare equal to zero
                // (compareTo ignores scale, so 0.00 counts); otherwise it builds min-max with the
                // unit from MeasureUnits, e.g. 5000 and 8000 give formatAmount(5000) + "-" +
                // formatAmount(8000) + unit.
                String rentStr =
                        (bean.getMaxRent().compareTo(new BigDecimal(0)) == 0 && bean.getMinRent().compareTo(new BigDecimal(0)) == 0) ?
                                getString(R.string.xwc_my_business_rent_negotiable) : DateUtils.formatAmount(bean.getMinRent()) + "-"
                                + DateUtils.formatAmount(bean.getMaxRent()) + getString(measureUnit.getUnitResId());

                // Area range, the square-meter unit, a space, then the rent text, e.g. 50 and 80
                // give "50-80" + unit + " " + rent.
                String resourceDescribe = bean.getMinArea() + "-" + bean.getMaxArea() + getString(R.string.xwc_unit_square_meter) + " " + rentStr;
                tv_resource_area.setText(resourceDescribe);
                tv_recommend_from.setText(getRecommendFromText(bean.getMiddlemanType(), bean.getMiddlemanName()));

                // The bean is kept on the row view under R.id.xw_data_item so the single shared
                // itemClickListener can find which item was tapped.
                holder.getConvertView().setTag(R.id.xw_data_item, bean);
                holder.getConvertView().setOnClickListener(itemClickListener);

                v_resource_line.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One listener serves every row; a view with no bean tag does nothing.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SalesManRecommendationItemBean data = (SalesManRecommendationItemBean) v.getTag(R.id.xw_data_item);
            if (data != null) {
                RecommendController.getInstance().gotoRecommendationDetail(getActivity(), data.getPluginId(), data.getId(), 1, 1);
            }
        }
    };


    @Override
    public void onClick(View v) {
        // Starting the recommend flow with this fragment makes the result return to
        // onActivityResult, which refreshes the list.
        if (v == recommendButton) {
            ResourceController.getInstance().startRecommend(this, pluginId, serviceId);
        }
    }

    /**
     * Maps the middleman type to a source label: 0, 1 and 2 give fixed texts, 3 puts the given
     * name before the suffix (a null name becomes the text null), and any other value gives an
     * empty string.
     */
    public String getRecommendFromText(int deliverRole, String name) {
        String recommendFromText = "";
        if (deliverRole == 0) {
            recommendFromText = "示例平台推荐";
        } else if (deliverRole == 1) {
            recommendFromText = "业务员推荐";
        } else if (deliverRole == 2) {
            recommendFromText = "自己联系";
        } else if (deliverRole == 3) {
            recommendFromText = name + "推荐";
        }
        return recommendFromText;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so any return carrying this request code triggers a
        // refresh.
        if (requestCode == ExtraKeys.REQUEST_CODE_RECOMMEND) {
            refreshLayout.refresh();
        }
    }
}
