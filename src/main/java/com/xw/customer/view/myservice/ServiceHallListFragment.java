/*
 * Shows one filterable, paged list whose data source depends on activityType: 1 and 2 use the hall
 * adapter and ServiceHallController with a JSON body, 3 uses the league adapter and
 * LeagueController with queryParam, and 4 and 5 use ServiceListController with plain arguments.
 * Filter tabs, the owner popup menu and search results all write into shared fields (activityType,
 * industryId, districtId, orderBy, ownerType, keyword, category) and then call loadData. loadData
 * picks the adapter and refreshes. Each adapter's own refresh and load-more read the same fields,
 * so paging keeps the current filters. Responses come back through updateViewWithSuccessData,
 * which routes them by action type to the matching adapter.
 */
package com.xw.customer.view.myservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.xw.base.component.district.district.DistrictManager;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.util.DateUtils;
import com.xw.base.util.Logger;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.bean.filtermenubean.ServiceHallTypeBean;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.LeagueController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.controller.ServiceHallController;
import com.xw.customer.controller.ServiceListController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.league.LeagueItemBean;
import com.xw.customer.protocolbean.league.LeagueServiceQueryParamBean;
import com.xw.customer.protocolbean.myservice.ServiceHallListItemBean;
import com.xw.customer.protocolbean.service.MenuChoiceItem;
import com.xw.customer.protocolbean.service.ServiceListItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.service.ServiceListResult;
import com.xw.customer.widget.popup.MenuChoicePopup;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务大厅
 */
public class ServiceHallListFragment extends BaseViewFragment implements AdapterView.OnItemClickListener {

    /**
     * Action id of the search button added in onCreateTitleBar and matched in
     * onTitleBarNavigationButtonClick; it is static and not final, so every instance shares it.
     */
    private static int searchRequestCode = 1001;
    /**
     * Tab strip that hosts the four FilterMenu views in filterViews order; onFilterSelected writes
     * the chosen item's name back into the matching tab title.
     */
    @ViewInject(id = R.id.expandTab_myService)
    private ExpandTabView expandTabView;// 过滤组合条件
    /**
     * Pull-to-refresh list whose adapter is swapped by loadData according to activityType.
     */
    @ViewInject(id = R.id.lv_myService)
    private PullToRefreshLayout listView;

    /**
     * True when the user's permission map contains key 1144; together with hasFranchise it decides
     * ownerType in initStatus and the choices built by showOwnerMenu.
     */
    boolean hasSubCompany;
    /**
     * True when the permission map contains key 1143; it is the only flag that can make ownerType
     * 1.
     */
    boolean hasFranchise;
    private FilterMenu<ServiceHallTypeBean> typeFilter;
    private FilterMenu<BizCategory> industryFilter;
    private FilterMenu<District> districtFilter;
    private FilterMenu<SortConstans> sortFilter;

    /**
     * Cached by the district filter's level-0 getItems, so the select listener can map a level-0
     * position back to a District and level 1 can pick a default parent.
     */
    private List<District> districts;
    /**
     * The sort filter returns this same list object, so the type listener clears and refills it
     * and then calls sortFilter.refresh to change the sort options in place.
     */
    private List<SortConstans> sortConstants;
    /**
     * Cached by the industry filter's level-0 getItems and read back by its select listener and by
     * level 1 when no parent is chosen.
     */
    private List<BizCategory> bizCategories;

    private View contentView;
    private ServiceHallListAdapter myServiceAdapter;
    private ServiceListAdapter serviceAdapter;
    private LeagueItemAdapter leagueAdapter;

    /**
     * The index of each view here is its tab index; the order (type, industry, district, sort)
     * must match the title order built by getFilterTitles.
     */
    private final ArrayList<View> filterViews = new ArrayList<View>();
    /**
     * Read from the activity bundle, then changed by the type filter and by search results; it
     * selects the adapter, controller, pluginId and default sort.
     */
    private int activityType;
    /**
     * Sort code sent with each request; initStatus sets its default and the sort listener maps the
     * chosen sort name to a code.
     */
    private int orderBy;
    private int industryId;
    private int districtId;
    private int ownerType;
    /**
     * Sent only in the hall JSON body; reset to 1 on each type change and replaced by the search
     * result's category.
     */
    private int category = 1;
    /**
     * Always sent as 1 in the hall request body; nothing in this class changes it.
     */
    private int searchFlag = 1;
    /**
     * Set by loadData for types 1, 2, 4 and 5 just before the request; it stays unchanged for type
     * 3.
     */
    private String pluginId = "";
    private String keyword = "";
    /**
     * Built lazily by showOwnerMenu and rebuilt on every type change, so its choices match the
     * current activityType and permissions.
     */
    private MenuChoicePopup ownerMenu = null;

