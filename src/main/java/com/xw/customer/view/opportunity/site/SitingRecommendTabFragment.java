/*
 * Shows the shops recommended for one business opportunity, with buttons to recommend a shop or
 * start a platform match. When the view is created, it first requests the service summary. Only
 * after that succeeds does it request the recommendation list, which fills RecommendListAdapter.
 * The host passes the opportunity summary in through setData; its isCurrent, sales id and service
 * ids decide whether the bottom buttons show and whether the current user may open or edit a
 * recommendation. Coming back from any activity started here reloads the list.
 */
package com.xw.customer.view.opportunity.site;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.district.DistrictCollections;
import com.xw.base.image.loader.ImageDisplayHelper;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.RentMeasure;
import com.xw.common.fragment.DataReceiver;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.RecommendListController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.recommendation.RecommendOpportunityItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.opportunity.OpportunitySummaryInfoViewData;
import com.xw.customer.viewdata.opportunity.ServiceSummaryViewData;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.List;

/**
 * 智能选址-平台推荐列表Fragment
 */
public class SitingRecommendTabFragment extends BaseViewFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, DataReceiver {

    /**
     * Pull-to-refresh list that drives the adapter's onRefresh and onLoadMore callbacks; it is
     * null until initViews injects it, which is why refreshList checks it.
     */
    @ViewInject(id = R.id.xwc_ptrl_list)
    private PullToRefreshLayout listLayout;

    @ViewInject(id = R.id.xwc_btn_recommend)
    private Button recommendButton;

    @ViewInject(id = R.id.xwc_btn_match)
    private Button matchButton;
    /**
     * Holds the recommend and match buttons; setData shows it only while the summary's isCurrent
     * is 0.
     */
    @ViewInject(id = R.id.mLLBottom)
    private LinearLayout bottomLayout;

    protected Activity activity = null;
    private RecommendListAdapter adapter;
    private int opportunityId;
    /**
     * Page index sent with both refresh and load-more requests; nothing in this class changes it
     * from 0.
     */
    private int pageIndex = 0;
    private String pluginId;
    private String recommendId;
    /**
     * Customer-service user id taken from the service summary response; it stays 0 until that
     * response arrives, and row binding treats it as one of the users allowed to edit.
     */
    private int serviceUserId = 0;

    /**
     * Set only through setData. Row binding and item clicks dereference it without a null check,
     * so it must be delivered before rows are bound or tapped.
     */
    private OpportunitySummaryInfoViewData summaryInfo;

    /**
     * The bundle keys here must match the ones readArguments reads back.
     */
    public static SitingRecommendTabFragment newInstance(int opportunityId, String pluginId, String recommendId) {
        SitingRecommendTabFragment fragment = new SitingRecommendTabFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("OPPORTUNITY_ID", opportunityId);
        arguments.putString("PLUGIN_ID", pluginId);
        arguments.putString("RECOMMEND_ID", recommendId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_information_recommend_tab, null);

        // initViews must run before bindListeners, because the listeners are attached to views
        // that injection creates.
        initViews(view);
        readArguments();
        bindListeners();

        return view;
    }

    private void initViews(View view) {
        activity = getActivity();
        ViewInjector.inject(this, view);

        // Uses the activity assigned just above as the adapter's context.
        adapter = new RecommendListAdapter(activity);
        listLayout.setViewEmpty(R.layout.xwc_layout_opportunity_recommend_list_empty);
        listLayout.setViewError(R.layout.xwc_layout_expend_error);
        listLayout.setAdapter(adapter, true);
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        opportunityId = arguments.getInt("OPPORTUNITY_ID");
        recommendId = arguments.getString("RECOMMEND_ID");
        pluginId = arguments.getString("PLUGIN_ID");
    }

    private void bindListeners() {
        listLayout.setOnItemClickListener(this);
        recommendButton.setOnClickListener(this);
        matchButton.setOnClickListener(this);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object obj) {
        // Starts the load chain: the list is requested only from the summary's success callback,
        // so serviceUserId is known before rows are bound.
        RecommendListController.getInstance().getServiceSummary(opportunityId);
    }

