/*
 * Lists shop search results for the find-shop plugin in a pull-to-refresh list that the user can
 * narrow by industry, district and area range through three filter menus on an ExpandTabView. A
 * filter choice goes to applyFilter, which stores the chosen id or area bounds in fields, reloads
 * the list and retitles the tab. The adapter's onRefresh and onLoadMore copy those fields, the
 * keyword and the city into one shared SearchQueryObject and hand it to InfoDialogController.
 * Results come back through the update callbacks registered for ActionType.Search_Findshop.
 * search() records the keyword in the shared history before reloading, and a shop name passed in
 * the activity bundle changes the title and swaps the filter bar for a tip.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.district.District;
import com.xw.base.component.district.district.DistrictManager;
import com.xw.base.component.exception.BusinessException;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.bean.filtermenubean.AreaRangeBean;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.fragment.BaseFragment;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.common.widget.filtermenu.FilterPopupWindow;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.UserController;
import com.xw.customer.parameter.SearchQueryObject;
import com.xw.customer.protocolbean.requirement.RequirementCommonItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.view.requirement.RequirementSearchHistoryFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 找店搜索结果
 */
public class FindShopListFragment extends BaseViewFragment implements android.view.View.OnClickListener ,AdapterView.OnItemClickListener{

    @ViewInject(id = R.id.expand_mv_findshop)
    private ExpandTabView filterTabView;
    @ViewInject(id = R.id.ll_tip_info)
    private RelativeLayout tipLayout;
    @ViewInject(id = R.id.lv_find_shop)
    private PullToRefreshLayout listLayout;
    private FragmentActivity activity;
    /**
     * Set to "0" in the constructor and sent with every refresh and load-more request.
     */
    private String lastId;
    /**
     * The current user's id as a string, set in initList and passed with each request.
     */
    private String requestId;
    private SearchQueryObject queryObject;
    private ShopListAdapter shopAdapter;
    private int maxHeight;// 最大高度
    /**
     * The sort order copied into the query on every request; nothing in this class changes it.
     */
    private int orderBy = 1;
    /** 搜索输入的关键字 */
    private String keyword;
    /**
     * Zero means no district has been chosen yet; the second-level district lookup also branches
     * on this value.
     */
    private int districtId = 0;//传参使用
    private int industryId ;//传参使用
    protected List<BizCategory> bizCategories;
    protected List<District> districts;
    private String shopName;
    private int resourceId;
    /**
     * Read from the user info when the object is built; a positive bundle "city_id"
     * (onCreateTitleBar) or setSearchParams can replace it, and setupFilters re-reads it when it
     * is not positive.
     */
    private int cityId = UserController.getInstance().getUserInfo().getCityId();
    private boolean keywordChanged;
    private FilterMenu<?> industryFilter;
    private FilterMenu<?> districtFilter;
    private FilterMenu<?> areaFilter;
	private FilterPopupWindow rangePopup;
    private final ArrayList<View> filterViews = new ArrayList<View>();
    
    /**
     * An empty keyword by default, so the first load sends no keyword.
     */
    public FindShopListFragment() {
        keyword = "";
        lastId = "0";
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object refs) {
        // Starts the first load of the list. shopName comes from the activity bundle in
        // onCreateTitleBar; when it is set, the filter bar is hidden and the tip is shown instead.
        listLayout.refresh();
        if (!TextUtils.isEmpty(shopName)) {
            filterTabView.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden on entry and pans the window instead of resizing it.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_findshop_list, null);
        bindViews(view);
        setupFilters();
        initList();
        return view;
    }

    private void bindViews(View root) {
        ViewInjector.inject(this, root);
        activity = getActivity();
        filterTabView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
        
    }


