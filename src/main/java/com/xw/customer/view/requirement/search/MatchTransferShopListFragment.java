/*
 * Shows a pull-to-refresh list of transfer shops from the match results, with two shops side by
 * side in each row. onCreateTitleBar takes the resource name and id and the city id from the
 * activity bundle, and the search icon opens the transfer-shop search for a result. The adapter's
 * refresh and load-more hooks ask InfoDialogController for pages using the session id and resource
 * id. Match_Transfershop replies come back through the update methods into the adapter. One shared
 * click listener reads each cell's bean from a view tag and opens that shop's detail screen.
 */
package com.xw.customer.view.requirement.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.fragment.BaseFragment;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.reservation.SearchReservationCommonRowItem;
import com.xw.customer.protocolbean.reservation.SearchReservationItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

/**
 * Description:需求-配对 转店列表界面<br>
 * 
 */
public class MatchTransferShopListFragment extends BaseViewFragment implements View.OnClickListener {

    private FragmentActivity activity;
    private String userKey;
    /**
     * Defaults to the logged-in user's city; a positive "city_id" in the bundle replaces it before
     * the search is opened.
     */
    private int cityId = UserController.getInstance().getUserInfo().getCityId();
    /**
     * Stays 0, with resourceName null, unless the bundle has a non-empty "name"; both values still
     * go to list requests and detail screens.
     */
    private int resourceId;
    private String resourceName;
    private TransferShopAdapter adapter;

    @ViewInject(id = R.id.ll_tip_info)
    private RelativeLayout tipInfoLayout;

    @ViewInject(id = R.id.lv_my_transfershop)
    private PullToRefreshLayout listLayout;

    /**
     * Both cells of every row share this listener. bindTransferItem stores the bean under
     * R.id.xw_data_item, and a view without such a tag does nothing on click.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag(R.id.xw_data_item);
            if (tag instanceof SearchReservationItemBean) {
                SearchReservationItemBean itemBean = (SearchReservationItemBean) tag;
                InfoDialogController.getInstance().openTransferShopDetail(getFragment(), itemBean.getId(),
                        resourceId, resourceName, null, null);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads after the search screen returns, whatever result code it gives.
        if (requestCode == ExtraKeys.REQUEST_CODE_SEARCH) {
            refreshView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the keyboard on entry and pans the window rather than resizing it.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // bindViews must come before initList, because it fills the injected views and the
        // activity that the adapter is built with.
        View view = inflater.inflate(R.layout.xwc_frag_transfershop_list, null);
        bindViews(view);
        setupPlaceholder();
        initList();
        return view;
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        // A non-empty "name" switches the title to the recommend text and loads resourceId from
        // the same bundle.
        Bundle bundle = getActivityParamBundle();
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        String title = getResources().getString(R.string.xwc_transfer_entrance);
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("name"))) {
            resourceName = bundle.getString("name");
            resourceId = bundle.getInt("resourceId");
            title = getString(R.string.xwc_my_resource_give_recommend);
        }
        if (bundle != null && bundle.getInt("city_id") > 0) {
            cityId = bundle.getInt("city_id");
        }
        titleBar.setTitle(title);
        titleBar.rightAction = new TitleBarAction(1001);
        titleBar.rightAction.iconResId = R.drawable.xwc_title_search;
        return titleBar;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreatedComplete(View rootView, Bundle savedInstanceState, Object outState) {
        tipInfoLayout.setVisibility(View.VISIBLE);
        // Starts the adapter's onRefresh, whose reply is handled by the update methods below.
        listLayout.refresh();// 加载数据
    }

    private BaseFragment getFragment() {
        return this;
    }

    private void initList() {
        // The session id is read before the adapter is built so that its callbacks can send it.
        // The extra header shifts list positions, but clicks are handled per cell through tags, so
        // that shift does not matter here.
        userKey = UserController.getInstance().getUserInfo().getSessionId();
        adapter = new TransferShopAdapter(activity, R.layout.xwc_frag_transfer_list_item);
        listLayout.setAdapter(adapter, true);
        listLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        listLayout.setViewError(R.layout.xwc_layout_expend_error);
        listLayout.setViewNetworkFail(R.layout.xwc_layout_expend_datanull);
        View headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.xwc_layout_line_header, null);
        listLayout.getListView().addHeaderView(headerView);
    }

    private void setupPlaceholder() {
    }

    private void bindViews(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();
    }

    protected void requestShops() {
        // REQUEST_CODE_SEARCH lets onActivityResult recognise this screen's return.
        InfoDialogController.getInstance().gotoTransferShopSearch(this, ExtraKeys.REQUEST_CODE_SEARCH,
                resourceId, resourceName, cityId);
    }

    @Override
    protected void onRegisterControllerActions() {
        // Routes Match_Transfershop replies to updateViewWithSuccessData and
        // updateViewWithFailData; both ignore other action types.
        super.registerControllerAction(InfoDialogController.getInstance(), CustomerActionType.Match_Transfershop);
    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType,
            ErrorInfo errorInfo, Bundle bundle) {
        if (CustomerActionType.Match_Transfershop.equals(actionType)) {
            // The error goes to the adapter, and the fragment still returns to its normal view.
            adapter.setError(errorInfo);
            showNormalView();
        }
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType actionType,
            ResponseData data, Bundle bundle) {
        if (CustomerActionType.Match_Transfershop.equals(actionType)) {
            // The reply is cast to ListResponseData and becomes the adapter's data.
            adapter.setData((ListResponseData) data);
            showNormalView();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int id) {
        // 1001 is the search icon set in onCreateTitleBar; other ids fall through to the base
        // class.
        boolean isIntercept = true;
        switch (id) {
            case 1001:
                requestShops();
                break;

            default:
                isIntercept = super.onTitleBarNavigationButtonClick(v, id);
                break;
        }
        return isIntercept;
    }

    /**
     * Each list row is a SearchReservationCommonRowItem that holds a left and a right shop; both
     * cells are bound and wired to the shared listener.
     */
    private class TransferShopAdapter extends BaseListAdapter<SearchReservationCommonRowItem> {

