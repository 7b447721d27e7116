/*
 * Shows a paged list of league (加盟) opportunities and lets the user narrow it with four filter
 * tabs (project, industry, city, sort), open a search screen, or switch through a title-bar popup
 * to a pending-reception list. One shared LeagueQueryParamsBean, queryParams, drives every
 * full-list request, whether from the first load, a filter pick, a search result or the adapter's
 * pull-to-refresh and load-more. Loading is two-step: loadList first fetches the project list when
 * brandItems holds only its "全部" entry, and the project-list success handler then requests the
 * league list. Results arrive through updateViewWithSuccessData, which attaches LeagueItemAdapter
 * or PendingLeagueAdapter to the refresh layout. Which adapter is attached then tells refreshData
 * which list to reload. onCreate reads the start bundle, onCreateContentView injects views and
 * builds the filters before wiring listeners, and onViewCreatedComplete starts the first load.
 */
package com.xw.customer.view.opportunity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.district.District;
import com.xw.base.component.district.DistrictCollections;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.ActionDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.LeagueController;
import com.xw.customer.controller.LeagueRemarkController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.brand.BrandItemBean;
import com.xw.customer.protocolbean.league.LeagueItemBean;
import com.xw.customer.protocolbean.league.LeagueProjectBean;
import com.xw.customer.protocolbean.league.LeagueQueryParamsBean;
import com.xw.customer.protocolbean.league.MyLeagueBusinessItemBean;
import com.xw.customer.protocolbean.service.MenuChoiceItem;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.widget.popup.MenuChoicePopup;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * “加盟大厅”界面
 */
public class LeagueListFragment extends BaseViewFragment {
    private static final String TAG = LeagueListFragment.class.getSimpleName();

    /**
     * Cached in onCreate, which runs before onCreateContentView, so the filter menus, adapters and
     * date formatting built later all get a non-null context.
     */
    private FragmentActivity activity;

    @ViewInject(R.id.etv_filter)
    ExpandTabView filterView;

    @ViewInject(R.id.ptrl_list)
    PullToRefreshLayout refreshLayout;

    /**
     * Only one of these two adapters is attached to refreshLayout at a time, and refreshData uses
     * the attached type as the full-list versus pending-list mode flag.
     */
    private LeagueItemAdapter listAdapter;
    private PendingLeagueAdapter pendingAdapter;

    private FilterMenu<BrandItemBean> brandFilter;
    private FilterMenu<BizCategory> industryFilter;
    private FilterMenu<District> districtFilter;
    private FilterMenu<SortConstans> sortFilter;

    private ArrayList<View> tabViews;
    private MenuChoicePopup typeMenu;
    private View headerView;

    /**
     * Filled only by the district menu's first-level getItems, with "全部" (id 0) at index 0;
     * restoreFilterState looks provinces up in this same list.
     */
    private List<District> districtList;
    /**
     * Index 0 is always the "全部" entry with id -1, so a size above 1 means the project list has
     * already loaded; the brand menu returns this live list and it is also handed to the search
     * screen.
     */
    private ArrayList<BrandItemBean> brandItems = new ArrayList<>();
    /**
     * May be replaced wholesale by the object returned from search; the adapters read this field
     * on each refresh, so they pick up the replacement.
     */
    private LeagueQueryParamsBean queryParams = new LeagueQueryParamsBean();

