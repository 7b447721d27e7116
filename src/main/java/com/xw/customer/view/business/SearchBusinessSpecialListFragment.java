/*
 * Shows a filterable list of business opportunities and opens a detail page for the tapped row,
 * chosen by the row's plugin id. A tab bar holds four filter menus, and a separate sort dialog
 * sits beside it. Each choice writes into fields such as pluginId, industryId, districtId, orderBy
 * and the area bounds, then asks the list to refresh. The adapter's onRefresh and onLoadMore copy
 * those fields into one shared SearchQueryObject and send it through BusinessController. Results
 * for the registered search action come back to the update callbacks, which pass them to the
 * adapter. onCreateContentView must call initView, setupFilterMenus and initList in that order,
 * because each step uses views or fields set by the one before it.
 */
package com.xw.customer.view.business;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.district.District;
import com.xw.base.component.district.district.DistrictManager;
import com.xw.common.util.DateUtils;
import com.xw.base.util.DensityUtil;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.bean.filtermenubean.AreaRangeBean;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.constant.CategoryTag;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.OpportunityStatus;
import com.xw.common.constant.PluginType;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.common.widget.filtermenu.FilterPopupWindow;
import com.xw.common.widget.DialogItem;
import com.xw.customer.R;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.UserController;
import com.xw.customer.parameter.SearchQueryObject;
import com.xw.customer.protocolbean.business.OpportunityCommonItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.constants.ActionType;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the sort-filter button and its own item listener for the
 * opportunity list. Both are wired up in setupFilterMenus.
 */
