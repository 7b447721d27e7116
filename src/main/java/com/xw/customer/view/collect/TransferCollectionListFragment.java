/*
 * Shows the user's collected listings in a pull-to-refresh list with two tabs, where filterType 1
 * or 2 picks which list is shown. The adapter's refresh and load-more callbacks ask
 * CollectController for the list of the current filterType. Results come back through
 * updateViewWithSuccessData and updateViewWithFailData, which drop any response whose bundle
 * carries a different type, so a late reply for the other tab cannot overwrite the visible list.
 * Each row stores its bean on the row view's tag, and a tap reads that tag to open the detail
 * through OpportunityController.
 */
package com.xw.customer.view.collect;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.controller.CollectController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.protocolbean.collect.CollectListAllItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * Description:收藏列表
 */
public class TransferCollectionListFragment extends BaseViewFragment {

    /**
     * All four views are filled by ViewInjector.inject in initView, so they are null until
     * onCreateContentView has run.
     */
    @ViewInject(id = R.id.xwc_list)
    private PullToRefreshLayout refreshLayout;
    @ViewInject(id = R.id.ll_collection_transferShop)
    private LinearLayout transferShopLayout;
    @ViewInject(id = R.id.tv_collection_transferShop)
    private TextView transferShopTab;
    @ViewInject(id = R.id.tv_collection_rent)
    private TextView rentTab;

    /**
     * Built in initListView and handed to the refresh layout; success responses are pushed into it
     * with setData.
     */
    private CollectionListAdapter adapter;
    private FragmentActivity activity;
    /**
     * 1表示转店List,2表示招租列表
     */
    private int filterType;