    private void setupFilters() {
        // Created once here and then overwritten field by field before each request by
        // ShopListAdapter.
        queryObject = new SearchQueryObject();
        queryObject.setOrderBy(orderBy);
        queryObject.setPluginId(PluginType.FindShop.getValue());
        queryObject.setLatitude(ServiceLocator.getInstance().getLocationManager().getLatitude());
        queryObject.setLongitude(ServiceLocator.getInstance().getLocationManager().getLongitude());
        // Falls back to the user's city when neither the field initializer nor setSearchParams
        // produced a positive id.
        if (cityId<=0) {
            cityId = UserController.getInstance().getUserInfo().getCityId();
        }
        queryObject.setCityId(cityId);
        
        // A two-level menu: dimension 0 lists the top-level categories and dimension 1 lists the
        // subcategories of the chosen one.
        industryFilter = new FilterMenu<BizCategory>(getActivity(), new int[] {
                3, 2
        }, new int[] {
                R.layout.xwc_filter_item, R.layout.xwc_filter_item_sec
        }) {

            @Override
            public void bindItem(int dimension, ViewHolder holder, BizCategory item) {
                TextView label = (TextView) holder.getView(R.id.tv_tag);
                switch (dimension) {
                    case 0:
                        label.setText(item.getName());
                        break;
                    case 1:
                        label.setText(item.getName());
                        break;
					default:
						break;
                }
            }

            @Override
            public List<BizCategory> getItems(int dimension,
            		BizCategory item) {
                List<BizCategory> items = null;
                switch (dimension) {
                    case 0:
                        items = ServiceLocator.getInstance()
                                .getBizCategoryManager().getCategories(0, true);
                        // Kept so that a level-0 selection and the level-1 default can be looked
                        // up by position.
                        bizCategories = items;
                        break;
                    case 1:
                    	BizCategory parent = item;
                        // With no chosen item, the first top-level category is used as the parent;
                        // this needs either an item or a non-empty bizCategories, because parent
                        // is dereferenced right after.
                        if ((parent == null) && (bizCategories != null) && (bizCategories.size() != 0)) {
                        	parent = bizCategories.get(0);
                        }
                        items = ServiceLocator.getInstance()
                                .getBizCategoryManager()
                                .getSubCategories(parent.getId(), parent.getName(), true);
                        break;
                }
                return items;
            }
        };
           
        districtFilter = new FilterMenu<District>(getActivity(), new int[] {
                3, 2
        }, new int[] {
                R.layout.xwc_filter_item, R.layout.xwc_filter_item_sec
        }) {

            @Override
            public void bindItem(int dimension, ViewHolder holder, District item) {
                TextView label = (TextView) holder.getView(R.id.tv_tag);
                switch (dimension) {
                    case 0:
                        label.setText(item.getName());
                        break;
                    case 1:
                        label.setText(item.getName());
                        break;
					default:
						break;
                }
            }

            @Override
            public List<District> getItems(int dimension,
            		District item) {
                List<District> items = null;
                final DistrictManager dm = ServiceLocator
                        .getInstance().getDistrictManager();
                switch (dimension) {
                    case 0:
                        // Top-level districts come from the location manager's city id, not from
                        // the cityId field.
                        items = dm.getDistricts(ServiceLocator.getInstance()
                                .getLocationManager().getCityId(), true);
                        districts = items;
                        break;
                    case 1:
                        District parent = item;
                        if ((parent == null) && (districts != null) && (districts.size() != 0)) {
                        	parent = districts.get(0);
                            // Before any district is chosen (districtId 0), sub-districts are
                            // looked up by the location city id and the first district's name;
                            // after a choice, they are looked up by the first district's own id.
                            if (districtId == 0) {
                                items = dm.getSubDistricts(
                                        ServiceLocator.getInstance()
                                                .getLocationManager().getCityId(),
                                        parent.getName(), true);
                             } else {
                                 items = dm.getSubDistricts(parent.getId(),
                                         parent.getName(), true);
                             }
                        } else {
                            items = dm.getSubDistricts(parent.getId(),
                              parent.getName(), true);
                        }
                        break;
                }
                return items;
            }
        };
        industryFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

            @Override
            public void onSelect(Object selected, int level) {

            	// A level-0 pick is replaced by the cached top-level category at the menu's first
            	// position, so applyFilter always receives a BizCategory.
            	if (level == 0) {
            		selected = bizCategories.get(industryFilter.getPositions()[0]);
            	}

            	FindShopListFragment.this.applyFilter(industryFilter, selected);

            }
        });
        districtFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

            @Override
            public void onSelect(Object selected, int level) {

            	// Same as for industry: a level-0 pick is replaced by the cached District at that
            	// position.
            	if (level == 0) {
            		selected = districts.get(districtFilter.getPositions()[0]);
            	}

            	FindShopListFragment.this.applyFilter(districtFilter, selected);

            }
        });
        
        // A single level whose choices always come from SortConstantsProvider.getAreaRangeList.
        areaFilter = new FilterMenu<AreaRangeBean>(activity, new int[] {
				R.layout.xwc_filter_item
		}) {

			@Override
			public void bindItem(int dimension, ViewHolder holder, AreaRangeBean item) {
				TextView label = (TextView) holder.getView(R.id.tv_tag);
				switch (dimension) {
				case 0:
					label.setText(item.getName());
					break;
				}
			}

			@Override
			public List<AreaRangeBean> getItems(int dimension, AreaRangeBean item) {
				return SortConstantsProvider.getAreaRangeList();
			}
		};
		areaFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

			@Override
			public void onSelect(Object selected, int level) {
				// A "自定义" (custom) pick opens the custom range popup instead of applying a value. The popup is
				// built once and reused, and its choice comes back through areaRangeListener.
				if ("自定义".equals(((AreaRangeBean) selected).getName())) {
					if (rangePopup == null) {
						rangePopup = new FilterPopupWindow(getActivity());
						rangePopup.setMaxHeight(maxHeight).build();
						rangePopup.setAreaRangeListener(areaRangeListener);
					}
					rangePopup.showAsDropDown(filterTabView, 0, 0);
					return;
				}
				// Any preset range other than the custom one is applied at once.
				applyFilter(areaFilter, selected);
			};
		});
        
        // The order of filterViews sets each menu's tab index, which findFilterIndex returns for
        // setTitle, so it must match the label order in mTextArray.
        filterViews.add(industryFilter);
        filterViews.add(districtFilter);
        filterViews.add(areaFilter);
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add(getString(R.string.xwc_industry));
        mTextArray.add(getString(R.string.xwc_district));
        mTextArray.add(getString(R.string.xwc_area));
        // maxHeight is assigned only here, after the menus are built; the custom range popup is
        // built lazily on the first custom pick, so it still receives 360dp.
        maxHeight = DensityUtil.dp2px(360);
        filterTabView.setMaxHeight(maxHeight);
        filterTabView.setTabs(mTextArray, filterViews);
        listLayout.setOnItemClickListener(this);

    }
    
    /**
     * A range chosen in the custom popup takes the same path as a preset range.
     */
    private FilterPopupWindow.AreaRangeListener areaRangeListener = new FilterPopupWindow.AreaRangeListener() {

        @Override
        public void onAreaRangeSelected(AreaRangeBean range) {
        	applyFilter(areaFilter, range);
        }
    };
    
    /**
     * Defaults of 0 to 999999 are sent until an area range is picked.
     */
    private int minArea = 0;
    private int maxArea = 999999;

    /**
     * Filters add up: choosing an industry leaves districtId and the area bounds as they were. For
     * example, picking a district with id 12 sets districtId to 12, reloads the list and puts the
     * district's name on tab 1. A filter not in filterViews gives position -1, and the tab title
     * is still set with it.
     */
    protected void applyFilter(FilterMenu<?> filter, Object selected) {
        filterTabView.closePopup();
        int position = findFilterIndex(filter);
        String str = null;
        if (filter == industryFilter) {
        	BizCategory category = (BizCategory) selected;
        	str = category.getName();
        	industryId = category.getId();
        } else if (filter == districtFilter) {
        	District district = (District) selected;
        	str = district.getName();
        	districtId = district.getId();
        } else if (filter == areaFilter) {
			AreaRangeBean range = (AreaRangeBean) selected;
			str = range.getName();
			minArea = range.getStart();
			maxArea = range.getEnd();
        }

        listLayout.refresh();
        filterTabView.setTitle(str, position);
    }

    /**
     * Compares by reference against the registered menus; returns -1 when the view is not among
     * them.
     */
    private int findFilterIndex(View targetView) {
        for (int index = 0; index < filterViews.size(); index ++) {
            if (filterViews.get(index) == targetView) {
                return index;
            }
        }
        return -1;
    }
    
    private void initList() {
        requestId = String.valueOf(UserController.getInstance().getUserInfo().getUserId());
        shopAdapter = new ShopListAdapter(activity, R.layout.xwc_frag_findshop_list_item);
        listLayout.setAdapter(shopAdapter, true);
        listLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        listLayout.setViewError(R.layout.xwc_layout_expend_error);

        //header
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
        // This header shifts the row positions that onItemClick maps back to adapter items.
        listLayout.getListView().addHeaderView(headerView);
    }

 
    @Override
    public TitleBar2 onCreateTitleBar() {
    	Bundle bundle = getActivityParamBundle();
        TitleBar2 titlebar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        String title = getResources().getString(R.string.xwc_siting_entrance);
        // A name longer than 10 characters is cut to its first 9 plus "...". For example, a
        // 12-character name shows 9 characters and "...", while a name of exactly 10 characters is
        // shown whole. This also sets shopName and resourceId, which item clicks and openSearch
        // use.
        if (bundle!=null&&!TextUtils.isEmpty(bundle.getString("name"))) {
            shopName = bundle.getString("name");
            resourceId = bundle.getInt("resourceId");
			title = getString(R.string.xwc_my_publish_common_give)
					+ (shopName.length() > 10 ? shopName.substring(0, 9)
							+ "..." : shopName)
					+ getString(R.string.xwc_tab_recommend);
        }
        // The bundle's city replaces cityId only when it is positive.
        if (bundle != null && bundle.getInt("city_id") > 0) {
            cityId = bundle.getInt("city_id");
        }
        titlebar.setTitle(title);
        // Action id 1001 is matched in onTitleBarNavigationButtonClick to open the search screen.
        titlebar.rightAction = new TitleBarAction(1001);
        titlebar.rightAction.iconResId = R.drawable.xwc_title_search;
        
        return titlebar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int buttonId) {
        boolean handled = true;
        switch (buttonId) {
            case 1001:
                openSearch();
                break;
            default:
                handled = super.onTitleBarNavigationButtonClick(v, buttonId);
                break;
        }
        return handled;
    }

    /** 处理返回键 */
    @Override
    public boolean onBackPressed() {
        // A back press that closes an open filter popup is consumed; otherwise normal back
        // handling runs.
        return filterTabView.closePopup() || super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Null-checked because the injected view may not exist when the fragment stops.
        if (filterTabView != null) {
            filterTabView.closePopup();
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        // Registers for Search_Findshop, the only action type the two update callbacks react to.
        super.registerControllerAction(InfoDialogController.getInstance(), ActionType.Search_Findshop);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action,
            com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle data) {
        if (ActionType.Search_Findshop.equals(actionType)) {
            // The response is cast to ListResponseData for the adapter.
            this.shopAdapter.setData((ListResponseData) responseData);
            showNormalView();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action,
            com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle data) {
        if (ActionType.Search_Findshop.equals(actionType)) {
            this.shopAdapter.setError(error);
            showErrorView(error);
        }

    }

    @Override
    public void onClick(View v) {}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 is ignored and any other position maps to adapter item position - 2, so
        // position 2 opens item 0; a null bean opens nothing.
        if (position != 1) {
            RequirementCommonItemBean bean = shopAdapter.getItem(position - 2);
            if (bean != null) {
                InfoDialogController.getInstance().gotoSitingDetail(
                        asFragment(), bean.getId(), resourceId, shopName, null,null);
            }
        }

    }

    /**
     * 刷新列表
     */
    public void refreshList() {
        if (listLayout != null) listLayout.refresh();
    }

    /**
     * Example with a full history [a..j] and key "c": j is removed for reaching 10, then "c" is
     * removed and put at the front, giving [c,a,b,d..i] with 9 entries. An empty key only reloads
     * the list and records nothing. The list is changed and the reload started before the cache
     * write, so a BusinessException from put leaves the in-memory history updated.
     */
    public void search(String key) {
        try {
        	this.keyword = key;
            if (!TextUtils.isEmpty(getKeyword())) {
                ToastManager.getInstance().show("搜索" + getKeyword());
                
				List<String> searchHistory = RequirementSearchHistoryFragment.searchHistory;
                if (searchHistory.size()==10) {
                    searchHistory.remove(9);
                }
                searchHistory.remove(key);
                searchHistory.add(0, key);
                // 搜索数据
                refreshList();
                ServiceLocator.getInstance().getCacheManager()
                        .put(RequirementSearchHistoryFragment.SEARCH_HISTORY_KEY, searchHistory, -1L);
            } else {
                refreshList();
            }
        } catch (BusinessException e) {
            Logger.e("FindShopListFragment", "///////////////setKey/Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /** 打开搜索框 */
    protected void openSearch() {
        // Opens the search screen with REQUEST_CODE_SEARCH; its return is handled in
        // onActivityResult.
        InfoDialogController.getInstance().gotoSitingSearch(this, ExtraKeys.REQUEST_CODE_SEARCH, resourceId, shopName, cityId);
    }

    /** 获取关键字 */
    public String getKeyword() {
        return this.keyword;
    }

    public void setKeywordChanged(boolean keywordChanged) {
        this.keywordChanged = keywordChanged;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the search screen refreshes the view, whatever the result code.
        if (requestCode == ExtraKeys.REQUEST_CODE_SEARCH) {
            refreshView();
        }
    }

    /**
     * Returns this fragment typed as BaseFragment for gotoSitingDetail.
     */
    private BaseFragment asFragment() {
        return this;
    }

    /**
     * Inner class, so each request reads the outer fragment's current filter fields and shared
     * queryObject.
     */
    private class ShopListAdapter extends BaseListAdapter<RequirementCommonItemBean> {

        public ShopListAdapter(Context context, int layoutResIdItem) {
            super(context, layoutResIdItem);
        }

        @Override
        public void onLoadMore() {
            // Fills the same query fields as onRefresh, then asks for the next page through
            // loadMore.
            queryObject.setKeyword(FindShopListFragment.this.getKeyword());
            queryObject.setIndustryId(industryId);
            queryObject.setDistrictId(districtId);
            queryObject.setOrderBy(orderBy);
            queryObject.setCityId(cityId);
			queryObject.setMinArea(minArea);
			queryObject.setMaxArea(maxArea);
            InfoDialogController.getInstance().loadMore(requestId, lastId, queryObject.toJSONObject());
        }

        @Override
        public void onRefresh() {
            // Copies the current keyword, filters, city and area bounds into the query and starts
            // a fresh request.
            queryObject.setKeyword(FindShopListFragment.this.getKeyword());
            queryObject.setIndustryId(industryId);
            queryObject.setDistrictId(districtId);
            queryObject.setOrderBy(orderBy);
            queryObject.setCityId(cityId);
			queryObject.setMinArea(minArea);
			queryObject.setMaxArea(maxArea);
            InfoDialogController.getInstance().request(requestId, lastId, queryObject.toJSONObject());
        }

        @Override
        public void convert(ViewHolder holder, RequirementCommonItemBean item) {
            TextView title = (TextView) holder.getView(R.id.tv_findshop_title);
            TextView slogan = (TextView) holder.getView(R.id.tv_findshop_slogan);
            TextView distance = (TextView) holder.getView(R.id.tv_findshop_distance);
            ImageView isPay = (ImageView) holder.getView(R.id.mIVIsPay);
            // The pay badge shows only for paid items.
            if (item.getIsPay()) {
                isPay.setVisibility(View.VISIBLE);
            } else {
                isPay.setVisibility(View.GONE);
            }
            View line = holder.getView(R.id.l_findshop);
            title.setText(item.getTitle());
            slogan.setText(item.getSlogan());
            // Hides the divider on the last row; with a count of 5, only position 4 loses it.
            line.setVisibility((holder.getPosition() + 1) == getCount() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The city is assigned even if it is not positive; setupFilters, which runs when the content
     * view is created, replaces a non-positive value with the user's city.
     */
    public void setSearchParams(int resourceId, String resourceName,int cityId) {
        this.cityId = cityId;
        this.resourceId = resourceId;
        this.shopName = resourceName;
    }

}
