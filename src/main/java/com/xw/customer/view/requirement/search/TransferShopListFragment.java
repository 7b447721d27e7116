/*
 * Shows transfer shops as a pull-to-refresh list with two shops per row, narrowed by four filter
 * tabs: industry, district, area and sort order. A filter pick stores its value in a field, closes
 * the popup, retitles its tab and refreshes the list. The adapter's onRefresh and onLoadMore copy
 * those fields, plus keyword and cityId, into queryObject and ask InfoDialogController to search.
 * Results return through updateViewWithSuccessData and updateViewWithFailData, for the action type
 * registered in onRegisterControllerActions. onCreateContentView runs initView first, because view
 * injection and the cached activity must be ready before initFilters and initList use them.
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
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.fragment.BaseFragment;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.common.widget.filtermenu.FilterPopupWindow;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.UserController;
import com.xw.customer.parameter.SearchQueryObject;
import com.xw.customer.protocolbean.reservation.SearchReservationCommonRowItem;
import com.xw.customer.protocolbean.reservation.SearchReservationItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.view.requirement.RequirementSearchHistoryFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 转让店铺列表
 */
public class TransferShopListFragment extends BaseViewFragment implements
		View.OnClickListener {

	/**
	 * Holds the four filter menus as tabs; onBackPressed treats a true result from closePopup as
	 * having handled the back press.
	 */
	@ViewInject(id = R.id.expand_mv_transfershop)
	private ExpandTabView expandTabView;// 筛选菜单

	/**
	 * Shown in place of the filter bar when a resource name is set.
	 */
	@ViewInject(id = R.id.ll_tip_info)
	private RelativeLayout tipInfoLayout;// 提示信息面板

	/**
	 * Refreshed after every filter or keyword change, so the next request carries the updated
	 * fields.
	 */
	@ViewInject(id = R.id.lv_my_transfershop)
	private PullToRefreshLayout listLayout;// 转让列表

	private TransferShopAdapter adapter;// 转让列表适配器

	private FragmentActivity activity;

	/**
	 * Session id read in initList and sent with every search request.
	 */
	private String token;

	protected List<BizCategory> bizCategories;// [筛选]-行业类别

	protected List<District> districts;// [筛选]-行政区

	private FilterMenu<?> bizCategoryFilter;// [筛选]-行业

	private FilterMenu<?> districtFilter;// [筛选]-行政区

	private FilterMenu<?> sortFilter;// [筛选]-排序

	private FilterMenu<?> areaFilter;// [筛选]-面积

	/**
	 * Built in initFilters with plugin id, location, city and initial sort; the adapter overwrites
	 * its filter fields before each request, so it must exist before the first refresh.
	 */
	private SearchQueryObject queryObject;

	/**
	 * Filled from the activity bundle key "resourceId" or from setResourceInfo; passed on to the
	 * search and detail screens.
	 */
	private int resourceId;// 资源id

	private String resourceName;// 资源名称

	private boolean searchActive;// 启动搜索模式

	/**
	 * 0 means no district chosen, which also changes how the district menu builds its second
	 * level.
	 */
	private int districtId = 0; // 区域id

	private int industryId;// 行业

	/**
	 * Initial sort code, also written into queryObject in initFilters; replaced by the chosen
	 * SortConstans code.
	 */
	private int orderBy = 1;// 排序方式

	/**
	 * Starts as the logged-in user's city; a positive bundle "city_id" or setResourceInfo can
	 * replace it, and initFilters falls back to the user's city when it is 0 or less.
	 */
	private int cityId = UserController.getInstance().getUserInfo().getCityId();// 城市Id

	/**
	 * Empty means no keyword; setKeyword replaces it.
	 */
	private String keyword = "";// 搜索关键字

	/**
	 * Passed unchanged to both search calls.
	 */
	private String searchType = "0";

	/**
	 * Order must match the tab titles built in initFilters, because findFilterIndex uses the
	 * position here as the tab index for setTitle.
	 */
	private final ArrayList<View> filterViews = new ArrayList<View>();

	/**
	 * Created on the first custom area pick and reused afterwards.
	 */
	private FilterPopupWindow areaRangePopup;

	/**
	 * Set in initFilters to 360dp in pixels; caps both the tab popups and the custom area popup.
	 */
	private int popupHeight;

	@Override
	public boolean onBackPressed() {
		// A back press first closes an open filter popup and only leaves the screen when none was
		// open.
		if (expandTabView.closePopup()) {
			return true;
		}
		return super.onBackPressed();
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState,
			Object responseData) {
		// Loads the first page, then hides the filters and shows the tip panel when browsing for a
		// named resource.
		listLayout.refresh();
		if (!TextUtils.isEmpty(resourceName)) {
			expandTabView.setVisibility(View.GONE);
			tipInfoLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_transfershop_list, null);
		initView(view);
		initFilters();
		initList();
		return view;
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		Bundle bundle = getActivityParamBundle();
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory()
				.createTitleBar(getActivity());
		String title = this.getResources().getString(
				R.string.xwc_transfer_entrance);
		// Names longer than 10 characters keep their first 9 plus "...", e.g. an 11-character name
		// shows 9 characters and the ellipsis; 10 or fewer show in full.
		if (bundle != null
				&& !TextUtils.isEmpty(bundle.getString("name"))) {
			this.resourceName = bundle.getString("name");
			this.resourceId = bundle.getInt("resourceId");
			title = getString(R.string.xwc_my_publish_common_give)
					+ (resourceName.length() > 10 ? resourceName.substring(0, 9)
					+ "..." : resourceName) + getString(R.string.xwc_tab_recommend);
		}
		// Only a positive city id overrides the current one.
		if (bundle != null && bundle.getInt("city_id") > 0) {
			cityId = bundle.getInt("city_id");
		}

		titleBar.setTitle(title);
		// 1001: 搜索按钮
		titleBar.rightAction = new TitleBarAction(
				1001);
		titleBar.rightAction.iconResId = R.drawable.xwc_title_search;
		return titleBar;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
		// keyboard appears.
		getActivity().getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Closes any open filter popup when the fragment stops, so it is not left showing.
		if (expandTabView != null) {
			expandTabView.closePopup();
		}

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 获取搜索关键字
	 *
	 * @return
	 */
	public String getKeyword() {
		return keyword;
	}

	/**
	 * Each row item carries a left and a right shop, either of which may be null.
	 */
	private class TransferShopAdapter extends
			BaseListAdapter<SearchReservationCommonRowItem> {

		public TransferShopAdapter(Context context, int layoutRes) {
			super(context, layoutRes);
		}

		@Override
		public void convert(ViewHolder viewHolder,
								SearchReservationCommonRowItem item) {
			// A null row is skipped, leaving its views as they were.
			if (item != null) {
				View leftView = viewHolder.getConvertView().findViewById(
						R.id.xwc_li_left);
				View rightView = viewHolder.getConvertView().findViewById(
						R.id.xwc_li_right);

				bindItem(leftView,item.getLeftItem());
				bindItem(rightView,item.getRightItem());
				// Both halves share one listener, which finds the shop through the view tag set in
				// bindItem.
				leftView.setOnClickListener(itemClickListener);
				rightView.setOnClickListener(itemClickListener);
			}
		}

		private void bindItem(View parent, SearchReservationItemBean item) {
			// INVISIBLE keeps the empty half's space, so a lone left shop keeps its width.
			if (item == null) {
				parent.setVisibility(View.INVISIBLE);
			} else {
				// Read back by itemClickListener to open the shop's detail.
				parent.setTag(R.id.xw_data_item, item);
				parent.setVisibility(View.VISIBLE);
				ImageView iv_icon = (ImageView) parent
						.findViewById(R.id.iv_transfershop);
				ImageView mIVIsPay = (ImageView) parent.findViewById(R.id.mIVIsPay);

				if (item.getIsPay()) {
					mIVIsPay.setVisibility(View.VISIBLE);
				} else {
					mIVIsPay.setVisibility(View.GONE);
				}

				// An empty url is passed when there is no photo; xw_ic_error is given as the
				// fallback image.
				String url = "";
				if (item.getPhoto() != null) {
					url = item.getPhoto().getUrl();
				}
				ServiceLocator.getInstance().getImageLoader().displayImage(iv_icon, url, R.drawable.xw_ic_error);
				// 宣传语
				TextView tv_slogan = (TextView) parent
						.findViewById(R.id.tv_transfershop_slogan);
				tv_slogan.setText(item.getSlogan());
				// 简述
				TextView tv_title = (TextView) parent
						.findViewById(R.id.tv_transfershop_name);
				tv_title.setText(item.getTitle());
				// 距离
				TextView tv_distance = (TextView) parent
						.findViewById(R.id.tv_transfershop_distance);
				tv_distance.setText(DateUtils.formatDistance(item.getDistance()));
			}
		}

		@Override
		public void onRefresh() {
			// Copies the current filter fields in just before the request, so each refresh
			// reflects the latest selections.
			queryObject.setKeyword(getKeyword());
			queryObject.setIndustryId(industryId);
			queryObject.setDistrictId(districtId);
			queryObject.setOrderBy(orderBy);
			queryObject.setCityId(cityId);
			queryObject.setMinArea(minArea);
			queryObject.setMaxArea(maxArea);
			InfoDialogController.getInstance().searchTransferShops(
					token,
					searchType,
					queryObject.toJSONObject());

		}

		@Override
		public void onLoadMore() {
			// Sends the same fields as onRefresh; only the controller call differs, asking for the
			// next page.
			queryObject.setKeyword(getKeyword());
			queryObject.setIndustryId(industryId);
			queryObject.setDistrictId(districtId);
			queryObject.setOrderBy(orderBy);
			queryObject.setCityId(cityId);
			queryObject.setMinArea(minArea);
			queryObject.setMaxArea(maxArea);

			InfoDialogController.getInstance().searchMoreTransferShops(
					token,
					searchType,
					queryObject.toJSONObject());
		}


	}

	private void initList() {
		// Read here, after the user is logged in, rather than at field initialisation.
		token = UserController.getInstance().getUserInfo().getSessionId();
		adapter = new TransferShopAdapter(activity,R.layout.xwc_frag_transfer_list_item);
		listLayout.setAdapter(adapter, true);
		listLayout
				.setViewEmpty(R.layout.xwc_layout_expend_datanull);
		listLayout.setViewError(R.layout.xwc_layout_expend_error);
		// 头部填充空布局
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Adds an empty line layout as the list header.
		View lineView = inflater.inflate(R.layout.xwc_layout_line_header,
				null);
		listLayout.getListView().addHeaderView(lineView);

	}

	private void initFilters() {
		// Sets the fields that stay fixed across requests: plugin type and the device's latitude
		// and longitude.
		queryObject = new SearchQueryObject();
		queryObject.setOrderBy(orderBy);
		queryObject.setPluginId(PluginType.TransferShop.getValue());
		queryObject.setLatitude(ServiceLocator.getInstance().getLocationManager().getLatitude());
		queryObject.setLongitude(ServiceLocator.getInstance().getLocationManager().getLongitude());
		// Guards against a zero or negative city, e.g. from setResourceInfo being given 0.
		if (cityId <= 0) {
			cityId = UserController.getInstance().getUserInfo().getCityId();
		}
		queryObject.setCityId(cityId);

		// Two-level menu: level 0 lists top categories, level 1 the sub-categories of the chosen
		// parent.
		bizCategoryFilter = new FilterMenu<BizCategory>(getActivity(),
				new int[]{3, 2}, new int[]{
				R.layout.xwc_filter_item,
				R.layout.xwc_filter_item_sec}) {

			@Override
			public void bindItem(int structLevel, ViewHolder holder,
							 BizCategory item) {
				TextView textview = (TextView) holder.getView(R.id.tv_tag);
				switch (structLevel) {
					case 0:
						textview.setText(item.getName());
						break;
					case 1:
						textview.setText(item.getName());
						break;
					default:
						break;
				}
			}

			@Override
			public List<BizCategory> getItems(int structLevel,
										  BizCategory parent) {
				List<BizCategory> list = null;
				switch (structLevel) {
					case 0:
						// Cached so level 1 and the select listener can look up the top category
						// by position.
						bizCategories = ServiceLocator.getInstance().getBizCategoryManager()
								.getCategories(0, true);
						list = bizCategories;
						break;
					case 1:
						// With no parent given, level 1 shows the first category's sub-categories.
						if (parent == null && bizCategories != null
								&& bizCategories.size() != 0) {
							parent = bizCategories.get(0);
						}
						list = ServiceLocator.getInstance().getBizCategoryManager()
								.getSubCategories(parent.getId(), parent.getName(), true);
						break;
					default:
						break;
				}
				return list;
			}

		};
		districtFilter = new FilterMenu<District>(getActivity(),
				new int[]{3, 2}, new int[]{
				R.layout.xwc_filter_item,
				R.layout.xwc_filter_item_sec}) {

			@Override
			public void bindItem(int structLevel, ViewHolder holder,
							 District item) {
				TextView textview = (TextView) holder.getView(R.id.tv_tag);
				switch (structLevel) {
					case 0:
						textview.setText(item.getName());
						break;
					case 1:
						textview.setText(item.getName());
						break;
					default:
						break;
				}
			}

			@Override
			public List<District> getItems(int structLevel,
									   District parent) {
				List<District> list = null;
				DistrictManager dManager = ServiceLocator
						.getInstance().getDistrictManager();
				switch (structLevel) {
					case 0:
						// Uses the location manager's city, not the cityId field, for the district
						// list.
						districts = dManager.getDistricts(ServiceLocator
								.getInstance().getLocationManager().getCityId(), true);
						list = districts;
						break;
					case 1:
						// With no parent and no district chosen yet, it lists sub-districts by the
						// location city id and the first district's name; once a district is
						// chosen it uses the first district as parent.
						if (parent == null && districts != null
								&& districts.size() != 0) {
							District first = districts.get(0);
							if (districtId == 0) {
								list = dManager.getSubDistricts(ServiceLocator
										.getInstance().getLocationManager().getCityId(),
										first.getName(), true);
								break;
							}
							parent = first;
						}
						list = dManager.getSubDistricts(parent.getId(),
								parent.getName(), true);
						break;

					default:
						break;
				}
				return list;
			}

		};

		sortFilter = new FilterMenu<SortConstans>(activity,
				new int[]{R.layout.xwc_filter_item}) {

			@Override
			public void bindItem(int structLevel, ViewHolder holder,
							 SortConstans item) {
				TextView textview = (TextView) holder.getView(R.id.tv_tag);
				switch (structLevel) {
					case 0:
						textview.setText(item.getName());
						break;
					default:
						break;
				}
			}

			@Override
			public List<SortConstans> getItems(int structLevel,
										   SortConstans parent) {
				return SortConstantsProvider.getSortList();
			}
		};

		bizCategoryFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
			@Override
			public void onSelect(Object item, int position) {
				// Position 0 stands for the parent entry, so the item is swapped for the top
				// category at the menu's first selected position before it is applied.
				if (position == 0) {
					item = bizCategories.get(bizCategoryFilter.getPositions()[0]);
				}
				onFilterSelected(bizCategoryFilter, item);
			}
		});

		districtFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
			@Override
			public void onSelect(Object item, int position) {
				if (position == 0) {
					// Same swap as the industry menu, using the cached districts list.
					item = districts.get(districtFilter.getPositions()[0]);
				}
				onFilterSelected(districtFilter, item);
			}
		});

		sortFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
			@Override
			public void onSelect(Object item, int position) {
				onFilterSelected(sortFilter, item);
			}
		});

		areaFilter = new FilterMenu<AreaRangeBean>(activity,
				new int[]{R.layout.xwc_filter_item}) {

			@Override
			public void bindItem(int structLevel, ViewHolder holder,
							 AreaRangeBean item) {
				TextView textview = (TextView) holder.getView(R.id.tv_tag);
				switch (structLevel) {
					case 0:
						textview.setText(item.getName());
						break;
					default:
						break;
				}
			}

			@Override
			public List<AreaRangeBean> getItems(int structLevel,
											AreaRangeBean parent) {
				return SortConstantsProvider.getAreaRangeList();
			}
		};


		areaFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
			@Override
			public void onSelect(Object item, int position) {
				// A "自定义" (custom) pick applies no filter. It opens the custom area popup, whose choice
				// comes back through areaRangeListener into onFilterSelected.
				if ("自定义".equals(((AreaRangeBean) item).getName())) {
					// 自定义面积范围
					if (areaRangePopup == null) {
						// Built once with the tab popup's height cap; its choice comes back
						// through areaRangeListener.
						areaRangePopup = new FilterPopupWindow(getActivity());
						areaRangePopup.setMaxHeight(popupHeight).build();
						areaRangePopup.setAreaRangeListener(areaRangeListener);
					}
					// Drops the custom popup below the tab bar.
					areaRangePopup.showAsDropDown(expandTabView, 0, 0);
				} else {
					onFilterSelected(areaFilter, item);
				}
			}
		});

		filterViews.add(bizCategoryFilter);
		filterViews.add(districtFilter);
		filterViews.add(areaFilter);
		filterViews.add(sortFilter);

		ArrayList<String> values = new ArrayList<String>();
		values.add(getString(R.string.xwc_industry));
		values.add(getString(R.string.xwc_district));
		values.add(getString(R.string.xwc_area));
		values.add(getString(R.string.xwc_sort));

		// 360dp converted to pixels for the current screen density.
		popupHeight = DensityUtil.dp2px(360);
		expandTabView.setMaxHeight(popupHeight);
		expandTabView.setTabs(values, filterViews);

	}

	/**
	 * Compares by identity and returns -1 when the view is not one of the tabs.
	 */
	private int findFilterIndex(View filter) {
		for (int i = 0; i < filterViews.size(); i++) {
			if (filterViews.get(i) == filter) {
				return i;
			}
		}
		return -1;
	}

	private void initView(View view) {
		// Injection must come first, because every @ViewInject field is null until it runs.
		ViewInjector.inject(this, view);
		activity = getActivity();
		expandTabView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
	}

	/**
	 * 打开搜索
	 */
	protected void openSearch() {
		// The request code is matched in onActivityResult to refresh on return.
		InfoDialogController.getInstance().gotoTransferShopSearch(this,
				ExtraKeys.TRANSFERSHOPLISTFRAGMENT_SEARCH,
				resourceId, resourceName, cityId);
	}

	@Override
	protected boolean onTitleBarNavigationButtonClick(View v, int actionType) {
		if (actionType == 1001) {
			openSearch();
			return true;
		}
		return super.onTitleBarNavigationButtonClick(v, actionType);
	}


	/**
	 * Closes the popup, stores the picked value in the matching field, refreshes the list and
	 * retitles the tab. E.g. an area bean with start 50 and end 100 sets minArea 50 and maxArea
	 * 100, and its name becomes the title of tab index 2.
	 */
	protected void onFilterSelected(FilterMenu<?> filter, Object item) {
		expandTabView.closePopup();

		final int index = findFilterIndex(filter);
		String text = null;

		if (filter == bizCategoryFilter) {
			BizCategory bizcategory = (BizCategory) item;
			text = bizcategory.getName();
			industryId = bizcategory.getId();
		} else if (filter == districtFilter) {
			District district = (District) item;
			text = district.getName();
			districtId = district.getId();
		} else if (filter == sortFilter) {
			SortConstans sortconstans = (SortConstans) item;
			text = sortconstans.getName();
			orderBy = sortconstans.getCode();
		} else if (filter == areaFilter) {
			AreaRangeBean areaRangeBean = (AreaRangeBean) item;
			text = areaRangeBean.getName();
			minArea = areaRangeBean.getStart();
			maxArea = areaRangeBean.getEnd();
		}

		// Runs after the fields are updated, so the refresh reads the new values.
		listLayout.refresh();
		expandTabView.setTitle(text, index);
	}

	private BaseFragment getFragment() {
		return this;
	}


	@Override
	protected void onRegisterControllerActions() {
		registerControllerAction(InfoDialogController.getInstance(),
				CustomerActionType.Search_TransferShop);
	}


	@Override
	public void updateViewWithSuccessData(RequestAction action, ActionType actionType,
										  ResponseData responseData, Bundle extra) {
		// Only the transfer shop search is handled; other action types are ignored here.
		if (CustomerActionType.Search_TransferShop.equals(actionType)) {
			adapter.setData((ListResponseData) responseData);
			showNormalView();
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction action,
									   ActionType actionType, ErrorInfo error, Bundle extra) {
		if (CustomerActionType.Search_TransferShop.equals(actionType)) {
			// The adapter and the fragment both receive the error, for the list and the page.
			adapter.setError(error);
			showErrorView(error);
		}
	}

	/**
	 * Stores the keyword and refreshes the list; a non-empty keyword is also moved to the front of
	 * the shared search history, which is then cached.
	 */
	public void setKeyword(final String key) {
		try {
			keyword = key;
			if (!TextUtils.isEmpty(getKeyword())) {
				ToastManager.getInstance().show("搜索" + getKeyword());
				List<String> searchHistoryList = RequirementSearchHistoryFragment.searchHistory;
				// Caps history at 10: when full, the last entry is dropped first. E.g. with 10
				// entries and the key at index 3, that leaves 9, removing the key leaves 8, and
				// re-adding it gives 9 with the key first.
				if (searchHistoryList.size() == 10) {
					searchHistoryList.remove(9);
				}
				// Removing the key first keeps it from appearing twice.
				searchHistoryList.remove(key);
				searchHistoryList.add(0, key);
				refreshComplete();
				ServiceLocator.getInstance().getCacheManager()
						.put(RequirementSearchHistoryFragment.SEARCH_HISTORY_KEY, searchHistoryList,
								-1L);
			} else {
				refreshComplete();
			}
		} catch (BusinessException e) {
			Logger.e("TransferShopListFragment", "///////////////setKey/Exception:" + e.getMessage());
			e.printStackTrace();
		}
	}

	public void refreshComplete() {
		// May be called before the view exists, when listLayout is still null.
		if (listLayout != null) {
			listLayout.refresh();
		}
	}

	public void setSearchActive(boolean searchActive) {
		this.searchActive = searchActive;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes when returning from the search screen opened by openSearch.
		if (requestCode == ExtraKeys.TRANSFERSHOPLISTFRAGMENT_SEARCH) {
			refreshView();
		}
	}

	/**
	 * Overwrites all three values as given, including a city id of 0.
	 */
	public void setResourceInfo(int resourceId, String resourceName, int cityId) {
		this.cityId = cityId;
		this.resourceId = resourceId;
		this.resourceName = resourceName;
	}


	/**
	 * Opens the tapped shop's detail with its id and the current resource id and name.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Object item = view.getTag(R.id.xw_data_item);
			if (item instanceof SearchReservationItemBean) {
				SearchReservationItemBean shopItem = (SearchReservationItemBean) item;
				InfoDialogController.getInstance().openTransferShopDetail(getFragment(),
						shopItem.getId(),resourceId,
								resourceName,null,null);
			}
		}
	};

	//----------------------面积选择----------------------

	private FilterPopupWindow.AreaRangeListener areaRangeListener = new FilterPopupWindow.AreaRangeListener() {

		@Override
		public void onAreaRangeSelected(AreaRangeBean areaRangeBean) {
			// Custom ranges take the same path as preset ones, so the area tab shows the bean's
			// name and the list refreshes.
			onFilterSelected(areaFilter, areaRangeBean);
		}

	};

	/**
	 * Default range sent until an area is picked: 0 to 999999.
	 */
	private int minArea = 0;

	private int maxArea = 999999;

}
