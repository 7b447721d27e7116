/*
 * Shows a pull-to-refresh list of pending recommendations for one service, which
 * RecommendController fetches and an inner adapter renders. onCreate takes serviceId and pluginId
 * from the activity bundle. The content view is then built, and the first page is requested in
 * onViewCreatedComplete. Replies arrive for the registered unprocessed-list action, and
 * updateViewWithSuccessData and updateViewWithFailData check for that action before feeding the
 * adapter. Each row stores its bean as a view tag, which the shared item listener reads to open
 * the detail screen. A returning activity with the refresh request code reloads the list.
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

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.protocolbean.business.SalesManRecommendationItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.base.adapter.ViewHolder;
import com.xw.common.adapter.BaseListAdapter;

import java.math.BigDecimal;

/**
 * 功能:客服给我的推荐-未处理
 * <p>
 */
public class CustomerServiceOfPendingAuditTransferListFragment extends BaseViewFragment implements View.OnClickListener {
    @ViewInject(id = R.id.listview)
    private PullToRefreshLayout listLayout;
    @ViewInject(id = R.id.btn_recommend)
    private Button recommendButton;
    @ViewInject(id = R.id.ll_recommend)
    private LinearLayout recommendLayout;

    private FragmentActivity activity;
    private PendingAuditAdapter adapter;