    /**
     * 刷新列表数据
     */
    public void refreshList() {
        // Before the content view exists this call does nothing, so calling it early is harmless.
        if (listLayout != null) {
            listLayout.refresh();
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        // Both actions must be registered, or the success and failure callbacks below never
        // receive them.
        registerControllerAction(RecommendListController.getInstance(), CustomerAction.Recommend_getListOfOpportunity,
                CustomerAction.Recommend_Tab_Get_Service_Summary);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction request, ActionType actionType, ResponseData data, Bundle extra) {
        if (CustomerAction.Recommend_getListOfOpportunity.equals(actionType) && data instanceof ResponseData) {
            adapter.setData(data);
            showNormalView();
        }

        // Stores the service user id and only then requests the first page, so that the permission
        // checks in convert see a real id.
        if (CustomerAction.Recommend_Tab_Get_Service_Summary.equals(actionType) && data instanceof ServiceSummaryViewData) {
            serviceUserId = 0;
            serviceUserId = ((ServiceSummaryViewData) data).getCustomerServiceUserId();
            RecommendListController.getInstance().getListOfOpportunity(opportunityId, pageIndex);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction request, ActionType actionType, ErrorInfo error, Bundle extra) {
        // A failed list request shows its error inside the list. A failed summary request replaces
        // the whole view, because the list was never requested.
        if (CustomerAction.Recommend_getListOfOpportunity.equals(actionType)) {
            adapter.setError(error);
        }
        if (CustomerAction.Recommend_Tab_Get_Service_Summary.equals(actionType)) {
            showErrorView(error);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative ids are skipped; any other id is used directly as the index into the adapter's
        // data.
        if (id >= 0) {
            RecommendOpportunityItemBean data = adapter.getItem((int) id);
            // 1.推荐人（中介人）
            // 2.客户专员
            // 3.操作人
            // 4.商机归属销售
            int userId = UserController.getInstance().getUserInfo().getUserId();
            // The detail opens in editable mode only when the opportunity is current (isCurrent 0)
            // and the user is the recommender, the summary's service-customer user, the operator
            // or the assigned sales user. For example, isCurrent 1 gives false whoever the user
            // is.
            boolean isOpen = summaryInfo.getIsCurrent() == 0 && (data.getMiddlemanId() == userId
                    || userId == summaryInfo.getServiceCustomerUserId() || userId == data.getOperator() || summaryInfo.getSalesId() == userId);
            Logger.e("item:" + data);
            RecommendController.getInstance().gotoRecommendDetail(activity, pluginId, isOpen, data.getId());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == recommendButton) {
            Logger.e("推荐");
            // The result comes back through onActivityResult, which reloads the list.
            RecommendController.getInstance().gotoRecommend(this, opportunityId, RequestCodes.REQUEST_RECOMMEND);
        } else if (v == matchButton) {
            // 平台匹配
            Logger.e("平台匹配");
            ResourceController.getInstance().gotoMatch(this, pluginId, opportunityId);
        }
    }

    @Override
    public void setData(Object v) {
        // Objects of any other type are ignored. If the summary arrives before injection, only
        // summaryInfo is stored and the bar keeps its layout default.
        if (v instanceof OpportunitySummaryInfoViewData) {
            summaryInfo = (OpportunitySummaryInfoViewData) v;
            if (summaryInfo != null && bottomLayout != null) {
                if (summaryInfo.getIsCurrent() == 0)
                    bottomLayout.setVisibility(View.VISIBLE);
                else {
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes after every returning activity, whatever the request or result code.
        refreshList();
    }

    class RecommendListAdapter extends BaseListAdapter<RecommendOpportunityItemBean> {

        public RecommendListAdapter(Context context) {
            super(context, R.layout.xwc_layout_site_recommend_item);
        }

        @Override
        public void onRefresh() {
            // Pull-down reload of the opportunity's recommendations, using the same page index as
            // the first load.
            RecommendListController.getInstance().getListOfOpportunity(opportunityId, pageIndex);
        }

        @Override
        public void onLoadMore() {
            // Load-more goes through a separate controller call but sends the same unchanged
            // pageIndex.
            RecommendListController.getInstance().loadMoreListOfOpportunity(opportunityId, pageIndex);
        }

        @Override
        public void convert(ViewHolder holder, final RecommendOpportunityItemBean data) {
            String photo = data.getPhoto();
            final ImageView statusIv = (ImageView) holder.getView(R.id.xwc_iv_photo);
            final TextView statusText = (TextView) holder.getView(R.id.xwc_tv_status);
            final ImageView modifyRemarkView = (ImageView) holder.getView(R.id.iv_recommend_modify_remark);
            // Falls back to the error drawable when the photo cannot be shown.
            ImageDisplayHelper.getInstance().displayImage(statusIv, photo, R.drawable.xw_ic_error);

            TextView photoCountView = (TextView) holder.getView(R.id.xwc_tv_photo_count);
            // A count of 3 shows "3"; a count of 0 or less hides the badge.
            if (data.getPhotoCount() > 0) {
                photoCountView.setText(data.getPhotoCount() + "");
                photoCountView.setVisibility(View.VISIBLE);
            } else {
                photoCountView.setVisibility(View.GONE);
            }

            holder.setText(R.id.xwc_tv_title, data.getTitle());

            TextView buyOrFreeView = (TextView) holder.getView(R.id.xwc_tv_buyOrFree);
            holder.getView(R.id.xwc_tv_vip).setVisibility(data.getVip() > 0 ? View.VISIBLE : View.GONE);

            // Values other than 0, 1 and 2 leave the view's text and visibility as the recycled
            // row last set them.
            switch (data.getBuyOrFree()) {
            case 0:
                buyOrFreeView.setText("");
                buyOrFreeView.setVisibility(View.GONE);
                break;

            case 1:
                buyOrFreeView.setText(R.string.xwc_recommend_buy);
                buyOrFreeView.setVisibility(View.VISIBLE);
                break;

            case 2:
                buyOrFreeView.setText(R.string.xwc_recommend_free);
                buyOrFreeView.setVisibility(View.VISIBLE);
                break;
            }

            // 设置状态
            final int userId = UserController.getInstance().getUserInfo().getUserId();

            // The status text comes from getStatusText, but setStatusText replaces it with the
            // unremarked label when the row has no operator.
            setStatusText(statusText, getStatusText(data.getStatus(), data.getSubType()), data.getOperator());
            // This is the same edit rule as in onItemClick, except that the service user here is
            // serviceUserId from the service summary, not from summaryInfo.
            if (summaryInfo.getIsCurrent() == 0 && (data.getMiddlemanId() == userId
                    || userId == serviceUserId || userId == data.getOperator() || summaryInfo.getSalesId() == userId)) {
                modifyRemarkView.setVisibility(View.VISIBLE);
            } else {
                modifyRemarkView.setVisibility(View.GONE);
            }
            // The bean is re-tagged on every bind, so when a row view is recycled its listener
            // reads the row it currently shows rather than an older one.
            statusText.setTag(R.id.xwc_tv_id, data);
            statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecommendOpportunityItemBean item = (RecommendOpportunityItemBean) statusText.getTag(R.id.xwc_tv_id);
                    // The check is repeated at click time with the userId captured at bind;
                    // without permission the user only sees a toast.
                    if (!(summaryInfo.getIsCurrent() == 0 && (item.getMiddlemanId() == userId
                            || userId == serviceUserId || userId == item.getOperator() || summaryInfo.getSalesId() == userId))) {
                        ToastManager.getInstance().show("没有权限操作");
                    } else {
                        RecommendController.getInstance().gotoModifyRemark(getActivity(), item.getResourceId(),
                                opportunityId, item.getId(), 1, PluginType.fromValue(pluginId));
                    }
                }
            });

            modifyRemarkView.setTag(R.id.xwc_tv_id, data);
            modifyRemarkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the bean from the status view's tag, which holds the same bean as the
                    // tag set on this view.
                    RecommendOpportunityItemBean item = (RecommendOpportunityItemBean) statusText.getTag(R.id.xwc_tv_id);
                    if (!(summaryInfo.getIsCurrent() == 0 && (item.getMiddlemanId() == userId
                            || userId == serviceUserId || userId == item.getOperator() || summaryInfo.getSalesId() == userId))) {
                        ToastManager.getInstance().show("没有权限操作");
                    } else {
                        RecommendController.getInstance().gotoModifyRemark(getActivity(), item.getResourceId(),
                                opportunityId, item.getId(), 1, PluginType.fromValue(pluginId));
                    }
                }
            });

            // 如果推荐状态大于0时，有状态更新
            if (data.getStatus() > 0) {
                // Runs on every bind of a row whose status is above 0, including rebinds while
                // scrolling.
                RecommendController.getInstance().markRecommended(data.getResourceId(), opportunityId);
            }

            List<DistrictCollections> districtList = data.getDistrictList();
            StringBuilder resourceInfo = new StringBuilder();// 店铺基本信息
            resourceInfo.append(data.getResourceName());
            // Only the first district is used: for example, resource name "A" with area "X" and
            // district "Y" gives "A XY".
            if ((districtList != null) && (districtList.size() > 0)) {
                resourceInfo.append(" ").append(districtList.get(0).getArea().getName())
                        .append(districtList.get(0).getDistrict().getName());
            }
            // Transfer type 2 appends the rent label in place of the business category.
            if (data.getTransferType() == 2) {
                resourceInfo.append(" ").append(getString(R.string.xwc_opportunity_rent));
            } else if (data.getBizCollection() != null) {
                resourceInfo.append(" ").append(data.getBizCollection().getSecond().getName());
            }
            holder.setText(R.id.xwc_tv_info_middle, resourceInfo.toString());
            StringBuilder info = new StringBuilder();
            info.append(data.getArea()).append(" ").append(getString(R.string.xwc_unit_square_meter)).append(" ");
            // A rent of 0 shows the negotiable label. Otherwise the formatted amount is followed
            // by its rent-measure unit.
            if (data.getRent() == 0) {
                info.append(getString(R.string.xwc_my_business_rent_negotiable));
            } else {
                info.append(DateUtils.formatAmount(new BigDecimal(data.getRent())))
                        .append(RentMeasure.getText(activity, data.getRentMeasure()));
            }
            info.append(" ");
            // A missing or zero transfer fee is shown as "0"; any other value uses the
            // fixed-format fee, followed by the million-yuan unit.
            if ((data.getTransferFee() == null) || (data.getTransferFee().longValue() == 0)) {
                info.append("0");
            } else {
                info.append(data.getTransferFeeFixed());
            }
            info.append(getString(R.string.xwc_unit_million_yuan));
            holder.setText(R.id.xwc_tv_info_bottom, info.toString());
            holder.setText(R.id.xwc_tv_time, DateUtils.formatTime(context, data.getRecommendTime()));
            holder.setText(R.id.xwc_tv_recommender, "  " + data.getMiddlemanName() + "推荐");
        }
    }

