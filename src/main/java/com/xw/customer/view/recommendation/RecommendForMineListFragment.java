/*
 * Lists the recommendations made to the user in a pull-to-refresh list. No request is sent when
 * the view appears; the empty view is shown instead. The adapter's refresh and load-more callbacks
 * ask RecommendController for data, which returns through the RecommendationOfMine_List callbacks
 * that fill the adapter or show an error. Tapping a row opens its detail through the controller,
 * and onActivityResult refreshes the list when the detail or the handling screen returns its
 * matching result code.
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
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.base.adapter.ViewHolder;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.MiddlemanType;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.protocolbean.recommendation.RecommendForMineItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.customer.constants.ActionType;

/**
 * 被推荐的列表
 */
public class RecommendForMineListFragment extends BaseViewFragment implements
        AdapterView.OnItemClickListener {

    /**
     * Host activity, set in initViews and used as the adapter context and for middleman display
     * names.
     */
    private FragmentActivity activity;

    // listview适配器
    private RecommendForMineAdapter adapter;

    /**
     * Injected in initViews, so every later use relies on that call having run.
     */
    @ViewInject(id = R.id.lv_be_recommended)
    private PullToRefreshLayout pullToRefreshLayout;

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titlebar = ServiceLocator.getInstance().getTitleBarFactory()
                .createTitleBar(getActivity());
        titlebar.setTitle(getResources().getString(R.string.xwc_be_recommended));

        return titlebar;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_be_recommend_list, null);

        // Views are injected before the click listener and the adapter are attached to the list
        // layout, so this order must hold.
        initViews(view);
        bindListeners();
        initAdapter();

        return view;
    }

    @Override
    protected void onRegisterControllerActions() {

        registerControllerAction(
                RecommendController.getInstance(),
                ActionType.RecommendationOfMine_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action,
            com.xw.fwcore.interfaces.ActionType actionType,
            ResponseData data,
            Bundle savedData) {

        // The response must be ListResponseData for this action; other action types are ignored.
        if (ActionType.RecommendationOfMine_List.matches(actionType)) {
            adapter.setData((ListResponseData)data);
            showNormalView();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action,
            com.xw.fwcore.interfaces.ActionType actionType,
            ErrorInfo errorInfo,
            Bundle savedData) {

        if (ActionType.RecommendationOfMine_List.matches(actionType)) {
            // The adapter gets the error as well as the page switching to the error view.
            adapter.setError(errorInfo);
            showErrorView(errorInfo);
        }
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object viewData) {
        // Starts on the empty view and sends no request from here.
        showEmptyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // Adapter index is the list position minus one, so position 1 opens item 0. A null item
        // makes the tap do nothing.
        RecommendForMineItemBean item = adapter.getItem(position - 1);
        if (item != null) {
            // Passes this fragment, the item id and the item's plugin id to the controller.
            RecommendController.getInstance().openRecommendForMineDetail(this, item.getId(), item.getPluginId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code refreshes only when its matching result code comes back; any other
        // combination leaves the list as it is.
        if (ExtraKeys.REQUEST_CODE_RECOMMEND_DETAIL == requestCode) {
            if (resultCode == ExtraKeys.RESULT_CODE_RECOMMEND_DETAIL) {
                pullToRefreshLayout.refresh();
            }
        }
        if (ExtraKeys.REQUEST_CODE_RECOMMEND_HANDLE == requestCode) {
            if (resultCode == ExtraKeys.RESULT_CODE_RECOMMEND_HANDLE) {
                pullToRefreshLayout.refresh();
            }
        }
    }

    private class RecommendForMineAdapter extends
            BaseListAdapter<RecommendForMineItemBean> {

        public RecommendForMineAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        public void onLoadMore() {
            // Unlike the list of own recommendations, load more and refresh here take no filter
            // arguments.
            RecommendController.getInstance().loadMore();
        }

        @Override
        public void onRefresh() {
            RecommendController.getInstance().refresh();
        }

        @Override
        public void convert(ViewHolder holder, RecommendForMineItemBean bean) {

            if (bean != null) {
                TextView tvTitle = (TextView) holder.getView(R.id.tv_be_retitle);
                TextView tvStatus = (TextView) holder.getView(R.id.tv_be_restate);
                TextView tvName = (TextView) holder.getView(R.id.tv_be_reid);
                TextView tvType = (TextView) holder.getView(R.id.tv_be_re_type);
                View tvLine = holder.getView(R.id.vl_be_re);
                tvTitle.setText(bean.getRequirementTitle());
                tvName.setText(bean.getSlogan());
                // User middlemen show their own name followed by the recommend label, and other
                // middleman types show the display name for the type.
                if (bean.getMiddlemanType() == MiddlemanType.USER.getValue()) {
                    tvType.setText(bean.getMiddlemanName()
                            + RecommendForMineListFragment.this.getString(R.string.xwc_tab_recommend));
                } else {
                    tvType.setText(MiddlemanType.getDisplayName(activity,
                            bean.getMiddlemanType()));
                }
                // The divider is hidden only under the last row; with 3 rows, position 2 gets
                // GONE.
                tvLine.setVisibility(holder.getPosition() + 1 == getCount() ?
                        View.GONE : View.VISIBLE);
                // The status text depends on both the plugin id and the handle result.
                tvStatus.setText(SortConstantsProvider.getHandleResultName(bean.getPluginId(),
                        bean.getHandleResult()));
            }
        }
    }

    private void bindListeners() {
        pullToRefreshLayout.setOnItemClickListener(this);
    }

    private void initViews(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();
    }

    private void initAdapter() {
        adapter = new RecommendForMineAdapter(activity, R.layout.xwc_frag_be_recommend_list_item);
        pullToRefreshLayout.setAdapter(adapter, true);

        // The empty and error layouts come from the base fragment's getters.
        pullToRefreshLayout.setViewEmpty(getLayoutResIdForEmpty());
        pullToRefreshLayout.setViewError(getLayoutResIdForError());
    }

}
