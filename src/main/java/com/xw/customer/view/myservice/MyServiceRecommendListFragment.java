/*
 * Shows the list of recommendations for one source id, loaded through BusinessController and shown
 * with a pull-to-refresh list. The id and a middleman flag come from the activity's parameter
 * bundle in onCreate. The first page is requested once the view is created. Later pages are
 * requested by the adapter's refresh and load-more callbacks. Results come back through the
 * registered SalesMan_Recommendation_List action into updateViewWithSuccessData or
 * updateViewWithFailData. A tapped row opens a plugin for the item stored in that row's tag.
 */
package com.xw.customer.view.myservice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.util.DateUtils;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.ResourceTypes;
import com.xw.common.manager.AppManager;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.PluginController;
import com.xw.customer.protocolbean.business.SalesManRecommendationItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.common.net.RequestError;
import com.xw.fwcore.interfaces.ActionType;

public class MyServiceRecommendListFragment extends BaseViewFragment implements AdapterView.OnItemClickListener {

    /**
     * Filled by ViewInjector.inject in initViews, so it is null until onCreateContentView has run.
     */
    @ViewInject(id = R.id.listview)
    private PullToRefreshLayout listView;

    private RecommendListAdapter recommendAdapter;
    private FragmentActivity activity;
    /**
     * Sent with every load and load-more request. It stays 0 when the activity has no parameter
     * bundle.
     */
    private int sourceId;
    /**
     * Selects the mode argument passed to openPlugin when a row is clicked. It stays false when
     * there is no parameter bundle.
     */
    private boolean isMiddlemanMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle toParamBundle = getActivityParamBundle();
        if (toParamBundle != null) {
            sourceId = toParamBundle.getInt(BundleKeys.KEY_SOURCE_ID);
            isMiddlemanMode = toParamBundle.getBoolean(BundleKeys.KEY_IS_MIDDLEMAN);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_frag_my_service_recommend_list, null);

        // initViews must run first because setupListView reads both the injected listView and the
        // activity captured there.
        initViews(contentView);
        initData();
        setupListView();