public class SearchBusinessSpecialListFragment extends BaseViewFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Holds the top-level categories from the last level-0 load of the category menu. The menu's
     * level-1 fallback and its select listener both index into this list, so it must already be
     * filled when either runs.
     */
    protected List<BizCategory> bizCategories;
    /**
     * Holds the top-level districts from the last level-0 load of the district menu. The district
     * select listener and the level-1 fallback both read it.
     */
    protected List<District> districts;

    /**
     * Set in initView. areaMenu and the adapter are built with this value, so initView must run
     * before setupFilterMenus and initList.
     */
    private FragmentActivity activity;

    @ViewInject(id = R.id.lv_my_opportunity_search)
    private PullToRefreshLayout listView;

    private OpportunityAdapter adapter;

    @ViewInject(id = R.id.expand_mv_opportunity_search)
    private ExpandTabView expandTabView;
    @ViewInject(id = R.id.xwc_mBTNSearchFilter)
    private TextView searchFilterButton;
    private IdentityDialog<DialogItem> dialog;
    private FilterMenu<?> sortMenu;
    private FilterMenu<?> categoryMenu;
    private FilterMenu<?> areaMenu;
    private FilterMenu<?> districtMenu;

    /**
     * One query object, created in setupFilterMenus, shared by refresh and load-more. Every
     * request overwrites its filter fields from the fields below before it is sent.
     */
    private SearchQueryObject queryObject;

    /**
     * Sent unchanged as the query status on every request, because nothing in this class assigns
     * it again.
     */
    private byte status = 0;
    /**
     * Sort order for the query. Both the sort dialog and the sort menu can overwrite it, and the
     * next refresh reads whichever wrote last.
     */
    private int orderBy = 2;
    private int industryId;
    /**
     * Zero means no district has been picked yet. The district menu's level-1 fallback checks for
     * that value.
     */
    private int districtId = 0;

    private String userId;
    private String keyword = "";
    /**
     * Passed as the owner type on every search and load-more call.
     */
    private String ownerType = "0";
    /**
     * Starts as "all:all". onCreate may replace it with the caller's plugin_id extra, and the sort
     * menu's first tab may replace it later. It also decides whether the area bounds are dropped
     * from the query.
     */
    private String pluginId = "all:all";

    /**
     * The menus in tab order: sort 0, category 1, district 2, area 3. indexOfFilterView turns a
     * menu back into the tab index used for setTitle, so this order must match tabTitles.
     */
    private final ArrayList<View> filterViews = new ArrayList<>();

    /**
     * Created the first time the custom-range entry of the area menu is chosen, then reused.
     */
    private FilterPopupWindow areaPopup;

    /**
     * Set in setupFilterMenus after the listeners that read it are created. That is fine only
     * because the area popup is built later, on first use.
     */
    private int maxHeight;
    /**
     * Receives a range from the custom area popup and applies it as if the user had picked it from
     * areaMenu.
     */
    private FilterPopupWindow.AreaRangeListener areaRangeListener =
            new FilterPopupWindow.AreaRangeListener() {

                @Override
                public void onAreaRangeSelected(AreaRangeBean bean) {
                    onFilterItemSelected(areaMenu, bean);

                }
            };
    /**
     * The tag last chosen in the sort dialog. onClick passes it back so the dialog can open with
     * that choice.
     */
    CategoryTag categoryTag = CategoryTag.fromValue(2);
    /**
     * Minus one in both bounds means no area filter has been chosen. An area pick replaces both
     * with the bean's start and end.
     */
    private int minArea = -1;
    private int maxArea = -1;

    /**
     * Called when an entry of the sort dialog is tapped. The entry's tag must be a CategoryTag,
     * because the cast fails for any other type. Its value becomes orderBy for the refresh that
     * follows.
     */
    private OnDialogItemClickListener sortDialogListener = new OnDialogItemClickListener() {

        @Override
        public void onItemClick(DialogInterface dialog, int which, long id, DialogItem item) {
            CategoryTag category = (CategoryTag) item.tag;
            categoryTag = category;
            orderBy = categoryTag.getValue();
            listView.refresh();
        }
    };

    /**
     * Action 1001 is the id given to the title bar's right action in onCreateTitleBar. It opens
     * the search page, and any other action goes to the base class.
     */
    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int action) {
        boolean isHandled = true;
        switch (action) {
            case 1001:
                openSearchPage();
                break;

            default:
                isHandled = super.onTitleBarNavigationButtonClick(v, action);
                break;

        }
        return isHandled;
    }

    protected void openSearchPage() {
        // Uses REQUEST_SEARCH as the request code, so onActivityResult refreshes the list when the
        // search page returns.
        BusinessController.getInstance().gotoSearch(this, ExtraKeys.REQUEST_SEARCH);
    }

    private void initView(View view) {
        // Fills the fields marked with @ViewInject from this view. Every use of listView, expandTabView or
        // searchFilterButton depends on this call.
        ViewInjector.inject(this, view);
        // Stored here because areaMenu, the adapter and the sort dialog are all built from this
        // field rather than from getActivity().
        activity = getActivity();
        expandTabView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
        searchFilterButton.setVisibility(View.VISIBLE);
    }

    private void setupFilterMenus() {
        searchFilterButton.setOnClickListener(this);

        // Fills in fixed parts of the query here: location, city, order and status. onRefresh
        // overwrites the filter fields again before each request.
        queryObject = new SearchQueryObject();
        queryObject.setOrderBy(orderBy);
        queryObject.setStatus(status);
        queryObject.setLatitude(ServiceLocator.getInstance().getLocationManager().getLatitude());
        queryObject.setLongitude(ServiceLocator.getInstance().getLocationManager().getLongitude());
        queryObject.setCityId(UserController.getInstance().getUserInfo().getCityId());
        // Two-level menu: top categories, then the subcategories of the chosen one. The int arrays
        // pair each level with its own item layout.
        categoryMenu = new FilterMenu<BizCategory>(getActivity(), new int[] { 3, 2 }, new int[] {
                R.layout.xwc_filter_item, R.layout.xwc_filter_item_sec }) {

            @Override
            public List<BizCategory> getItems(int level, BizCategory aParent) {
                switch (level) {
                    case 0:
                        bizCategories =
                                ServiceLocator.getInstance().getBizCategoryManager().getCategories(0, true);
                        return bizCategories;

                    case 1:
                        if (aParent == null && bizCategories != null
                                && bizCategories.size() != 0) {
                            // With no parent chosen yet, the first top-level category stands in so
                            // the second column still has content.
                            aParent = bizCategories.get(0);
                        }
                        return ServiceLocator.getInstance().getBizCategoryManager()
                                .getSubCategories(aParent.getId(), aParent.getName(), true);
                }
                return null;
            }

            @Override
            public void bindItem(int level, ViewHolder holder,
                    BizCategory item) {
                TextView tv = (TextView) holder.getView(R.id.tv_tag);
                switch (level) {
                    case 0:
                        tv.setText(item.getName());
                        break;

                    case 1:
                        tv.setText(item.getName());
                        break;

                    default:
                        break;
                }
            }
        };

        // Same two-level layout as the category menu, over the districts of the current location's
        // city.
        districtMenu = new FilterMenu<District>(getActivity(), new int[] { 3, 2 },
                new int[] {
                R.layout.xwc_filter_item, R.layout.xwc_filter_item_sec }) {

            @Override
            public void bindItem(int level, ViewHolder holder, District item) {
                TextView tv = (TextView) holder.getView(R.id.tv_tag);
                switch (level) {
                    case 0:
                        tv.setText(item.getName());
                        break;

                    case 1:
                        tv.setText(item.getName());
                        break;

                    default:
                        break;
                }
            }

            @Override
            public List<District> getItems(int level, District item) {

                DistrictManager dm =
                        ServiceLocator.getInstance().getDistrictManager();
                switch (level) {
                    case 0:
                        districts = dm.getDistricts(ServiceLocator.getInstance().getLocationManager().getCityId(), true);
                        return districts;

                    case 1:
                        if (item == null && districts != null
                                && districts.size() != 0) {
                            item = districts.get(0);
                            if (districtId == 0) {
                                return dm.getSubDistricts(ServiceLocator.getInstance().getLocationManager().getCityId(),
                                        item.getName(), true);
                            }
                        }
                        // Normal path. Also reached when a parent was defaulted but districtId is
                        // already set, and then the first district's own id is used.
                        return dm.getSubDistricts(item.getId(), item.getName(), true);
                }
                return null;
            }
        };

        // Single-level sort menu whose entries come from SortConstantsProvider's category list.
        sortMenu = new FilterMenu<SortConstans>(getActivity(),
                new int[] { R.layout.xwc_filter_item }) {

            @Override
            public List<SortConstans> getItems(int level, SortConstans item) {
                return SortConstantsProvider.getCategoryList();
            }

            @Override
            public void bindItem(int level, ViewHolder holder, SortConstans item) {
                TextView tv = (TextView) holder.getView(R.id.tv_tag);
                switch (level) {
                    case 0:
                        tv.setText(item.getName());
                        break;

                    default:
                        break;
                }
            }
        };

        // Single-level list of area ranges. Entry 1 is not used as a range; its select listener
        // opens the custom-range popup instead.
        areaMenu = new FilterMenu<AreaRangeBean>(activity, new int[] {
                R.layout.xwc_filter_item }) {

            @Override
            public void bindItem(int level, ViewHolder holder, AreaRangeBean item) {
                TextView tv = (TextView) holder.getView(R.id.tv_tag);
                switch (level) {
                    case 0:
                        tv.setText(item.getName());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public List<AreaRangeBean> getItems(int level,
                    AreaRangeBean item) {
                return SortConstantsProvider.getAreaRangeList();
            }
        };

        // Sort picks go to onSortSelected rather than onFilterItemSelected, because they change
        // pluginId or orderBy instead of a filter id.
        sortMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

            @Override
            public void onSelect(Object item, int position) {
                onSortSelected(sortMenu, (SortConstans) item);
            }
        });

        categoryMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

            @Override
            public void onSelect(Object item, int position) {
                // Position 0 of the second column is replaced by the top-level category that is
                // selected, so picking it filters by the parent category as a whole.
                if (position == 0) {
                    item =
                            bizCategories.get(categoryMenu
                                    .getPositions()[0]);
                }
                onFilterItemSelected(categoryMenu, item);
            }
        });
        districtMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

            @Override
            public void onSelect(Object item, int position) {
                // Same rule as the category menu: position 0 at the second level applies the
                // selected top-level district itself.
                if (position == 0) {
                    item =
                            districts.get(districtMenu.getPositions()[0]);
                }
                onFilterItemSelected(districtMenu, item);
            }
        });

        areaMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

            @Override
            public void onSelect(Object item, int position) {
                // Position 1 opens a popup for a custom range, which reports back through
                // areaRangeListener. Any other position applies its preset range directly.
                if (position == 1) {
                    if (areaPopup == null) {
                        areaPopup =
                                new FilterPopupWindow(getActivity());
                        // Built once with the menu height set later in this method, because this
                        // listener only runs after setup has finished.
                        areaPopup.setMaxHeight(maxHeight).build();
                        areaPopup.setAreaRangeListener(areaRangeListener);
                    }
                    areaPopup.showAsDropDown(expandTabView, 0, 0);
                } else {
                    onFilterItemSelected(areaMenu, item);
                }
            }
        });

        // Add select views
        filterViews.add(sortMenu);
        filterViews.add(categoryMenu);
        filterViews.add(districtMenu);
        filterViews.add(areaMenu);
        // Tab titles
        ArrayList<String> tabTitles = new ArrayList<String>();
        tabTitles.add(getString(R.string.xwc_category));
        tabTitles.add(getString(R.string.xwc_industry));
        tabTitles.add(getString(R.string.xwc_district));
        tabTitles.add(getString(R.string.xwc_area));
        // Set up layout
        maxHeight = DensityUtil.dp2px(360);
        expandTabView.setMaxHeight(maxHeight);
        expandTabView.setTabs(tabTitles, filterViews);

        // The fragment itself handles row taps, mapping list positions to adapter items in
        // onItemClick.
        listView.setOnItemClickListener(this);
    }

    /**
     * Invoked when one of the items 1,2,3 in filter menu is selected
     * 
     * @param filterMenu 被选中的条目所在的菜单
     * @param selectedItem 被选中的条目
     */
    protected void onFilterItemSelected(FilterMenu<?> filterMenu,
            Object selectedItem) {
        // Closes the dropdown first, then records the pick. The title update comes after the
        // refresh request, so a menu not handled below gets a null title.
        expandTabView.closePopup();
        String tag = null;
        int position = indexOfFilterView(filterMenu);
        // Each menu sets only its own field. For example, picking a district leaves industryId and
        // the area bounds as they were, so filters add up across tabs.
        if (filterMenu == categoryMenu) {
            BizCategory category = (BizCategory) selectedItem;
            tag = category.getName();
            industryId = category.getId();

        } else if (filterMenu == districtMenu) {

            District district = (District) selectedItem;
            tag = district.getName();
            districtId = district.getId();

        } else if (filterMenu == areaMenu) {
            AreaRangeBean areaRangeBean = (AreaRangeBean) selectedItem;
            tag = areaRangeBean.getName();
            minArea = areaRangeBean.getStart();
            maxArea = areaRangeBean.getEnd();
        }
        listView.refresh();
        expandTabView.setTitle(tag, position);
    }

    /**
     * Handles picks from the sort menu. The tab's current title is used to tell whether the choice
     * has changed.
     */
    protected void onSortSelected(FilterMenu<?> filterMenu, SortConstans item) {
        expandTabView.closePopup();
        String tag = null;

        int position = indexOfFilterView(filterMenu);

        // Only a changed selection updates the tab title and the query
        if (position >= 0 && !expandTabView.getTitle(position).equals(item.getName())) {
            tag = item.getName();
            expandTabView.setTitle(tag, position);
            switch (position) {
                case 0:
                    // The picked item's code is a key into the category map, and the mapped
                    // entry's name becomes the plugin id sent with the query.
                    pluginId = SortConstantsProvider.getCategoryMap()
                            .get(item.getCode()).getName();
                    break;
                case 2:
                    orderBy = item.getCode();
                    break;
                default:
                    break;
            }
        }
        listView.refresh();
    }

    /**
     * Compares by identity, so it must receive the same menu object that was added to filterViews.
     * Any other view gives -1.
     */
    private int indexOfFilterView(View v) {
        for (int i = 0; i < filterViews.size(); i++) {
            if (filterViews.get(i) == v) {
                return i;
            }
        }
        return -1;
    }

    private void initList() {
        // Taken once here. Later requests reuse this id even if the user info changes while the
        // fragment is open.
        userId = String.valueOf(UserController.getInstance().getUserInfo().getUserId());
        adapter = new OpportunityAdapter(activity,
                R.layout.xwc_layout_opprtunity_list_item);
        listView.setAdapter(adapter, true);
        listView.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        listView.setViewError(R.layout.xwc_layout_expend_error);

        View footer = LayoutInflater.from(getActivity()).inflate(
                R.layout.xwc_layout_line_header, null);
        // This extra header view sits above the adapter rows and shifts their list positions;
        // onItemClick offsets the position before it reads an adapter item.
        listView.getListView().addHeaderView(footer);
    }

    /**
     * Builds each request from the fragment's current filter fields and binds each opportunity
     * row, with its badges, distance and type label.
     */
    private class OpportunityAdapter extends
            BaseListAdapter<OpportunityCommonItemBean> {

        public OpportunityAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        /**
         * Copies every filter field into the shared query and starts a new search. onLoadMore does
         * the same copying, so a change to one should be made in both.
         */
        @Override
        public void onRefresh() {
            queryObject.setKeyword(getKeyword());
            queryObject.setPluginId(pluginId);
            queryObject.setOrderBy(orderBy);
            queryObject.setStatus(status);
            queryObject.setIndustryId(industryId);
            queryObject.setDistrictId(districtId);

            // For the reservation and recruitment plugins, the bounds 0 and 999999 are sent as -1
            // and -1, so those types get no area filter. Any other range is sent as it is.
            if ((PluginType.Reservation.getValue().equals(pluginId) || PluginType.Recruitment
                    .getValue().equals(pluginId))
                    && minArea == 0 && maxArea == 999999) {
                queryObject.setMinArea(-1);
                queryObject.setMaxArea(-1);
            } else {
                queryObject.setMinArea(minArea);
                queryObject.setMaxArea(maxArea);
            }
            // The city is read again on every request instead of using the value set at setup.
            queryObject.setCityId(UserController.getInstance().getUserInfo().getCityId());
            BusinessController
                    .getInstance()
                    .searchOpportunity(userId, ownerType, queryObject.toJSONObject());
        }

        /**
         * Builds the query the same way as onRefresh but calls loadMoreOpportunity, so the next
         * page uses the same filters.
         */
        @Override
        public void onLoadMore() {
            queryObject.setKeyword(getKeyword());
            queryObject.setPluginId(pluginId);
            queryObject.setOrderBy(orderBy);
            queryObject.setStatus(status);
            queryObject.setIndustryId(industryId);
            queryObject.setDistrictId(districtId);
            if ((PluginType.Reservation.getValue().equals(pluginId) || PluginType.Recruitment
                    .getValue().equals(pluginId))
                    && minArea == 0 && maxArea == 999999) {
                queryObject.setMinArea(-1);
                queryObject.setMaxArea(-1);
            } else {
                queryObject.setMinArea(minArea);
                queryObject.setMaxArea(maxArea);
            }
            queryObject.setCityId(UserController.getInstance().getUserInfo().getCityId());
            BusinessController
                    .getInstance()
                    .loadMoreOpportunity(userId, ownerType, queryObject.toJSONObject());
        }

        @Override
        public void convert(ViewHolder viewHolder, OpportunityCommonItemBean item) {
            if (item != null) {
                ImageView isNew = (ImageView) viewHolder.getView(R.id.iv_lobby_new);
                ImageView icon = (ImageView) viewHolder.getView(R.id.iv_ser_op_icon);
                TextView name = (TextView) viewHolder.getView(R.id.tv_ser_op_name);
                TextView type = (TextView) viewHolder.getView(R.id.tv_ser_op_type);
                TextView content = (TextView) viewHolder.getView(R.id.tv_ser_op_content);
                TextView time = (TextView) viewHolder.getView(R.id.tv_ser_op_time);
                TextView distance = (TextView) viewHolder.getView(R.id.tv_ser_op_distance);
                ImageView ontrial = (ImageView) viewHolder.getView(R.id.iv_ontrial);
                ImageView ismerchant = (ImageView) viewHolder.getView(R.id.iv_ismerchant);

                // The merchant badge and the trial badge appear only while the row's status is at
                // or below SERVICE. A later status hides both even if their own condition holds.
                if (item.isMerchantPost()
                        && item.getStatus() <= OpportunityStatus.SERVICE.getValue()) {
                    ismerchant.setVisibility(View.VISIBLE);
                } else {
                    ismerchant.setVisibility(View.GONE);
                }
                if (item.getServiceId() != 0
                        && item.getStatus() <= OpportunityStatus.SERVICE.getValue()) {
                    ontrial.setVisibility(View.VISIBLE);
                } else {
                    ontrial.setVisibility(View.GONE);
                }
                isNew.setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
                name.setText(item.getTitle());
                content.setText(item.getContent());
                time.setText(DateUtils.formatTime(item.getCreateTime()));

                // Rows for the FindShop plugin never show a distance; every other plugin shows the
                // formatted distance.
                if (!item.getPluginId().equals(PluginType.FindShop.getValue())) {
                    distance.setVisibility(View.VISIBLE);
                    distance.setText(DateUtils.formatDistance(item.getDistance()));
                } else {
                    distance.setVisibility(View.GONE);
                }
                bindTypeLabel(type, item.getPluginId());

                // A missing photo gives an empty URL; xw_ic_error is the drawable passed for the
                // error case.
                ServiceLocator.getInstance().getImageLoader()
                        .displayImage(icon, item.getPhoto() != null ? item.getPhoto().getUrl() : "",
                                R.drawable.xw_ic_error);
            }
        }
    }

    /**
     * Sets the label text and frame for four plugin ids: transfer and siting use the coffee frame,
     * recruitment and reservation the blue one. Any other id leaves the label as it was.
     */
    private static void bindTypeLabel(TextView type, String pluginId) {
        switch (pluginId) {
            case "xw:transfer":
                type.setText(R.string.xwc_transfer);
                type.setBackgroundResource(R.drawable.xwc_coffee_frame);
                break;
            case "xw:siting":
                type.setText(R.string.xwc_siting);
                type.setBackgroundResource(R.drawable.xwc_coffee_frame);
                break;
            case "xw:recruitment":
                type.setText(R.string.xwc_recruitment);
                type.setBackgroundResource(R.drawable.xwc_bule_frame);
                break;
            case "xw:reservation":
                type.setText(R.string.xwc_consumption);
                type.setBackgroundResource(R.drawable.xwc_bule_frame);
                break;
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The three setup calls must run in this order. The filter menus use the injected views
        // and the activity, and the adapter needs the activity set by initView.
        View view = inflater.inflate(R.layout.xwc_frag_opportunity_search_list, null);
        initView(view);
        setupFilterMenus();
        initList();
        return view;
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar =
                ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getResources().getString(R.string.xwc_my_business_lobby));
        // Action 1001 here is the one onTitleBarNavigationButtonClick handles to open the search
        // page.
        titleBar.rightAction = new TitleBarAction(1001);
        titleBar.rightAction.iconResId = R.drawable.xwc_title_search;
        return titleBar;
    }

    @Override
    public boolean onBackPressed() {
        // If a filter dropdown is open, Back only closes it and is marked as handled.
        if (expandTabView.closePopup()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The view may not exist yet if the fragment stops before its content is created.
        if (expandTabView != null) {
            expandTabView.closePopup();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getActivityIntent();
        // A plugin_id extra in the caller's bundle replaces the default "all:all" before the first
        // query runs. Without the extra the default stays.
        if (data != null) {
            Bundle extra = data.getBundleExtra(ExtraKeys.BUNDLE);
            if (extra != null && extra.getString("plugin_id") != null) {
                pluginId = extra.getString("plugin_id");
            }
        }
        // Keeps the soft keyboard hidden on entry and pans the window instead of resizing it.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState,
            Object target) {
        // Starts the first load once the view exists, after onCreateContentView has built
        // queryObject and the adapter.
        listView.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xwc_mBTNSearchFilter:
                // A new dialog is built on every tap, opened with the last chosen categoryTag so
                // that choice stays current.
                dialog =
                        ServiceLocator.getInstance().getDialogFactory()
                                .createSearchFilterDialog(activity, categoryTag);
                dialog.setOnItemClickListener(sortDialogListener);
                dialog.show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // List position 1 opens nothing. For other taps the position is reduced by two to get the
        // adapter index, because of the rows above the data. A null item is ignored.
        if (position != 1) {
            OpportunityCommonItemBean item =
                    adapter.getItem(position - 2);
            if (item != null) {
                Bundle bundle = new Bundle();
                // Passes the row's id, distance, status, new flag, creation time and plugin id, so
                // the detail page can show them without looking them up again.
                bundle.putInt("OPPORTUNITY_ID", item.getId());
                bundle.putString(ExtraKeys.EXTRA_FLAG, ExtraKeys.EXTRA_FLAG);
                bundle.putString("distance",
                        DateUtils.formatDistance(item.getDistance()));
                bundle.putInt("status", item.getStatus());
                bundle.putBoolean("isNew", item.isNew());
                bundle.putLong("createTime", item.getCreateTime());
                bundle.putString("PLUGIN_ID", item.getPluginId());
                // Chooses the detail page from the plugin id. Every route uses REQUEST_DETAIL, and
                // unknown plugin ids open nothing.
                switch (item.getPluginId()) {
                // 转让详情
                    case "xw:transfer":
                        BusinessController.getInstance().gotoTransferDetail(this, bundle,
                                ExtraKeys.REQUEST_DETAIL);
                        break;
                    // 选址详情
                    case "xw:siting":
                        BusinessController.getInstance().gotoSitingDetail(this, bundle,
                                ExtraKeys.REQUEST_DETAIL);
                        break;
                    // 招聘详情
                    case "xw:recruitment":
                        BusinessController.getInstance().gotoRecruitmentDetail(this, bundle,
                                ExtraKeys.REQUEST_DETAIL);
                        break;
                    // 消费详情
                    case "xw:reservation":
                        BusinessController.getInstance().gotoReservationDetail(this, bundle,
                                ExtraKeys.REQUEST_DETAIL);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Always returns the field's starting value, because nothing in this class assigns keyword
     * again.
     */
    public String getKeyword() {
        return keyword;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only returns from the refresh or search request codes reload the list. A RESULT_FINISH
        // result code closes this activity too, whatever the request was.
        if (ExtraKeys.REQUEST_REFRESH == requestCode || ExtraKeys.REQUEST_SEARCH == requestCode) {
            listView.refresh();
        }
        if (ExtraKeys.RESULT_FINISH == resultCode) {
            finishActivity();
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only the opportunity search action is registered, so the two update callbacks below
        // check for that type alone.
        super.registerControllerAction(BusinessController.getInstance(),
                ActionType.Search_Opportunity_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType type,
            ResponseData dataRes, Bundle bundle) {
        if (ActionType.Search_Opportunity_List.equals(type)) {
            // The response for this action must be a list page.
            adapter.setData((ListResponseData) dataRes);
            // After new data arrives, switches the fragment from its error state back to its
            // normal view.
            showNormalView();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType type,
            ErrorInfo errorInfo, Bundle bundle) {
        if (ActionType.Search_Opportunity_List.equals(type)) {
            // The error is passed to both the adapter and the fragment, so the list and the page
            // both show the failure.
            adapter.setError(errorInfo);
            showErrorView(errorInfo);
        }
    }

}
