/*
 * Shows the service lobby: a pull-to-refresh list of services narrowed by four tab menus (entry
 * type, industry, district, sort) and fetched through ServiceController2. onFilterSelected turns
 * each selection into one of the pluginId, bizCategoryId, districtId or sortCode fields, retitles
 * its tab and refreshes the list. The adapter's onRefresh and onLoadMore read those same fields.
 * onCreateContentView builds the filters before the list, and initListView sets districtId to the
 * current city before onViewCreatedComplete sends the first request. Results for the Service_List
 * action arrive in the update callbacks, and tapping a row opens the service detail.
 */
package com.xw.customer.view.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.district.District;
import com.xw.base.component.district.district.DistrictManager;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.Logger;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.controller.ServiceController2;
import com.xw.customer.protocolbean.service.ServiceListItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.service.ServiceListViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务列表Fragment
 */
public class ServiceListFragment extends BaseViewFragment implements AdapterView.OnItemClickListener {

    /**
     * Host activity, captured in onCreateContentView before anything is built, because the
     * entry-type filter, the sort filter and the adapter all use it as their context.
     */
    private FragmentActivity mActivity;

    @ViewInject(id = R.id.lv_service)
    private PullToRefreshLayout serviceListView;
    private ServiceListAdapter listAdapter;
    @ViewInject(id = R.id.expand_tv_my_service)
    private ExpandTabView expandTabView;


    private FilterMenu<?> categoryFilter;    // 进入方式过滤器
    private FilterMenu<?> industryFilter;    // 行业过滤器
    private FilterMenu<?> districtFilter;    // 地区过滤器
    /**
     * Top-level districts last returned by districtFilter at level 0. The district listener
     * indexes this list with the first-level position, so it has to match what the menu shows.
     */
    private ArrayList<District> districts;    // 城市地区
    private FilterMenu<?> sortFilter;// 排序过滤器

    private View contentView;

    //过滤器的参数
    private String pluginId = "all:all";//进入方式
    private int bizCategoryId = 0;//行业
    /**
     * Starts at 0, but initListView replaces it with the current city id, so the first request is
     * scoped to the whole city.
     */
    private int districtId = 0;//地区
    private int sortCode = 1;//排序方式
    /**
     * Tab order: entry i here is tab i in expandTabView. indexOfFilterView relies on this to
     * retitle the right tab.
     */
    private final ArrayList<View> filterViews = new ArrayList<>();
    /**
     * Sent with every list request. Nothing in this class changes it from empty.
     */
    protected String keyword = "";
    /**
     * Filled by industryFilter's level-0 getItems, then read back by its level-1 lookup and by its
     * select listener.
     */
    protected List<BizCategory> bizCategories;//顶级行业列表

    /**
     * Maps the four known plugin ids to a label and a frame. Recruitment and reservation get the
     * blue frame, and find-shop and transfer-shop get the coffee frame.
     */
    private static void bindServiceType(TextView textView, String pluginId) {
        if (PluginType.Recruitment.getValue().equals(pluginId)) {
            textView.setText(R.string.xwc_recruitment);
            textView.setBackgroundResource(R.drawable.xwc_bule_frame);
        } else if (PluginType.Reservation.getValue().equals(pluginId)) {
            textView.setText(R.string.xwc_consumption);
            textView.setBackgroundResource(R.drawable.xwc_bule_frame);
        } else if (PluginType.FindShop.getValue().equals(pluginId)) {
            textView.setText(R.string.xwc_siting);
            textView.setBackgroundResource(R.drawable.xwc_coffee_frame);
        } else if (PluginType.TransferShop.getValue().equals(pluginId)) {
            textView.setText(R.string.xwc_transfer);
            textView.setBackgroundResource(R.drawable.xwc_coffee_frame);
        }
    }