        return contentView;
    }

    private void initViews(View contentView) {
        // injects the annotated views
        ViewInjector.inject(this, contentView);

        activity = getActivity();
    }

    private void initData() {
    }

    private void setupListView() {
        recommendAdapter = new RecommendListAdapter(activity, R.layout.xwc_layout_lobby_recommend_list_item);
        listView.setAdapter(recommendAdapter, true);
        // Sets the layout the list shows when the adapter has no data.
        listView.setViewEmpty(getLayoutResIdForEmpty());
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object obj) {
        // Requests the first page. The result reaches this fragment only because
        // onRegisterControllerActions registered the same action.
        BusinessController.getInstance().loadRecommendationList(sourceId);
    }

    @Override
    protected void onRegisterControllerActions() {
        registerControllerAction(BusinessController.getInstance(), CustomerAction.SalesMan_Recommendation_List);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = AppManager.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getResources().getString(R.string.xwc_my_service_recommend_list));

        return titleBar;
    }

    @Override
    public void updateViewWithSuccessData(RequestAction actionCode, ActionType requestInfo, ResponseData responseData, Bundle reserve) {
        // Responses for other actions are ignored here.
        if (CustomerAction.SalesMan_Recommendation_List.matches(requestInfo)) {
            showNormalView();
            // The normal view is shown even if the response is not a list, and in that case the
            // adapter keeps its old data.
            if (responseData instanceof ListResponseData) {
                recommendAdapter.setData(((ListResponseData) responseData));
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction actionCode, ActionType requestInfo, ErrorInfo error, Bundle reserve) {
        if (CustomerAction.SalesMan_Recommendation_List.matches(requestInfo)) {
            showErrorView(error);
        }
    }

    /**
     * Maps a recommendation type to the label shown in a row's source field. Types 0 to 2 give
     * fixed labels, type 3 builds the label from the middleman name plus a fixed suffix, and any
     * other type gives an empty string.
     */
    public String getSourceText(final int recommendResourceType, final String middlemanName) {
        String source = "";
        switch (recommendResourceType) {
            case 0:
                source = "店来宝推荐";
                break;
            case 1:
                source = "业务员推荐";
                break;
            case 2:
                source = "自己联系";
                break;
            case 3:
                source = middlemanName + "推荐";
                break;
        }
        return source;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list position is shifted down by one before reading the adapter, so position 1 reads
        // item 0.
        SalesManRecommendationItemBean bean = recommendAdapter.getItem(position - 1);
        Bundle bundle = new Bundle();
        bundle.putInt("ID", bean.getId());
        bundle.putString(ResourceTypes.TAG_FROM_LIST, ResourceTypes.TAG_FROM_LIST);
        bundle.putString(ResourceTypes.TAG_FROM_SERVICE, ResourceTypes.TAG_FROM_SERVICE);
    }

    /**
     * Shared by every row. It reads the bean that convert stored under the xw_data_item tag, and
     * does nothing if the tag is empty.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SalesManRecommendationItemBean salesManRecommendationItemBean = (SalesManRecommendationItemBean) v.getTag(R.id.xw_data_item);
            if (salesManRecommendationItemBean != null) {
                // Middleman mode passes 2 as the fourth openPlugin argument and other modes pass
                // 1. The last argument is 0 in both cases.
                if (isMiddlemanMode) {
                    PluginController.getInstance().openPlugin(getActivity(),salesManRecommendationItemBean.getPluginId(),salesManRecommendationItemBean.getId(),2, 0);
                } else {
                    PluginController.getInstance().openPlugin(getActivity(),salesManRecommendationItemBean.getPluginId(),salesManRecommendationItemBean.getId(),1, 0);
                }
            }
        }
    };

    /**
     * A non-static inner class, so its refresh callbacks use the fragment's current sourceId and
     * its rows call getSourceText.
     */
    class RecommendListAdapter extends BaseListAdapter<SalesManRecommendationItemBean> {

        public RecommendListAdapter(Context context, int layoutTemplateId) {
            super(context, layoutTemplateId);
        }

        @Override
        public void onRefresh() {
            BusinessController.getInstance().loadRecommendationList(sourceId);
        }

        @Override
        public void onLoadMore() {
            // Asks for the next page for the same source. Paging state is kept by
            // BusinessController, not here.
            BusinessController.getInstance().loadMoreRecommendationList(sourceId);
        }

        @Override
        public void convert(ViewHolder helper, SalesManRecommendationItemBean item) {
            TextView tvName = helper.getView(R.id.tv_lobby_name);
            TextView tvTime = helper.getView(R.id.tv_lobby_time);
            TextView tvDescribe = helper.getView(R.id.tv_lobby_describe);
            TextView tvFrom = helper.getView(R.id.tv_lobby_from);
            View vBottomLine = helper.getView(R.id.v_lobby_line);
            ImageView ivHeader = helper.getView(R.id.iv_lobby_header);
            ImageView imgFrom = helper.getView(R.id.img_lobby_from);
            // Only middleman type 1 shows the source icon. The same type value picks the label in
            // getSourceText.
            if (item.getMiddlemanType() == 1) {
                imgFrom.setVisibility(View.VISIBLE);
            } else {
                imgFrom.setVisibility(View.GONE);
            }


            tvName.setText(item.getName());
            tvTime.setText(DateUtils.formatTime(item.getRecommendTime()));
            tvDescribe.setText(item.getPreferenceTitle());

            // A null avatar becomes an empty string, so the image loader shows the default avatar
            // drawable.
            AppManager.getInstance().getImageLoader().displayImage(
                    ivHeader,
                    item != null && item.getAvatar() != null ? item.getAvatar() : "",
                    R.drawable.xw_ic_avatar_default);

            tvFrom.setText(getSourceText(item.getMiddlemanType(), item.getMiddlemanName()));

            // Hides the divider only under the last row. For example, with 5 items the row at
            // position 4 gives 4 + 1 == 5, so its line is GONE.
            boolean isLastItem = helper.getPosition() + 1 == getCount();
            vBottomLine.setVisibility(isLastItem ? View.GONE : View.VISIBLE);

            //setTag
            helper.getConvertView().setTag(R.id.xw_data_item, item);
            helper.getConvertView().setOnClickListener(itemClickListener);
        }

    }

}