    /**
     * The filter is stored under KEY_TYPE in the arguments and read back into filterType in
     * onCreate.
     */
    public static TransferCollectionListFragment newInstance(int filter) {
        TransferCollectionListFragment fragment = new TransferCollectionListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.KEY_TYPE, filter);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType, ResponseData responseData, Bundle bundle) {
        // The loading dialog is hidden before the type check, so it is dismissed even when the
        // response is then discarded.
        if (actionType.matches(CustomerActionType.Collect_My_List)) {
            hideLoadingDialog();
            // A response with no bundle, or with a KEY_TYPE other than the current filterType, is
            // ignored; for example, with filterType 2 a bundle holding 1 returns here without
            // touching the list.
            if (bundle == null || filterType != bundle.getInt(BundleKeys.KEY_TYPE)) {
                return;
            }
            showNormalView();
            // The cast assumes every Collect_My_List success carries a ListResponseData.
            adapter.setData((ListResponseData) responseData);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
        if (actionType.matches(CustomerActionType.Collect_My_List)) {
            // Failures go through the same type filter, so an error for the tab the user has left
            // does not replace the current view.
            if (bundle == null || filterType != bundle.getInt(BundleKeys.KEY_TYPE)) {
                return;
            }
            showErrorView(errorInfo);
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        // Without this registration the fragment would not receive Collect_My_List results in the
        // two update methods.
        registerControllerAction(CollectController.getInstance(), CustomerActionType.Collect_My_List);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object o) {
        // Starts the first load through the refresh layout once the view exists, using the
        // filterType read in onCreate.
        refreshLayout.refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a Context for the adapter and for formatting rent and time in convert.
        this.activity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments filterType stays 0, which is neither tab value, so no response
            // would match until a tab is tapped.
            filterType = bundle.getInt(BundleKeys.KEY_TYPE);
        }
        if (null != savedInstanceState) {
            savedInstanceState.getInt(BundleKeys.KEY_TYPE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the tab chosen by tapping, which may differ from the one passed to newInstance.
        outState.putInt(BundleKeys.KEY_TYPE, filterType);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.xwc_frag_list, null);
        // initView must run first because it injects the fields that initListView and setListeners
        // use.
        initView(layout);
        initListView();
        setListeners();
        return layout;
    }

    private void initView(View view) {
        ViewInjector.inject(this, view);
        // The tab bar is hidden in the shared layout, so this screen shows it and labels both
        // tabs.
        transferShopLayout.setVisibility(View.VISIBLE);
        transferShopTab.setText("转店");
        rentTab.setText("招租");
    }

    private void initListView() {
        refreshLayout.setPullEnabled(true, true);
        // The given layout is shown when the list has no items.
        refreshLayout.setViewEmpty(R.layout.xwc_layout_collection_empty);
        adapter = new CollectionListAdapter(activity);
        // From here on the refresh layout drives onRefresh and onLoadMore on this adapter.
        refreshLayout.setAdapter(adapter, true);
    }

    /**
     * Reads the enclosing filterType at call time, so refresh and load-more always follow the tab
     * most recently chosen.
     */
    class CollectionListAdapter extends BaseListAdapter<CollectListAllItemBean> {

        public CollectionListAdapter(Context context) {
            super(context, R.layout.xwc_layout_collection_item_transfer);
        }

        @Override
        public void onRefresh() {
            CollectController.getInstance().refreshMyList(filterType);
        }

        @Override
        public void onLoadMore() {
            CollectController.getInstance().loadMoreMyList(filterType);
        }

        @Override
        public void convert(ViewHolder holder, CollectListAllItemBean item) {
            // The bean is saved on the row view so the item click listener can get it back without
            // a position lookup.
            holder.getConvertView().setTag(R.id.xw_data_item, item);

            final TextView imgNumTextView = (TextView) holder.getView(R.id.tv_img_num);
            // A missing cover passes an empty URL, so the loader shows the error drawable instead
            // of failing.
            ServiceLocator.getInstance().getImageLoader().displayImage(
                    (ImageView) holder.getView(R.id.iv_img),
                    item.cover == null ? "" : item.cover.getUrl(), R.drawable.xwc_error_160_120);

            // A null or zero photo count hides the badge; any other count is shown as text.
            if (item.photoCount == null || item.photoCount == 0) {
                imgNumTextView.setVisibility(View.GONE);
            } else {
                imgNumTextView.setVisibility(View.VISIBLE);
                imgNumTextView.setText(item.photoCount + "");
            }

            holder.setText(R.id.tv_title, item.title);
            // The charge-status icon is shown only for open items.
            if (item.isOpen) {
                holder.getView(R.id.iv_charge_status).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.iv_charge_status).setVisibility(View.GONE);
            }
            // Only the last row hides its divider; INVISIBLE keeps its space so rows stay the same
            // height. With 5 items, position 4 is the one hidden.
            if (holder.getPosition() == getCount() - 1) {
                holder.getView(R.id.line).setVisibility(View.INVISIBLE);
            } else {
                holder.getView(R.id.line).setVisibility(View.VISIBLE);
            }
            holder.setText(R.id.tv_contact, item.contact);
            holder.setText(R.id.tv_district, item.getDistrictStr());
            holder.setText(R.id.tv_industry, item.getIndustryStr());
            holder.setText(R.id.tv_area, item.area + "平米");
            holder.setText(R.id.tv_rent, item.getRent(activity));
            holder.setText(R.id.tv_time, DateUtils.formatTime(activity,item.collectTime));
        }
    }

    /**
     * Both tab listeners set filterType before requesting, so the response for the new tab passes
     * the bundle check and the old tab's reply is dropped.
     */
    private void setListeners() {
        transferShopTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingView();
                // The selected tab is drawn in the highlight color and the other in grey.
                rentTab.setTextColor(getResources().getColor(R.color.color_888888));
                transferShopTab.setTextColor(getResources().getColor(R.color.color_ff3a55));
                filterType = 1;
                CollectController.getInstance().refreshMyList(filterType);
            }
        });
        rentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingView();
                rentTab.setTextColor(getResources().getColor(R.color.color_ff3a55));
                transferShopTab.setTextColor(getResources().getColor(R.color.color_888888));
                filterType = 2;
                CollectController.getInstance().refreshMyList(filterType);
            }
        });
        refreshLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose tag is not a CollectListAllItemBean are ignored, so a tap on any
                // other view in the list does nothing.
                Object object = view.getTag(R.id.xw_data_item);
                if (object instanceof CollectListAllItemBean) {
                    CollectListAllItemBean item = (CollectListAllItemBean) object;
                    OpportunityController.getInstance().openDetail(TransferCollectionListFragment.this, item.opportunityId,0);
                }
            }
        });
    }
}
