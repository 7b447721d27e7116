/*
 * Shows opportunities matching a keyword, filtered by three drop-down menus (category, status,
 * sort) that sit in an ExpandTabView above a pull-to-refresh list. A menu choice stores its code
 * in pluginId, status or orderBy and triggers a refresh. The adapter's onRefresh and onLoadMore
 * copy those fields, the keyword and the user's city into queryObject and ask BusinessController
 * for a page. Results and errors come back through updateViewWithSuccessData and
 * updateViewWithFailData for the Search_Opportunity_List action registered here. search(key) also
 * records the keyword in the shared history list and caches it, and a row click opens a detail
 * screen chosen by the item's plugin id.
 */
package com.xw.customer.view.business;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.exception.BusinessException;
import com.xw.common.util.DateUtils;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.view.ToastManager;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.manager.CommonManager;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.OpportunityStatus;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.UserController;
import com.xw.customer.parameter.SearchQueryObject;
import com.xw.customer.protocolbean.business.OpportunityCommonItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

import java.util.ArrayList;
import java.util.List;

public class SearchOpportunityListFragment extends BaseViewFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    @ViewInject(id = R.id.expand_mv_opportunity_search)
    private ExpandTabView expandTabView;
    @ViewInject(id = R.id.lv_my_opportunity_search)
    private PullToRefreshLayout refreshLayout;

    private FragmentActivity activity;
    /**
     * Pull-to-refresh adapter whose refresh and load-more callbacks issue the search requests.
     */
    private OpportunityAdapter opportunityAdapter;
    //类别筛选项
    private FilterMenu<?> categoryMenu;
    //状态筛选项
    private FilterMenu<?> statusMenu;
    //排序筛选项
    private FilterMenu<?> sortMenu;

    //查询参数
    private SearchQueryObject queryObject;
    //排序条件
    private int orderBy = 2;
    //状态条件
    private byte status = -1;
    /**
     * Set by search() and sent as the query keyword on every refresh and load-more.
     */
    private String keyword = "";
    /**
     * Page index passed to both the refresh and the load-more requests.
     */
    private String pageIndex = "0";
    private boolean fromHistory;

    // 服务类型
    private String pluginId = "all:all";
    //当前用户ID
    private String userId;
    // 筛选项所包含的view
    private final ArrayList<View> filterMenus = new ArrayList<View>();

    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int navigationId) {
        boolean returnValue = true;
        switch (navigationId) {
            // 1001 is the id given to the title bar's left search action in onCreateTitleBar.
            case 1001:
                openSearch();
                break;
            default:
                returnValue = super.onTitleBarNavigationButtonClick(view, navigationId);
                break;
        }
        return returnValue;
    }

    protected void openSearch() {
        // The search screen is opened for a result with REQUEST_CODE_SEARCH, and onActivityResult
        // refreshes the list when that code comes back.
        BusinessController.getInstance().gotoSearch(this, ExtraKeys.REQUEST_CODE_SEARCH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the keyboard opens, and keeps the keyboard
        // hidden when the screen first appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object data) {
        // First load; search() may have been called before this view existed, so this refresh
        // picks up the keyword already stored.
        refreshLayout.refresh();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_opportunity_search_list, null);
        initViews(view);
        initFilterMenus();
        initList();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();
        expandTabView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
    }

    protected void onMenuItemSelected(FilterMenu<?> menu, SortConstans item) {
        // Closes the drop-down whether or not the selection changes anything.
        expandTabView.closePopup();
        int pos = indexOfMenu(menu);
        // Skips the update when the menu is not one of the three tabs (-1) or the chosen item's
        // name already equals the tab title, i.e. the same item was picked again.
        if (pos >= 0 && !expandTabView.getTitle(pos).equals(item.getName())) {
            expandTabView.setTitle(item.getName(), pos);
            //需要改变筛选条件，获取对应的code值
            switch (pos) {
                case 0:
                    // The category item's code is a key into the category map; the mapped entry's
                    // name becomes the plugin id sent to the server.
                    pluginId = SortConstantsProvider.getCategoryMap().get(item.getCode()).getName();
                    break;
                case 1:
                    // Status codes are narrowed to a byte because the status field is a byte.
                    status = (byte)item.getCode();
                    break;
                case 2:
                    // For example, picking a sort item with code 3 sets orderBy to 3, which
                    // onRefresh then copies into queryObject.
                    orderBy = item.getCode();
                    break;
            }

        }
        //需要刷新列表
        refreshLayout.refresh();
    }

    private void initFilterMenus() {
        // Seeds the query with the initial sort and status plus the current location and the
        // user's city; location is set only here, while the other fields are rewritten on each
        // request.
        queryObject = new SearchQueryObject();
        queryObject.setOrderBy(orderBy);
        queryObject.setStatus(status);
        queryObject.setLatitude(CommonManager.getInstance().getLocationManager().getLatitude());
        queryObject.setLongitude(CommonManager.getInstance().getLocationManager().getLongitude());
        queryObject.setCityId(UserController.getInstance().getUserInfo().getCityId());

        categoryMenu = new FilterMenu<SortConstans>(getActivity(), new int[]{R.layout.xwc_filter_item}) {
            @Override
            public void bindItem(int position, ViewHolder viewHolder, SortConstans model) {
                TextView tvTag = (TextView) viewHolder.getView(R.id.tv_tag);
                // Only position 0 writes the item's name; other positions leave the view as it is.
                switch (position) {
                    case 0:
                        tvTag.setText(model.getName());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public List<SortConstans> getItems(int position, SortConstans model) {
                return SortConstantsProvider.getCategoryList();
            }
        };
        statusMenu = new FilterMenu<SortConstans>(getActivity(), new int[]{R.layout.xwc_filter_item}) {
            @Override
            public void bindItem(int position, ViewHolder viewHolder, SortConstans model) {
                TextView tvTag = (TextView) viewHolder.getView(R.id.tv_tag);
                switch (position) {
                    case 0:
                        tvTag.setText(model.getName());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public List<SortConstans> getItems(int position, SortConstans model) {
                return SortConstantsProvider.getStatusList(activity);
            }
        };
        sortMenu = new FilterMenu<SortConstans>(activity, new int[]{R.layout.xwc_filter_item}) {
            @Override
            public void bindItem(int position, ViewHolder viewHolder, SortConstans model) {
                TextView tvTag = (TextView) viewHolder.getView(R.id.tv_tag);
                switch (position) {
                    case 0:
                        tvTag.setText(model.getName());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public List<SortConstans> getItems(int position, SortConstans model) {
                return SortConstantsProvider.getSortList();
            }
        };
        categoryMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object item, int position) {
                SortConstans checked = (SortConstans) item;
                onMenuItemSelected(categoryMenu, checked);
            }
        });
        statusMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object item, int position) {
                SortConstans checked = (SortConstans) item;
                onMenuItemSelected(statusMenu, checked);
            }
        });
        sortMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object item, int position) {
                SortConstans checked = (SortConstans) item;
                onMenuItemSelected(sortMenu, checked);
            }
        });

        // Insertion order must match the titles list below, because tab i shows filterMenus.get(i)
        // and onMenuItemSelected's switch reads 0 as category, 1 as status and 2 as sort.
        filterMenus.add(categoryMenu);
        filterMenus.add(statusMenu);
        filterMenus.add(sortMenu);

        ArrayList<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.xwc_category));
        titles.add(getString(R.string.xwc_common_state));
        titles.add(getString(R.string.xwc_sort));

        expandTabView.setTabs(titles, filterMenus);
        refreshLayout.setOnItemClickListener(this);
    }

    /**
     * Matches by reference, not equals, and returns -1 when the view is not one of the three
     * menus.
     */
    private int indexOfMenu(View view) {
        for (int i = 0; i < filterMenus.size(); i++) {
            if (filterMenus.get(i) == view) {
                return i;
            }
        }
        return -1;
    }

    private void initList() {
        // The user id is read once when the list is set up and reused for every request.
        userId = String.valueOf(UserController.getInstance().getUserInfo().getUserId());
        opportunityAdapter = new OpportunityAdapter(activity, R.layout.xwc_layout_opprtunity_list_item);
        // Connects the adapter so pulling down calls onRefresh and loading more calls onLoadMore.
        refreshLayout.setAdapter(opportunityAdapter, true);
        refreshLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        refreshLayout.setViewError(R.layout.xwc_layout_expend_error);
        View lineHeader = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
        // Adds a line header to the list; onItemClick accounts for header rows when it maps a
        // position to an adapter item.
        refreshLayout.getListView().addHeaderView(lineHeader);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = CommonManager.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getResources().getString(R.string.xwc_my_business_lobby));
        titleBar.leftAction = new TitleBarAction(1001);
        titleBar.leftAction.iconResId = R.drawable.xwc_title_search;
        return titleBar;
    }

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(BusinessController.getInstance(), CustomerActionType.Search_Opportunity_List);
    }


    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType actionType, ResponseData responseData, Bundle bundle) {
        // Other action types are ignored, since only the search list action is registered for this
        // fragment.
        if (CustomerActionType.Search_Opportunity_List.equals(actionType)) {
            // The success data for this action is taken to be a list page.
            opportunityAdapter.setData((ListResponseData) responseData);
            showNormalView();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
        if (CustomerActionType.Search_Opportunity_List.equals(actionType)) {
            // The error goes to the adapter as well, so the list can show its error layout set in
            // initList.
            opportunityAdapter.setError(errorInfo);
            showErrorView(errorInfo);
        }
    }


    @Override
    public void onClick(View v) {

    }

    private class OpportunityAdapter extends BaseListAdapter<OpportunityCommonItemBean> {

        public OpportunityAdapter(Context context, int itemLayout) {
            super(context, itemLayout);
        }

        @Override
        public void onRefresh() {
            // The request is rebuilt from the current fields, so a menu choice or a new keyword
            // made since the last call takes effect; the city is read again here rather than kept
            // from setup.
            queryObject.setKeyword(getKeyword());
            queryObject.setPluginId(pluginId);
            queryObject.setOrderBy(orderBy);
            queryObject.setStatus(status);
            queryObject.setCityId(UserController.getInstance().getUserInfo().getCityId());
            BusinessController.getInstance().searchOpportunity(userId, pageIndex, queryObject.toJSONObject());
        }

        @Override
        public void onLoadMore() {
            // Builds the same query as onRefresh; the two differ only in which controller method
            // they call.
            queryObject.setKeyword(getKeyword());
            queryObject.setPluginId(pluginId);
            queryObject.setOrderBy(orderBy);
            queryObject.setStatus(status);
            queryObject.setCityId(UserController.getInstance().getUserInfo().getCityId());
            BusinessController.getInstance().loadMoreOpportunity(userId, pageIndex, queryObject.toJSONObject());
        }

        @Override
        public void convert(ViewHolder viewHolder, OpportunityCommonItemBean commonItemBean) {
            if (commonItemBean != null) {
                ImageView ivIsNew = (ImageView) viewHolder.getView(R.id.iv_lobby_new);
                ImageView ivIcon = (ImageView) viewHolder.getView(R.id.iv_ser_op_icon);
                TextView tvTitle = (TextView) viewHolder.getView(R.id.tv_ser_op_name);
                TextView tvType = (TextView) viewHolder.getView(R.id.tv_ser_op_type);
                TextView tvContent = (TextView) viewHolder.getView(R.id.tv_ser_op_content);
                TextView tvTime = (TextView) viewHolder.getView(R.id.tv_ser_op_time);
                TextView tvDistance = (TextView) viewHolder.getView(R.id.tv_ser_op_distance);
                TextView tvStatus = (TextView) viewHolder.getView(R.id.tv_ser_op_status);
                ImageView ivOntrial = (ImageView) viewHolder.getView(R.id.iv_ontrial);
                ImageView ivIsMerchant = (ImageView) viewHolder.getView(R.id.iv_ismerchant);

                // The merchant badge shows only for merchant posts whose status value is at or
                // below SERVICE's value.
                if(commonItemBean.isMerchantPost() && commonItemBean.getStatus() <= OpportunityStatus.SERVICE.getValue()){
                    ivIsMerchant.setVisibility(View.VISIBLE);
                }else {
                    ivIsMerchant.setVisibility(View.GONE);
                }
                // A non-zero service id marks the trial badge, with the same status bound as the
                // merchant badge.
                if (commonItemBean.getServiceId() != 0 && commonItemBean.getStatus() <= OpportunityStatus.SERVICE.getValue()) {
                    ivOntrial.setVisibility(View.VISIBLE);
                } else {
                    ivOntrial.setVisibility(View.GONE);
                }
                ivIsNew.setVisibility(commonItemBean.isNew() ? View.VISIBLE : View.GONE);
                tvTitle.setText(commonItemBean.getTitle());
                tvContent.setText(commonItemBean.getContent());
                tvTime.setText(DateUtils.formatTime(commonItemBean.getCreateTime()));

                //FindShop类型不显示距离
                if(!commonItemBean.getPluginId().equals(PluginType.FindShop.getValue())){
                    tvDistance.setVisibility(View.VISIBLE);
                    tvDistance.setText(DateUtils.formatDistance(commonItemBean.getDistance()));
                }else {
                    tvDistance.setVisibility(View.GONE);
                }
                setTypeLabel(tvType, commonItemBean.getPluginId());
                // A missing photo passes an empty URL, so the loader falls back to the error
                // drawable.
                CommonManager.getInstance().getImageLoader().displayImage(ivIcon, commonItemBean.getPhoto() != null ? commonItemBean.getPhoto().getUrl() : "", R.drawable.xw_ic_error);

                // Reservation items always show the fixed "service opened" text instead of the
                // status name.
                if(PluginType.Reservation.getValue().equals(commonItemBean.getPluginId())){
                    tvStatus.setText(getString(R.string.xwc_service_already_opened));
                }else {
                    tvStatus.setText(OpportunityStatus.getName(activity, commonItemBean.getStatus()));
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //区分头部
        if (position == 1) {
            return;
        }
        // List positions sit two ahead of adapter rows, so a tap at position 2 reads adapter item
        // 0.
        OpportunityCommonItemBean data = opportunityAdapter.getItem(position - 2);
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putString(ExtraKeys.KEY_SOURCE, ExtraKeys.KEY_SOURCE);
            bundle.putBoolean("isNew", data.isNew());
            bundle.putInt("status", data.getStatus());
            bundle.putInt("OPPORTUNITY_ID", data.getId());
            bundle.putString("distance", DateUtils.formatDistance(data.getDistance()));
            bundle.putString("PLUGIN_ID", data.getPluginId());
            bundle.putLong("createTime", data.getCreateTime());
            // Plugin ids other than these four open nothing.
            switch (data.getPluginId()) {
                case "xw:recruitment":
                    BusinessController.getInstance().gotoRecruitmentDetail(this, bundle, ExtraKeys.REQUEST_CODE_DETAIL);
                    break;
                case "xw:siting":
                    BusinessController.getInstance().gotoSitingDetail(this, bundle, ExtraKeys.REQUEST_CODE_DETAIL);
                    break;
                case "xw:transfer":
                    BusinessController.getInstance().gotoTransferDetail(this, bundle, ExtraKeys.REQUEST_CODE_DETAIL);
                    break;
                case "xw:reservation":
                    BusinessController.getInstance().gotoReservationDetail(this, bundle, ExtraKeys.REQUEST_CODE_DETAIL);
                    break;
            }

        }

    }

    public void refresh() {
        // The layout is injected only when the view is created, so a search issued before that
        // skips the refresh here and relies on onViewCreatedComplete to load the list.
        if (refreshLayout != null) {
            refreshLayout.refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the search screen's request code and REQUEST_CODE_REFRESH reload the list, whatever
        // the result code.
        if (ExtraKeys.REQUEST_CODE_REFRESH == requestCode || ExtraKeys.REQUEST_CODE_SEARCH == requestCode) {
            refreshLayout.refresh();
        }

        if (ExtraKeys.RESULT_CODE_CHANGED == resultCode) {
        }
    }

    public void search(String key){
        keyword = key;
        if (!TextUtils.isEmpty(getKeyword())) {
            ToastManager.getInstance().show("搜索" + getKeyword());
            List<String> history = SearchOpportunityHistoryFragment.historyList;
            // Keeps at most ten entries: with ten stored, the last one is dropped before the new
            // key goes in.
            if (history.size() == 10) { //只记录10条历史记录
                history.remove(9);
            }
            // A repeated keyword is moved to the front instead of being stored twice; for example,
            // with ten entries and the key at index 3, dropping index 9 and then the old copy
            // leaves eight, and adding the key makes nine.
            history.remove(key);
            history.add(0, key);
            // The list refreshes before the history is cached, so a cache failure below does not
            // stop the search.
            refresh();
            try {
                // Saves the whole shared list under the history fragment's key; a
                // BusinessException is only logged.
                CommonManager.getInstance().getCacheManager().put(SearchOpportunityHistoryFragment.SEARCH_KEY, history, -1);
            } catch (BusinessException exception) {
                Logger.e("SearchOpportunityListFragment","////////////setKey/Exception:"+exception.getMessage());
                exception.printStackTrace();
            }

        } else {
            // An empty keyword still reloads the list, but nothing is added to the history.
            refresh();
        }
    }


    private static void setTypeLabel(TextView tvType, String type) {
        // Recruitment and reservation get the blue frame, siting and transfer the coffee frame;
        // any other id leaves the label's text and background as they were.
        switch (type) {
            case "xw:recruitment":
                tvType.setText(R.string.xwc_recruitment);
                tvType.setBackgroundResource(R.drawable.xwc_bule_frame);
                break;
            case "xw:siting":
                tvType.setText(R.string.xwc_siting);
                tvType.setBackgroundResource(R.drawable.xwc_coffee_frame);
                break;
            case "xw:transfer":
                tvType.setText(R.string.xwc_transfer);
                tvType.setBackgroundResource(R.drawable.xwc_coffee_frame);
                break;
            case "xw:reservation":
                tvType.setText(R.string.xwc_consumption);
                tvType.setBackgroundResource(R.drawable.xwc_bule_frame);
                break;

        }
    }



    public String getKeyword() {
        return keyword;
    }

    @Override
    public boolean onBackPressed() {
        boolean userHandler = true;
        // closePopup reports whether a drop-down was open; if one was, closing it uses up the back
        // press and the parent's handling is skipped.
        if(!expandTabView.closePopup()){
            userHandler = super.onBackPressed();
        }
        return userHandler;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The view may not exist yet when the fragment stops, hence the null check.
        if(expandTabView != null){
            expandTabView.closePopup();
        }
    }

    public void setFromHistory(boolean fromHistory) {
        this.fromHistory = fromHistory;
    }

}