    /**
     * statusType, checkStatus and pageIndex go unchanged into every load request. Nothing in this
     * class reassigns them, so requests always carry 0, 0 and 1.
     */
    private int statusType = 0;
    private int checkStatus = 0;
    private int serviceId;
    private int pageIndex = 1;
    /**
     * Stays null until onCreate finds a bundle. It is read by initList's visibility test and
     * passed on to startRecommend.
     */
    private String pluginId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no bundle is supplied, serviceId stays 0 and pluginId stays null.
        Bundle bundle = getActivityParamBundle();
        if (null != bundle) {
            serviceId = bundle.getInt("serviceId");
            pluginId = bundle.getString("plugin_id");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_my_service_recommend_list, null);
        // initView must run first, because it injects the views that initList configures. It also
        // adds the tips header before initList hands the adapter to listLayout.
        initView(view);
        initData();
        initList();
        return view;
    }

    private void initView(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();

        View header = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_history_tips_header, null);
        TextView tv = (TextView) header.findViewById(R.id.tv_common_tips);
        listLayout.getListView().addHeaderView(header);
        tv.setText(getString(R.string.xwc_my_business_pending_audit));
    }

    private void initData() {
    }

    private void initList() {
        adapter = new PendingAuditAdapter(activity, R.layout.xwc_layout_lobby_transfer_recommend_list_item);
        listLayout.setAdapter(adapter, true);
        listLayout.setViewEmpty(getLayoutResIdForEmpty());
        listLayout.setViewError(getLayoutResIdForError());
        recommendButton.setOnClickListener(this);
        // checkStatus is fixed at 0 here, so the first test is false. Both branches set GONE, so
        // the recommend area stays hidden whatever pluginId holds.
        if (checkStatus == -1 && (!PluginType.Reservation.getValue().equals(pluginId) && !PluginType.Recruitment.getValue().equals(pluginId))) {
            recommendLayout.setVisibility(View.GONE);
        } else {
            recommendLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object parameter) {
        // Requests the first page. The reply arrives later through updateViewWithSuccessData or
        // updateViewWithFailData.
        RecommendController.getInstance().loadRecommendList(serviceId, statusType, checkStatus, pageIndex);
    }

    @Override
    protected void onRegisterControllerActions() {
        // This registration routes the controller's replies for this action to the two update
        // methods below, and both of them ignore any other action type.
        super.registerControllerAction(RecommendController.getInstance(), ActionType.CustomerService_Recommendation_ListOf_Unprocess);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 tb = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        tb.setTitle(getResources().getString(R.string.xwc_my_service_recommend_list));
        return tb;
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType,
                                          ResponseData data, Bundle savedInstanceState) {
        if (ActionType.CustomerService_Recommendation_ListOf_Unprocess.matches(actionType)) {
            showNormalView();
            // After the normal view is shown, a response that is not a ListResponseData is
            // ignored, and the adapter keeps whatever rows it already had.
            if (data instanceof ListResponseData) {
                adapter.setData((ListResponseData) data);
            }
        }

    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo
            error, Bundle savedInstanceState) {
        if (ActionType.CustomerService_Recommendation_ListOf_Unprocess.matches(actionType)) {
            adapter.setError(error);
            showErrorView(error);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == recommendButton) {
            ResourceController.getInstance().startRecommend(this, pluginId, serviceId);
        }
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the bean that convert stored on the row's root view. A null result means no
            // bean was attached, and the click is then ignored.
            SalesManRecommendationItemBean bean =
                    (SalesManRecommendationItemBean) v.getTag(R.id.xw_data_item);
            if (bean != null) {
                RecommendController.getInstance().gotoRecommendationDetail(getActivity(), bean.getPluginId(), bean.getId(), 2, 1);
            }
        }
    };

    class PendingAuditAdapter extends BaseListAdapter<SalesManRecommendationItemBean> {

        public PendingAuditAdapter(Context context, int layoutResourceId) {
            super(context, layoutResourceId);
        }

        @Override
        public void onRefresh() {
            // onRefresh and onLoadMore send the same serviceId, statusType, checkStatus and
            // pageIndex. They differ only in which controller method they call.
            RecommendController.getInstance().loadRecommendList(serviceId, statusType, checkStatus, pageIndex);
        }

        @Override
        public void onLoadMore() {
            RecommendController.getInstance().loadMoreRecommendList(serviceId, statusType, checkStatus, pageIndex);
        }

        @Override
        public void convert(ViewHolder holder, SalesManRecommendationItemBean bean) {
            if (bean != null) {
                TextView tvTitle = holder.getView(R.id.tv_lobby_name);
                TextView tvTime = holder.getView(R.id.tv_lobby_time);
                TextView tvDes = holder.getView(R.id.tv_lobby_describe);
                TextView tvFrom = holder.getView(R.id.tv_lobby_from);
                View view = holder.getView(R.id.v_lobby_line);
                ImageView imgFrom = holder.getView(R.id.img_lobby_from);
                // Only middleman type 1 shows the source icon. Every other type hides it, which
                // also clears the icon on a recycled row.
                if (bean.getMiddlemanType() == 1) {
                    imgFrom.setVisibility(View.VISIBLE);
                } else {
                    imgFrom.setVisibility(View.GONE);
                }
                tvTitle.setText(bean.getResourceName());
                tvTime.setText(DateUtils.formatTime(bean.getRecommendTime()));
                MeasureUnits measureUnits = MeasureUnits.fromValue(bean.getRentMeasure());
                // compareTo is used rather than equals, so a zero with any scale, such as 0.00,
                // counts as zero. When both bounds are zero the rent shows the negotiable text.
                // Otherwise a min of 3000 and a max of 5000 give formatAmount(3000), a dash and
                // formatAmount(5000), followed by the unit string for rentMeasure.
                String rent = bean.getMaxRent().compareTo(new BigDecimal(0)) == 0 &&
                        bean.getMinRent().compareTo(new BigDecimal(0)) == 0 ?
                        getString(R.string.xwc_my_business_rent_negotiable) :
                        DateUtils.formatAmount(bean.getMinRent()) + "-" + DateUtils.formatAmount
                                (bean.getMaxRent()) + getString(measureUnits.getUnitResId());
                // The text is the area range, then the square-metre unit, a space and the rent
                // text; for example, 50 and 80 give 50-80, the unit, a space and the rent.
                String str = bean.getMinArea() + "-" + bean.getMaxArea() + getString
                        (R.string.xwc_unit_square_meter)+ " " + rent;
                tvDes.setText(str);
                tvFrom.setText(getMiddlemanTypeText(bean.getMiddlemanType(), bean.getMiddlemanName()));
                // The tag and the listener are set on every bind, so a recycled row always points
                // at the bean it now shows.
                holder.getConvertView().setTag(R.id.xw_data_item, bean);
                holder.getConvertView().setOnClickListener(itemClickListener);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    //中介类型
    public String getMiddlemanTypeText(int type, String name) {
        // Types 0, 1 and 2 map to fixed labels. Type 3 puts the given name in front of a fixed
        // suffix. Any other value returns the empty string set here.
        String strType = "";
        if (type == 0) {
            strType = "示例网推荐";
        } else if (type == 1) {
            strType = "业务员推荐";
        } else if (type == 2) {
            strType = "自己联系";
        } else if (type == 3) {
            strType = name + "推荐";
        }
        return strType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries the refresh request code reloads the list, whatever the
        // resultCode is.
        if (requestCode == ExtraKeys.REQUEST_CODE_REFRESH) {
            listLayout.refresh();
        }
    }
}
