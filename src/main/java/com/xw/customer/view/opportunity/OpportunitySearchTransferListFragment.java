/*
 * Shows a pull-to-refresh list of transfer-shop listings with filter tabs, a title-bar search icon
 * and a menu that switches between the full list and a second, assist-style list. A shared
 * queryParam and the filter fields (industryId, districtId, areaStart/areaEnd, sortCode) feed
 * every request: the adapter's onRefresh and onLoadMore copy the fields in, then call
 * OpportunityController with a JSON body chosen by listMode. List results and take/receive
 * outcomes come back through updateViewWithSuccessData and updateViewWithFailData for the actions
 * registered in onRegisterControllerActions. listMode decides the JSON shape, the request setup
 * and which row fields are shown; it changes only when a list response carries a mode or a search
 * result comes back in onActivityResult. Row actions run in two steps: moreClickListener records
 * selectedItem and builds a dialog, then itemActionListener dispatches on the label that was
 * picked.
 */
package com.xw.customer.view.opportunity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.district.District;
import com.xw.base.component.district.district.DistrictManager;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.Logger;
import com.xw.base.util.PhoneCallHelper;
import com.xw.base.view.ToastManager;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.bean.filtermenubean.AreaRangeBean;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.ActionDialog;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.common.widget.filtermenu.FilterPopupWindow;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.controller.ServiceRecordController;
import com.xw.customer.controller.UserController;
import com.xw.customer.parameter.TransferSitingQueryJsonParam;
import com.xw.customer.protocolbean.service.MenuChoiceItem;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.business.AssistTakeResultViewData;
import com.xw.customer.viewdata.opportunity.SitingViewData;
import com.xw.customer.widget.popup.MenuChoicePopup;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 转让列表页
 */
public class OpportunitySearchTransferListFragment extends BaseViewFragment implements AdapterView.OnItemClickListener {

    /**
     * Set in initViews from getActivity(). The area, sort and category menus, the adapter and the
     * phone call all use it, so it is only valid after onCreateContentView has run.
     */
    protected FragmentActivity activity;
    /**
     * Filled by ViewInjector.inject in initViews. It is null until onCreateContentView runs, and
     * initContent depends on it.
     */
    @ViewInject(id = R.id.lv_my_transfershop)
    protected PullToRefreshLayout listLayout;
    /**
     * Holds the filter tabs and their popups. closePopup is called before every filter change and
     * on back press.
     */
    @ViewInject(id = R.id.expand_mv_transfershop)
    protected ExpandTabView expandTabView;
    /**
     * All five menus are rebuilt together by initTabs. applyFilter and tabIndexOf compare them by
     * reference, so a menu kept from before a rebuild matches no tab.
     */
    protected FilterMenu<?> districtTab;
    protected FilterMenu<?> industryTab;
    protected FilterMenu<?> areaTab;
    protected FilterMenu<?> sortTab;
    protected FilterMenu<?> altSortTab;
    /**
     * Adapter created in initListAdapter. Its onRefresh and onLoadMore build and send the list
     * requests.
     */
    private TransferListAdapter adapter;
    /**
     * Recreated on every press of a row's more button. Only the latest instance is kept.
     */
    protected ActionDialog actionDialog;
    /**
     * Area range popup. It is built the first time the area tab's entry at position 1 is chosen
     * and reused after that, with its height capped by maxHeight.
     */
    protected FilterPopupWindow dropDownMenu;
    /**
     * Set in onCreateTitleBar to the runtime class's simple name.
     */
    private String className = "";
    /**
     * Ordered tab views last passed to expandTabView.setTabs. tabIndexOf searches it, so its order
     * must match the titles list given alongside it.
     */
    protected ArrayList<View> tabViews = null;
    /**
     * Request state shared by every load path. It can come from the activity bundle or a search
     * result, and it is replaced when the mode menu or an assist take resets it.
     */
    protected TransferSitingQueryJsonParam queryParam;
    /**
     * 360dp converted to pixels in initContent. It caps the height of both the tab popup and the
     * area range popup.
     */
    protected int maxHeight;

    /**
     * Level-0 lists cached by the menus' getItems. The select listeners index them with the menu's
     * first position, so level 0 must have loaded before a pick is handled.
     */
    protected List<BizCategory> industries;
    protected List<District> districts;
    /**
     * Row whose more button was pressed last. The action listener, showCallDialog and
     * callDialogListener all read it.
     */
    protected SitingViewData selectedItem;

    /**
     * 城市ID
     */
    protected int cityId = UserController.getInstance().getUserInfo().getCityId();
    /**
     * 行业ID
     */
    protected int industryId = -2;
    /**
     * 区域ID
     */
    protected int districtId = -2;
    /**
     * 排序Code
     */
    protected int sortCode = 1;
    /**
     * 面积起始
     */
    protected int areaStart = -2;
    /**
     * 面积结束
     */
    protected int areaEnd = -2;

    /**
     * Id of the row being received or taken. When it is non-zero, a receive or take success opens
     * that row's detail page.
     */
    private int pendingId = 0;
    /**
     * Defaults to 3. onCreateTitleBar overwrites it from the bundle's KEY_TYPE, and Bundle.getInt
     * yields 0 if the key is absent. It is passed to openDetail except in mode 1, which sends 1.
     */
    private int sourceType = 3;
    /**
     * Chooses the request JSON and the row binding. 0 uses toSitingJson, 1 toAssistJson, 2
     * toTransferJson. A returned mode of 4 only adds a no-permission toast.
     */
    private int listMode = 0;
    /**
     * Code picked in the category tab. applyFilter writes it into queryParam as the assist type.
     */
    private int altSortCode = -2;
    protected String keyword = "";
    /**
     * Plugin type value passed to openDetail when a row or a taken item is opened.
     */
    protected String transferShopType = PluginType.TransferShop.getValue();