    @Override
    protected void onRegisterControllerActions() {
        // Routes results of these four controller actions to the two update methods below; other
        // actions are not delivered here.
        registerControllerAction(LeagueController.getInstance(),
                CustomerAction.League_ProjectList,
                CustomerAction.League_List,
                CustomerAction.League_PendingList,
                CustomerAction.League_Update);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType actionType, ResponseData data, Bundle requestArgs) {
        // Second half of loadList's two-step path: the loading dialog stays up until the chained
        // league-list request answers.
        if (CustomerAction.League_ProjectList.matches(actionType)) {
            brandItems.clear();
            brandItems.addAll(((LeagueProjectBean) data).projects);
            // Inserted after addAll so the "全部" entry lands at index 0, which restoreFilterState
            // and the brand menu treat as "no project filter".
            brandItems.add(0, new BrandItemBean(-1, "全部"));
            //加载加盟列表
            LeagueController.getInstance().loadLeagueList(queryParams);
        } else if (CustomerAction.League_List.matches(actionType)) {
            hideLoadingDialog();
            showNormalView();
            // Switches back from the pending adapter only when needed, so the usual case of
            // reloading the full list keeps the attached adapter.
            if (!(refreshLayout.getAdapter() instanceof LeagueItemAdapter)) {
                refreshLayout.setAdapter(listAdapter, true);
            }
            listAdapter.setData((ListResponseData) data);
        } else if (CustomerAction.League_PendingList.matches(actionType)) {
            hideLoadingDialog();
            showNormalView();
            // Swaps to the pending adapter only when the full-list adapter is attached.
            if (refreshLayout.getAdapter() instanceof LeagueItemAdapter) {
                refreshLayout.setAdapter(pendingAdapter, true);
            }
            pendingAdapter.setData((ListResponseData) data);
        } else if (CustomerAction.League_Update.matches(actionType)) {
            // After an update, reloads whichever list is currently shown.
            refreshData();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo error, Bundle requestArgs) {
        // No league-list request follows a failed project load, and brandItems still holds only
        // "全部", so the next loadList retries the project list.
        if (CustomerAction.League_ProjectList.matches(actionType)) {
            hideLoadingDialog();
            showToast(error);
        } else if (CustomerAction.League_List.matches(actionType)) {
            hideLoadingDialog();
            showNormalView();
            showToast(error);
            // The adapter is switched even on failure, so the shown mode matches the requested one
            // and a later refreshData takes the right branch.
            if (!(refreshLayout.getAdapter() instanceof LeagueItemAdapter)) {
                refreshLayout.setAdapter(listAdapter, true);
            }
        } else if (CustomerAction.League_PendingList.matches(actionType)) {
            hideLoadingDialog();
            showNormalView();
            showToast(error);
            if (refreshLayout.getAdapter() instanceof LeagueItemAdapter) {
                refreshLayout.setAdapter(pendingAdapter, true);
            }
        }
    }

    @Override
    public void onViewCreatedComplete(View view,
                                      Bundle savedInstanceState, Object returnData) {
        showNormalView();
        loadList(queryParams);
    }

    private void loadList(LeagueQueryParamsBean params) {
        showLoadingDialog();
        // Example: after initListView brandItems has 1 entry, so loadProjectList runs; once 5
        // projects load, the size is 6 and later calls go straight to loadLeagueList.
        if (brandItems.size() > 1) {
            //项目列表不为空
            LeagueController.getInstance().loadLeagueList(params);
        } else {
            //获取项目列表
            LeagueController.getInstance().loadProjectList();
        }
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        // The search icon uses action id 1001 and the more icon uses RIGHT_BUTTON; both ids are
        // dispatched in onTitleBarNavigationButtonClick.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle("加盟大厅");
        // The list holds exactly one action, and the next line sets the icon on that element
        // through get(0).
        titleBar.rightActions = java.util.Collections.singletonList(new TitleBarAction(1001));
        titleBar.rightActions.get(0).iconResId = R.drawable.xwc_title_search;
        titleBar.rightAction = new TitleBarAction(TitleBarAction.RIGHT_BUTTON);
        titleBar.rightAction.iconResId = R.drawable.xwc_menu_more;
        return titleBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            // A start type of 1 presets isCharge = 1 and status = 2 before the first load, so the
            // first request is already filtered; the values are sent as set.
            if (bundle.getInt(BundleKeys.KEY_TYPE) == 1) {
                queryParams.isCharge = 1;
                queryParams.status = 2;
            }
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters below: filters are built during injection, setListeners needs those filter
        // objects, and initListView needs the injected refreshLayout.
        View contentView = inflater.inflate(R.layout.xwc_frag_lobby_league, null);
        injectViews(contentView);
        setListeners();
        initListView();
        return contentView;
    }

    private void injectViews(View contentView) {
        ViewInjector.inject(this, contentView);
        // Runs right after injection because it configures the injected filterView.
        initFilterTabs();
    }

    /**
     * 初始化筛选栏：项目、行业、城市、排序
     */
    private void initFilterTabs() {
        filterView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
        // Single-level menu backed by the live brandItems list, so it reflects whatever projects
        // the latest project-list response put there.
        brandFilter = new FilterMenu<BrandItemBean>(activity, new int[]{R.layout.xwc_filter_item}) {
            @Override
            public void bindItem(int layoutIndex, ViewHolder holder, BrandItemBean item) {
                TextView tvItemName = (TextView) holder.getView(R.id.tv_tag);
                switch (layoutIndex) {
                    case 0:
                        tvItemName.setText(item.brandName);
                        break;
                }
            }

            @Override
            public List<BrandItemBean> getItems(int layoutIndex, BrandItemBean parent) {
                return brandItems;
            }

        };

        industryFilter = new FilterMenu<BizCategory>(activity, new int[]{R.layout.xwc_filter_item}) {
            @Override
            public void bindItem(int layoutIndex, ViewHolder holder, BizCategory item) {
                TextView tvItemName = (TextView) holder.getView(R.id.tv_tag);
                tvItemName.setText(item.getName());
            }

            @Override
            public List<BizCategory> getItems(int layoutIndex, BizCategory parent) {
                // Called with the same arguments as in restoreFilterState, so the positions
                // computed there line up with this menu's rows.
                List<BizCategory> bizCategories = ServiceLocator.getInstance().getBizCategoryManager().getCategories(0, true);
                return bizCategories;
            }
        };

        districtFilter = new FilterMenu<District>(activity,
                new int[]{3, 2},
                new int[]{R.layout.xwc_filter_item, R.layout.xwc_filter_item_sec}) {
            @Override
            public void bindItem(int layoutIndex, ViewHolder holder, District item) {
                TextView tvItemName = (TextView) holder.getView(R.id.tv_tag);
                switch (layoutIndex) {
                    case 0:
                        tvItemName.setText(item.getName());
                        break;
                    case 1:
                        tvItemName.setText(item.getName());
                        break;
                }
            }

            @Override
            public List<District> getItems(int layoutIndex, District parent) {
                switch (layoutIndex) {
                    case 0:
                        // Fetches the first-level list afresh on each call, prepends a "全部" entry
                        // with id 0 and keeps it in districtList for restoreFilterState.
                        districtList = ServiceLocator.getInstance().getDistrictManager().getDistricts(0, 1);
                        districtList.add(0, new District(0, "全部"));
                        return districtList;
                    case 1:
                        // With no parent chosen yet, the second level defaults to the first
                        // province entry, which is the "全部" entry.
                        if (parent == null && districtList != null && districtList.size() != 0) {
                            parent = districtList.get(0);
                        }
                        try {
                            // A parent with id 0 yields a single child "全部" with id 0, so picking
                            // it makes onFilterSelected clear cityIds; any exception while
                            // building the list returns null.
                            return parent.getId() == 0 ?
                                    new ArrayList<>(Arrays.asList(new District(parent.getId(), "全部"))) :
                                    ServiceLocator.getInstance().getDistrictManager().getDistricts(parent.getId(), 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    default:
                        return null;
                }
            }
        };

        sortFilter = new FilterMenu<SortConstans>(activity, new int[]{R.layout.xwc_filter_item}) {
            @Override
            public void bindItem(int layoutIndex, ViewHolder holder, SortConstans item) {
                TextView tvItemName = (TextView) holder.getView(R.id.tv_tag);
                switch (layoutIndex) {
                    case 0:
                        tvItemName.setText(item.getName());
                        break;
                }
            }

            @Override
            public List<SortConstans> getItems(int layoutIndex, SortConstans parent) {
                return SortConstantsProvider.getSortList();
            }
        };

        // The order added here fixes each tab's index; indexOfTab relies on it, and the title list
        // below must follow the same order.
        tabViews = new ArrayList<View>();
        tabViews.add(brandFilter);
        tabViews.add(industryFilter);
        tabViews.add(districtFilter);
        tabViews.add(sortFilter);

        ArrayList<String> tabs = new ArrayList<String>();
        tabs.add("项目");
        tabs.add(getString(R.string.xwc_industry));
        tabs.add("城市");
        tabs.add(getString(R.string.xwc_sort));
        filterView.setTabs(tabs, tabViews);

    }

    /**
     * Maps the picked item onto queryParams, where an id above 0 sets a one-element id array and
     * an id of 0 or less clears that filter and resets the tab title. Example: project id 12 sets
     * projectIds {12} with its brand name as title; the "全部" entry (id -1) sets null and the title
     * "项目".
     */
    private void onFilterSelected(FilterMenu<?> currentFilterMenu, Object parentItem) {
        filterView.closePopup();
        String filterName = "";
        int tabIndex = indexOfTab(currentFilterMenu);
        if (currentFilterMenu == brandFilter) {
            BrandItemBean brandItem = (BrandItemBean) parentItem;
            queryParams.projectIds = brandItem.id > 0 ? new Integer[]{brandItem.id} : null;
            filterName = queryParams.projectName = brandItem.id > 0 ? brandItem.brandName : "项目";
        } else if (currentFilterMenu == industryFilter) {
            BizCategory industryItem = (BizCategory) parentItem;
            queryParams.industryIds = industryItem.getId() > 0 ? new Integer[]{industryItem.getId()} : null;
            filterName = queryParams.industryName = industryItem.getId() > 0 ? industryItem.getName() : "行业";
        } else if (currentFilterMenu == districtFilter) {
            District district = (District) parentItem;
            queryParams.cityIds = district.getId() > 0 ? new Integer[]{district.getId()} : null;
            filterName = queryParams.cityName = district.getId() > 0 ? district.getName() : "城市";
        } else if (currentFilterMenu == sortFilter) {
            SortConstans orderBy = (SortConstans) parentItem;
            // Sort has no "all" case: its code is always copied into orderBy.
            queryParams.orderBy = orderBy.getCode();
            filterName = orderBy.getName();
        }

        filterView.setTitle(filterName, tabIndex);
        // Changing a filter drops any keyword carried over from a search result.
        queryParams.keyword = "";

        loadList(queryParams);
    }


    /**
     * Brings the tab titles and each menu's selected row in line with a query returned from
     * search; it closes any open popup first, and a null query stops after that.
     */
    private void restoreFilterState(LeagueQueryParamsBean query) {
        filterView.closePopup();
        if (query == null) {
            return;
        }

        // Titles are taken straight from the names stored in the query.
        filterView.setTitle(query.projectName, indexOfTab(brandFilter));
        filterView.setTitle(query.industryName, indexOfTab(industryFilter));
        filterView.setTitle(query.cityName, indexOfTab(districtFilter));
        filterView.setTitle(query.getSortName(), indexOfTab(sortFilter));


        // Only the first project id is matched, by a linear scan; if it is not in brandItems the
        // brand position is left unchanged.
        if (query.projectIds != null && query.projectIds.length > 0) {
            for (int i = 0; i < brandItems.size(); i++) {
                if (brandItems.get(i).id == query.projectIds[0]) {
                    brandFilter.setPositions(i);
                }
            }
        } else {
            brandFilter.setPositions(0);
        }

        if (query.industryIds != null && query.industryIds.length > 0) {
            List<BizCategory> industryItems = ServiceLocator.getInstance().getBizCategoryManager().getCategories(0, true);
            for (int i = 0; i < industryItems.size(); i++) {
                if (industryItems.get(i).getId() == query.industryIds[0]) {
                    industryFilter.setPositions(i);
                }
            }
        } else {
            industryFilter.setPositions(0);
        }

        // Finds the province row in districtList, then the city row among that province's cities,
        // matching the two menu levels.
        if (query.cityIds != null && query.cityIds.length > 0) {
            int[] postions = new int[2];
            DistrictCollections collections = ServiceLocator.getInstance().getDistrictManager().getDistrictCollections(query.cityIds[0]);
            // districtList is assigned only when the district menu's first level has been built,
            // so this lookup depends on that having happened.
            for (int i = 0; i < districtList.size(); i++) {
                if (districtList.get(i).getId() == collections.getProvice().getId()) {
                    postions[0] = i;
                }
            }
            // Position 0 means the province was not found or is the "全部" row, so the city position
            // stays 0. Example: province at row 4 and city at row 2 give setPositions(4, 2).
            if (postions[0] > 0) {
                // 城市列表按省份 id 获取，与筛选菜单第二级一致
                List<District> cities = ServiceLocator.getInstance().getDistrictManager().getDistricts(collections.getProvice().getId(), 1);
                for (int i = 0; i < cities.size(); i++) {
                    if (cities.get(i).getId() == collections.getCity().getId()) {
                        postions[1] = i;
                    }
                }
            }
            districtFilter.setPositions(postions[0], postions[1]);
        } else {
            districtFilter.setPositions(0);
        }

        // The sort row is matched by code; if nothing matches, the sort position is left
        // unchanged.
        for (int i = 0; i < SortConstantsProvider.getSortList().size(); i++) {
            if (SortConstantsProvider.getSortList().get(i).getCode() == query.orderBy) {
                sortFilter.setPositions(i);
            }
        }


    }

    /**
     * 根据Tab类型获取索引
     */
    private int indexOfTab(View v) {
        // Matches by identity against the menus added in initFilterTabs and returns -1 for any
        // other view.
        for (int i = 0; i < tabViews.size(); i++) {
            if (tabViews.get(i) == v) {
                return i;
            }
        }
        return -1;
    }

    private void setListeners() {
        brandFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object parentItem, int index) {
                onFilterSelected(brandFilter, parentItem);
            }
        });

        industryFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object parentItem, int index) {
                onFilterSelected(industryFilter, parentItem);
            }
        });

        districtFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object parentItem, int index) {
                onFilterSelected(districtFilter, parentItem);
            }
        });

        sortFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object parentItem, int index) {
                onFilterSelected(sortFilter, parentItem);
            }
        });

        refreshLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is set only in bindLeagueItem, so rows without it, such as the header
                // line, ignore clicks.
                Object tag = view.getTag(R.id.xw_data_item);
                if (tag instanceof LeagueItemBean) {
                    LeagueItemBean leagueItem = (LeagueItemBean) tag;
                    LeagueController.getInstance().gotoLeagueDetail(LeagueListFragment.this, leagueItem.id);
                }
            }
        });
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(final View v, final int id) {
        boolean result = true;
        // The more button opens the full/pending popup; action 1001 opens search with the current
        // project list and query.
        if (id == TitleBarAction.RIGHT_BUTTON) {
            showTypeMenu();
        } else if (id == 1001) {
            OpportunityController.getInstance().gotoSearch(this, brandItems, queryParams);
        } else {
            result = super.onTitleBarNavigationButtonClick(v, id);
        }
        return result;
    }


    private void initListView() {
        // Seeding only the "全部" entry makes the first loadList fetch projects before the league
        // list.
        brandItems.clear();
        brandItems.add(new BrandItemBean(-1, "全部"));
        headerView = View.inflate(activity, R.layout.xwc_layout_line_header, null);
        // The header is added before the first setAdapter call, which older ListView versions
        // require.
        refreshLayout.getListView().addHeaderView(headerView);
        refreshLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        listAdapter = new LeagueItemAdapter(activity);
        refreshLayout.setAdapter(listAdapter, true);
        // Created now but attached only when a pending-list response arrives.
        pendingAdapter = new PendingLeagueAdapter(activity);
    }

    private void showTypeMenu() {
        // These items are used only when the popup is first created; later calls just re-show the
        // existing popup.
        ArrayList<MenuChoiceItem> items = new ArrayList<MenuChoiceItem>();
        items.add(new MenuChoiceItem("全部", "全部"));
        items.add(new MenuChoiceItem("接待待处理", "接待待处理"));

        if (typeMenu == null) {
            typeMenu = new MenuChoicePopup(
                    getActivity(), items);
            typeMenu.setSelectedItem(new MenuChoiceItem("全部", "全部"));
            typeMenu.setOnMenuItemClickListener(new MenuChoicePopup.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(View view, int position, String desc) {
                    switch (position) {
                        case 0:
                            typeMenu.setSelectedItem(new MenuChoiceItem("全部", "全部"));
                            filterView.setVisibility(View.VISIBLE);
                            // Removing before adding keeps exactly one header whether or not it
                            // was already attached.
                            refreshLayout.getListView().removeHeaderView(headerView);
                            refreshLayout.getListView().addHeaderView(headerView);
                            // Clearing this flag brings queryParams back to the full-list request
                            // after any other value.
                            queryParams.isMyInvitation = 0;
                            showLoadingView();
                            loadList(queryParams);
                            break;
                        case 1:
                            typeMenu.setSelectedItem(new MenuChoiceItem("接待待处理", "接待待处理"));
                            // Pending mode hides the filters and header; its request does not use
                            // queryParams.
                            filterView.setVisibility(View.GONE);
                            refreshLayout.getListView().removeHeaderView(headerView);
                            showLoadingView();
                            showLoadingDialog();
                            LeagueController.getInstance().loadPendingList();
                            break;
                    }
                }
            });
        }

        typeMenu.show(getActivityTitleBar().getRightButton());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Search results bring the screen back to full-list mode, but the popup UI is reset only
        // if it exists, since before its creation the screen is already in that mode.
        if (requestCode == RequestCodes.LEAGUE_SEARCH) {
            if (resultCode == RequestCodes.RESULT_LEAGUE_SEARCH) {
                if (typeMenu != null) {
                    typeMenu.setSelectedItem(new MenuChoiceItem("全部", "全部"));
                    filterView.setVisibility(View.VISIBLE);
                    refreshLayout.getListView().removeHeaderView(headerView);
                    refreshLayout.getListView().addHeaderView(headerView);
                }

                // The returned query replaces the field entirely, so restoreFilterState and the
                // adapters all work from the search screen's values.
                queryParams = (LeagueQueryParamsBean) data.getSerializableExtra("key_data");
                queryParams.isMyInvitation = 0;
                restoreFilterState(queryParams);
                loadList(queryParams);
            }
            return;
        } else if (requestCode == RequestCodes.LEAGUE_UPDATE_REQUEST) {
            if (resultCode == RequestCodes.RESULT_PUBLISH_LEAGUE) {
                refreshData();
            }
            return;
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Uses the attached adapter type as the mode flag, as set by the success and failure
        // handlers.
        if (refreshLayout.getAdapter() instanceof LeagueItemAdapter) {
            //全部
            loadList(queryParams);
        } else {
            //待处理
            showLoadingDialog();
            LeagueController.getInstance().loadPendingList();
        }

    }

    /**
     * 內容适配器
     */
    private class LeagueItemAdapter extends BaseListAdapter<LeagueItemBean> {
        public LeagueItemAdapter(Context context) {
            super(context, R.layout.xwc_layout_league_list_item);
        }

        @Override
        public void onRefresh() {
            // Re-requests the first page with the current queryParams.
            LeagueController.getInstance().loadLeagueList(queryParams);
        }

        @Override
        public void onLoadMore() {
            LeagueController.getInstance().loadMoreLeagueList(queryParams);
        }

        @Override
        public void convert(ViewHolder holder, LeagueItemBean item) {
            bindLeagueItem(holder, item);
            // Hides the divider on the last row. Example: with 10 rows, position 9 hides it and
            // positions 0 to 8 show it.
            if (holder.getPosition() == getCount() - 1) {
                holder.getView(R.id.l_line).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.l_line).setVisibility(View.VISIBLE);
            }
        }
    }

    private class PendingLeagueAdapter extends BaseListAdapter<MyLeagueBusinessItemBean> {
        public PendingLeagueAdapter(Context context) {
            super(context, R.layout.xwc_layout_league_list_item);
        }

        @Override
        public void onRefresh() {
            LeagueController.getInstance().loadPendingList();
        }

        @Override
        public void onLoadMore() {
            LeagueController.getInstance().loadMorePendingList();
        }

        @Override
        public void convert(ViewHolder holder, MyLeagueBusinessItemBean item) {
            // Copies invitation and reception onto the league bean so the "修改" permission checks
            // in bindLeagueItem can see them.
            item.league.invitationVo = item.invitation;
            item.league.receptionVo = item.reception;
            bindLeagueItem(holder, item.league);

            // Overrides the icon bindLeagueItem just set. With no reception, the unclaimed icon
            // shows only if requireReception is 1 and the league status is 1. A reception status
            // of 1 shows signing, 2 shows finished, and anything else hides it.
            ImageView ivStatus = (ImageView) holder.getView(R.id.iv_status);
            ivStatus.setVisibility(View.VISIBLE);
            if (item.reception == null) {
                if (item.invitation.requireReception != null && item.invitation.requireReception == 1
                        && item.league.status== 1) {
                    ivStatus.setImageResource(R.drawable.xwc_unclaimed);
                } else {
                    ivStatus.setVisibility(View.GONE);
                }
            } else {
                if (item.reception.status == 1) {
                    ivStatus.setImageResource(R.drawable.xwc_ic_service_signing);
                } else if (item.reception.status == 2) {
                    ivStatus.setImageResource(R.drawable.xwc_ic_service_finish);
                } else {
                    ivStatus.setVisibility(View.GONE);
                }
            }

            // Same last-row divider rule as the full-list adapter.
            if (holder.getPosition() == getCount() - 1) {
                holder.getView(R.id.l_line).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.l_line).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 绑定商机项
     */
    private void bindLeagueItem(ViewHolder holder, final LeagueItemBean item) {
        // Read back by the list's item click listener to open the detail screen.
        holder.getConvertView().setTag(R.id.xw_data_item, item);
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_name, item.name);
        holder.setText(R.id.tv_industry, item.getIndustry());
        holder.setText(R.id.tv_investment, item.getInvestment());//设置投资金额
        holder.setText(R.id.tv_invest_date, item.getInvestPeriod());
        holder.setText(R.id.tv_publish_time, DateUtils.formatTime(activity, item.publishTime) + "发布");

        ImageView ivStatus = (ImageView) holder.getView(R.id.iv_status);
        ivStatus.setVisibility(View.VISIBLE);
        // Status 0 shows unclaimed. For a charged item (isCharge 1), status 1 shows the charge
        // icon and status 3 shows closed. Without charge, status 1 shows on-business and status 3
        // shows none. Any other status shows the charge icon if charged and nothing otherwise.
        if (item.status == 0) {
            ivStatus.setImageResource(R.drawable.xwc_unclaimed);
        } else if (item.status == 1) {
            if (item.isCharge == 1) {
                ivStatus.setImageResource(R.drawable.xwc_charge);
            } else {
                ivStatus.setImageResource(R.drawable.xwc_on_business);
            }
        } else if (item.status == 3) {
            if (item.isCharge == 1) {
                ivStatus.setImageResource(R.drawable.xwc_closed);
            } else {
                ivStatus.setVisibility(View.GONE);
            }
        } else {
            if (item.isCharge == 1) {
                ivStatus.setImageResource(R.drawable.xwc_charge);
            } else {
                ivStatus.setVisibility(View.GONE);
            }
        }

        final CallPhoneButton ivCallPhone = (CallPhoneButton) holder.getView(R.id.iv_call_phone);
        ivCallPhone.setNameAndNumber(item.name, item.mobile);
        View ivViewMore = holder.getView(R.id.iv_view_more);
        // Re-set on every bind so the listener captures this row's current item even when the row
        // view is reused.
        ivViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "备注" is always offered. For "修改", status 0 always offers it, status 1 requires
                // the current user to be the invitation or reception creator, and status 3 never
                // offers it. Other statuses always offer it when not charged, and when charged
                // they require creator match or permission key 1125.
                List<DialogItem> items = new ArrayList<DialogItem>();
                items.add(new DialogItem("备注", item));

                if (item.status == 0) {
                    items.add(new DialogItem("修改", item));
                } else if (item.status == 1) {
                    if ((item.invitationVo != null && item.invitationVo.creator != null
                            && UserController.getInstance().getUserInfo().getUserId() == item.invitationVo.creator)
                            || (item.receptionVo != null && item.receptionVo.creator != null &&
                            UserController.getInstance().getUserInfo().getUserId() == item.receptionVo.creator)) {
                        //创建者或者是邀约者
                        items.add(new DialogItem("修改", item));
                    }
                } else if (item.status == 3) {

                } else {
                    if (item.isCharge == 1) {


                        if ((item.invitationVo != null && item.invitationVo.creator != null
                                && UserController.getInstance().getUserInfo().getUserId() == item.invitationVo.creator)
                                || (item.receptionVo != null && item.receptionVo.creator != null &&
                                UserController.getInstance().getUserInfo().getUserId() == item.receptionVo.creator) ||
                                UserController.getInstance().getUserInfo().getPermissions().containsKey(1125)) {
                            //创建者或者是邀约者

                            items.add(new DialogItem("修改", item));
                        }
                    } else {

                        items.add(new DialogItem("修改", item));
                    }
                }

                // The first DialogItem has an empty name and null data.
                ActionDialog dialog = ServiceLocator.getInstance().getDialogFactory().createActionDialog(getActivity(),
                        new DialogItem("", null), items);
                dialog.setOnItemClickListener(new OnDialogItemClickListener() {
                    @Override
                    public void onItemClick(DialogInterface dialog, int which, long itemId, DialogItem dialogItem) {
                        // Choices are told apart by their display names, so these strings must
                        // match the labels added above.
                        if ("备注".equals(dialogItem.name)) {
                            LeagueRemarkController.getInstance().gotoRemark(activity, item.id, item.isCharge);
                        } else if ("修改".equals(dialogItem.name)) {
                            LeagueController.getInstance().gotoLeagueEdit(LeagueListFragment.this, item.id);
                        }
                    }
                });
                dialog.show();
            }
        });
    }
}
