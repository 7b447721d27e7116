/*
 * Searches for one transfer-shop resource, either by an 11-character mobile number or by a numeric
 * service id, and shows the match in a list. A host calls setKey through ISearchList; setKey
 * decides which of the mobile and serviceId fields to fill, then pullToRefreshLayout sends the
 * search to ResourceController. The Resource_Search_Transfer result arrives in
 * updateViewWithSuccessData, which turns the single returned item into a list of at most one
 * entry. Tapping that row opens its detail screen with the service id and from type taken from the
 * fragment arguments, which are kept apart from the serviceId used as a search key.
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
import android.widget.ImageView;

import com.xw.base.adapter.ViewHolder;
import com.xw.base.image.loader.ImageResizer;
import com.xw.base.component.geomap.GeoPoint;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.protocolbean.myresource.match.ResourceMatchTransferBySystemListItem;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.view.common.ISearchList;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

public class RecommendTransferResourceSearchListFragment extends BaseViewFragment implements
                AdapterView.OnItemClickListener, ISearchList {

    protected PullToRefreshLayout mPullToRefreshLayout;
    protected FragmentActivity mAdvantageActivity;
    private SearchResourceAdapter mAdapter;
    private int type;
    /**
     * Mobile number to search; empty when searching by service id.
     */
    private String mobile;
    /**
     * Service id used as a search key; it is 0 when searching by mobile.
     */
    private int serviceId;
    /**
     * Service id from the arguments, passed to the detail screen rather than used in the search.
     */
    private int sourceServiceId;
    private int fromType;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_layout_pull_to_refresh, null);
        this.initView(view);
        this.initData();
        this.initListener();

        return view;
    }

    private void initView(View view) {
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lv_my_service);
        mAdvantageActivity = getActivity();
        mAdapter = new SearchResourceAdapter(mAdvantageActivity);

        mPullToRefreshLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        mPullToRefreshLayout.setViewError(R.layout.xwc_layout_expend_error);

        // Data comes only from searches started through setKey, since the adapter's refresh and
        // load-more callbacks do nothing.
        mPullToRefreshLayout.setAdapter(mAdapter, false);

        // 占位
        View headView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.xwc_layout_line_header, null);
        mPullToRefreshLayout.getListView().addHeaderView(headView);
        mPullToRefreshLayout.setPullEnabled(false, false);
    }

    private void initData() {
    }

    private void initListener() {
        mPullToRefreshLayout.setOnItemClickListener(this);
    }

    public void pullToRefreshLayout() {
        // Sends the search with the current serviceId and mobile; the result reaches
        // updateViewWithSuccessData or updateViewWithFailData.
        ResourceController.getInstance().searchTransfer(serviceId, mobile);

    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
        super.onViewCreatedComplete(view, savedInstanceState, data);
        // Arguments are read once the view is built; sourceServiceId comes from the plain
        // "serviceId" key, not from BundleKeys.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt(BundleKeys.KEY_ID);
            sourceServiceId = bundle.getInt("serviceId");
            fromType = bundle.getInt(ExtraKeys.KEY_FROM_TYPE);
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(ResourceController.getInstance(),
                        ActionType.Resource_Search_Transfer);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType,
                    ResponseData responseData, Bundle bundle) {
        if (ActionType.Resource_Search_Transfer.matches(actionType)) {
            // Responses of any other type are ignored.
            if (responseData instanceof ResourceMatchTransferBySystemListItem) {
                ResourceMatchTransferBySystemListItem itemData = (ResourceMatchTransferBySystemListItem)responseData;

                List<ResourceMatchTransferBySystemListItem> list = new ArrayList<>();
                list.clear();
                // An item with an id of 0 or less counts as no match; for example, a response with
                // id 0 leaves the list empty and shows the empty view.
                if(itemData!=null && itemData.id > 0){
                    list.add(itemData);
                }
                if (null != mAdapter) {
                    mAdapter.setData(list);
                    mAdapter.notifyDataSetChanged();
                }
                if (list.isEmpty()) {
                    showEmptyView();
                } else {
                    showNormalView();
                }
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType,
                    ErrorInfo errorInfo, Bundle bundle) {
        if (ActionType.Resource_Search_Transfer.matches(actionType)) {
            showErrorView(errorInfo);
        }
    }

    class SearchResourceAdapter extends BaseListAdapter<ResourceMatchTransferBySystemListItem> {
        public SearchResourceAdapter(Context context) {
            super(context, R.layout.xwc_layout_recommend_system_transfer_item);
        }

        @Override
        public void onLoadMore() {
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public void convert(ViewHolder holder, ResourceMatchTransferBySystemListItem itemData) {
            // 图片
            ImageView xwc_iv_photo = (ImageView) holder.getView(R.id.xwc_iv_photo);
            if(itemData!=null && itemData.photo != null){
                ImageResizer.getInstance().displayImage(xwc_iv_photo, itemData.photo.getUrl());
            }
            // 标题
            holder.setText(R.id.xwc_tv_title, itemData.title);
            // 面积
            holder.setText(
                            R.id.xwc_tv_area,
                            itemData.area
                                            + mAdvantageActivity
                                            .getString(R.string.xwc_unit_square_meter));
            // 租金
            holder.setText(
                            R.id.xwc_tv_rent,
                            DateUtils.formatMoney(itemData.rent)
                                            + mAdvantageActivity
                                            .getString(R.string.xwc_unit_yuan_month));
            // 距离
            if (itemData.latitude == 0 && itemData.longitude == 0 || ServiceLocator.getInstance().getLocationManager().getLatitude() == 0 && ServiceLocator.getInstance().getLocationManager().getLongitude()==0) {
                // Distance is left blank when the item has no coordinates or the device location
                // is unknown, each case meaning both values are 0.
                holder.setText(R.id.xwc_tv_distance, "");
            } else {
                // The value from getDistance is divided by 1000 before formatting, so 2500 becomes
                // 2.5.
                holder.setText(
                                R.id.xwc_tv_distance,
                                DateUtils.formatDistance(ServiceLocator.getInstance().getLocationManager()
                                                .getDistance(new GeoPoint(itemData.longitude, itemData.latitude)) /1000d
                                )
                );
            }
            // 创建时间
            holder.setText(R.id.xwc_tv_time, DateUtils.formatTime(context,
                            itemData.createTime));
            // 分割线
            View xwc_line = holder.getView(R.id.xwc_line);
            // The divider is hidden on the first row only.
            if (holder.getPosition() == 0) {
                xwc_line.setVisibility(View.GONE);
            } else {
                xwc_line.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View v, int position, long id) {
        // Rows with a negative id are skipped; the id, not the position, indexes the adapter, and
        // any failure in the lookup or navigation is logged instead of thrown.
        if (id >= 0) {
            try {
                ResourceMatchTransferBySystemListItem itemData = mAdapter
                                .getItem((int) id);
                ResourceController.getInstance().gotoTransferDetail(this, sourceServiceId, itemData.id, fromType);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    @Override
    public void setKey(String key) {
        // An empty key still runs a search, using whatever serviceId and mobile hold from the
        // previous key.
        if (!TextUtils.isEmpty(key)) {
            ToastManager.getInstance().show("搜索" + key);
            // A key with 11 characters after trimming is treated as a mobile number: the untrimmed
            // key is stored and serviceId is set to 0, so an 11-digit key searches by mobile
            // alone.
            if (key.trim().length() == 11) {
                mobile = key;
                serviceId = 0;
            } else {
                // For example, "12345" searches serviceId 12345 with an empty mobile. A key that
                // is not a number is logged and shows no result.
                try {
                    serviceId = Integer.parseInt(key);
                } catch (Exception e) {
                    Logger.logException(e);
                    serviceId = 0;
                    mobile = "";
                    if (null != mAdapter) {
                        mAdapter.setData(new ArrayList<ResourceMatchTransferBySystemListItem>());
                        mAdapter.notifyDataSetChanged();
                    }
                    showEmptyView();
                    return;
                }

                // Clears any earlier mobile so that only the service id is searched.
                mobile = "";
            }
            pullToRefreshLayout();
        } else {
            pullToRefreshLayout();
        }
    }
}