    /**
     * Action id given to the search icon. onTitleBarNavigationButtonClick compares against it.
     */
    private static int searchMenuId = 1001;
    /**
     * Created on the first menu-button click and reused after that.
     */
    private MenuChoicePopup menuPopup = null;

    /**
     * Builds the title bar with a search icon and a menu button, then reads an optional
     * search_param and KEY_TYPE from the activity bundle. A bundled param replaces queryParam, and
     * initQueryParam keeps a non-null param, so the first load then uses it.
     */
    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 result = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        result.setTitle(getString(R.string.xwc_transfer_entrance));
        className = getClass().getSimpleName();

        // Collections.singletonList gives a fixed-size list. The next line edits its only element
        // and does not add to the list.
        result.rightActions = java.util.Collections.singletonList(new TitleBarAction(searchMenuId));
        result.rightActions.get(0).iconResId = R.drawable.xwc_title_search;
        result.rightAction = new TitleBarAction(TitleBarAction.RIGHT_BUTTON);
        result.rightAction.iconResId = R.drawable.xwc_menu_more;

        Bundle bundle = this.getActivityParamBundle();
        if (bundle != null) {
            TransferSitingQueryJsonParam param = bundle.getParcelable("search_param");
            if (param != null) {
                queryParam = param;
            }
            sourceType = bundle.getInt(BundleKeys.KEY_TYPE);
        }