    /**
     * One shared query object for the league list; loadData writes status, keyword and industryId
     * into it, and the league adapter's refresh and load-more resend it as is.
     */
    private LeagueServiceQueryParamBean queryParam = new LeagueServiceQueryParamBean();

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; the result is returned as the fragment's content and receives
        // the injected views.
        contentView = inflater.inflate(R.layout.xwc_my_service_list, null);
        ViewInjector.inject(this, contentView);

        // With no bundle, activityType stays 0, which matches no branch in loadData, so no list
        // request is issued.
        Bundle activityArgs = getActivityParamBundle();
        if (activityArgs != null) {
            activityType = activityArgs.getInt(BundleKeys.ACTIVITY_TYPE);
        }
        // Permissions are read once here; later changes are not seen until the fragment is
        // recreated.
        hasSubCompany = UserController.getInstance().getUserInfo().getPermissions().containsKey(1144);
        hasFranchise = UserController.getInstance().getUserInfo().getPermissions().containsKey(1143);

        // Order matters: initStatus sets orderBy and ownerType for the first request; initFilters
        // creates the adapters that loadData attaches; bindListeners needs the filters to exist.
        initStatus();
        initFilters();
        loadData();
        bindListeners();

        return contentView;
    }

    @Override
    protected void onRegisterControllerActions() {
        // Each controller's actions are delivered back to updateViewWithSuccessData or
        // updateViewWithFailData.
        this.registerControllerAction(ServiceHallController.getInstance(), ActionType.Service_Hall_List);
        this.registerControllerAction(ServiceListController.getInstance(), ActionType.Service_List);
        // Three league actions are registered, but only League_List changes the list in
        // updateViewWithSuccessData.
        this.registerControllerAction(LeagueController.getInstance(), ActionType.League_List, ActionType.League_PendingList, ActionType.League_Update);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle extraData) {
        hideLoadingDialog();
        showNormalView();
        // Each branch casts the response to the type its controller returns. A null or empty list
        // is replaced by a call to setData with 0 and a fresh empty list, rather than passing the
        // response through.
        if (ActionType.Service_Hall_List.matches(actionType)) {
            ListResponseData serviceHallResult = (ListResponseData) responseData;

            if (serviceHallResult.getList() != null && !serviceHallResult.getList().isEmpty()) {
                myServiceAdapter.setData(serviceHallResult);
            } else {
                myServiceAdapter.setData(0, new ArrayList<ServiceHallListItemBean>());
            }
        } else if (ActionType.Service_List.matches(actionType)) {
            // The service list result is a ServiceListResult, unlike the other two branches, which
            // use ListResponseData.
            ServiceListResult serviceFullMainPageResult = (ServiceListResult) responseData;

            if (serviceFullMainPageResult.getList() != null && !serviceFullMainPageResult.getList().isEmpty()) {
                serviceAdapter.setData(serviceFullMainPageResult);
            } else {
                serviceAdapter.setData(0, new ArrayList<ServiceListItemBean>());
            }
        } else if (ActionType.League_List.matches(actionType)) {
            ListResponseData resultData = (ListResponseData) responseData;
            if (resultData.getList() != null && !resultData.getList().isEmpty()) {
                leagueAdapter.setData(resultData);
            } else {
                leagueAdapter.setData(0, new ArrayList<LeagueItemBean>());
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle extraData) {
        // Runs for every registered action; the loading dialog is dismissed whichever request
        // failed.
        showErrorView(error);
        hideLoadingDialog();
        showNormalView();
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object object) {
    }

    /**
     * Builds the tab titles in filterViews order. For example, activityType 3 gives push-join,
     * industry, district, sort. A value outside 1–5 adds no type title, so only three titles are
     * returned.
     */
    private ArrayList<String> getFilterTitles() {
        ArrayList<String> titles = new ArrayList<String>();

        if (activityType == 1) {
            titles.add(getString(R.string.xwc_transfer));
        } else if (activityType == 2) {
            titles.add(getString(R.string.xwc_find_shop));
        } else if (activityType == 3) {
            titles.add(getString(R.string.xwc_push_join));
        } else if (activityType == 4) {
            titles.add(getString(R.string.xwc_recruitment_title));
        } else if (activityType == 5) {
            titles.add(getString(R.string.xwc_consumption));
        }

        titles.add(getString(R.string.xwc_industry));
        titles.add(getString(R.string.xwc_district));
        titles.add(getString(R.string.xwc_sort));

        return titles;
    }

    /**
     * Creates all three adapters before any data is loaded, then builds the four filter views and
     * hands them to the tab strip with their titles.
     */
    private void initFilters() {
        // Starts with the transfer sort list whatever the activityType; the type listener replaces
        // these entries when the type changes.
        sortConstants = SortConstantsProvider.getTransferSortList();
        myServiceAdapter = new ServiceHallListAdapter(getActivity(), R.layout.xwc_layout_my_service_list_item);
        serviceAdapter = new ServiceListAdapter(getActivity(), R.layout.xwc_layout_service_list_item);
        // The league adapter reuses the hall item layout, and its bindItem fills the ids of that
        // layout.
        leagueAdapter = new LeagueItemAdapter(getActivity(), R.layout.xwc_layout_my_service_list_item);

        expandTabView.setShowDivision(true);
        expandTabView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);

        // Single-level menu whose items are fetched from the provider on every getItems call.
        typeFilter = new FilterMenu<ServiceHallTypeBean>(getActivity(), new int[]{R.layout.xwc_filter_item}) {

            @Override
            public List<ServiceHallTypeBean> getItems(int level, ServiceHallTypeBean parentItem) {
                return SortConstantsProvider.getServiceHallTypes();
            }

            @Override
            public void bindItem(int level, ViewHolder holder, ServiceHallTypeBean t) {
                TextView tv_tag = (TextView) holder.getView(R.id.tv_tag);
                switch (level) {
                    case 0:
                        tv_tag.setText(t.getName());
                        break;
                }
            }
        };
        // Two-level menu: level 0 lists top categories and level 1 lists the chosen parent's
        // sub-categories, each level with its own item layout.
        industryFilter = new FilterMenu<BizCategory>(getActivity(), new int[]{3, 2}, new int[]{R.layout.xwc_filter_item, R.layout.xwc_filter_item_sec}) {

            @Override
            public void bindItem(int level, ViewHolder holder, BizCategory t) {
                TextView tv_tag = (TextView) holder.getView(R.id.tv_tag);
                switch (level) {
                    case 0:

                        tv_tag.setText(t.getName());
                        break;
                    case 1:
                        tv_tag.setText(t.getName());
                        break;
                }
            }

            @Override
            public List<BizCategory> getItems(int level, BizCategory parentItem) {
                BizCategory defPc = null;
                List<BizCategory> childs = null;
                switch (level) {
                    case 0:
                        // Caches the top-level list in bizCategories for the select listener and
                        // for level 1's default parent.
                        childs = bizCategories = ServiceLocator.getInstance().getBizCategoryManager().getCategories(0, true);
                        return childs;
                    case 1:
                        // When level 1 is requested before any parent is picked, the first cached
                        // top category becomes the parent. If it has an empty name, a copy with
                        // the same id and the label "全部分类" is used instead.
                        if (parentItem == null && bizCategories != null && bizCategories.size() != 0) {
                            defPc = bizCategories.get(0);
                            // 设置父分类ID
                            parentItem = defPc;

                            // 当父分类没有名称时，子分类默认选择“全部分类”
                            if (TextUtils.isEmpty(defPc.getName())) {
                                parentItem = new BizCategory(defPc.getId(), "全部分类");
                            }
                        }
                        // If parentItem is still null (no cached top categories), the call throws,
                        // the exception is logged, and control falls through to return an empty
                        // list.
                        try {
                            childs = ServiceLocator.getInstance().getBizCategoryManager().getSubCategories(parentItem.getId(), parentItem.getName(), true);
                            return childs;
                        } catch (Exception e) {
                            Logger.e("search transfer list error :" + parentItem);
                        }
                        break;
                }
                return new ArrayList<BizCategory>();
            }
        };
        // Two-level district menu scoped to the current city id from the location manager.
        districtFilter = new FilterMenu<District>(getActivity(), new int[]{3, 2}, new int[]{R.layout.xwc_filter_item, R.layout.xwc_filter_item_sec}) {
            @Override
            public List<District> getItems(int level, District parentItem) {
                List<District> childs = null;
                District defPc = null;
                DistrictManager districtMgr = ServiceLocator.getInstance().getDistrictManager();
                switch (level) {
                    case 0:
                        // Caches the city's districts in districts for the select listener and for
                        // the level-1 default.
                        childs = districts = districtMgr.getDistricts(ServiceLocator.getInstance().getLocationManager().getCityId(), true);
                        break;
                    case 1:
                        // With no parent picked, the first district is the default parent. While
                        // no district has been chosen (districtId 0), sub-districts are fetched by
                        // city id with that district's name instead of by the district's own id.
                        if (parentItem == null && districts != null && districts.size() != 0) {
                            defPc = districts.get(0);
                            // 设置父分类ID
                            parentItem = defPc;
                            if (districtId == 0) {
                                childs = districtMgr.getSubDistricts(ServiceLocator.getInstance().getLocationManager().getCityId(), parentItem.getName(), true);
                                break;

                            }
                        }
                        childs = districtMgr.getSubDistricts(parentItem.getId(), parentItem.getName(), true);
                        break;

                    // Any level other than 0 or 1 returns null.
                    default:
                        break;
                }
                return childs;
            }

            @Override
            public void bindItem(int level, ViewHolder holder, District t) {
                TextView tv_tag = (TextView) holder.getView(R.id.tv_tag);
                switch (level) {
                    case 0:

                        tv_tag.setText(t.getName());
                        break;
                    case 1:
                        tv_tag.setText(t.getName());
                        break;
                }
            }
        };
        // Returns the shared sortConstants list itself, so changes made to that list by the type
        // listener show up after sortFilter.refresh.
        sortFilter = new FilterMenu<SortConstans>(getActivity(), new int[]{R.layout.xwc_filter_item}) {

            @Override
            public List<SortConstans> getItems(int level, SortConstans parentItem) {
                return sortConstants;
            }

            @Override
            public void bindItem(int level, ViewHolder holder, SortConstans t) {
                TextView tv_tag = (TextView) holder.getView(R.id.tv_tag);
                switch (level) {
                    case 0:
                        tv_tag.setText(t.getName());
                        break;
                }
            }

        };

        // This order fixes each view's tab index, which indexOfView returns and setTitle uses.
        filterViews.add(typeFilter);
        filterViews.add(industryFilter);
        filterViews.add(districtFilter);
        filterViews.add(sortFilter);

        expandTabView.setTabs(getFilterTitles(), filterViews);
    }

    /**
     * Closes the open popup and writes the chosen item's name into that filter's tab. For industry
     * and district it also stores the id used by later requests; type and sort state is set by
     * their listeners instead. onActivityResult also calls it to keep titles in step with search
     * results.
     */
    protected void onFilterSelected(FilterMenu<?> filter, Object result) {
        expandTabView.closePopup();

        String resultStr = null;
        int viewIndex = indexOfView(filter);
        if (filter == typeFilter) {
            resultStr = ((ServiceHallTypeBean) result).getName();
        } else if (filter == industryFilter) {
            BizCategory category = (BizCategory) result;
            resultStr = category.getName();
            industryId = category.getId();
        } else if (filter == districtFilter) {
            District district = (District) result;
            districtId = district.getId();
            resultStr = district.getName();

        } else if (filter == sortFilter) {
            resultStr = ((SortConstans) result).getName();
        }
        expandTabView.setTitle(resultStr, viewIndex);
    }

    /**
     * Compares by identity; returns -1 when the view is not one of the four filters.
     */
    private int indexOfView(View v) {
        for (int i = 0; i < filterViews.size(); i++) {
            if (filterViews.get(i) == v) {
                return i;
            }
        }
        return -1;
    }

    /**
     * ownerType becomes 1 only when hasFranchise is set and hasSubCompany is not; every other case
     * gives 2. orderBy becomes 4 for type 3 and 1 for types 1, 2, 4 and 5; any other type leaves
     * it unchanged.
     */
    private void initStatus() {
        if (hasSubCompany && hasFranchise) {
            ownerType = 2;
        } else if (hasSubCompany) {
            ownerType = 2;
        } else {
            if (hasFranchise) {
                ownerType = 1;
            } else {
                ownerType = 2;
            }
        }
        if (activityType == 1 || activityType == 2) {
            orderBy = 1;
        } else if (activityType == 3) {
            orderBy = 4;
        } else if (activityType == 4 || activityType == 5) {
            orderBy = 1;
        }
    }

    /**
     * Shows the loading dialog, attaches the adapter for the current type and issues a first-page
     * refresh with the current filter fields. Example: type 4 sets pluginId "xw:recruitment" and
     * passes industryId, districtId, keyword and orderBy to ServiceListController.
     */
    private void loadData() {
        showLoadingDialog();
        if (activityType == 1) {
            pluginId = "transfer";
            listView.setAdapter(myServiceAdapter, true);
            ServiceHallController.getInstance().refresh(buildRequestParams());
        } else if (activityType == 2) {
            pluginId = "siting";
            listView.setAdapter(myServiceAdapter, true);
            ServiceHallController.getInstance().refresh(buildRequestParams());
        } else if (activityType == 3) {
            listView.setAdapter(leagueAdapter, true);
            // The league query always uses status 0 here; the district and sort fields are not
            // copied into queryParam.
            queryParam.status = 0;
            queryParam.keyword = keyword;
            queryParam.industryId = industryId;
            LeagueController.getInstance().refresh(queryParam);
        } else if (activityType == 4) {
            pluginId = "xw:recruitment";
            listView.setAdapter(serviceAdapter, true);
            ServiceListController.getInstance().refresh(pluginId, industryId, districtId, keyword, orderBy);
        } else if (activityType == 5) {
            pluginId = "xw:reservation";
            listView.setAdapter(serviceAdapter, true);
            ServiceListController.getInstance().refresh(pluginId, industryId, districtId, keyword, orderBy);
        }
        // Empty and error layouts are set again after each load, whichever adapter is active.
        listView.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        listView.setViewError(R.layout.xwc_layout_expend_error);
    }

    /**
     * Builds a new body on each call, so refresh and load-more always send the current field
     * values. cityIds is a one-element array with the current city. If a JSONException occurs, it
     * is only printed and the partly filled object is returned.
     */
    private JSONObject buildRequestParams() {
        JSONObject obj = new JSONObject();
        try {
            JSONArray cityIds = new JSONArray();
            cityIds.put(ServiceLocator.getInstance().getLocationManager().getCityId());
            obj.put("cityIds", cityIds);
            obj.put("keyword", keyword);
            obj.put("category", category);
            obj.put("pluginId", pluginId);
            obj.put("orderBy", orderBy);
            obj.put("districtId", districtId);
            obj.put("searchFlag", searchFlag);
            obj.put("ownerType", ownerType);
            obj.put("industryId", industryId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    private void bindListeners() {

        // Item clicks are dispatched by activityType in onItemClick.
        listView.setOnItemClickListener(this);
        typeFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object result, int level) {
                ServiceHallTypeBean typeBean = (ServiceHallTypeBean) result;
                onFilterSelected(typeFilter, typeBean);

                // The sort list is emptied first; a type name matching none of the five branches
                // leaves it empty.
                sortConstants.clear();
                // 转店
                if (typeBean.getName().equals("转店")) {
                    districtFilter.setEnabled(true);
                    // loadData reassigns pluginId to "transfer" for type 1, and to "siting" for
                    // type 2, before sending the request.
                    pluginId = ":transfer";
                    activityType = 1;
                    sortConstants.addAll(SortConstantsProvider.getTransferSortList());
                } else if (typeBean.getName().equals("找店")) {
                    districtFilter.setEnabled(true);
                    pluginId = ":siting";
                    activityType = 2;
                    sortConstants.addAll(SortConstantsProvider.getTransferSortList());
                } else if (typeBean.getName().equals("加盟")) {
                    // The district tab is disabled for the league type, whose query object has no
                    // district field.
                    districtFilter.setEnabled(false);
                    activityType = 3;
                    sortConstants.addAll(SortConstantsProvider.getLeagueSortList());
                } else if (typeBean.getName().equals("招聘")) {
                    districtFilter.setEnabled(true);
                    activityType = 4;
                    sortConstants.addAll(SortConstantsProvider.getServiceSortList());
                } else if (typeBean.getName().equals("消费")) {
                    districtFilter.setEnabled(true);
                    activityType = 5;
                    sortConstants.addAll(SortConstantsProvider.getServiceSortList());
                }
                // Clears all filters for the new type. ownerType is reset to 2 and then recomputed
                // by initStatus, which also restores the type's default orderBy.
                industryId = 0;
                districtId = 0;
                ownerType = 2;
                category = 1;
                keyword = "";
                // Tabs are rebuilt because the first title depends on the new activityType.
                expandTabView.clearTabs();
                expandTabView.setTabs(getFilterTitles(), filterViews);
                sortFilter.refresh();
                initStatus();
                // Only rebuilds the owner menu for the new type; it is shown when the right title
                // button is clicked.
                showOwnerMenu();
                loadData();
            }
        });

        industryFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object result, int level) {
                // A level-0 pick is swapped for the cached top category at the selected position,
                // so choosing a top level applies that category's id and name.
                if (level == 0) {
                    result = bizCategories.get(industryFilter.getPositions()[0]);
                }
                onFilterSelected(industryFilter, result);

                loadData();

            }
        });
        districtFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object result, int level) {
                // Same level-0 mapping as the industry listener, using the cached districts.
                if (level == 0) {
                    result = districts.get(districtFilter.getPositions()[0]);
                }
                onFilterSelected(districtFilter, result);
                loadData();
            }
        });

        sortFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object result, int level) {
                SortConstans typeBean = (SortConstans) result;
                onFilterSelected(sortFilter, typeBean);
                // Sort is matched by name. Example: "最近签约" gives orderBy 2 for types 1 and 2, and
                // 1 for types 4 and 5; for type 3 it leaves orderBy unchanged. "最近结束" always gives
                // 2.
                if (typeBean.getName().equals("最近审核")) {
                    if (activityType == 3) {
                        orderBy = 4;
                    } else {
                        orderBy = 1;
                    }
                } else if (typeBean.getName().equals("最近签约")) {
                    if (activityType == 1 || activityType == 2) {
                        orderBy = 2;
                    } else if (activityType == 4 || activityType == 5) {
                        orderBy = 1;
                    }
                } else if (typeBean.getName().equals("最近结束")) {
                    orderBy = 2;

                }
                loadData();
            }
        });
    }

    /**
     * Adds a search action keyed by searchRequestCode and a right "more" button that opens the
     * owner menu.
     */
    @Override
    public TitleBar2 onCreateTitleBar() {

        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());

        titleBar.setTitle(getResources().getString(R.string.xwc_service_lobby));
        // singletonList is fixed-size, so the icon is set on its only element rather than by
        // adding another action.
        titleBar.rightActions = java.util.Collections.singletonList(new TitleBarAction(searchRequestCode));
        titleBar.rightActions.get(0).iconResId = R.drawable.xwc_title_search;

        titleBar.rightAction = new TitleBarAction(TitleBarAction.RIGHT_BUTTON);
        titleBar.rightAction.iconResId = R.drawable.xwc_menu_more;
        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int actionId) {
        boolean result = false;
        if (actionId == searchRequestCode) {

            // Passes the current type, owner, category and sort to the search screen; the result
            // is read in onActivityResult under RequestCodes.SERVICE_SEARCH.
            ServiceHallController.getInstance().openSearch(this, activityType, ownerType, category, orderBy);
            result = true;
        } else if (actionId == TitleBarAction.RIGHT_BUTTON) {
            // The first click builds the menu. Later clicks reset its selection from ownerType:
            // for types 1 and 2, ownerType 1 shows "加盟店" and anything else shows "分公司"; other
            // types show "全部".
            if (ownerMenu == null) {
                showOwnerMenu();
            } else {
                if (activityType == 1 || activityType == 2) {

                    if (ownerType == 1) {
                        ownerMenu.setSelectedItem(new MenuChoiceItem("加盟店", "加盟店"));

                    } else {
                        ownerMenu.setSelectedItem(new MenuChoiceItem("分公司", "分公司"));
                    }
                } else {
                    ownerMenu.setSelectedItem(new MenuChoiceItem("全部", "全部"));
                }
            }
            ownerMenu.show(getActivityTitleBar().getRightButton());
            result = true;
        } else {
            result = super.onTitleBarNavigationButtonClick(view, actionId);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Applies the search screen's filters. The type title is synced before activityType is
        // overwritten, because the check needs the old value. A missing keyword extra becomes
        // null, and a missing type or sort extra becomes -1.
        if (RequestCodes.SERVICE_SEARCH == requestCode) {
            if (data != null) {
                category = data.getIntExtra("service_category", category);
                keyword = data.getStringExtra("service_inputContent");
                int activityType2 = data.getIntExtra(BundleKeys.LIST_TYPE, -1);
                if (activityType2 != activityType) {
                    onFilterSelected(typeFilter, SortConstantsProvider.getServiceHallType(activityType2));
                }
                activityType = activityType2;
                int orderBy2 = data.getIntExtra("service_ordeyBy", -1);
                // The sort title is synced only for types 1 and 2; orderBy is still replaced for
                // every type.
                if (orderBy2 != orderBy && (activityType == 1 || activityType == 2)) {
                    onFilterSelected(sortFilter, SortConstantsProvider.getSortByOrder(orderBy2));
                }
                orderBy = orderBy2;
                ownerType = data.getIntExtra("service_ownerType", ownerType);
                loadData();
            }
        } else if (RequestCodes.OPPORTUNITY_DETAIL == requestCode && resultCode == Activity.RESULT_OK) {
            // Reloads through the base class after a detail screen returns RESULT_OK.
            refreshView();
        } else if (requestCode == RequestCodes.LEAGUE_DETAIL && resultCode == RequestCodes.LEAGUE_CHANGED) {
            // 操作联盟
            loadData();
        }
        // The base class sees every result, including ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For types 1 and 2, the choices follow the permissions: both flags give "分公司" and "加盟店",
     * neither gives "全部". Other types always offer only "全部". The initial selection matches
     * initStatus: "分公司" when hasSubCompany, else "加盟店" when hasFranchise, else "全部".
     */
    private void showOwnerMenu() {
        ArrayList<MenuChoiceItem> choiceItemList = new ArrayList<MenuChoiceItem>();

        if (activityType == 1 || activityType == 2) {

            if (!hasFranchise && !hasSubCompany) {
                choiceItemList.add(new MenuChoiceItem("全部", "全部"));
            } else {
                if (hasSubCompany) {
                    choiceItemList.add(new MenuChoiceItem("分公司", "分公司"));
                }

                if (hasFranchise) {
                    choiceItemList.add(new MenuChoiceItem("加盟店", "加盟店"));
                }
            }
        } else {
            choiceItemList.add(new MenuChoiceItem("全部", "全部"));
        }

        ownerMenu = new MenuChoicePopup(getActivity(), choiceItemList);
        if (activityType == 1 || activityType == 2) {

            if (hasSubCompany) {
                ownerMenu.setSelectedItem(new MenuChoiceItem("分公司", "分公司"));
            } else {
                if (hasFranchise) {
                    ownerMenu.setSelectedItem(new MenuChoiceItem("加盟店", "加盟店"));
                } else {
                    ownerMenu.setSelectedItem(new MenuChoiceItem("全部", "全部"));
                }
            }
        } else {
            ownerMenu.setSelectedItem(new MenuChoiceItem("全部", "全部"));
        }

        ownerMenu.setOnMenuItemClickListener(new MenuChoicePopup.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(View clickView, int position, String desc) {
                // "加盟店" sets ownerType 1; "分公司" and "全部" both set 2. Each choice reloads the list.
                if ("加盟店".equals(desc)) {
                    // 加盟店
                    ownerType = 1;
                    ownerMenu.setSelectedItem(new MenuChoiceItem("加盟店", "加盟店"));
                } else if ("分公司".equals(desc)) {
                    // 分公司
                    ownerType = 2;
                    ownerMenu.setSelectedItem(new MenuChoiceItem("分公司", "分公司"));
                } else if ("全部".equals(desc)) {
                    ownerType = 2;
                    ownerMenu.setSelectedItem(new MenuChoiceItem("全部", "全部"));
                }
                loadData();
            }
        });
    }

    /**
     * The item lookup differs by type. Types 1 and 2 read the hall adapter at position - 1. Type 3
     * reads the LeagueItemBean stored in the row's tag. Types 4 and 5 use the row id cast to int.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activityType == 1 || activityType == 2) {
            ServiceHallListItemBean bean = myServiceAdapter.getItem(position - 1);
            if (bean != null) {
                OpportunityController.getInstance().openDetail(this, bean.getPluginId(), bean.getOpportunityId(), 2, RequestCodes.OPPORTUNITY_DETAIL);
            }
        } else if (activityType == 3) {
            Object object = view.getTag(R.id.xw_data_item);
            if (object instanceof LeagueItemBean) {
                LeagueItemBean itemBean = (LeagueItemBean) object;
                LeagueController.getInstance().openDetail(this, itemBean.id);
            }
        } else if (activityType == 4 || activityType == 5) {
            ServiceListItemBean serviceListItemBean = serviceAdapter.getItem((int) id);
            if (serviceListItemBean != null) {
                ServiceController.getInstance().toServiceDetail(this, serviceListItemBean.getId(), serviceListItemBean.getPluginId());
            }
        }
    }

    /**
     * Inner (non-static) adapter, so its refresh and load-more rebuild the request body from the
     * fragment's current fields each time.
     */
    class ServiceHallListAdapter extends BaseListAdapter<ServiceHallListItemBean> {

        public ServiceHallListAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onRefresh() {
            ServiceHallController.getInstance().refresh(buildRequestParams());

        }

        @Override
        public void onLoadMore() {
            ServiceHallController.getInstance().loadMore(buildRequestParams());
        }

        @Override
        public void convert(ViewHolder holder, ServiceHallListItemBean item) {

            TextView tvName = (TextView) holder.getView(R.id.tv_my_service_name);
            TextView tvType = (TextView) holder.getView(R.id.tv_my_service_type);
            TextView tvTime = (TextView) holder.getView(R.id.tv_my_service_time);
            TextView tvPhone = (TextView) holder.getView(R.id.tv_phone);
            TextView tvStatus = (TextView) holder.getView(R.id.tv_my_service_status);

            // Fee time is formatted as date and time, and the item info becomes the title line.
            holder.setText(R.id.tv_username, item.getCustomerName());
            tvTime.setText(DateUtils.formatDateTime(item.getFeeTime()));
            tvName.setText(item.getInfo());
            // Each mobile overwrites the same TextView, so only the last number in the list stays
            // on screen.
            if (item.getMobiles() != null) {
                for (int i = 0; i < item.getMobiles().size(); i++) {
                    tvPhone.setText("(" + item.getMobiles().get(i) + ") ");
                }
            }
            // The badge and description depend on activityType: 2 uses getSitingRentInfo2 and 1
            // uses getSitingRentInfo.
            if (activityType == 2) {
                tvType.setText(R.string.xwc_siting);
                tvType.setBackgroundResource(R.drawable.xwc_coffee_frame);
                holder.setText(R.id.tv_service_desc, item.getSitingRentInfo2(getActivity()));
            } else if (activityType == 1) {
                tvType.setText(R.string.xwc_transfer);
                tvType.setBackgroundResource(R.drawable.xwc_coffee_frame);
                holder.setText(R.id.tv_service_desc, item.getSitingRentInfo(getActivity()));
            }

            // Status codes 1, 2 and 3 map to a label and color; any other value leaves the status
            // view as it was.
            switch (item.getServcieStatus()) {
                case 1:
                    tvStatus.setText("待领取");
                    tvStatus.setTextColor(getResources().getColor(R.color.xwc_tabbarBgColor));
                    break;
                case 2:
                    tvStatus.setText("服务中");
                    tvStatus.setTextColor(getResources().getColor(R.color.xw_wallet_radius_font));
                    break;
                case 3:
                    tvStatus.setText("已结束服务");
                    tvStatus.setTextColor(getResources().getColor(R.color.xw_wallet_radius_font));
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Paged adapter for types 4 and 5; refresh and load-more pass the fragment's current pluginId,
     * industry, district, keyword and sort.
     */
    private class ServiceListAdapter extends BaseListAdapter<ServiceListItemBean> {

        private ServiceListAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onRefresh() {
            ServiceListController.getInstance().refresh(pluginId, industryId, districtId, keyword, orderBy);
        }

        @Override
        public void onLoadMore() {
            ServiceListController.getInstance().loadMore(pluginId, industryId, districtId, keyword, orderBy);
        }

        @Override
        public void convert(ViewHolder holder, ServiceListItemBean item) {
            bindItem(holder, item);
        }

        private void bindItem(ViewHolder holder, ServiceListItemBean item) {

            holder.setText(R.id.tv_title, item.getTitle());

            TextView tvService = (TextView) holder.getView(R.id.tv_service_type);
            holder.setText(R.id.tv_username, item.getNickname());
            holder.setText(R.id.tv_phone, "(" + item.getTelephone() + ")");
            holder.setText(R.id.tv_service_desc, item.getOverview());
            holder.setText(R.id.tv_service_update_time, DateUtils.formatTime(getActivity(), item.getStartDate()));

            ((ImageView) holder.getView(R.id.img_new)).setVisibility(View.GONE);
            // The badge text depends on activityType: 5 shows consumption and 4 shows recruitment.
            if (activityType == 5) {
                tvService.setText(R.string.xwc_consumption);
                tvService.setBackgroundResource(R.drawable.xwc_bule_frame);
            } else if (activityType == 4) {
                tvService.setText(R.string.xwc_recruitment);
                tvService.setBackgroundResource(R.drawable.xwc_bule_frame);
            }

        }
    }

    /**
     * Paged adapter for the league list; refresh and load-more resend the shared queryParam that
     * loadData last filled.
     */
    private class LeagueItemAdapter extends BaseListAdapter<LeagueItemBean> {

        public LeagueItemAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onRefresh() {
            LeagueController.getInstance().refresh(queryParam);
        }

        @Override
        public void onLoadMore() {
            LeagueController.getInstance().loadMore(queryParam);
        }

        @Override
        public void convert(ViewHolder holder, LeagueItemBean item) {
            bindItem(holder, item);
        }

        /**
         * 绑定推广联盟条目数据
         */
        private void bindItem(ViewHolder holder, LeagueItemBean item) {
            // Stores the bean on the row view so onItemClick can read it for type 3.
            holder.getConvertView().setTag(R.id.xw_data_item, item);
            TextView tvUser = (TextView) holder.getView(R.id.tv_my_service_type);
            TextView tvService = (TextView) holder.getView(R.id.tv_my_service_status);
            holder.setText(R.id.tv_my_service_name, item.getTitle());

            holder.setText(R.id.tv_username, item.name);
            holder.setText(R.id.tv_phone, item.mobile);
            holder.setText(R.id.tv_service_desc, item.getInvestment());
            holder.setText(R.id.tv_my_service_time, DateUtils.formatDateTime(item.chargeTime));

            tvUser.setText(R.string.xwc_push_join);
            tvUser.setBackgroundResource(R.drawable.xwc_coffee_frame);
            // serviceStatus 0 shows "待领取". Status 1 shows "已收费" if charged, else "业务中". Status 3
            // shows "已关闭" if charged, else empty text. Any other status shows "已收费" if charged,
            // else empty text.
            if (item.serviceStatus == 0) {
                tvService.setText("待领取");
            } else if (item.serviceStatus == 1) {
                if (item.isCharge == 1) {
                    tvService.setText("已收费");
                } else {
                    tvService.setText("业务中");
                }
            } else if (item.serviceStatus == 3) {
                if (item.isCharge == 1) {
                    tvService.setText("已关闭");
                } else {
                    tvService.setText("");
                }
            } else {
                if (item.isCharge == 1) {
                    tvService.setText("已收费");
                } else {
                    tvService.setText("");
                }
            }

        }

    }
}