    /**
     * 设置推荐状态
     */
    private void setStatusText(final TextView statusText, String status, int operator) {
        // Operator 0 always shows the unremarked label in the first colour, whatever the status;
        // any other operator shows the status text in red.
        if (operator == 0) {// 未操作过
            statusText.setTextColor(getResources().getColor(R.color.color_dcce6d));
            statusText.setText("未备注");
        } else {
            statusText.setTextColor(getResources().getColor(R.color.color_fe4049));
            statusText.setText(status);
        }
    }

    /**
     * 获取推荐状态
     */
    private String getStatusText(int status, int subType) {
        StringBuffer sbStatus = new StringBuffer("");
        // For example, status 1 with subType 2 gives "已联系不合适", and status 3 gives "已成交" with no
        // subtype. Statuses outside 0–3 give an empty string.
        switch (status) {
        case 0:
            sbStatus.append("未联系");
            break;
        case 1:
            sbStatus.append("已联系").append(getSubTypeText(subType));
            break;
        case 2:
            sbStatus.append("看过店").append(getSubTypeText(subType));
            break;
        case 3:
            sbStatus.append("已成交");
            break;
        }
        return sbStatus.toString();
    }

    private String getSubTypeText(int subType) {
        // Subtypes 1–3 map to their own labels; any other value, including 0, falls through to
        // "洽谈中".
        return ((subType == 1) ? "有意向"
                : (subType == 2) ? "不合适" : (subType == 3) ? "不需要" : "洽谈中");
    }

}