        return result;
    }

    /**
     * Sends the search icon to startSearch and the menu button to the mode popup, building the
     * popup on first use. Any other id goes to the base class. The two handled ids return true.
     */
    @Override
    protected boolean onTitleBarNavigationButtonClick(View button, int actionId) {
        boolean result = true;
        if (actionId == searchMenuId) {
            this.startSearch();
        } else if (actionId == TitleBarAction.RIGHT_BUTTON) {
            if (menuPopup == null) {
                showMenuPopup();
            } else {
                menuPopup.show(getActivityTitleBar().getRightButton());
            }
        } else {
            result = super.onTitleBarNavigationButtonClick(button, actionId);
        }
        return result;
    }

    /**
     * 搜索
     */
    protected void startSearch() {
        // Outside mode 0, a fresh param is sent that holds only sort order, city and, for sort
        // code 2, the current coordinates. Filters from modes 1 and 2 therefore do not reach the
        // search screen. In mode 0 the current queryParam is passed unchanged.
        if (listMode != 0) {
            queryParam = new TransferSitingQueryJsonParam();
            queryParam.setOrderBy(sortCode);
            queryParam.setCityId(cityId);
            if (sortCode == 2) {
                queryParam.setLongitude(ServiceLocator.getInstance().getLocationManager().getLongitude());
                queryParam.setLatitude(ServiceLocator.getInstance().getLocationManager().getLatitude());
            }
        }
        // The search screen answers through onActivityResult with resultCode
        // TRANSFER_FILTER_RESULT and a search_param extra.
        OpportunityController.getInstance().gotoSearch(this,
                PluginType.TransferShop.getValue(), queryParam);
    }

    @Override
    public void onViewCreatedComplete(View rootView, Bundle savedInstanceState, Object
            statusData) {
        // The loading dialog stays up until one of the two update callbacks hides it.
        showLoadingDialog();
        // Each init method only fills in queryParam. Only mode 0 creates it when it is missing;
        // modes 1 and 2 assume it already exists.
        switch (listMode) {
            case 0:
                initQueryParam();
                break;
            case 1:
                initMyQueryParam();
                break;
            case 2:
                initAssistQueryParam();
                break;
        }
        // Mode 0 sends toSitingJson, mode 1 toAssistJson and any other mode toTransferJson.
        // onRefresh and onLoadMore repeat the same choice.
        OpportunityController.getInstance().loadTransferList(listMode == 0 ? this.queryParam.toSitingJson() : listMode == 1 ?
                queryParam.toAssistJson() : queryParam.toTransferJson(), 1, listMode);
    }

    /**
     * Keeps a param already supplied by the bundle. Otherwise it creates one with the current sort
     * code and city. With the default sortCode of 1, no coordinates are set.
     */
    private void initQueryParam() {
        if (this.queryParam == null) {
            this.queryParam = new TransferSitingQueryJsonParam();
            queryParam.setOrderBy(sortCode);
            queryParam.setCityId(cityId);
            if (sortCode == 2) {
                queryParam.setLongitude(ServiceLocator.getInstance().getLocationManager().getLongitude());
                queryParam.setLatitude(ServiceLocator.getInstance().getLocationManager().getLatitude());
            }
        }
    }

    /**
     * Only sets the plugin id, so filters already in queryParam stay as they are.
     */
    private void initMyQueryParam() {
        queryParam.setPluginId(PluginType.TransferShop.getValue());
    }

    /**
     * Like initMyQueryParam, but also sets the user's city.
     */
    private void initAssistQueryParam() {
        queryParam.setPluginId(PluginType.TransferShop.getValue());
        queryParam.setCityId(cityId);
    }

    /**
     * Inflates the layout, then injects views, builds the tabs and creates the adapter, in that
     * order. initContent and initListAdapter both use the injected listLayout, so initViews must
     * run first.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_frag_transfershop_list, null);
        initViews(contentView);
        initContent();
        initListAdapter();
        return contentView;
    }

    private void initViews(View root) {
        ViewInjector.inject(this, root);
        activity = getActivity();
        // Background selector for the tab strip.
        expandTabView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
    }

    /**
     * Drops the old menus and starts an empty tabViews list. The setTabs methods only append, so
     * calling them again without this reset would duplicate tabs.
     */
    private void resetTabs() {
        industryTab = null;
        districtTab = null;
        areaTab = null;
        sortTab = null;
        altSortTab = null;
        tabViews = new ArrayList<>();
    }

    /**
     * Two-level menu. Level 0 comes from the category manager and is cached in industries. Level 1
     * lists the sub-categories of the chosen parent.
     */
    private void initIndustryTab() {
        industryTab = new FilterMenu<BizCategory>(getActivity(), new int[]{3, 2}, new int[]{R
                .layout.xwc_filter_item, R.layout.xwc_filter_item_sec}) {
            @Override
            public void bindItem(int position, ViewHolder viewHolder, BizCategory data) {
                TextView tvTag = viewHolder.getView(R.id.tv_tag);
                switch (position) {
                    case 0:
                        tvTag.setText(data.getName());
                        break;
                    case 1:
                        tvTag.setText(data.getName());
                        break;
                }
            }

            @Override
            public List<BizCategory> getItems(int position, BizCategory parentData) {
                List<BizCategory> data = new ArrayList<>();
                switch (position) {
                    case 0:
                        data = industries = ServiceLocator.getInstance().getBizCategoryManager().getCategories(0, true);
                        break;
                    case 1:
                        // With no parent picked yet, level 1 falls back to the first top-level
                        // category, renamed 全部分类 if its name is empty. This gives the second
                        // column content when the menu first opens.
                        if (parentData == null && industries != null && industries.size() != 0) {
                            parentData = industries.get(0);
                            if (TextUtils.isEmpty(parentData.getName())) {
                                parentData = new BizCategory(parentData.getId(), "全部分类");
                            }
                        }
                        // Any exception from the lookup is logged and the empty list is returned,
                        // including the one raised when parentData is still null. The second
                        // column then shows nothing.
                        try {
                            data = ServiceLocator.getInstance().getBizCategoryManager().getSubCategories(parentData.getId(), parentData.getName(),
                                    true);
                        } catch (Exception e) {
                            Logger.e("search transfer list error :" + parentData);
                        }
                        break;
                }
                return data;
            }
        };
        industryTab.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object itemData, int position) {
                // A pick in the first column is swapped for the cached top-level entry at the
                // menu's first position, so applyFilter always receives a BizCategory.
                if (position == 0) {
                    itemData = industries.get(industryTab.getPositions()[0]);
                }
                applyFilter(industryTab, itemData);
            }
        });
    }

    /**
     * Two-level district menu. Level 0 uses the location manager's city id rather than the cityId
     * field, and is cached in districts.
     */
    private void initDistrictTab() {
        districtTab = new FilterMenu<District>(getActivity(), new int[]{3, 2}, new int[]{R
                .layout.xwc_filter_item, R.layout.xwc_filter_item_sec}) {
            @Override
            public void bindItem(int position, ViewHolder viewHolder, District data) {
                TextView tvTag = viewHolder.getView(R.id.tv_tag);
                switch (position) {
                    case 0:
                        tvTag.setText(data.getName());
                        break;
                    case 1:
                        tvTag.setText(data.getName());
                        break;
                }
            }

            @Override
            public List<District> getItems(int position, District parentData) {
                List<District> data = new ArrayList<>();
                DistrictManager manager = ServiceLocator.getInstance().getDistrictManager();

                switch (position) {
                    case 0:
                        data = districts = manager.getDistricts(ServiceLocator.getInstance().getLocationManager().getCityId(), true);
                        break;
                    case 1:
                        // With no parent, the first district is used. When districtId is 0, its
                        // children are fetched by the location city id with the district's name;
                        // otherwise they are fetched by the district's own id. Since districtId
                        // starts at -2, the first load takes the second branch.
                        if (parentData == null && districts != null && districts.size() != 0) {
                            parentData = districts.get(0);
                            if (districtId == 0) {
                                data = manager.getSubDistricts(ServiceLocator.getInstance().getLocationManager().getCityId(), parentData
                                        .getName(), true);
                            } else {
                                data = manager.getSubDistricts(parentData.getId(), parentData.getName(),
                                        true);
                            }
                        } else {
                            data = manager.getSubDistricts(parentData.getId(), parentData.getName(), true);
                        }
                        break;
                }
                return data;
            }
        };

        districtTab.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object itemData, int position) {
                // Same substitution as the industry tab: a first-column pick becomes the cached
                // District at that position.
                if (position == 0) {
                    itemData = districts.get(districtTab.getPositions()[0]);
                }
                applyFilter(districtTab, itemData);
            }
        });
    }

    /**
     * Single-level list of area ranges from SortConstantsProvider.
     */
    private void initAreaTab() {
        areaTab = new FilterMenu<AreaRangeBean>(activity, new int[]{R.layout.xwc_filter_item}) {

            @Override
            public void bindItem(int position, ViewHolder viewHolder, AreaRangeBean data) {
                TextView tvTag = viewHolder.getView(R.id.tv_tag);
                switch (position) {
                    case 0:
                        tvTag.setText(data.getName());
                        break;
                }
            }

            @Override
            public List<AreaRangeBean> getItems(int position, AreaRangeBean parentData) {
                return SortConstantsProvider.getAreaRangeList();
            }
        };

        areaTab.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object itemData, int position) {
                // The entry at position 1 opens the range popup, whose listener calls applyFilter
                // later. Any other entry filters at once.
                if (position == 1) {
                    if (dropDownMenu == null) {
                        dropDownMenu = new FilterPopupWindow(getActivity());
                        dropDownMenu.setMaxHeight(maxHeight).build();
                        dropDownMenu.setAreaRangeListener(areaRangeListener);
                    }
                    dropDownMenu.showAsDropDown(expandTabView, 0, 0);
                } else {
                    applyFilter(areaTab, itemData);
                }
            }
        });
    }

    /**
     * Single-level transfer sort list. Each pick goes straight to applyFilter, which stores its
     * code in sortCode.
     */
    private void initSortTab() {
        sortTab = new FilterMenu<SortConstans>(activity, new int[]{R.layout.xwc_filter_item}) {

            @Override
            public void bindItem(int position, ViewHolder viewHolder, SortConstans data) {
                TextView tvTag = viewHolder.getView(R.id.tv_tag);
                switch (position) {
                    case 0:
                        tvTag.setText(data.getName());
                        break;
                }
            }

            @Override
            public List<SortConstans> getItems(int position, SortConstans parentData) {
                return SortConstantsProvider.getTransferSortList();
            }
        };

        sortTab.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object itemData, int position) {
                applyFilter(sortTab, itemData);
            }
        });
    }

    /**
     * Category menu, shown only by setTabsForAssist. Its code becomes the query's assist type.
     */
    private void initAltSortTab() {
        altSortTab = new FilterMenu<SortConstans>(activity, new int[]{R.layout.xwc_filter_item}) {

            @Override
            public void bindItem(int position, ViewHolder viewHolder, SortConstans data) {
                TextView tvTag = viewHolder.getView(R.id.tv_tag);
                switch (position) {
                    case 0:
                        tvTag.setText(data.getName());
                        break;
                }
            }

            @Override
            public List<SortConstans> getItems(int position, SortConstans parentData) {
                return SortConstantsProvider.getCategorySortList();
            }
        };

        altSortTab.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object itemData, int position) {
                applyFilter(altSortTab, itemData);
            }
        });
    }

    /**
     * Always rebuilds all five menus, although each layout shows only some of them.
     */
    private void initTabs() {
        resetTabs();
        initIndustryTab();
        initDistrictTab();
        initAreaTab();
        initSortTab();
        initAltSortTab();
    }

    /**
     * Four-tab layout: industry, district, area and sort. Titles and views are parallel lists, so
     * index i in each must belong to the same tab.
     */
    private void setTabsForList() {
        expandTabView.clearTabs();
        tabViews.add(industryTab);
        tabViews.add(districtTab);
        tabViews.add(areaTab);
        tabViews.add(sortTab);
        ArrayList<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.xwc_industry));
        titles.add(getString(R.string.xwc_district));
        titles.add(getString(R.string.xwc_area));
        titles.add(getString(R.string.xwc_sort));
        expandTabView.setTabs(titles, tabViews);
    }

    /**
     * Assist layout with the category tab first, then industry and district. The area and sort
     * menus are not added here, so tabIndexOf returns -1 for them.
     */
    private void setTabsForAssist() {
        expandTabView.clearTabs();
        tabViews.add(altSortTab);
        tabViews.add(industryTab);
        tabViews.add(districtTab);
        ArrayList<String> titles = new ArrayList<String>();
        titles.add("类别");
        titles.add(getString(R.string.xwc_industry));
        titles.add(getString(R.string.xwc_district));
        expandTabView.setTabs(titles, tabViews);
    }

    /**
     * Sets up row clicks, the popup height and the default four-tab layout.
     */
    protected void initContent() {
        listLayout.setOnItemClickListener(this);
        this.maxHeight = DensityUtil.dp2px(360);
        this.expandTabView.setMaxHeight(this.maxHeight);
        initTabs();
        setTabsForList();
    }

    /**
     * Builds the two-entry mode menu, marks 全部 as selected and shows it under the right title
     * button. Later clicks call show on this same instance.
     */
    private void showMenuPopup() {
        ArrayList<MenuChoiceItem> builderData = new ArrayList<MenuChoiceItem>();
        builderData.add(new MenuChoiceItem("", "全部"));
        builderData.add(new MenuChoiceItem("", "协助业务"));
        menuPopup = new MenuChoicePopup(getActivity(), builderData);
        menuPopup.setSelectedItem(new MenuChoiceItem("全部", "全部"));
        menuPopup.setOnMenuItemClickListener(new MenuChoicePopup.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View view, int position, String desc) {
                // Entry 0 rebuilds the four tabs and a fresh param holding only sort order and
                // city, which drops filters. Entry 1 switches to the assist tabs and only sets the
                // plugin id on the existing param. listMode itself changes only when the response
                // arrives.
                switch (position) {
                    case 0:
                        showLoadingDialog();
                        initTabs();
                        setTabsForList();
                        queryParam = new TransferSitingQueryJsonParam();
                        queryParam.setOrderBy(sortCode);
                        queryParam.setCityId(cityId);
                        menuPopup.setSelectedItem(new MenuChoiceItem("全部", "全部"));
                        OpportunityController.getInstance().loadTransferList(queryParam.toSitingJson(),
                                1, 0);
                        break;
                    case 1:
                        showLoadingDialog();
                        initTabs();
                        setTabsForAssist();
                        initMyQueryParam();
                        menuPopup.setSelectedItem(new MenuChoiceItem("协助业务", "协助业务"));
                        OpportunityController.getInstance().loadTransferList(queryParam.toAssistJson(),
                                1, 1);
                        break;
                }

            }
        });
        menuPopup.show(getActivityTitleBar().getRightButton());

    }

    /**
     * The empty and error states share one layout. The line header added here sits in the list
     * above the adapter rows, so onItemClick shifts positions before reading rows.
     */
    private void initListAdapter() {
        this.adapter = new TransferListAdapter(this.activity, R.layout
                .xwc_layout_new_transfer_list_item);
        this.listLayout.setAdapter(this.adapter, true);
        this.listLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        this.listLayout.setViewError(R.layout.xwc_layout_expend_datanull);
        View headerView = LayoutInflater.from(this.getActivity()).inflate(R.layout
                .xwc_layout_line_header, null);
        listLayout.getListView().addHeaderView(headerView);
    }

    /**
     * Subscribes this fragment to the list, receive, assist-take and service-take actions that the
     * two update methods handle.
     */
    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(OpportunityController.getInstance(), ActionType
                .Opportunity_Search_Transfer_List);
        super.registerControllerAction(BusinessController.getInstance(), ActionType.MyBusiness_Receive,
                ActionType.Business_Assist_Take);
        super.registerControllerAction(ServiceController.getInstance(), ActionType.Service_Take);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionKey,
            ResponseData responseData, Bundle params) {
        // Every success hides the loading dialog first.
        hideLoadingDialog();
        if (ActionType.Opportunity_Search_Transfer_List.matches(actionKey)) {
            // Only responses whose params carry REQUEST_TYPE 1 update the list. The mode stored
            // with the response becomes listMode, so rows render in the mode the data was fetched
            // for.
            if (params != null && params.getInt(BundleKeys.REQUEST_TYPE) == 1) {

                listMode = params.getInt(BundleKeys.KEY_LIST_MODE);
                // Mode 4 shows the permission toast but still passes the data to the adapter.
                if (listMode == 4) {
                    ToastManager.getInstance().show("您没有协助业务权限");
                }
                adapter.setData((ListResponseData) responseData);
                showNormalView();
            }
        } else if (ActionType.MyBusiness_Receive.matches(actionKey)) {
            ToastManager.getInstance().show(getString(R.string.xwc_my_service_take_success));
            // Opens the row just received. On return, onActivityResult refreshes through
            // TAKE_DETAIL.
            if (pendingId != 0) {
                OpportunityController.getInstance().openDetail(this, transferShopType, pendingId, sourceType, RequestCodes.TAKE_DETAIL);
            }
        } else if (ActionType.Service_Take.matches(actionKey)) {
            ToastManager.getInstance().show(getString(R.string.xwc_my_service_take_success));
            // Only a take tagged 999, as itemActionListener sends it, opens the detail page.
            if (pendingId != 0 && params.getInt(ExtraKeys.CALLING_ID) == 999) {
                OpportunityController.getInstance().openDetail(this, transferShopType, pendingId, sourceType, RequestCodes
                        .TAKE_DETAIL);
            }
        } else if (ActionType.Business_Assist_Take.matches(actionKey) && listMode == 1) {
            if (responseData instanceof AssistTakeResultViewData) {
                AssistTakeResultViewData viewData = (AssistTakeResultViewData) responseData;
                if (viewData.success == true) {
                    ToastManager.getInstance().show("领取协助业务成功");
                } else {
                    if (viewData.success == false && viewData.code == 5) {
                        ToastManager.getInstance().show("最多只能领取5个协助业务");
                    }
                }
            }

            queryParam = new TransferSitingQueryJsonParam();
            queryParam.setPluginId(PluginType.TransferShop.getValue());
            menuPopup.setSelectedItem(new MenuChoiceItem("协助业务", "协助业务"));
            OpportunityController.getInstance().loadTransferList(queryParam.toAssistJson(),
                    1, 1);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionKey,
            ErrorInfo errorInfo, Bundle params) {
        // Every failure hides the loading dialog before any toast.
        hideLoadingDialog();
        if (ActionType.Opportunity_Search_Transfer_List.matches(actionKey)) {
            if (params != null && params.getInt(BundleKeys.REQUEST_TYPE) == 1) {
                // A list failure with code -30098 shows no toast. Every other listed failure shows
                // the server's message.
                if (errorInfo.getCode() != -30098) {
                    ToastManager.getInstance().show(errorInfo.getMessage());
                }
            }
        } else if (ActionType.MyBusiness_Receive.matches(actionKey)) {
            ToastManager.getInstance().show(errorInfo.getMessage());
        } else if (ActionType.Service_Take.matches(actionKey)) {
            ToastManager.getInstance().show(errorInfo.getMessage());
        } else if (ActionType.Business_Assist_Take.matches(actionKey)) {
            ToastManager.getInstance().show(errorInfo.getMessage());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 is skipped. Adapter rows are read at position - 2 because of the header
        // views.
        if (position != 1) {
            SitingViewData data = adapter.getItem(position - 2);
            if (data != null) {
                // Mode 1 opens the detail by business id with source 1. Other modes use the row id
                // and sourceType. The result returns under ITEM_DETAIL.
                OpportunityController.getInstance().openDetail(this, transferShopType,
                        listMode == 1 ? data.getBusinessId() : data.getId(),
                        listMode == 1 ? 1 : sourceType, RequestCodes
                                .ITEM_DETAIL);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TAKE_DETAIL and REFRESH_LIST refresh whatever the result code. ITEM_DETAIL refreshes
        // only on RESULT_OK.
        if (RequestCodes.TAKE_DETAIL == requestCode) {
            refreshView();
        }
        if (RequestCodes.REFRESH_LIST == requestCode) {
            refreshView();
        }
        // A search result is recognised by resultCode, not requestCode. Its param replaces
        // queryParam, and search mode 1 maps to listMode 2 while any other value maps to 0. For
        // example, searchMode 1 gives mode 2, so onRefresh then sends toTransferJson.
        if (RequestCodes.TRANSFER_FILTER_RESULT == resultCode && data != null) {
            TransferSitingQueryJsonParam param = data.getParcelableExtra("search_param");
            if (param != null) {
                queryParam = param;
                listMode = queryParam.getSearchMode() == 1 ? 2 : 0;
                if (listMode != 1 && menuPopup != null) {
                    menuPopup.setSelectedItem(new MenuChoiceItem("全部", "全部"));
                }
                // The four list tabs are rebuilt and titled from the returned param before
                // refreshView reloads.
                initTabs();
                setTabsForList();
                applyQueryParam(queryParam);
                refreshView();
            }
        }

        if (RequestCodes.ITEM_DETAIL == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                refreshView();
            }
        }
    }

    /**
     * Receives the range chosen in the area popup and applies it as a pick from areaTab.
     */
    protected FilterPopupWindow.AreaRangeListener areaRangeListener = new FilterPopupWindow.AreaRangeListener() {
        @Override
        public void onAreaRangeSelected(AreaRangeBean areaRangeBean) {
            applyFilter(areaTab, areaRangeBean);
        }
    };

    /**
     * Closes the popup and stores the pick in the filter fields. The picked name is written into a
     * text field of queryParam, and the list is then asked to refresh.
     */
    protected void applyFilter(FilterMenu<?> menu, Object data) {
        expandTabView.closePopup();
        int index = tabIndexOf(menu);
        String text = null;
        // Menus are compared by reference. The industry name goes into areaName, the district name
        // into roadName and the sort name into regionName; applyQueryParam reads the same fields
        // back to title the same tabs.
        if (menu == industryTab) {
            BizCategory item = (BizCategory) data;
            industryId = item.getId();
            text = item.getName();
            queryParam.setAreaName(text);
        } else if (menu == districtTab) {
            District item = (District) data;
            districtId = item.getId();
            text = item.getName();
            queryParam.setRoadName(text);
        } else if (menu == sortTab) {
            SortConstans item = (SortConstans) data;
            sortCode = item.getCode();
            text = item.getName();
            queryParam.setRegionName(text);
        } else if (menu == areaTab) {
            AreaRangeBean item = (AreaRangeBean) data;
            areaStart = item.getStart();
            areaEnd = item.getEnd();
            text = item.getName();
        } else if (menu == altSortTab) {
            SortConstans item = (SortConstans) data;
            altSortCode = item.getCode();
            text = item.getName();
            queryParam.setAssistType(altSortCode);
        }

        listLayout.refresh();
        // The tab at the menu's index in tabViews is retitled with the picked name.
        expandTabView.setTitle(text, index);
    }

    /**
     * Restores filter fields and tab titles from a param. Each block runs only when its text field
     * is non-empty, or for area only when max area is not -2, so parts that are absent keep their
     * current values.
     */
    protected void applyQueryParam(TransferSitingQueryJsonParam param) {
        expandTabView.closePopup();
        if (param != null) {
            int index;
            if (!TextUtils.isEmpty(param.getAreaName())) {
                index = tabIndexOf(industryTab);
                this.industryId = param.getIndustryId();
                expandTabView.setTitle(param.getAreaName(), index);
            }
            if (!TextUtils.isEmpty(param.getRoadName())) {
                index = tabIndexOf(districtTab);
                this.districtId = param.getDistrictId();
                expandTabView.setTitle(param.getRoadName(), index);
            }
            if (param.getMaxArea() != -2) {
                index = tabIndexOf(areaTab);
                this.areaStart = param.getMinArea();
                this.areaEnd = param.getMaxArea();
                expandTabView.setTitle(param.getAreaName(), index);
            }
            if (!TextUtils.isEmpty(param.getRegionName())) {
                index = tabIndexOf(sortTab);
                this.sortCode = param.getOrderBy();
                expandTabView.setTitle(param.getRegionName(), index);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back closes an open filter popup first. The base class handles back only when no popup
        // was open.
        if (expandTabView.closePopup()) {
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Identity search over tabViews. Returns -1 when the view is not one of the current tabs.
     */
    protected int tabIndexOf(View view) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (tabViews.get(i) == view) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Paged adapter whose refresh and load-more callbacks rebuild the request from the filter
     * fields for the current mode.
     */
    private class TransferListAdapter extends BaseListAdapter<SitingViewData> {

        public TransferListAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onRefresh() {
            // Mode 0 copies every filter, the city and the sort code.
            if (listMode == 0) {
                queryParam.setIndustryId(industryId);
                queryParam.setDistrictId(districtId);
                queryParam.setMinArea(areaStart);
                queryParam.setMaxArea(areaEnd);
                queryParam.setOrderBy(sortCode);
                queryParam.setCityId(cityId);

                // Coordinates are sent only for sort code 2. Otherwise they are set to -2.0, which
                // clears values left by an earlier sort code 2.
                if (sortCode == 2) {
                    queryParam.setLongitude(ServiceLocator.getInstance().getLocationManager().getLongitude());
                    queryParam.setLatitude(ServiceLocator.getInstance().getLocationManager().getLatitude());
                } else {
                    queryParam.setLongitude(-2.0);
                    queryParam.setLatitude(-2.0);
                }
            } else if (listMode == 1) {
                queryParam.setPluginId(PluginType.TransferShop.getValue());
            } else if (listMode == 2) {
                queryParam.setPluginId(PluginType.TransferShop.getValue());
                queryParam.setIndustryId(industryId);
                queryParam.setDistrictId(districtId);
                queryParam.setMinArea(areaStart);
                queryParam.setMaxArea(areaEnd);
                queryParam.setOrderBy(sortCode);
            }
            OpportunityController.getInstance().loadTransferList(listMode == 0 ? queryParam.toSitingJson() : listMode == 1 ?
                    queryParam.toAssistJson() : queryParam.toTransferJson(), 1, listMode);
        }

        @Override
        public void onLoadMore() {
            // Same field copying as onRefresh, but it ends in loadMoreTransferList instead of
            // loadTransferList.
            if (listMode == 0) {
                queryParam.setIndustryId(industryId);
                queryParam.setDistrictId(districtId);
                queryParam.setMinArea(areaStart);
                queryParam.setMaxArea(areaEnd);
                queryParam.setOrderBy(sortCode);
                queryParam.setCityId(cityId);
                if (sortCode == 2) {
                    queryParam.setLongitude(ServiceLocator.getInstance().getLocationManager().getLongitude());
                    queryParam.setLatitude(ServiceLocator.getInstance().getLocationManager().getLatitude());
                } else {
                    queryParam.setLongitude(-2.0);
                    queryParam.setLatitude(-2.0);
                }
            } else if (listMode == 1) {
                queryParam.setPluginId(PluginType.TransferShop.getValue());
            } else if (listMode == 2) {
                queryParam.setPluginId(PluginType.TransferShop.getValue());
                queryParam.setIndustryId(industryId);
                queryParam.setDistrictId(districtId);
                queryParam.setMinArea(areaStart);
                queryParam.setMaxArea(areaEnd);
                queryParam.setOrderBy(sortCode);
            }
            OpportunityController.getInstance().loadMoreTransferList(listMode == 0 ? queryParam.toSitingJson() : listMode == 1 ?
                    queryParam.toAssistJson() : queryParam.toTransferJson(), 1, listMode);
        }

        /**
         * Binds one row. The image, photo count, new badge, status icon and text sources each
         * depend on listMode.
         */
        @Override
        public void convert(ViewHolder holder, SitingViewData data) {
            if (data != null) {
                ImageView ivHeader = holder.getView(R.id.iv_transfershop_cover);
                ImageView ivViewMore = holder.getView(R.id.iv_view_more);
                View lineView = holder.getView(R.id.l_line);

                // A missing cover URL is passed as an empty string, with xw_ic_error as the
                // fallback drawable. Mode 1 reads the assist info photo and mode 2 the cover
                // photo.
                if (listMode == 0) {
                    ServiceLocator.getInstance().getImageLoader().displayImage(ivHeader, data.getCoverUrl() != null ?
                            data.getCoverUrl() : "", R
                            .drawable.xw_ic_error);
                } else if (listMode == 1) {
                    ServiceLocator.getInstance().getImageLoader().displayImage(ivHeader, data.getAssistInfo() != null && data
                            .getAssistInfo().photoUrl != null ? data.getAssistInfo().photoUrl : "", R
                            .drawable
                            .xw_ic_error);
                } else if (listMode == 2) {
                    ServiceLocator.getInstance().getImageLoader().displayImage(ivHeader, data.getCoverPhoto() != null && data
                            .getCoverPhoto().getUrl() != null ? data.getCoverPhoto().getUrl() : "", R.drawable
                            .xw_ic_error);
                }
                //打电话回调
                CallPhoneButton button = holder.getView(R.id.iv_call_phone);
                // Mode 2 names the publisher and other modes name the contact. Without a name,
                // only the number is set.
                if (listMode == 2) {
                    if (TextUtils.isEmpty(data.getPublisherName())) {
                        button.setContactInfo(data.getContactPhone());
                    } else {
                        button.setNameAndNumber(data.getPublisherName(), data.getContactPhone());
                    }
                } else {
                    if (TextUtils.isEmpty(data.getContactName())) {
                        button.setContactInfo(data.getContactPhone());
                    } else {
                        button.setNameAndNumber(data.getContactName(), data.getContactPhone());
                    }
                }
                // The photo count is shown only when positive. Mode 0 reads it from the row and
                // mode 1 from the assist info.
                if (listMode == 0) {
                    if (data.getPhotoCount() > 0) {
                        holder.getView(R.id.tv_photo_num).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_photo_num, String.valueOf(data.getPhotoCount()));
                    } else {
                        holder.getView(R.id.tv_photo_num).setVisibility(View.GONE);
                    }
                } else if (listMode == 1) {
                    if (data.getAssistInfo() != null && data
                            .getAssistInfo().photoSum != null && data.getAssistInfo().photoSum > 0) {
                        holder.getView(R.id.tv_photo_num).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_photo_num, String.valueOf(data
                                .getAssistInfo().photoSum));
                    } else {
                        holder.getView(R.id.tv_photo_num).setVisibility(View.GONE);
                    }
                }
                // Mode 1 hides the new badge when assist info or its isNew flag is missing.
                if (listMode == 0 || listMode == 2) {
                    holder.getView(R.id.mIVIsNew).setVisibility(data
                            .isNew() ? View.VISIBLE : View.GONE);
                } else if (listMode == 1) {
                    if (data.getAssistInfo() != null && data
                            .getAssistInfo().isNew != null) {
                        holder.getView(R.id.mIVIsNew).setVisibility(data
                                .getAssistInfo().isNew ? View.VISIBLE : View.GONE);
                    } else {
                        holder.getView(R.id.mIVIsNew).setVisibility(View.GONE);
                    }
                }
                // Statuses 0 to 3 map to four drawables and any other value to xwc_closed. For
                // example, status 2 shows xwc_charge.
                if (listMode == 0 || listMode == 2) {
                    holder.setImageResource(R.id.iv_status, data.getStatus()
                            == 0 ?
                            R.drawable.xwc_unclaimed : data.getStatus() == 1 ?
                            R.drawable.xwc_on_business :
                            data.getStatus() == 2 ?
                                    R.drawable.xwc_charge : data.getStatus() == 3 ?
                                    R.drawable.xwc_expired : R.drawable
                                    .xwc_closed);
                } else if (listMode == 1) {
                    // Mode 1 uses the assist status. Missing assist info, or a status other than 0
                    // or 1, shows xwc_ic_assist_closed.
                    holder.setImageResource(R.id.iv_status, data.getAssistInfo() != null && data
                            .getAssistInfo().status == 0 ? R.drawable.xwc_unclaimed :
                            data.getAssistInfo() != null && data
                                    .getAssistInfo().status == 1 ? R.drawable.xwc_ic_assisting
                                    : data.getAssistInfo() != null && data.getAssistInfo().status == 2 ? R.drawable
                                    .xwc_ic_assist_closed : R.drawable.xwc_ic_assist_closed);
                }

                //标题
                holder.setText(R.id.tv_title, data.getTitle());
                //区域
                holder.setText(R.id.tv_contact_district, listMode == 0 ? data
                        .getDistrictText() : listMode == 1 ? data.getAssistDistrictText() : data.getAssistSearchDistrictText());
                //面积租金
                holder.setText(R.id.tv_area_rent, listMode == 0 ?
                        data.getAreaRentText(getActivity()) : listMode == 1
                        ? data.getAssistAreaRentText(getActivity()) : data.getAssistSearchAreaRentText(getActivity()));
                //发布时间
                holder.setText(R.id.tv_publish_time, listMode == 0 ?
                        data.getPublishTimeText(getActivity()) : listMode == 1
                        ? data.getAssistPublishTimeText(getActivity()) : data.getPublishTimeText(getActivity()));
                //业务身份
                holder.setText(R.id.tv_service_identity, data.getServiceIdentity());

                // assistType 0 hides the label. 1 shows 协助谈单 and any other value 协助签约收款.
                if (listMode != 0) {
                    holder.getView(R.id.rtv_assistType).setVisibility(data.getAssistType() == 0 ? View.GONE : View
                            .VISIBLE);
                    holder.setText(R.id.rtv_assistType, data.getAssistType() == 1 ? "协助谈单" : "协助签约收款");
                } else {
                    holder.getView(R.id.rtv_assistType).setVisibility(View.GONE);
                }

                // The row's data travels on the more button's tag so moreClickListener can read it
                // back.
                ivViewMore.setTag(data);
                ivViewMore.setOnClickListener(moreClickListener);
                // The separator is hidden only on the last row, where position + 1 equals
                // getCount.
                lineView.setVisibility(!(holder.getPosition() + 1 == getCount()) ? View.VISIBLE : View
                        .GONE);

            }
        }
    }

    /**
     * Dispatches on the label of the chosen dialog item. data.tag is the row that
     * moreClickListener attached.
     */
    private OnDialogItemClickListener itemActionListener = new OnDialogItemClickListener() {
        @Override
        public void onItemClick(DialogInterface dialog, int which, long id, DialogItem data) {
            SitingViewData viewData = (SitingViewData) data.tag;
            if ("联系".equals(data.name)) {
                showCallDialog();
            } else if ("备注".equals(data.name)) {
                // Mode 1 uses the business id. The second argument is 1 when the service state is
                // 1, 2 or 3, and 0 otherwise.
                ServiceRecordController.getInstance().openRecordList(OpportunitySearchTransferListFragment.this,
                        listMode == 1 ? viewData.getBusinessId() : viewData.getId(), viewData.getServiceState() == 1 || viewData
                                .getServiceState() == 2 || viewData.getServiceState() == 3 ? 1 : 0);
            } else if ("修改".equals(data.name)) {
                // Opens the edit screen with the business id in mode 1, otherwise with the row id.
                OpportunityController.getInstance().gotoModifyTransfer(OpportunitySearchTransferListFragment.this,
                        listMode == 1 ? viewData.getBusinessId() : viewData.getId());
            } else if ("领取".equals(data.name)) {
                // The dialog is hidden by whichever update callback answers the request that
                // follows.
                showLoadingDialog();
                if (listMode == 0 || listMode == 2) {
                    pendingId = viewData.getId();
                    // pendingId is set before the request so the success handlers can open the
                    // detail page. A service in state 1, 2, 3 or 5 is taken through ServiceController
                    // with tag 999. Otherwise the business is received only when its status is 0.
                    // viewData and selectedItem both refer to the row picked in moreClickListener.
                    if (selectedItem.getServiceId() > 0 && (selectedItem.getServiceState() == 1 || selectedItem.getServiceState
                            () == 2 || selectedItem.getServiceState() == 3 || selectedItem.getServiceState() == 5)) {
                        ServiceController.getInstance().takeService(viewData.getServiceId(), 999);
                    } else {
                        if (selectedItem.getStatus() == 0) {
                            BusinessController.getInstance().receiveOpportunity(viewData.getId());
                        }
                    }
                } else if (listMode == 1) {
                    // Mode 1 takes the entry by its assist id. The outcome arrives as
                    // Business_Assist_Take.
                    BusinessController.getInstance().takeAssistBusiness(viewData.getAssistId());
                }
            }
        }
    };

    /**
     * Builds the actions for the tapped row: contact and note always, and modify unless status is
     * 3 or 4.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedItem = (SitingViewData) v.getTag();
            List<DialogItem> mBusinessItemList = new ArrayList<>();
            mBusinessItemList.add(new DialogItem("联系",
                    selectedItem));
            mBusinessItemList.add(new DialogItem("备注", selectedItem));
            if (selectedItem.getStatus() != 3 && selectedItem.getStatus() != 4) {
                mBusinessItemList.add(new DialogItem("修改",
                        selectedItem));
            }
            // Outside mode 1, take is offered for status 0 or for a row with a service in state 3
            // or 5. In mode 1 it needs permission key 1054, assist status 0 and a creator other
            // than the current user.
            if (listMode != 1) {
                if (selectedItem.getStatus() == 0 || (selectedItem.getServiceId() > 0 && (selectedItem.getServiceState() ==
                        3 || selectedItem.getServiceState() == 5))) {
                    mBusinessItemList.add(new DialogItem("领取", selectedItem));
                }
            } else {
                if (UserController.getInstance().getUserInfo().getPermissions().containsKey(1054)
                        && selectedItem.getAssistInfo() != null && selectedItem.getAssistInfo().status == 0 &&
                        selectedItem.getCreatorId() != UserController.getInstance().getUserInfo().getUserId()) {
                    mBusinessItemList.add(new DialogItem("领取",
                            selectedItem));
                }
            }
            // A new dialog with an empty header item is created each time and wired to
            // itemActionListener.
            actionDialog = ServiceLocator.getInstance().getDialogFactory()
                    .createActionDialog(getActivity(), new DialogItem("", null), mBusinessItemList);
            actionDialog.setOnItemClickListener(itemActionListener);
            actionDialog.show();
        }
    };

    private DialogClickListener callDialogListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Dials the selected row's number only on BUTTON_NEGATIVE, and only when a number is
            // present.
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                if (selectedItem != null && !TextUtils.isEmpty(selectedItem.getContactPhone())) {
                    PhoneCallHelper.call(activity, selectedItem.getContactPhone());
                }
            }
        }
    };

    protected void showCallDialog() {
        // Without a selected row or a phone number, a toast is shown and no dialog opens.
        if (selectedItem == null || TextUtils.isEmpty(selectedItem.getContactPhone())) {
            ToastManager.getInstance().show("服务器故障");
            return;
        }
        final CallDialog dialog = ServiceLocator.getInstance().getDialogFactory()
                .createCallDialog(getActivity());
        // The message is the publisher name in mode 2, or the contact name otherwise, followed by
        // a space and the number.
        String text = (listMode == 2 ? selectedItem.getPublisherName() : selectedItem.getContactName()) + " " + selectedItem
                .getContactPhone();
        dialog.setMessage(text);
        dialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_call));
        dialog.setDialogClickListener(callDialogListener);
        dialog.show();
    }
}
