/*
 * Searches for a single system siting record by mobile number or service id and shows it as a list
 * of at most one row, with pulling turned off. setKey reads the keyword and stores either the
 * mobile number or the service id, then pullToRefreshLayout() sends
 * ResourceController.searchSiting. The Resource_Search_Siting result becomes a list of zero or one
 * item in updateViewWithSuccessData. Clicking the row opens the siting detail, using the
 * originating service id and fromType read from the arguments in onViewCreatedComplete.
 */
package com.xw.customer.view.recommendation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.xw.base.adapter.ViewHolder;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.protocolbean.myresource.match.ResourceMatchSitingBySystemListItem;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.view.common.ISearchList;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.RequestAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述：系统选址信息搜索列表
 */

public class RecommendSitingResourceSearchListFragment extends BaseViewFragment implements AdapterView.OnItemClickListener, ISearchList {

    protected PullToRefreshLayout mPullToRefreshLayout;
    protected FragmentActivity mAdvantageActivity;
    private SystemSitingAdapter mAdapter;

    /**
     * These are the search parameters. setKey fills one and clears the other, so a request
     * searches either by mobile or by service id.
     */
    private String mobile;
    private int serviceId;
    private int type;

    private int sourceServiceId;
    private int fromType;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_layout_pull_to_refresh, null);
        initView(contentView);
        initData();
        initListener();
        return contentView;
    }

    private void initView(View contentView) {
        mPullToRefreshLayout = (PullToRefreshLayout) contentView.findViewById(R.id.lv_my_service);
        mAdvantageActivity = getActivity();
        mAdapter = new SystemSitingAdapter(mAdvantageActivity);

        mPullToRefreshLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        mPullToRefreshLayout.setViewError(R.layout.xwc_layout_expend_error);
        mPullToRefreshLayout.setAdapter(mAdapter, false);

        // 添加分割线
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
        mPullToRefreshLayout.getListView().addHeaderView(view);

        // 取消下拉刷新功能
        mPullToRefreshLayout.setPullEnabled(false, false);
    }

    private void initData() {

    }

    private void initListener() {
        mPullToRefreshLayout.setOnItemClickListener(this);
    }

    /**
     * 系统选址数据加载
     */
    public void pullToRefreshLayout() {
        // Sends whatever serviceId and mobile setKey last stored; the answer arrives as
        // Resource_Search_Siting.
        ResourceController.getInstance().searchSiting(serviceId, mobile);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object requestBackData) {
        super.onViewCreatedComplete(view, savedInstanceState, requestBackData);

        // Arguments are read here, after the view exists, not in onCreate. sourceServiceId uses
        // the literal key "serviceId", and each value stays 0 when absent.
        Bundle d = getArguments();
        if (d != null) {
            type = d.getInt(BundleKeys.KEY_PARAM);
            sourceServiceId = d.getInt("serviceId");
            fromType = d.getInt(ExtraKeys.KEY_FROM_TYPE);
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(ResourceController.getInstance(), ActionType.Resource_Search_Siting);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ResponseData data, Bundle extend) {
        // Only a single ResourceMatchSitingBySystemListItem response is handled; any other payload
        // for this action is ignored.
        if (ActionType.Resource_Search_Siting.matches(actionType) && data instanceof ResourceMatchSitingBySystemListItem) {

            ResourceMatchSitingBySystemListItem rmsbsli = (ResourceMatchSitingBySystemListItem) data;

            List<ResourceMatchSitingBySystemListItem> dataList = new ArrayList<ResourceMatchSitingBySystemListItem>();
            dataList.clear();
            // A record with an id of 0 or less counts as no match, so the list is empty and the
            // empty view is shown.
            if (rmsbsli != null && rmsbsli.id > 0)
                dataList.add(rmsbsli);

            if (mAdapter != null) {
                mAdapter.setData(dataList);
                mAdapter.notifyDataSetChanged();

                if (dataList.isEmpty())
                    showEmptyView();
                else
                    showNormalView();
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle extend) {
        if (ActionType.Resource_Search_Siting.matches(actionType))
            showErrorView(error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id, not the position, is used as the adapter index, and a negative id does
        // nothing.
        if (id >= 0) {
            try {
                int advantageID = sourceServiceId;
                // Any exception here, such as an index outside the adapter, is logged and the
                // click is dropped.
                int advantageBCID = mAdapter.getItem((int) id).id;

                ResourceController.getInstance().gotoSitingDetail(this, advantageID, advantageBCID, fromType);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * 搜索业务号或手机号
     */
    @Override
    public void setKey(String keyWord) {
        if (!TextUtils.isEmpty(keyWord)) {
            ToastManager.getInstance().show("搜索" + keyWord);
            // The length is checked after trimming, so any 11-character keyword such as
            // "12345678901" is treated as a mobile number and the service id is reset to 0.
            if (keyWord.trim().length() == 11) {
                this.mobile = keyWord;
                serviceId = 0;
            } else {
                try {
                    // Any other keyword is parsed as a service id, for example "1024" becomes
                    // 1024. A keyword that does not parse shows no result.
                    serviceId = Integer.parseInt(keyWord);
                } catch (Exception e) {
                    // On a parse failure both parameters are cleared, the list is emptied and the
                    // empty view is shown, and no request is sent.
                    Logger.logException(e);
                    serviceId = 0;
                    this.mobile = "";
                    if (mAdapter != null) {
                        mAdapter.setData(new ArrayList<ResourceMatchSitingBySystemListItem>());
                        mAdapter.notifyDataSetChanged();
                    }
                    showEmptyView();
                    return;
                }
                this.mobile = "";
            }
            pullToRefreshLayout();
        } else {
            // An empty keyword runs the search again with the mobile and serviceId stored
            // previously.
            pullToRefreshLayout();
        }
    }

    class SystemSitingAdapter extends BaseListAdapter<ResourceMatchSitingBySystemListItem> {

        /**
         * onRefresh and onLoadMore do nothing; rows come only from setData in the search result
         * handler.
         */
        public SystemSitingAdapter(Context context) {
            super(context, R.layout.xwc_layout_recommend_system_siting_item);
        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void convert(ViewHolder viewHolder, ResourceMatchSitingBySystemListItem data) {

            viewHolder.setText(R.id.xwc_tv_title, data.title);
            // Area appears as "min-max" plus the unit string; for example, minArea 50 and maxArea
            // 100 give "50-100" followed by the square-metre unit.
            viewHolder.setText(R.id.xwc_tv_area, data.minArea + "-" + data.maxArea + mAdvantageActivity.getString(R.string.xwc_unit_square_meter));
            // Both rent bounds go through DateUtils.formatMoney and are joined with "-" before the
            // per-month unit string.
            viewHolder.setText(R.id.xwc_tv_rent, DateUtils.formatMoney(data.minRent) + "-" + DateUtils.formatMoney(data.maxRent) + mAdvantageActivity.getString(R.string.xwc_unit_yuan_month));
            viewHolder.setText(R.id.xwc_tv_time, DateUtils.formatTime(context, data.createTime));

            View lline = viewHolder.getView(R.id.xwc_line);
            // The divider is hidden on the first row only and shown on every later row.
            if (viewHolder.getPosition() == 0)
                lline.setVisibility(View.GONE);
            else
                lline.setVisibility(View.VISIBLE);
        }
    }
}
