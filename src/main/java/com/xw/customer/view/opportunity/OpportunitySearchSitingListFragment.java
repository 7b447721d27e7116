/*
 * Shows a pull-to-refresh list of siting opportunities and switches it between modes held in
 * listMode: 0 is the own list, 1 is assist business, 2 is set after a search whose searchMode is
 * 1, and 4 comes from a permission failure. Each filter menu reports its choice to
 * onFilterSelected, which stores it in the id fields and searchParam. The inner adapter's
 * onRefresh and onLoadMore copy those fields into searchParam and call OpportunityController.
 * Responses come back through updateViewWithSuccessData, which takes the mode from the response
 * bundle. resetFilters must run before either setup…FilterTabs method, because it replaces
 * filterViews and rebuilds every menu.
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

public class OpportunitySearchSitingListFragment extends BaseViewFragment implements AdapterView.OnItemClickListener {

	/**
	 * Action id of the title-bar search icon; onTitleBarNavigationButtonClick compares requestCode
	 * against it to route the tap to search().
	 */
	private static int REQUEST_SEARCH = 1001;

	protected SitingListAdapter adapter;
	@ViewInject(id = R.id.lv_my_transfershop)
	protected PullToRefreshLayout pullToRefreshLayout;
	/**
	 * The five menus are built anew on every resetFilters call, and onFilterSelected tells them
	 * apart by reference.
	 */
	protected FilterMenu<?> categoryFilter;
	protected FilterMenu<?> districtFilter;
	protected FilterMenu<?> areaFilter;
	protected FilterMenu<?> sortFilter;
	protected FilterMenu<?> secondSortFilter;
	/**
	 * Filled when a menu loads its first row, and read again by onSelect to turn a row-0 position
	 * back into a District or BizCategory.
	 */
	protected List<District> districtList;
	protected List<BizCategory> bizCategoryList;
	@ViewInject(id = R.id.expand_mv_transfershop)
	protected ExpandTabView filterTabView;
	protected FragmentActivity hostActivity;
	/**
	 * Query shared by every load path; it is replaced outright on mode switches, on search results
	 * and after an assist take.
	 */
	protected TransferSitingQueryJsonParam searchParam;
	/**
	 * The 360dp cap is applied to the tab dropdown and to the area-range popup.
	 */
	protected int dropdownMaxHeight;
	/**
	 * The row whose "more" icon was tapped; the action dialog, call dialog and take branch all
	 * read it.
	 */
	protected SitingViewData selectedItem;
	protected ActionDialog choiceDialog;
	private String simpleClassName = "";
	protected FilterPopupWindow areaRangePopup;
	/**
	 * Insertion order is tab order, so the index returned by indexOfFilterView is the tab position
	 * passed to setTitle.
	 */
	protected ArrayList<View> filterViews = new ArrayList<View>();

	/**
	 * Read from the logged-in user's info when the fragment is constructed, so a user info object
	 * must already exist at that point.
	 */
	protected int cityId = UserController.getInstance().getUserInfo().getCityId();
	/**
	 * -2 means no choice; applySearchParam treats a max area of -2 the same way and leaves the
	 * area tab untouched.
	 */
	protected int categoryId = -2;
	protected int districtId = -2;
	/**
	 * When this equals 2 and ensureSearchParam has to create a new query, the device latitude and
	 * longitude are added to it.
	 */
	protected int sortCode = 1;
	protected int areaStart = -2;
	protected int areaEnd = -2;
	//领取的商机id
	private int takeServiceId = 0;
	/**
	 * Sent to openDetail in modes other than 1. It stays 3 unless onCreateTitleBar reads the
	 * bundle; Bundle.getInt returns 0 when the key is missing.
	 */
	private int businessType = 3;
	/**
	 * Chosen by onActivityResult for search results and otherwise taken from the bundle of a list
	 * success response; it picks the JSON form, the item texts and the menu actions.
	 */
	protected int listMode = 0;
	/**
	 * Only the assist-type menu sets this, and onFilterSelected copies it into
	 * searchParam.setAssistType straight away.
	 */
	private int secondSortCode = -2;
	protected String keyword = "";
	protected String findShopType = PluginType.FindShop.getValue();//查找门店plugin
	/**
	 * Created on the first tap of the "more" button and reused after that, so the selection shown
	 * in it persists between taps.
	 */
	private MenuChoicePopup menuPopup = null;

	/**
	 * Besides building the title bar, this picks up a parcelled "search_param" passed by the
	 * caller. A query supplied this way is used as it is by ensureSearchParam, which only creates
	 * one when searchParam is null.
	 */
	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory()
				.createTitleBar(getActivity());
		titleBar.setTitle(getString(R.string.xwc_siting_entrance));

		simpleClassName = getClass().getSimpleName();

		// The search icon goes in rightActions and the "more" menu button goes in rightAction; the
		// click handler tells the two apart by request code.
		titleBar.rightActions = java.util.Collections.singletonList(new TitleBarAction(
				REQUEST_SEARCH));
		titleBar.rightActions.get(0).iconResId = R.drawable.xwc_title_search;

		titleBar.rightAction = new TitleBarAction(TitleBarAction.RIGHT_BUTTON);
		titleBar.rightAction.iconResId = R.drawable.xwc_menu_more;
		Bundle bundle = getActivityParamBundle();
		if (bundle != null) {
			TransferSitingQueryJsonParam temp = bundle.getParcelable("search_param");
			if (temp != null) {
				this.searchParam = temp;
			}
			businessType = bundle.getInt(BundleKeys.KEY_BUSINESS_TYPE);
		}
		return titleBar;
	}

	/**
	 * Returns true for the search and "more" buttons and passes every other code to the base
	 * class.
	 */
	@Override
	protected boolean onTitleBarNavigationButtonClick(View v, int requestCode) {
		boolean result = true;
		if (requestCode == REQUEST_SEARCH) {
			search();
		} else if (requestCode == TitleBarAction.RIGHT_BUTTON) {

			if (menuPopup == null) {
				showTitleMenu();
			} else {
				menuPopup.show(getActivityTitleBar().getRightButton());
			}
		} else {
			return super.onTitleBarNavigationButtonClick(v, requestCode);
		}

		return result;
	}

	/**
	 * 一级分类菜单
	 */
	private void showTitleMenu() {
		// Positions in this list match the switch in the listener: 0 reloads everything, 1 loads
		// assist business.
		ArrayList<MenuChoiceItem> choiceList = new ArrayList<>();
		choiceList.add(new MenuChoiceItem("", "全部"));
		choiceList.add(new MenuChoiceItem("", "协助业务"));
		menuPopup = new MenuChoicePopup(getActivity(), choiceList);
		menuPopup.setSelectedItem(new MenuChoiceItem("全部", "全部"));
		menuPopup.setOnMenuItemClickListener(new MenuChoicePopup.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(View v, int position, String desc) {
				switch (position) {
					case 0: // 全部
						onTitleBtnAll();
						break;
					case 1:
						onTitleBtnAssist();
						break;
					default:
						break;
				}
			}
		});

		menuPopup.show(getActivityTitleBar().getRightButton());
	}

	/**
	 * 标题头部点击全部
	 */
	private void onTitleBtnAll() {
		// The menus and tabs are rebuilt, but the categoryId, districtId, area and sortCode fields
		// are not cleared, so a later refresh in mode 0 applies them again.
		showLoadingDialog();
		resetFilters();
		setupOwnFilterTabs();
		//清空searchParam参数，新建一个
		searchParam = new TransferSitingQueryJsonParam();
		// The new query carries only the current sort and city, so this first load ignores any
		// previous text filters.
		searchParam.setOrderBy(sortCode);
		searchParam.setCityId(cityId);
		menuPopup.setSelectedItem(new MenuChoiceItem("全部", "全部"));
		// Requests mode 0; listMode itself changes only when the success response reports it.
		OpportunityController.getInstance().loadSitingList(searchParam.toSitingJson(), 1, 0);
	}

	/**
	 * 标头，协助业务点击
	 */
	private void onTitleBtnAssist() {
		// The assist tabs list the assist-type menu first, then category and district.
		showLoadingDialog();
		resetFilters();
		setupAssistFilterTabs();
		// Keeps the existing searchParam and only sets its plugin id, so any earlier query fields
		// travel with the assist request.
		applyFindShopType();
		menuPopup.setSelectedItem(new MenuChoiceItem("协助业务", "协助业务"));
		// Requests mode 1. If the server refuses with code -30098, updateViewWithFailData retries
		// the request as mode 4.
		OpportunityController.getInstance().loadSitingList(searchParam.toAssistJson(), 1, 1);
	}

	/**
	 * Outside mode 0 the search screen opens with a fresh query holding only sort and city. In
	 * mode 0 it receives the live query, so the current filters carry over into the search.
	 */
	protected void search() {
		if (listMode != 0) {
			searchParam = new TransferSitingQueryJsonParam();
			searchParam.setOrderBy(sortCode);
			searchParam.setCityId(cityId);
		}
		OpportunityController.getInstance().gotoSearch(this, PluginType.FindShop.getValue(), searchParam);
	}

	/**
	 * The first load picks its JSON form from listMode: 0 uses toSitingJson, 1 uses toAssistJson,
	 * and any other value uses toTransferJson.
	 */
	@Override
	public void onViewCreatedComplete(View container, Bundle savedInstanceState, Object initialResult) {

		showLoadingDialog();
		if (listMode == 0) {
			ensureSearchParam();
		} else if (listMode == 1) {
			applyFindShopType();
		} else if (listMode == 2) {
			applyAssistParam();
		}
		OpportunityController.getInstance().loadSitingList(
				listMode == 0 ? searchParam.toSitingJson() :
						(listMode == 1) ? searchParam.toAssistJson() : searchParam.toTransferJson(), 1, listMode);
	}

	/**
	 * Builds a query only when none exists, so one handed in through the activity bundle is kept
	 * unchanged.
	 */
	private void ensureSearchParam() {
		if (searchParam == null) {
			searchParam = new TransferSitingQueryJsonParam();
			searchParam.setOrderBy(sortCode);
			searchParam.setCityId(cityId);

			if (sortCode == 2) {
				searchParam.setLatitude(ServiceLocator.getInstance().getLocationManager().getLatitude());
				searchParam.setLongitude(ServiceLocator.getInstance().getLocationManager().getLongitude());
			}
		}
	}

	private void applyFindShopType() {
		searchParam.setPluginId(PluginType.FindShop.getValue());
	}

	/**
	 * Unlike applyFindShopType, this also sets the city id.
	 */
	private void applyAssistParam() {
		searchParam.setPluginId(PluginType.FindShop.getValue());
		searchParam.setCityId(cityId);
	}


	/**
	 * Order matters here: initViews injects the views and stores hostActivity before the menus and
	 * the adapter are built from them.
	 */
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_transfershop_list, null);
		initViews(view);
		initListView();
		initListAdapter();
		return view;
	}

	private void initViews(View view) {

		ViewInjector.inject(this, view);

		// The area, sort and assist-type menus and the adapter are all constructed with this
		// activity reference.
		hostActivity = getActivity();
		filterTabView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
	}

	protected void initListView() {
		pullToRefreshLayout.setOnItemClickListener(this);
		// 360dp is converted to pixels once and reused as the height cap for the tab dropdown and
		// the area popup.
		dropdownMaxHeight = DensityUtil.dp2px(360);
		filterTabView.setMaxHeight(dropdownMaxHeight);
		resetFilters();
		setupOwnFilterTabs();
	}

	private void initListAdapter() {
		// The header added below sits ahead of the data rows, which is part of why onItemClick
		// subtracts from the list position.
		adapter = new SitingListAdapter(hostActivity, R.layout.xwc_layout_new_siting_list_item);
		pullToRefreshLayout.setAdapter(adapter, true);
		pullToRefreshLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
		pullToRefreshLayout.setViewError(R.layout.xwc_layout_expend_datanull);

		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
		pullToRefreshLayout.getListView().addHeaderView(headView);
	}

	/**
	 * 行业分类
	 */
	private void initCategoryFilter() {
		// Row 0 lists the top categories and row 1 lists the sub-categories of the chosen one.
		categoryFilter = new FilterMenu<BizCategory>(getActivity(),
				new int[]{3, 2},
				new int[]{R.layout.xwc_filter_item, R.layout.xwc_filter_item_sec}) {

			@Override
			public void bindItem(int row, ViewHolder holder, BizCategory bean) {
				TextView textView = (TextView) holder.getView(R.id.tv_tag);
				switch (row) {
					case 0:
						textView.setText(bean.getName());
						break;
					case 1:
						textView.setText(bean.getName());
						break;
				}
			}

			@Override
			public List<BizCategory> getItems(int row, BizCategory bean) {
				List<BizCategory> list;
				switch (row) {
					case 0:
						// Reloads the top categories on every call and caches them for the row-1
						// default and for onSelect.
						bizCategoryList = ServiceLocator.getInstance().getBizCategoryManager()
								.getCategories(0, true);
						list = bizCategoryList;
						break;
					case 1:
						// With no parent chosen yet, row 1 falls back to the first top category.
						// If that category has an empty name it is replaced by a "全部分类" copy with
						// the same id.
						if (null == bean && bizCategoryList != null && bizCategoryList.size() != 0) {
							bean = bizCategoryList.get(0);
							if (TextUtils.isEmpty(bean.getName())) {
								bean = new BizCategory(bean.getId(), "全部分类");
							}
						}
						// A failed sub-category lookup, including one where bean is still null,
						// yields a null list and a log entry instead of an exception.
						try {
							list = ServiceLocator.getInstance().getBizCategoryManager()
									.getSubCategories(bean.getId(), bean.getName(), true);
						} catch (Exception e) {
							list = null;
							Logger.e("search transfer list error :" + bean);
						}
						break;
					default:
						list = null;
						break;
				}
				return list;
			}
		};
		// A row-0 pick is turned back into a BizCategory through the cached list and the menu's
		// first stored position; picks on other rows pass the item through unchanged.
		categoryFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

			@Override
			public void onSelect(Object item, int row) {
				Object bean;
				if (row == 0) {
					bean = bizCategoryList.get(categoryFilter.getPositions()[0]);
				} else {
					bean = item;
				}
				onFilterSelected(categoryFilter, bean);

			}
		});
	}

	/**
	 * 区域
	 */
	private void initDistrictFilter() {
		// Same two-row pattern as the category menu, with districts of the location manager's city
		// instead of the user's cityId.
		districtFilter = new FilterMenu<District>(getActivity(),
				new int[]{3, 2},
				new int[]{R.layout.xwc_filter_item, R.layout.xwc_filter_item_sec}) {

			@Override
			public void bindItem(int row, ViewHolder holder, District bean) {
				TextView textView = (TextView) holder.getView(R.id.tv_tag);
				switch (row) {
					case 0:
						textView.setText(bean.getName());
						break;
					case 1:
						textView.setText(bean.getName());
						break;
				}
			}

			@Override
			public List<District> getItems(int row, District bean) {
				List<District> list;
				DistrictManager districtManager = ServiceLocator.getInstance().getDistrictManager();
				switch (row) {
					case 0:
						districtList = districtManager.getDistricts(ServiceLocator.getInstance().getLocationManager()
								.getCityId(), true);
						list = districtList;
						break;
					case 1:
						// With no district chosen, row 1 uses the first district. When districtId
						// is 0, the sub-districts are looked up by city id rather than by that
						// district's id.
						if (bean == null && districtList != null && districtList.size() != 0) {
							bean = districtList.get(0);
							if (districtId == 0) {
								list = districtManager.getSubDistricts(ServiceLocator.getInstance().getLocationManager()
										.getCityId(), bean.getName(), true);
								break;
							}
						}
						list = districtManager.getSubDistricts(bean.getId(), bean.getName(), true);
						break;
					default:
						list = null;
						break;
				}
				return list;
			}
		};
		districtFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

			@Override
			public void onSelect(Object item, int row) {
				Object bean;
				if (row == 0) {
					bean = districtList.get(districtFilter.getPositions()[0]);
				} else {
					bean = item;
				}
				onFilterSelected(districtFilter, bean);

			}
		});
	}

	/**
	 * 面积
	 */
	protected FilterPopupWindow.AreaRangeListener areaRangeListener = new FilterPopupWindow.AreaRangeListener() {

		// Receives a range from the area-range popup and handles it like a pick from the area
		// menu.
		@Override
		public void onAreaRangeSelected(AreaRangeBean area) {
			onFilterSelected(areaFilter, area);
		}
	};

	private void initAreaFilter() {
		// A single row of preset ranges from SortConstantsProvider.
		areaFilter = new FilterMenu<AreaRangeBean>(hostActivity, new int[]{R.layout.xwc_filter_item}) {

			@Override
			public void bindItem(int row, ViewHolder holder, AreaRangeBean bean) {
				TextView textView = (TextView) holder.getView(R.id.tv_tag);
				switch (row) {
					case 0:
						textView.setText(bean.getName());
						break;
				}
			}

			@Override
			public List<AreaRangeBean> getItems(int row, AreaRangeBean bean) {
				return SortConstantsProvider.getAreaRangeList();
			}
		};
		areaFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

			@Override
			public void onSelect(Object item, int row) {
				// Row 1 opens the range popup. It is built lazily once, sized to
				// dropdownMaxHeight, and then reused.
				if (row == 1) {
					if (null == areaRangePopup) {
						areaRangePopup = new FilterPopupWindow(getActivity());
						areaRangePopup.setMaxHeight(dropdownMaxHeight).build();
						areaRangePopup.setAreaRangeListener(areaRangeListener);
					}
					areaRangePopup.showAsDropDown(filterTabView, 0, 0);
				} else {
					onFilterSelected(areaFilter, item);
				}
			}
		});
	}

	/**
	 * 排序
	 */
	private void initSortFilter() {
		sortFilter = new FilterMenu<SortConstans>(hostActivity, new int[]{R.layout.xwc_filter_item}) {

			@Override
			public void bindItem(int row, ViewHolder holder, SortConstans bean) {
				TextView textView = (TextView) holder.getView(R.id.tv_tag);
				switch (row) {
					case 0:
						textView.setText(bean.getName());
						break;
				}
			}

			@Override
			public List<SortConstans> getItems(int row, SortConstans bean) {
				return SortConstantsProvider.getSortList();
			}
		};
		sortFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

			@Override
			public void onSelect(Object item, int row) {
				onFilterSelected(sortFilter, item);
			}
		});
	}

	/**
	 * Sorts by assist type; this menu appears only among the assist-mode tabs.
	 */
	private void initSecondSortFilter() {
		secondSortFilter = new FilterMenu<SortConstans>(hostActivity, new int[]{R.layout.xwc_filter_item}) {

			@Override
			public void bindItem(int row, ViewHolder holder, SortConstans bean) {
				TextView textView = (TextView) holder.getView(R.id.tv_tag);
				switch (row) {
					case 0:
						textView.setText(bean.getName());
						break;
				}
			}

			@Override
			public List<SortConstans> getItems(int row, SortConstans bean) {
				return SortConstantsProvider.getAssistTypeList();
			}
		};
		secondSortFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

			@Override
			public void onSelect(Object item, int row) {
				onFilterSelected(secondSortFilter, item);
			}
		});

	}


	/**
	 * Stores the choice in the matching field and writes its name into searchParam: category into
	 * areaName, district into roadName, sort into regionName. applySearchParam later reads these
	 * fields back as tab titles.
	 */
	protected void onFilterSelected(FilterMenu<?> filterMenu, Object object) {
		filterTabView.closePopup();

		// Returns -1 when the menu is not among the current tabs, for example the area and sort
		// menus in assist mode.
		int currentFilterIndex = indexOfFilterView(filterMenu);
		String setText = null;
		if (filterMenu == categoryFilter) {
			BizCategory bizCategory = (BizCategory) object;
			setText = bizCategory.getName();
			categoryId = bizCategory.getId();
			searchParam.setAreaName(setText);
		} else if (filterMenu == districtFilter) {
			District district = (District) object;
			setText = district.getName();
			districtId = district.getId();
			searchParam.setRoadName(setText);
		} else if (filterMenu == sortFilter) {
			SortConstans sortConstans = (SortConstans) object;
			setText = sortConstans.getName();
			sortCode = sortConstans.getCode();
			searchParam.setRegionName(setText);
		} else if (filterMenu == areaFilter) {
			AreaRangeBean areaRangeBean = (AreaRangeBean) object;
			setText = areaRangeBean.getName();
			// The area range is kept only in fields here; it reaches searchParam through the
			// adapter's onRefresh and onLoadMore in modes 0 and 2.
			areaStart = areaRangeBean.getStart();
			areaEnd = areaRangeBean.getEnd();
		} else if (filterMenu == secondSortFilter) {
			SortConstans sortConstans = (SortConstans) object;
			setText = sortConstans.getName();
			secondSortCode = sortConstans.getCode();
			// Mode 1 refreshes send only the plugin id, so the assist type is written to the query
			// here instead.
			searchParam.setAssistType(secondSortCode);
		}
		// Reloads the list with the updated query before the tab title is changed to the chosen
		// name.
		pullToRefreshLayout.refresh();
		filterTabView.setTitle(setText, currentFilterIndex);
	}

	/**
	 * Restores tab titles and the id fields from a returned query. Each tab changes only when its
	 * name field is non-empty or, for area, when the max area is not -2. The area title comes from
	 * param.getRemark().
	 */
	protected void applySearchParam(TransferSitingQueryJsonParam param) {
		filterTabView.closePopup();
		if (param != null) {
			if (!TextUtils.isEmpty(param.getAreaName())) {
				int currentFilterIndex = indexOfFilterView(categoryFilter);
				categoryId = param.getIndustryId();
				filterTabView.setTitle(param.getAreaName(), currentFilterIndex);
			}
			if (!TextUtils.isEmpty(param.getRoadName())) {
				int currentFilterIndex = indexOfFilterView(districtFilter);
				districtId = param.getDistrictId();
				filterTabView.setTitle(param.getRoadName(), currentFilterIndex);
			}
			if (param.getMaxArea() != -2) {
				int currentFilterIndex = indexOfFilterView(areaFilter);
				areaStart = param.getMinArea();
				areaEnd = param.getMaxArea();
				filterTabView.setTitle(param.getRemark(), currentFilterIndex);
			}
			if (!TextUtils.isEmpty(param.getRegionName())) {
				int currentFilterIndex = indexOfFilterView(sortFilter);
				sortCode = param.getOrderBy();
				filterTabView.setTitle(param.getRegionName(), currentFilterIndex);
			}
		}
	}

	/**
	 * Compares by reference, so a menu rebuilt by resetFilters no longer matches a view from an
	 * earlier list.
	 */
	protected int indexOfFilterView(View filterView) {
		for (int i = 0; i < filterViews.size(); i++) {
			if (filterViews.get(i) == filterView) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Gives filterViews a new list so the setup methods start from no tabs rather than adding to
	 * the old ones.
	 */
	private void clearFilters() {
		categoryFilter = null;
		districtFilter = null;
		areaFilter = null;
		sortFilter = null;
		secondSortFilter = null;
		filterViews = new ArrayList<View>();
	}

	/**
	 * Must run before setupOwnFilterTabs or setupAssistFilterTabs, since those add the freshly
	 * built menus.
	 */
	private void resetFilters() {
		clearFilters();
		initCategoryFilter();
		initDistrictFilter();
		initAreaFilter();
		initSortFilter();
		initSecondSortFilter();
	}

	/**
	 * 筛选标题
	 */
	private void setupOwnFilterTabs() {
		//清空标题
		filterTabView.clearTabs();
		//添加筛选控件
		filterViews.add(categoryFilter);
		// Own-mode tab order is category, district, area, sort; the titles list below must stay in
		// the same order.
		filterViews.add(districtFilter);
		filterViews.add(areaFilter);
		filterViews.add(sortFilter);

		ArrayList<String> titles = new ArrayList<String>();
		titles.add(getString(R.string.xwc_industry));
		titles.add(getString(R.string.xwc_district));
		titles.add(getString(R.string.xwc_area));
		titles.add(getString(R.string.xwc_sort));
		filterTabView.setTabs(titles, filterViews);
	}

	private void setupAssistFilterTabs() {
		filterTabView.clearTabs();
		// Assist tabs are the type, category and district menus; the area and sort menus are built
		// but not shown.
		filterViews.add(secondSortFilter);
		filterViews.add(categoryFilter);
		filterViews.add(districtFilter);

		ArrayList<String> titles = new ArrayList<String>();
		titles.add("类别");
		titles.add(getString(R.string.xwc_industry));
		titles.add(getString(R.string.xwc_district));
		filterTabView.setTabs(titles, filterViews);
	}

	/**
	 * These four actions are the ones handled in updateViewWithSuccessData and
	 * updateViewWithFailData.
	 */
	@Override
	protected void onRegisterControllerActions() {
		super.registerControllerAction(OpportunityController.getInstance(), ActionType.Opportunity_Search_Siting_List);
		super.registerControllerAction(BusinessController.getInstance(), ActionType.MyBusiness_Receive, ActionType.Business_Assist_Take);
		super.registerControllerAction(ServiceController.getInstance(), ActionType.Service_Take);
	}

	@Override
	public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, ResponseData responseData,
	                                      Bundle bundleData) {
		hideLoadingDialog();
		// List responses are applied only when their bundle carries REQUEST_TYPE 1, and the list
		// mode is taken from the same bundle.
		if (ActionType.Opportunity_Search_Siting_List.matches(action)) {
			if (bundleData != null && bundleData.getInt(BundleKeys.REQUEST_TYPE) == 1) {
				listMode = bundleData.getInt(BundleKeys.KEY_LIST_MODE);
				// Mode 4 is the retry made after a -30098 failure; the data is still shown after
				// the toast.
				if (listMode == 4) {
					ToastManager.getInstance().show("您没有协助业务权限");
				}
				adapter.setData((ListResponseData) responseData);
				showNormalView();
			}
		} else if (ActionType.MyBusiness_Receive.matches(action)) {
			ToastManager.getInstance().show(getString(R.string.xwc_my_service_take_success));
			// takeServiceId is set by the take branch of the item dialog; a value of 0 means no
			// item to open.
			if (takeServiceId != 0) {
				OpportunityController.getInstance().openDetail(this, findShopType, takeServiceId, businessType, RequestCodes.REQUEST_TAKE_DETAIL);
			}
		} else if (ActionType.Service_Take.matches(action)) {
			ToastManager.getInstance().show(getString(R.string.xwc_my_service_take_success));
			// Only takes that carry the 999 calling id, which the item dialog passes to
			// takeService, open the detail screen.
			if ((takeServiceId != 0) && (bundleData.getInt(ExtraKeys.CALLING_ID) == 999)) {
				OpportunityController.getInstance().openDetail(this, findShopType, takeServiceId, businessType, RequestCodes.REQUEST_TAKE_DETAIL);
			}
		} else if (ActionType.Business_Assist_Take.matches(action) && listMode == 1) {
			if (responseData instanceof AssistTakeResultViewData) {
				AssistTakeResultViewData data = (AssistTakeResultViewData) responseData;
				if (data.success) {
					ToastManager.getInstance().show("领取协助业务成功");
				} else {
					if (data.success == false && data.code == 5) {
						ToastManager.getInstance().show("最多只能领取5个协助业务");
					}
				}
			}
			//需要重新请求列表
			searchParam = new TransferSitingQueryJsonParam();
			// After any assist take the list reloads with a fresh query holding only the plugin
			// id, so the assist-type filter is not sent.
			searchParam.setPluginId(PluginType.FindShop.getValue());
			menuPopup.setSelectedItem(new MenuChoiceItem("协助业务", "协助业务"));
			OpportunityController.getInstance().loadSitingList(searchParam.toAssistJson(), 1, 1);
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, ErrorInfo errorInfo,
	                                   Bundle bundleData) {
		hideLoadingDialog();
		if (ActionType.Opportunity_Search_Siting_List.matches(action)) {

			if (bundleData != null && bundleData.getInt(BundleKeys.REQUEST_TYPE) == 1) {
				//没有协助业务权限
				if (errorInfo.getCode() == -30098) {
					// Retries the same query as mode 4; the success handler then shows the
					// no-permission toast.
					OpportunityController.getInstance().loadSitingList(searchParam.toAssistJson(), 1, 4);
				} else {
					ToastManager.getInstance().show(errorInfo.getMessage());
				}
			}
		} else if (ActionType.MyBusiness_Receive.matches(action)) {
			ToastManager.getInstance().show(errorInfo.getMessage());
		} else if (ActionType.Service_Take.matches(action)) {
			ToastManager.getInstance().show(errorInfo.getMessage());
		} else if (ActionType.Business_Assist_Take.matches(action)) {
			ToastManager.getInstance().show(errorInfo.getMessage());
		}
	}

	/**
	 * List positions run two ahead of the adapter index, so position 2 opens item 0; position 1 is
	 * skipped.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position != 1) {
			SitingViewData viewData = adapter.getItem(position - 2);
			if (viewData != null) {
				// Mode 1 opens the business id with business type 1; the other modes use the
				// opportunity id and businessType.
				OpportunityController.getInstance().openDetail(this, findShopType
						, (listMode == 1 ? viewData.getBusinessId() : viewData.getOpportunityId()), (listMode == 1 ? 1 : businessType), RequestCodes.REQUEST_DETAIL);
			}
		}

	}


	/**
	 * Opens the per-row action menu. "联系" and "备注" are always offered, and "修改" is left out for
	 * status 3 or 4.
	 */
	private View.OnClickListener itemMenuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the row's SitingViewData, set on the "more" icon in convert.
			selectedItem = (SitingViewData) v.getTag();

			List<DialogItem> items = new ArrayList<DialogItem>();

			items.add(new DialogItem("联系", selectedItem));
			items.add(new DialogItem("备注", selectedItem));

			if (selectedItem.getStatus() != 3 && selectedItem.getStatus() != 4) {
				items.add(new DialogItem("修改", selectedItem));
			}
			if (listMode != 1) {
				// Outside mode 1, "领取" is offered for status 0, or when a service center exists
				// with status 3 or 5.
				if ((selectedItem.getStatus() == 0) || ((selectedItem.getServiceCenterId() > 0) &&
						((selectedItem.getServiceCenterStatus() == 3) || (selectedItem.getServiceCenterStatus() == 5)))) {
					//未领取，或已有服务中心且其状态为3或5时，可以领取
					items.add(new DialogItem("领取", selectedItem));
				}
			} else {
				// In mode 1, "领取" needs permission key 1054, an assist info with status 0, and an
				// owner other than the current user.
				if ((UserController.getInstance().getUserInfo().getPermissions().containsKey(1054))
						&& selectedItem.getAssistInfo() != null && (selectedItem.getAssistInfo().status.intValue() == 0)
						&& (selectedItem.getOwnerId() != UserController.getInstance().getUserInfo().getUserId())) {
					items.add(new DialogItem("领取", selectedItem));
				}


			}
			// Each DialogItem carries selectedItem as its tag, so itemData in the listener is the
			// same row.
			choiceDialog = ServiceLocator.getInstance().getDialogFactory().createActionDialog(getActivity(), new DialogItem("", null), items);
			choiceDialog.setOnItemClickListener(itemDialogListener);
			choiceDialog.show();
		}

	};

	/**
	 * Dispatches on the item's label text, so these labels must match the ones added in
	 * itemMenuClickListener.
	 */
	private OnDialogItemClickListener itemDialogListener = new OnDialogItemClickListener() {

		@Override
		public void onItemClick(DialogInterface dialog, int which, long id, DialogItem item) {
			SitingViewData itemData = (SitingViewData) item.tag;
			if ("联系".equals(item.name)) {
				showCallDialog();
			} else if ("备注".equals(item.name)) {
				// The record list receives the id for the current mode, plus flag 1 when the
				// service center status is 1, 2 or 3 and 0 otherwise.
				ServiceRecordController.getInstance().openRecordList(OpportunitySearchSitingListFragment.this,
						(listMode == 1 ? itemData.getBusinessId() : itemData.getOpportunityId()),
						(itemData.getServiceCenterStatus() == 1 || itemData.getServiceCenterStatus() == 2 || itemData.getServiceCenterStatus() == 3) ? 1 : 0);
			} else if ("修改".equals(item.name)) {
				Bundle bundle = new Bundle();
				bundle.putString(ExtraKeys.KEY_CONTACT_PHONE, itemData.getContactPhone());
				bundle.putString(ExtraKeys.KEY_CONTACT_NAME, itemData.getContactName());
				// The edit screen receives the business id in mode 1 and the opportunity id in
				// other modes, along with the contact and the find-shop business type.
				bundle.putInt("OPPORTUNITY_ID", listMode == 1 ? itemData.getBusinessId() : itemData.getOpportunityId());
				bundle.putInt("business_type_key", ExtraKeys.BUSINESS_TYPE_FIND_SHOP);
				BusinessController.getInstance().gotoEditOpportunity(OpportunitySearchSitingListFragment.this, bundle,
						RequestCodes.REQUEST_EDIT);
			} else if ("领取".equals(item.name)) {
				showLoadingDialog();
				if ((listMode == 0) || (listMode == 2)) {
					// Stored so the success handlers can open this item's detail once the take
					// succeeds.
					takeServiceId = itemData.getOpportunityId();
					// A service center with status 1, 2, 3 or 5 is claimed through the service
					// controller with flag 999; otherwise an unclaimed item (status 0) is received
					// as a business.
					if ((selectedItem.getServiceCenterId() > 0) && ((selectedItem.getServiceCenterStatus() == 1) || selectedItem.getServiceCenterStatus() == 2
							|| selectedItem.getServiceCenterStatus() == 3 || selectedItem.getServiceCenterStatus() == 5)) {
						ServiceController.getInstance().takeService(itemData.getServiceCenterId(), 999);
					} else if (selectedItem.getStatus() == 0) {
						BusinessController.getInstance().receiveOpportunity(itemData.getOpportunityId());
					}
				} else if (listMode == 1) {
					BusinessController.getInstance().takeAssistBusiness(itemData.getAssistId());
				}
			}
		}
	};

	/**
	 * Calls only on BUTTON_NEGATIVE; setButtonTexts in showCallDialog passes the call label
	 * second.
	 */
	private DialogClickListener callDialogListener = new DialogClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				if ((selectedItem != null) && !TextUtils.isEmpty(selectedItem.getContactPhone())) {
					PhoneCallHelper.call(hostActivity,
							selectedItem.getContactPhone());
				}
			}
		}
	};

	/**
	 * Needs a selected row with a phone number; otherwise only a toast is shown.
	 */
	protected void showCallDialog() {
		if ((selectedItem != null) && !TextUtils.isEmpty(selectedItem.getContactPhone())) {
			CallDialog callDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
			// Mode 2 shows the shop contact name; the other modes show the contact name.
			callDialog.setMessage((listMode == 2 ? selectedItem.getShopContactName() : selectedItem.getContactName()) + " " + selectedItem
					.getContactPhone());
			callDialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_call));
			callDialog.setDialogClickListener(callDialogListener);
			callDialog.show();
		} else {
			ToastManager.getInstance().show("服务器故障");
		}
	}

	/**
	 * Holds the rows and rebuilds the request for each refresh or next page; both paths set
	 * searchParam the same way.
	 */
	private class SitingListAdapter extends BaseListAdapter<SitingViewData> {

		public SitingListAdapter(Context context, int itemLayoutId) {
			super(context, itemLayoutId);
		}

		@Override
		public void onRefresh() {
			// Mode 0 copies every filter field and the city; mode 1 sets only the plugin id; mode
			// 2 copies the filters but not the city. Mode 4 changes nothing.
			if (listMode == 0) {
				searchParam.setIndustryId(categoryId);
				searchParam.setDistrictId(districtId);
				searchParam.setMinArea(areaStart);
				searchParam.setMaxArea(areaEnd);
				searchParam.setOrderBy(sortCode);
				searchParam.setCityId(cityId);
			} else if (listMode == 1) {
				searchParam.setPluginId(PluginType.FindShop.getValue());
			} else if (listMode == 2) {
				searchParam.setPluginId(PluginType.FindShop.getValue());
				searchParam.setIndustryId(categoryId);
				searchParam.setDistrictId(districtId);
				searchParam.setMinArea(areaStart);
				searchParam.setMaxArea(areaEnd);
				searchParam.setOrderBy(sortCode);
			}

			// Any listMode other than 0 or 1, including 4, is sent as toTransferJson.
			OpportunityController.getInstance().loadSitingList(
					listMode == 0 ? searchParam.toSitingJson() :
							(listMode == 1) ? searchParam.toAssistJson() : searchParam.toTransferJson(), 1, listMode);
		}

		@Override
		public void onLoadMore() {
			if (listMode == 0) {
				searchParam.setIndustryId(categoryId);
				searchParam.setDistrictId(districtId);
				searchParam.setMinArea(areaStart);
				searchParam.setMaxArea(areaEnd);
				searchParam.setOrderBy(sortCode);
				searchParam.setCityId(cityId);
			} else if (listMode == 1) {
				searchParam.setPluginId(PluginType.FindShop.getValue());
			} else if (listMode == 2) {
				searchParam.setPluginId(PluginType.FindShop.getValue());
				searchParam.setIndustryId(categoryId);
				searchParam.setDistrictId(districtId);
				searchParam.setMinArea(areaStart);
				searchParam.setMaxArea(areaEnd);
				searchParam.setOrderBy(sortCode);
			}

			OpportunityController.getInstance().loadMoreSitingList(
					listMode == 0 ? searchParam.toSitingJson() :
							(listMode == 1) ? searchParam.toAssistJson() : searchParam.toTransferJson(), 1, listMode);
		}

		@Override
		public void convert(ViewHolder holder, SitingViewData item) {
			if (item != null) {
				View lineView = holder.getView(R.id.l_line);

				CallPhoneButton callPhone = (CallPhoneButton) holder.getView(R.id.iv_call_phone);
				// Shows the name with the number when one exists, otherwise the number alone; mode
				// 2 reads the shop contact name.
				if (listMode == 2) {
					if (TextUtils.isEmpty(item.getShopContactName())) {
						callPhone.setContactInfo(item.getContactPhone());
					} else {
						callPhone.setNameAndNumber(item.getShopContactName(), item.getContactPhone());
					}
				} else {
					if (TextUtils.isEmpty(item.getContactName())) {
						callPhone.setContactInfo(item.getContactPhone());
					} else {
						callPhone.setNameAndNumber(item.getContactName(),
								item.getContactPhone());
					}
				}
				ImageView imageView = (ImageView) holder.getView(R.id.iv_view_more);

				// Modes 0 and 2 take the "new" badge from the item, and mode 1 takes it from its
				// assist info. Mode 4 leaves the badge as it was.
				if ((listMode == 0) || (listMode == 2)) {
					holder.getView(R.id.mIVIsNew).setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
				} else if (listMode == 1) {
					if (item.getAssistInfo() != null && item.getAssistInfo().isNew != null) {
						holder.getView(R.id.mIVIsNew).setVisibility(item.getAssistInfo().isNew ? View.VISIBLE : View
								.GONE);
					} else {
						holder.getView(R.id.mIVIsNew).setVisibility(View.GONE);
					}
				}
				if ((listMode == 0) || (listMode == 2)) {
					// Status 0 to 3 each map to a drawable, and any other status falls to the
					// closed drawable.
					holder.setImageResource(R.id.iv_status, item.getStatus() == 0 ? R.drawable.xwc_unclaimed :
							(item.getStatus() == 1 ? R.drawable.xwc_on_business :
									(item.getStatus() == 2 ? R.drawable.xwc_charge :
											(item.getStatus() == 3 ? R.drawable.xwc_expired : R.drawable
													.xwc_closed))));
				} else if (listMode == 1) {
					// Assist status 2 and 3 get their own drawables; status 1 and unknown values
					// show the unclaimed drawable.
					int resId = R.drawable.xwc_unclaimed;
					if (item.getAssistStatus() == 1) {
						resId = R.drawable.xwc_unclaimed;
					} else if (item.getAssistStatus() == 2) {
						resId = R.drawable.xwc_ic_assisting;
					} else if (item.getAssistStatus() == 3) {
						resId = R.drawable.xwc_ic_assist_closed;
					}
					holder.setImageResource(R.id.iv_status, resId);
				}

				holder.setText(R.id.tv_title, item.getTitle());
				// Each text field takes the siting, assist or transfer getter by mode; the publish
				// time for mode 2 uses the same getter as mode 0.
				holder.setText(R.id.tv_contact_district,
						(listMode == 0 ? item.getSitingDistrictText() : (listMode == 1 ? item.getAssistDistrictText() : item.getTransferDistrictText())));
				holder.setText(R.id.tv_area_rent,
						(listMode == 0 ? item.getSitingAreaRent(getActivity()) : (listMode == 1 ? item.getAssistAreaRent(getActivity()) : item.getTransferAreaRent(getActivity())))
				);
				holder.setText(R.id.tv_publish_time,
						(listMode == 0 ? item.getPublishTime(getActivity()) : (listMode == 1 ? item.getAssistPublishTime(getActivity()) : item
								.getPublishTime(getActivity()))));
				holder.setText(R.id.tv_service_identity, item.getServiceIdentity());
				if (listMode == 0) {
					holder.getView(R.id.rtv_assistType).setVisibility(View.GONE);
				} else {
					// Assist type 0 hides the label, 1 shows "协助谈单", and any other value shows
					// "协助签约收款".
					holder.getView(R.id.rtv_assistType).setVisibility(item.getAssistType() == 0 ? View.GONE : View.VISIBLE);
					holder.setText(R.id.rtv_assistType, item.getAssistType() == 1 ? "协助谈单" : "协助签约收款");
				}

				// The tag is how itemMenuClickListener finds the row's data when the icon is
				// tapped.
				imageView.setTag(item);
				imageView.setOnClickListener(itemMenuClickListener);
				// Hides the divider on the last row: on a list of 5 rows, position 4 gives 4 + 1
				// == 5.
				lineView.setVisibility(holder.getPosition() + 1 == this.getCount() ? View.GONE : View.VISIBLE);
			}
		}
	}

	/**
	 * A returned detail or edit screen triggers a reload, and a search result replaces the query
	 * and rebuilds the tabs.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RequestCodes.REQUEST_TAKE_DETAIL == requestCode) {
			refreshView();
		}
		if (RequestCodes.REQUEST_EDIT == requestCode) {
			refreshView();
		}
		//搜索列表操作
		if (RequestCodes.SITING_FILTER_RESULT == resultCode && null != data) {
			// The search screen sends the query back under the same "search_param" key that
			// onCreateTitleBar reads.
			TransferSitingQueryJsonParam param = data.getParcelableExtra("search_param");
			if (param != null) {
				searchParam = param;
				// searchMode 1 switches the list to mode 2; any other value returns it to mode 0.
				listMode = (searchParam.getSearchMode() == 1) ? 2 : 0;
				if (listMode != 1 && menuPopup != null) {
					menuPopup.setSelectedItem(new MenuChoiceItem("全部", "全部"));
				}
				// Always switches to the own-mode tabs, even for mode 2 results.
				resetFilters();
				setupOwnFilterTabs();
				// Runs after the tabs are set up, so indexOfFilterView can find the new menus.
				applySearchParam(searchParam);
				refreshView();
			}
		}
		if (RequestCodes.REQUEST_DETAIL == requestCode && resultCode == Activity.RESULT_OK) {
			refreshView();
		}
	}


	@Override
	public boolean onBackPressed() {
		// closePopup returns true when it dismissed an open dropdown; that consumes the back
		// press, otherwise the base class handles it.
		if (!filterTabView.closePopup()) {
			return super.onBackPressed();
		}
		return true;
	}
}