        public TransferShopAdapter(Context context, int rowLayout) {
            super(context, rowLayout);
        }

        @Override
        public void convert(ViewHolder holder, SearchReservationCommonRowItem item) {
            // A null row item leaves the recycled row's views as they are.
            if (item != null) {
                View leftTransfershopItem = holder.getConvertView().findViewById(R.id.xwc_li_left);
                View rightTransfershopItem = holder.getConvertView().findViewById(R.id.xwc_li_right);
                bindTransferItem(leftTransfershopItem, item.getLeftItem());
                bindTransferItem(rightTransfershopItem, item.getRightItem());
                // The listener is set on every bind; the tag decides which shop a click opens.
                leftTransfershopItem.setOnClickListener(itemClickListener);
                rightTransfershopItem.setOnClickListener(itemClickListener);
            }
        }

        @Override
        public void onRefresh() {
            InfoDialogController.getInstance().refreshMatchTransferShopList(userKey, resourceId);
        }

        @Override
        public void onLoadMore() {
            InfoDialogController.getInstance().loadMoreMatchTransferShopList(userKey, resourceId);
        }

        private void bindTransferItem(View transferShop, SearchReservationItemBean bean) {
            if (bean == null) {
                // INVISIBLE rather than GONE keeps the empty cell's space, so a row with only a
                // left shop keeps its layout, for example the last row of five shops.
                transferShop.setVisibility(View.INVISIBLE);
            } else {
                // The tag is the link the shared click listener uses to find this cell's shop.
                transferShop.setTag(R.id.xw_data_item, bean);
                transferShop.setVisibility(View.VISIBLE);
                ImageView imgAvatar = (ImageView) transferShop.findViewById(R.id.iv_transfershop);
                // A missing photo passes an empty URL, and the loader is given xw_ic_error as its
                // fallback image.
                ServiceLocator.getInstance().getImageLoader()
                        .displayImage(imgAvatar, bean.getPhoto() != null ? bean.getPhoto().getUrl() : "",
                                R.drawable.xw_ic_error);
                TextView mSlogonTextView = (TextView) transferShop
                        .findViewById(R.id.tv_transfershop_slogan);
                mSlogonTextView.setText(bean.getSlogan());
                TextView mNameTextView = (TextView) transferShop
                        .findViewById(R.id.tv_transfershop_name);
                mNameTextView.setText(bean.getTitle());
                TextView mDistanceTextView = (TextView) transferShop
                        .findViewById(R.id.tv_transfershop_distance);
                // The raw distance value is turned into display text by DateUtils.formatDistance.
                mDistanceTextView.setText(DateUtils.formatDistance(bean.getDistance()));
            }
        }

    }
}