    /**
     * The right action shows a search icon, and its click is handled in
     * onTitleBarNavigationButtonClick.
     */
    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getResources().getString(R.string.xwc_service_lobby));

        titleBar.rightAction = new TitleBarAction(TitleBarAction.RIGHT_BUTTON);
        titleBar.rightAction.iconResId = R.drawable.xwc_title_search;
        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int whichButton) {
        // Only the right (search) button is handled here. Other buttons fall through to the base
        // class.
        if (whichButton == TitleBarAction.RIGHT_BUTTON) {
            ServiceController2.getInstance().toSearch(this);
            return true;
        }
        return super.onTitleBarNavigationButtonClick(view, whichButton);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        // Kept in contentView because initFilterMenus looks up its child views from it.
        contentView = inflater.inflate(R.layout.xwc_frag_service_list, null);
        mActivity = getActivity();
        // An optional PLUGIN_ID in the activity parameters preselects the entry type. A missing or
        // empty value keeps "all:all". This runs before the first request, so the preset is used
        // by it.
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            String id = bundle.getString("PLUGIN_ID");
            if (!TextUtils.isEmpty(id)) {
                this.pluginId = id;
            }
        }
        // Order matters. The filters must exist before setupFilterListeners attaches listeners and
        // registers them as tabs. initListView runs last, and its districtId is in place before
        // onViewCreatedComplete issues the first request.
        initFilterMenus();
        setupFilterListeners();
        initListView();
        return contentView;
    }

    private void initFilterMenus() {
        serviceListView = (PullToRefreshLayout) contentView.findViewById(R.id.lv_service);
        expandTabView = (ExpandTabView) contentView.findViewById(R.id.expand_tv_my_service);
        expandTabView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
        // 进入方式过滤器
        categoryFilter = new FilterMenu<SortConstans>(mActivity, new int[]{R.layout.xwc_filter_item}) {

            // Single-level menu: the same category list is returned whatever level or parent is
            // asked for.
            @Override
            public List<SortConstans> getItems(int level, SortConstans parent) {
                // 构造数据
                return SortConstantsProvider.getCategoryList();
            }

            @Override
            public void bindItem(int level, ViewHolder posHolder, SortConstans data) {
                TextView textView = (TextView) posHolder.getView(R.id.tv_tag);
                switch (level) {
                    case 0: // 第一级菜单
                        textView.setText(data.getName()); // 设置第一级菜单数据
                        break;
                    default:
                        break;
                }
            }
        };

        // 行业过滤器
        industryFilter = new FilterMenu<BizCategory>(getActivity(), new int[]{3, 2}, new int[]{
                R.layout.xwc_filter_item, R.layout.xwc_filter_item_sec}) {
            @Override
            public void bindItem(int level, ViewHolder posHolder, BizCategory data) {
                TextView textView = (TextView) posHolder.getView(R.id.tv_tag);
                switch (level) {
                    case 0: // 第一级菜单
                        textView.setText(data.getName());
                        break;
                    case 1: // 第二级菜单
                        textView.setText(data.getName());
                        break;
                }
            }

            // Level 0 caches the top-level list in bizCategories. Level 1 loads the children of
            // the given parent and falls back to the first cached top-level entry when no parent
            // is passed.
            @Override
            public List<BizCategory> getItems(int level, BizCategory parent) {
                List<BizCategory> children = null;
                switch (level) {
                    case 0: // 顶级菜单数据
                        bizCategories = ServiceLocator.getInstance().getBizCategoryManager().getCategories(0, true);
                        children = bizCategories;
                        break;
                    case 1: // 第一级菜单选中后，显示对应的第二级菜单的数据
                        if (parent == null && bizCategories != null && bizCategories.size() != 0) {
                            parent = bizCategories.get(0);
                        }
                        children = ServiceLocator.getInstance().getBizCategoryManager()
                                .getSubCategories(parent.getId(), parent.getName(), true);
                        break;
                    default:
                        break;
                }
                return children;
            }
        };
        // 地区过滤器
        districtFilter = new FilterMenu<District>(getActivity(), new int[]{3, 2}, new int[]{
                R.layout.xwc_filter_item, R.layout.xwc_filter_item_sec}) {
            @Override
            public List<District> getItems(int level, District parent) {
                DistrictManager districtManager = ServiceLocator.getInstance().getDistrictManager();
                List<District> children = null;
                // Level 0 loads the districts of the current city and caches them in districts.
                // Level 1 loads the sub-districts of the parent, which is the first cached
                // district when no parent is passed.
                switch (level) {
                    case 0:// 顶级菜单
                        districts = districtManager.getDistricts(
                                ServiceLocator.getInstance().getCityManager().getCityId(), true);
                        children = districts;
                        break;
                    case 1:// 第二级菜单
                        if (parent == null && districts != null && districts.size() != 0) {
                            parent = districts.get(0);

                            // With no parent and districtId still 0, the sub-list is asked for
                            // with the city id and the first district's name. In every other case
                            // it uses the parent's own id.
                            if (districtId == 0) {
                                children = districtManager.getSubDistricts(
                                        ServiceLocator.getInstance().getCityManager().getCityId(),
                                        parent.getName(), true);
                                break;
                            }
                        }
                        children = districtManager.getSubDistricts(parent.getId(), parent.getName(), true);
                        break;
                    default:
                        break;
                }
                return children;
            }

            @Override
            public void bindItem(int level, ViewHolder posHolder, District data) {
                TextView textView = (TextView) posHolder.getView(R.id.tv_tag);
                switch (level) {
                    case 0:
                        textView.setText(data.getName());
                        break;
                    case 1:
                        textView.setText(data.getName());
                        break;
                }
            }
        };

        // 排序过滤器
        sortFilter = new FilterMenu<SortConstans>(mActivity, new int[]{R.layout.xwc_filter_item}) {

            // Single-level menu: always the sort list.
            @Override
            public List<SortConstans> getItems(int level, SortConstans parent) {
                // 构造数据
                return SortConstantsProvider.getSortList();
            }

            @Override
            public void bindItem(int level, ViewHolder posHolder, SortConstans data) {
                posHolder.setText(R.id.tv_tag, data.getName()); // 设置第一级菜单数据
            }
        };
    }

    /**
     * 设置过滤器的监听器
     */
    private void setupFilterListeners() {
        // Entry type and sort have one level, so their selections go straight to onFilterSelected.
        categoryFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object data, int level) {
                onFilterSelected(categoryFilter, data);
            }
        });

        industryFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object data, int level) {
                // A first-level pick replaces the data with the cached top-level entry, using
                // getPositions()[0] as the first-level index. For example, if that index is 2,
                // bizCategories.get(2) is used, and its id becomes bizCategoryId.
                if (level == 0) {
                    data = bizCategories.get(industryFilter.getPositions()[0]);
                }
                onFilterSelected(industryFilter, data);
            }
        });

        districtFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object data, int level) {
                // Same first-level handling as the industry filter, using the cached districts
                // list, so a city-level pick sets districtId to that district's id.
                if (level == 0) {
                    data = districts.get(districtFilter.getPositions()[0]);
                }
                onFilterSelected(districtFilter, data);
            }
        });

        sortFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object data, int level) {
                onFilterSelected(sortFilter, data);
            }
        });


        // Added in tab order. This order must match the titles list below, because setTabs pairs
        // them by position.
        filterViews.add(categoryFilter);
        filterViews.add(industryFilter);
        filterViews.add(districtFilter);
        filterViews.add(sortFilter);
        ArrayList<String> sorts = new ArrayList<String>();
        sorts.add(getString(R.string.xwc_category));
        sorts.add(getString(R.string.xwc_industry));
        sorts.add(getString(R.string.xwc_district));
        sorts.add(getString(R.string.xwc_sort));
        this.expandTabView.setTabs(sorts, filterViews);

        // Row taps go to onItemClick.
        serviceListView.setOnItemClickListener(this);
    }

    private void initListView() {
        listAdapter = new ServiceListAdapter(mActivity);

        serviceListView.setAdapter(listAdapter, true);
        serviceListView.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        serviceListView.setViewError(R.layout.xwc_layout_expend_error);
        // This header occupies ListView position 0, so every row's ListView position is one higher
        // than its adapter index. onItemClick depends on this.
        View topView = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
        serviceListView.getListView().addHeaderView(topView);
        // Sets the default district to the current city. This must happen before
        // onViewCreatedComplete sends the first request.
        districtId = ServiceLocator.getInstance().getCityManager().getCityId();
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object thisObj) {
        // First load, using the defaults or the PLUGIN_ID preset.
        ServiceController2.getInstance().requestServiceList(pluginId, bizCategoryId, districtId, keyword, sortCode);
    }

    @Override
    protected void onRegisterControllerActions() {
        // Registers for Service_List, so list results reach updateViewWithSuccessData and
        // updateViewWithFailData.
        super.registerControllerAction(ServiceController2.getInstance(), ActionType.Service_List);
    }

    /**
     * Calls refresh() on the list. The null guard covers calls made before onCreateContentView has
     * looked up the list.
     */
    public void stopRefreshing() {
        if (serviceListView != null)
            serviceListView.refresh();
    }

    private class ServiceListAdapter extends BaseListAdapter<ServiceListItemBean> {

        public ServiceListAdapter(Context context) {
            super(context, R.layout.xwc_layout_service_list_item);
        }

        /**
         * Reloads the list with the filter fields as they are now, so a change made in
         * onFilterSelected shows up here.
         */
        @Override
        public void onRefresh() {
            ServiceController2.getInstance().requestServiceList(pluginId, bizCategoryId, districtId, keyword, sortCode);
        }
        /**
         * Requests further items with the same five filter values as onRefresh, so paging stays
         * within the current filters.
         */
        @Override
        public void onLoadMore() {
            ServiceController2.getInstance().requestMoreServiceList(pluginId, bizCategoryId, districtId, keyword,
                    sortCode);
        }

        @Override
        public void convert(ViewHolder holder, ServiceListItemBean itemData) {

            holder.setText(R.id.tv_title, itemData.getTitle());

            // 绑定服务的分类数据
            bindServiceType((TextView) holder.getView(R.id.tv_service_type), itemData.getPluginId());

            holder.setText(R.id.tv_username, itemData.getNickname());
            // The phone number is shown wrapped in parentheses after the nickname.
            holder.setText(R.id.tv_phone, "(" + itemData.getTelephone() + ")");
            holder.setText(R.id.tv_service_desc, itemData.getOverview());
            holder.setText(R.id.tv_service_update_time,
                    DateUtils.formatTime(mActivity, itemData.getStartDate()));
            ImageView imageView = (ImageView) holder.getView(R.id.img_new);
            // The "new" badge is shown or hidden on every bind, so a reused row never keeps the
            // previous item's badge.
            imageView.setVisibility(itemData.isNew() ? View.VISIBLE : View.GONE);

            // 控制分隔线的显示和隐藏
            View line = holder.getView(R.id.v_line);
            // Only the last row hides its divider. For example, with 5 items the row at position 4
            // hides it and positions 0 to 3 show it.
            if (holder.getPosition() == getCount() - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Called by every filter's listener. It closes the popup, updates the one field that belongs
     * to the filter, puts the chosen name on that filter's tab and then refreshes the list.
     */
    protected void onFilterSelected(FilterMenu<?> filter, Object data) {
        expandTabView.closePopup();
        String showTab = "";
        // Returns -1 if the filter is not registered. In that case the tab title is left
        // unchanged.
        int position = indexOfFilterView(filter);

        // Filters are told apart by identity. The data is then cast to the item type that filter
        // was built with.
        if (filter == categoryFilter) {
            SortConstans sort = (SortConstans) data;
            showTab = sort.getName();
            // The category's code is used as an index into the plugin list, and that entry's name
            // becomes pluginId. For example, code 2 uses getCategoryMap().get(2).getName(). The two
            // lists must stay aligned.
            pluginId = SortConstantsProvider.getCategoryMap().get(sort.getCode()).getName();
        } else if (filter == industryFilter) {
            BizCategory bizCategory = (BizCategory) data;
            showTab = bizCategory.getName();
            bizCategoryId = bizCategory.getId();
        } else if (filter == this.districtFilter) {
            District district = (District) data;
            // Logs the picked district before its id replaces districtId.
            Logger.log("ServiceListFragment", "mDistrict:" + district);
            showTab = district.getName();
            districtId = district.getId();
        } else if (filter == this.sortFilter) {
            SortConstans sort = (SortConstans) data;
            showTab = sort.getName();
            // A sort item's code becomes sortCode directly. This differs from the entry-type
            // branch, which maps its code through the category map.
            sortCode = sort.getCode();
        }
        // 设置选中的值
        if (!TextUtils.isEmpty(showTab) && position >= 0) {
            this.expandTabView.setTitle(showTab, position);
        }
        // 每次过滤器选中后,重新构造数据
        this.serviceListView.refresh();
    }

    /**
     * Linear identity search over the four registered filters. The index it returns is the tab
     * index.
     */
    private int indexOfFilterView(View view) {
        for (int i = 0; i < filterViews.size(); i++) {
            if (filterViews.get(i) == view) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType,
                                          ResponseData responseData, Bundle extra) {
        // Acts only on Service_List results that carry ServiceListViewData. prepare() runs before
        // the data is handed to the adapter.
        if (ActionType.Service_List.equals(actionType) && responseData instanceof ServiceListViewData) {
            ServiceListViewData viewData = (ServiceListViewData) responseData;
            viewData.prepare();
            showNormalView();
            listAdapter.setData(viewData);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo,
                                       Bundle extra) {
        // On failure, both the fragment's error view and the adapter's error state are set.
        if (ActionType.Service_List.equals(actionType)) {
            showErrorView(errorInfo);
            listAdapter.setError(errorInfo);
        }
    }

    /**
     * listview 项目点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Rows with a negative id, such as the header added in initListView, are only logged.
        if (id < 0) {
            Logger.log((Object) ("position=" + pos + " id=" + id));
        } else {
            // The index comes from id rather than pos, because pos counts the header row. A null
            // item is ignored.
            ServiceListItemBean item = listAdapter.getItem((int) id);
            if (item == null) {
                return;
            }
            // Opens the detail through ServiceController, passing the item's id and plugin id with
            // this fragment as the caller.
            ServiceController.getInstance().toServiceDetail(this, item.getId(), item.getPluginId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from an edit that reports RESULT_SERVICE_EDITED, or from a
        // REQUEST_CODE_SERVICE request, refreshes the list through stopRefreshing.
        if (requestCode == RequestCodes.REQUEST_SERVICE_EDIT && resultCode == RequestCodes.RESULT_SERVICE_EDITED) {
            stopRefreshing();
        } else if (requestCode == ExtraKeys.REQUEST_CODE_SERVICE) {
            stopRefreshing();
        }
    }
}
