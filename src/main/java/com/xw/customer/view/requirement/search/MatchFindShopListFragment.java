/*
 * Shows a pull-to-refresh list of shops from the siting match results and opens a shop's detail
 * when a row is tapped. The title bar decides the screen's context from the activity bundle: a
 * resource name and id, and a city id. The list adapter asks InfoDialogController for the first
 * page or the next page using the session id and resource id. The controller's Match_Siting
 * responses come back through the update methods, which feed the adapter. The search icon opens a
 * search screen for a result, and any return from it refreshes the view.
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
import android.widget.AdapterView;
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
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.requirement.RequirementMatchSitingListItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

/**
 * Description:需求-配对 找店列表界面<br>
 * 
 */
public class MatchFindShopListFragment extends BaseViewFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Set in bindViews and used as the adapter's context in initList, so bindViews must run first.
     */
    private FragmentActivity activity;
    /**
     * The session id read in initList and passed with every refresh and load-more request.
     */
    private String userKey;
    /**
     * Starts as the logged-in user's city; onCreateTitleBar replaces it only when the bundle's
     * "city_id" is above zero, so a bundle value of 0 keeps the user's city.
     */
    private int cityId = UserController.getInstance().getUserInfo().getCityId();
    /**
     * Set together with resourceName only when the bundle carries a non-empty "name"; otherwise it
     * stays 0 and the name stays null, and both are still passed to the list requests, the search
     * and the detail screen.
     */
    private int resourceId;
    private String resourceName;
    private FindShopAdapter adapter;
    @ViewInject(id = R.id.ll_tip_info)
    private RelativeLayout tipInfoLayout;
    @ViewInject(id = R.id.lv_find_shop)
    private PullToRefreshLayout listLayout;

    /**
     * Id 1001 is the search action built in onCreateTitleBar; it is consumed here and returns
     * true, while any other id is left to the base class.
     */
    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int id) {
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
     * Opens the search with REQUEST_CODE_SEARCH so that onActivityResult can recognise its return
     * and reload.
     */
    protected void requestShops() {
        InfoDialogController.getInstance().gotoSitingSearch(this, ExtraKeys.REQUEST_CODE_SEARCH, resourceId,
                resourceName, cityId);
    }

    private void bindViews(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();
    }

    private void setListeners() {
        listLayout.setOnItemClickListener(this);
    }

    /**
     * The session id is read before the adapter exists, so its refresh callbacks can use it.
     * Network failure reuses the empty-data layout. The header is added to the inner ListView, so
     * it shifts the positions that onItemClick receives.
     */
    private void initList() {
        userKey = UserController.getInstance().getUserInfo().getSessionId();
        adapter = new FindShopAdapter(activity, R.layout.xwc_frag_findshop_list_item);
        listLayout.setAdapter(adapter, true);
        listLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        listLayout.setViewError(R.layout.xwc_layout_expend_error);
        listLayout.setViewNetworkFail(R.layout.xwc_layout_expend_datanull);
        View headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.xwc_layout_line_header, null);
        listLayout.getListView().addHeaderView(headerView);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        // A non-empty "name" switches the screen to recommending for that resource, which changes
        // the title and fills resourceId from the same bundle.
        Bundle bundle = getActivityParamBundle();
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        String title = getResources().getString(R.string.xwc_siting_entrance);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry, and the window pans instead of resizing when the
        // keyboard opens.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onViewCreatedComplete(View rootView, Bundle savedInstanceState, Object outState) {
        tipInfoLayout.setVisibility(View.VISIBLE);
        // Makes the adapter's onRefresh ask the controller for the first page; the reply arrives
        // in updateViewWithSuccessData or updateViewWithFailData.
        listLayout.refresh();// 加载数据

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include two leading rows, so the bean index is the position minus two:
        // position 2 gives item 0 and position 5 gives item 3. A tap at position 1 is ignored.
        if (position != 1) {
            RequirementMatchSitingListItemBean bean = adapter.getItem(position - 2);
            if (bean != null) {

                InfoDialogController.getInstance().gotoSitingDetail(getFragment(), bean.getId(), resourceId,
                        resourceName, null, null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes for any result code from the search screen, including a cancelled search.
        if (requestCode == ExtraKeys.REQUEST_CODE_SEARCH) {
            refreshView();
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_findshop_list, null);
        bindViews(view);
        setListeners();
        initList();
        return view;
    }

    @Override
    protected void onRegisterControllerActions() {
        // After this registration, Match_Siting replies reach the two update methods below; they
        // ignore every other action type.
        super.registerControllerAction(InfoDialogController.getInstance(), CustomerActionType.Match_Siting);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType actionType,
            ResponseData data, Bundle bundle) {
        if (CustomerActionType.Match_Siting.equals(actionType)) {
            // The reply is cast to ListResponseData and handed to the adapter, which redraws the
            // rows. The fragment then switches to its normal view.
            adapter.setData((ListResponseData) data);
            showNormalView();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType,
            ErrorInfo errorInfo, Bundle bundle) {
        if (CustomerActionType.Match_Siting.equals(actionType)) {
            // The failure is given to the adapter rather than to the whole screen, and the
            // fragment still returns to its normal view.
            adapter.setError(errorInfo);
            showNormalView();
        }
    }

    /**
     * Binds each siting bean to a title and slogan row; its refresh and load-more hooks depend on
     * userKey and resourceId already being set.
     */
    private class FindShopAdapter extends
            BaseListAdapter<RequirementMatchSitingListItemBean> {

        public FindShopAdapter(Context context, int rowLayout) {
            super(context, rowLayout);
        }

        @Override
        public void onRefresh() {
            InfoDialogController.getInstance().refreshMatchSitingList(userKey, resourceId);
        }

        @Override
        public void onLoadMore() {
            InfoDialogController.getInstance().loadMoreMatchSitingList(userKey, resourceId);
        }

        @Override
        public void convert(ViewHolder holder, RequirementMatchSitingListItemBean bean) {
            TextView tvTitle = (TextView) holder.getView(R.id.tv_findshop_title);
            TextView tvSlogan = (TextView) holder.getView(R.id.tv_findshop_slogan);
            View line = holder.getView(R.id.l_findshop);
            tvTitle.setText(bean.getTitle());
            tvSlogan.setText(bean.getSlogan());
            // the divider is hidden on the last row
            line.setVisibility(holder.getPosition() + 1 == getCount() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returns this fragment typed as BaseFragment for the controller's navigation call.
     */
    private BaseFragment getFragment() {
        return this;
    }

}
