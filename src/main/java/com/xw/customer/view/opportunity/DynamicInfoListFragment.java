/*
 * Shows a pull-to-refresh list of resource confirm history entries for one listType. onCreate
 * reads listType, and onCreateContentView then finds the refresh layout and attaches a
 * HistoryAdapter to it. Once the view exists, onViewCreatedComplete starts a refresh. The
 * adapter's onRefresh and onLoadMore ask ResourceConfirmController for pages of that listType. The
 * results come back through the registered Resource_Confirm_List action: success hands the list
 * data to the adapter, and failure swaps in the error view.
 */
package com.xw.customer.view.opportunity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.adapter.ViewHolder;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.ResourceConfirmController;
import com.xw.customer.protocolbean.myresource.confirmhistory.ResourceConfirmHistoryItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 资源确认界面-确认记录列表界面
 */
public class DynamicInfoListFragment extends BaseViewFragment {
    private PullToRefreshLayout refreshLayout;
    private HistoryAdapter adapter;
    /**
     * Passed to both refresh and load-more, so every page comes from the same list. It defaults to
     * 0 when the parameter is absent.
     */
    private int listType;
    private FragmentActivity activity;

    @Override
    protected void onRegisterControllerActions() {
        // Only the list action is registered, and both update methods check for this same action
        // before acting.
        registerControllerAction(
                ResourceConfirmController.getInstance(),
                ActionType.Resource_Confirm_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestData, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle otherParams) {
        if (ActionType.Resource_Confirm_List.matches(actionType)) {
            showNormalView();
            // The response for this action is handled as list data, and the adapter takes it as a
            // whole.
            adapter.setData((ListResponseData) responseData);
        }
    }

    @Override
    public void updateViewWithFailData(final RequestAction requestData, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle otherParams) {
        if (ActionType.Resource_Confirm_List.matches(actionType)) {
            // A failed load swaps in the error view and also shows a toast.
            showErrorView(errorInfo);
            showToast(errorInfo);
        }
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object otherParams) {
        // The first load starts from an automatic pull-to-refresh once the view exists.
        refreshLayout.refresh();
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar2.setTitle(R.string.xwc_service_dynamic_info);
        return titleBar2;
    }

    /**
     * onCreate runs before onCreateContentView and onViewCreatedComplete, so listType is already
     * set when the first refresh request goes out.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            listType = bundle.getInt(BundleKeys.LIST_TYPE, 0);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field alongside the content view, while the adapter and title bar call
        // getActivity() directly.
        activity = getActivity();
        View view = inflater.inflate(R.layout.xwc_frag_resource_confirm_history, null);
        initViews(view);
        initAdapter();
        initListeners();
        return view;
    }

    private void initViews(View view) {
        // Every later step uses this field, including the automatic refresh in
        // onViewCreatedComplete, so the layout must contain a PullToRefreshLayout under this id.
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.xwc_ptr);
    }

    /**
     * Runs after initViews because it needs refreshLayout. It also runs before
     * onViewCreatedComplete, so the adapter is attached when the first refresh fires.
     */
    private void initAdapter() {
        adapter = new HistoryAdapter(getActivity(), R.layout.xwc_layout_resource_confirm_history_item);
        refreshLayout.setAdapter(adapter, true);
    }

    private void initListeners() {

    }

    /**
     * Lists confirm history items and pages them through ResourceConfirmController, keyed by
     * listType.
     */
    private class HistoryAdapter extends BaseListAdapter<ResourceConfirmHistoryItemBean> {


        public HistoryAdapter(Context context, int itemLayoutResId) {
            super(context, itemLayoutResId);
        }

        @Override
        public void onRefresh() {
            // A refresh asks the controller for the list of this listType again from the start,
            // while onLoadMore below asks for the next page of the same list.
            ResourceConfirmController.getInstance().refreshList(listType);
        }

        @Override
        public void onLoadMore() {
            ResourceConfirmController.getInstance().loadMoreList(listType);
        }

        @Override
        public void convert(ViewHolder helper, ResourceConfirmHistoryItemBean item) {
            // Each row's name, time and remark views come from the item layout given to the
            // constructor, looked up through the reused ViewHolder.
            TextView nickTextView = (TextView) helper.getView(R.id.tv_name);
            TextView timeTextView = (TextView) helper.getView(R.id.tv_time);
            TextView remarkTextView = (TextView) helper.getView(R.id.tv_remark);
            nickTextView.setText(item.nickname);
            remarkTextView.setText(item.content);
            // createTime is turned into display text by DateUtils.formatTime rather than shown
            // raw.
            timeTextView.setText(DateUtils.formatTime(item.createTime));
            // Only isMerchant equal to 1 adds the badge drawable at the end of the name. Any other
            // value clears all drawables, so a reused row does not keep a badge from an earlier
            // item.
            if (item.isMerchant == 1) {
                nickTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xwc_ismerchant, 0);
            } else {
                nickTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // The divider is hidden under the last row only. Both branches set the visibility
            // because rows are reused for other positions.
            if (helper.getPosition() == getCount() - 1) {
                helper.getView(R.id.xwc_line).setVisibility(View.INVISIBLE);
            } else {
                helper.getView(R.id.xwc_line).setVisibility(View.VISIBLE);
            }
        }
    }
}
