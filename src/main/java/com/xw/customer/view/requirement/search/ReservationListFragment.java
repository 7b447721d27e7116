/*
 * Shows a searchable list of reservation shops that can be narrowed by three drop-down filter
 * menus (industry, district, sort) and a keyword. onCreateContentView wires the views, the menus
 * and the list adapter in order. Choosing a filter stores its id in a field and refreshes the
 * list. The adapter's onRefresh and onLoadMore copy those fields into one shared SearchQueryObject
 * before asking InfoDialogController for a page. Results for ActionType.Search_Reservation come
 * back through updateViewWithSuccessData or updateViewWithFailData, which feed the adapter and
 * switch between the normal and error views.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.exception.BusinessException;
import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.district.District;
import com.xw.base.component.district.district.DistrictManager;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.ReservationController;
import com.xw.customer.controller.UserController;
import com.xw.customer.parameter.SearchQueryObject;
import com.xw.customer.protocolbean.reservation.ReservationActivitys;
import com.xw.customer.protocolbean.reservation.SearchNewReservationItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.view.requirement.RequirementSearchHistoryFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒楼列表Fragment
 */
public class ReservationListFragment extends BaseViewFragment implements AdapterView.OnItemClickListener {

	/**
	 * Injected in initViews; it holds the three filter menus, and each menu's selected item name
	 * becomes its tab title.
	 */
	@ViewInject(R.id.expand_mv_reservation)
	private ExpandTabView expandTabView;
	
	/**
	 * Injected in initViews; it hosts the adapter and its empty and error layouts, and its
	 * refresh() is called on start, on every filter change and from stopRefresh.
	 */
	@ViewInject(R.id.lv_my_reservation)
	private PullToRefreshLayout listLayout;
	
	/**
	 * Set in initViews and used as the Context for the sort menu, the adapter and shop detail
	 * navigation, so initViews must run before initFilterTabs and initListView.
	 */
	private FragmentActivity activity;
	private ReservationAdapter adapter;

	/**
	 * 0 means no district chosen yet; the district menu's second level checks for this value.
	 */
	private int districtId = 0;
	/**
	 * Starts as -2 and is copied into searchQuery in initFilterTabs; a sort selection replaces it
	 * with the chosen item's code.
	 */
	private int orderBy = -2;
	private String keyword = "";
	/**
	 * Sent as the page argument of both the refresh and the load-more request.
	 */
	private String pageNo = "0";
	/**
	 * One instance is built in initFilterTabs with location and city, then updated in place by
	 * each request.
	 */
	private SearchQueryObject searchQuery;
	/**
	 * The user's session id, read in initListView and sent as the tag of every search request.
	 */
	private String queryTag;
	/** 资源ID */
	private int resourceId;
	/** 资源名称 */
	private String resourceName;

	public String getKeyword() {
		return keyword;
	}

	/**
	 * Stores the keyword and, if it is not empty, moves it to the front of the shared search
	 * history, keeps at most ten entries and saves the list to the cache.
	 */
	public void setKeyword(String keyword){
		try {
			this.keyword = keyword;
			if (!TextUtils.isEmpty(getKeyword())) {
				ToastManager.getInstance().show("搜索" + getKeyword());
				List<String> list = RequirementSearchHistoryFragment.searchHistory;
				// Dropping the last entry of a full list before inserting keeps ten as the limit;
				// e.g. with ten entries and "tea" at index 3, both removals leave eight, and
				// inserting "tea" at the front gives nine.
				if (list.size() == 10) {
					list.remove(9);
				}
				// Removing an existing copy first keeps each keyword only once and moves a
				// repeated search to the top.
				list.remove(keyword);
				list.add(0, keyword);
				// Refreshes the list so the next request carries the new keyword; an empty keyword
				// also refreshes, which clears the keyword filter.
				stopRefresh();
				// The list is saved under the key the history fragment owns, so that fragment can
				// read the updated order.
				ServiceLocator.getInstance().getCacheManager().put(RequirementSearchHistoryFragment.SEARCH_HISTORY_KEY, list, -1L);
			} else {
				stopRefresh();
			}
		} catch (BusinessException e) {
			Logger.e("ReservationListFragment", "///////////////setKey/Exception:" + e.getMessage());
			e.printStackTrace();
		}
	}

	public void setSearchPending(boolean searchPending) {
		this.searchPending = searchPending;
	}

	public void stopRefresh() {
		if (listLayout!=null) {
			listLayout.refresh();
		}
	}


	private boolean searchPending = false;

	protected List<BizCategory> bizCategories;
	protected List<District> districts;

	private int industryId;
	private FilterMenu<?> industryTab;
	private FilterMenu<?> districtTab;
	private FilterMenu<?> sortTab;
	private final ArrayList<View> tabViews = new ArrayList<View>();

	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only the result of the resource list opened by openResourceList triggers a refresh.
    	if (requestCode == ExtraKeys.REQUEST_SEARCH_RESOURCE_LIST) {
    		refreshView();
    	}
    }

    @Override
    public boolean onBackPressed() {
    	// An open filter popup takes the back press and is closed; only when none is open does the
    	// default back handling run.
    	if (expandTabView.closePopup()) {
    		return true;
    	}
    	return super.onBackPressed();
    }



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden on entry and pans rather than resizes the window when it
		// opens.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: initViews injects the views and sets activity, which the filter menus and
		// the adapter use.
		View view = inflater.inflate(R.layout.xwc_frag_reservation_list, null);
		initViews(view);
        initFilterTabs();
        initListView();
		return view;
	}
	

	@Override
	protected void onRegisterControllerActions() {
		// Subscribes to search results so that the two updateView callbacks receive the
		// Search_Reservation responses.
		super.registerControllerAction(InfoDialogController.getInstance(), ActionType.Search_Reservation);
	}

	
    @Override
    public TitleBar2 onCreateTitleBar() {
		// When the launch bundle carries a non-empty "name", the title names that resource and
		// resourceId is taken from the same bundle.
		Bundle bundle = getActivityParamBundle();
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
    	String title = getResources().getString(R.string.xwc_consumption_entrance);
		if (null != bundle && !TextUtils.isEmpty(bundle.getString("name"))) {
			resourceName = bundle.getString("name");
			resourceId = bundle.getInt("resourceId");
			// A name longer than ten characters is cut to its first nine plus "..."; e.g. a
			// 12-character name shows 9 characters and the ellipsis.
			title = getString(R.string.xwc_my_publish_common_give) + (resourceName.length() > 10 ? resourceName.substring(0, 9) + "..." : resourceName) + getString(R.string.xwc_tab_recommend);
		}
    	
    	titleBar.setTitle(title);
		// Action id 1001 is the one onTitleBarNavigationButtonClick checks to open the resource
		// list.
		titleBar.rightAction = new TitleBarAction(1001);
		titleBar.rightAction.iconResId = R.drawable.xwc_title_search;
        return titleBar;
    }

	@Override
	protected boolean onTitleBarNavigationButtonClick(View view, int menuId) {
    	boolean result = false;
		// A click on the search icon opens the resource list and is reported as handled; other ids
		// go to the base class.
		if (menuId == 1001) {
			openResourceList();
			result = true;
		}else{
			result = super.onTitleBarNavigationButtonClick(view, menuId);
		}
		return result;
	}

	/** 设置资源ID和名称 */
	public void setResource(int resourceId, String resourceName) {
		this.resourceId = resourceId;
		this.resourceName = resourceName;
	}

    @Override
    public void onStop() {
		super.onStop();
    	// Closes any open filter popup so it does not stay open after the fragment stops.
    	if (expandTabView != null) {
	    	expandTabView.closePopup();
    	}
	}

    @Override
	public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
		if (ActionType.Search_Reservation.equals(actionType)) {
			// Passing the error to the adapter as well as showing the error view lets the list
			// show its error state.
			adapter.setError(errorInfo);
			showErrorView(errorInfo);
		}
	}

	@Override
	public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ResponseData data, Bundle bundle) {
		if (ActionType.Search_Reservation.equals(actionType)) {
        	// Search responses are assumed to be list responses; the adapter takes the whole
        	// response object.
        	ListResponseData responseData = (ListResponseData) data;
			adapter.setData(responseData);
        	showNormalView();
		}
    }

	protected void openResourceList() {
		// Started with REQUEST_SEARCH_RESOURCE_LIST so that onActivityResult can tell its result
		// apart and refresh.
		InfoDialogController.getInstance().openResourceList(this, ExtraKeys.REQUEST_SEARCH_RESOURCE_LIST, resourceId, resourceName);
	}

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object data) {
    	// Starts the first search once the content view is ready.
    	listLayout.refresh();
    }

     /**
      * 返回筛选菜单在tabViews中的位置，未找到时返回-1
      */
     private int indexOfTabView(View tabView) {
    	 // Compares references, since the menus themselves are the tab views; the index found is
    	 // the tab position used for setTitle.
    	 for (int i = 0; i < tabViews.size(); i++) {
    		 if (tabViews.get(i) == tabView)
    			 return i;
    	 }
    	 return -1;
     }

	private void initListView() {
		// The session id is read once here and reused for every later request from this fragment.
		queryTag = UserController.getInstance().getUserInfo().getSessionId();
		adapter = new ReservationAdapter(activity, R.layout.xwc_frag_reservation_list_item);
		listLayout.setAdapter(adapter, true);
		listLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
		listLayout.setViewError(R.layout.xwc_layout_expend_error);
		View headerView = LayoutInflater.from(this.getActivity()).inflate(R.layout.xwc_layout_line_header, null);
		// The extra header row shifts list positions, which onItemClick allows for when mapping a
		// click to an adapter item.
		listLayout.getListView().addHeaderView(headerView);
	}

	private void initFilterTabs() {
		searchQuery = new SearchQueryObject();
		// Location and city are taken once here; onRefresh and onLoadMore later re-read the city
		// id but keep these coordinates.
		searchQuery.setOrderBy(orderBy);
		searchQuery.setLatitude(ServiceLocator.getInstance().getLocationManager().getLatitude());
		searchQuery.setLongitude(ServiceLocator.getInstance().getLocationManager().getLongitude());
		searchQuery.setCityId(UserController.getInstance().getUserInfo().getCityId());

		// Two-level industry menu: level 0 lists top categories, level 1 lists the subcategories
		// of the chosen parent.
		industryTab = new FilterMenu<BizCategory>(getActivity(), new int[] { 3, 2 }, new int[] { R.layout.xwc_filter_item, R.layout.xwc_filter_item_sec }) {
			@Override
			public void bindItem(int level, ViewHolder holder, BizCategory item) {
				TextView tv_tag = (TextView) holder.getView(R.id.tv_tag);
				switch (level) {
				case 0:
					tv_tag.setText(item.getName());
					break;
				case 1:
					tv_tag.setText(item.getName());
                	break;
				default:
					break;
				}
			}

			@Override
			public List<BizCategory> getItems(int level, BizCategory parent) {

				List<BizCategory> childrens = null;

				switch (level) {
				case 0:
					// Caches the top categories in bizCategories, because the select listener
					// looks up level-0 choices in this list by position.
					bizCategories = ServiceLocator.getInstance().getBizCategoryManager().getCategories(0, true);

					childrens = bizCategories;
					break;
				case 1:
					// With no parent yet, such as on first display, the first category's children
					// are shown.
					if (parent == null && bizCategories != null && bizCategories.size() != 0) {
						parent = bizCategories.get(0);
					}

					childrens = ServiceLocator.getInstance().getBizCategoryManager().getSubCategories(parent.getId(), parent.getName(), true);

					break;
				default:
					break;
				}

				return childrens;
			}
		};

		// Two-level district menu built the same way as the industry menu, but from the city
		// reported by the location manager.
		districtTab = new FilterMenu<District>(getActivity(), new int[] { 3, 2 }, new int[] { R.layout.xwc_filter_item, R.layout.xwc_filter_item_sec }) {
			@Override
			public void bindItem(int level, ViewHolder holder, District item) {
				TextView tv_tag = (TextView) holder.getView(R.id.tv_tag);
				switch (level) {
				case 0:
					tv_tag.setText(item.getName());
					break;
				case 1:
					tv_tag.setText(item.getName());
                	break;
				default:
					break;
				}
			}

			@Override
			public List<District> getItems(int level, District parent) {

				List<District> childrens = null;
				DistrictManager bcm = ServiceLocator.getInstance().getDistrictManager();
				switch (level) {
				// Level 1 -> region list
				case 0:
					// Caches the region list in districts for the select listener, as with
					// bizCategories.
					districts = bcm.getDistricts(ServiceLocator.getInstance().getLocationManager().getCityId(), true);

					childrens = districts;
					break;
				// Level 2 -> district list
				case 1:
					if (parent == null && districts != null && districts.size() != 0) {
						parent = districts.get(0);

						// While no district has been chosen, the first level-1 lookup uses the
						// city id with the first region's name instead of the region's own id.
						if (districtId == 0) {
							childrens = bcm.getSubDistricts(ServiceLocator.getInstance().getLocationManager().getCityId(), parent.getName(), true);
							break;
						}
					}

					childrens = bcm.getSubDistricts(parent.getId(), parent.getName(), true);

					break;
				default:
					break;
				}

				return childrens;
			}
		};

		// Single-level menu whose items come from SortConstantsProvider on each request.
		sortTab = new FilterMenu<SortConstans>(activity, new int[] { R.layout.xwc_filter_item }) {
			@Override
			public void bindItem(int level, ViewHolder holder, SortConstans item) {
				TextView tv_tag = (TextView) holder.getView(R.id.tv_tag);
				switch (level) { 
				case 0:
					tv_tag.setText(item.getName());
					break;
				default:
					break;
				}
			}

			@Override
			public List<SortConstans> getItems(int level, SortConstans parent) {
				return SortConstantsProvider.getSortList();
			}
		};

		industryTab.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
			@Override
			public void onSelect(Object extra, int level) {
				// A level-0 choice has no extra object, so the category is found in bizCategories
				// at the menu's first position; a level-1 choice is passed in as extra.
				Object industry = level == 0 ? bizCategories.get(industryTab.getPositions()[0]) : extra;
				onFilterSelected(industryTab, industry);
			}
		});

		districtTab.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
			@Override
			public void onSelect(Object extra, int level) {
				// Same lookup as for industries, using the cached districts list.
				Object district = level == 0 ? districts.get(districtTab.getPositions()[0]) : extra;
				onFilterSelected(districtTab, district);
			}
		});

		sortTab.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
			@Override
			public void onSelect(Object extra, int level) {
                 onFilterSelected(sortTab, extra);
			}
		});

		// The order of tabViews must match the title order below, because setTabs pairs them by
		// index and indexOfTabView returns these positions.
		tabViews.add(industryTab);
		tabViews.add(districtTab);
		tabViews.add(sortTab);

		ArrayList<String> filterTitleList = new ArrayList<>();
		filterTitleList.add(getString(R.string.xwc_industry));
		filterTitleList.add(getString(R.string.xwc_district));
		filterTitleList.add(getString(R.string.xwc_sort));

		expandTabView.setTabs(filterTitleList, tabViews);

		listLayout.setOnItemClickListener(this);
	}

	private void initViews(View view) {
		ViewInjector.inject(this, view);
		activity = getActivity();
		expandTabView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
	}

    /**
     * Closes the popup, stores the chosen item's id or sort code in the matching field, refreshes
     * the list and shows the item's name as the tab title.
     */
    protected void onFilterSelected(FilterMenu<?> tab, Object item) {
		expandTabView.closePopup();

		int index = indexOfTabView(tab);
		String tabDisplay = null;

		if (tab == industryTab) {
			// The cast depends on the menu type: the industry menu only yields BizCategory items,
			// the district menu District and the sort menu SortConstans.
			BizCategory industry = (BizCategory) item;

			tabDisplay = industry.getName();
			industryId = industry.getId();
		} else if (tab == districtTab) {
			District district = (District) item;

			tabDisplay = district.getName();
			districtId = district.getId();
		} else if (tab == sortTab) {
			SortConstans sort = (SortConstans) item;
			tabDisplay = sort.getName();
			orderBy = sort.getCode();
		}

		listLayout.refresh();
		expandTabView.setTitle(tabDisplay, index);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are offset by two before indexing the adapter, so position 2 opens item 0
		// and position 1 is ignored.
		if (position != 1) {
			SearchNewReservationItemBean info = adapter.getItem(position - 2);
			if (info != null) {
				ReservationController.getInstance().openShopDetail(activity, info.getId());
			}
		}
	}

	/**
	 * Binds shop rows and issues the search requests that the list's refresh and load-more
	 * trigger.
	 */
	private class ReservationAdapter extends BaseListAdapter<SearchNewReservationItemBean> {

		public ReservationAdapter(Context context, int itemLayoutId) {
			super(context, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder holder, SearchNewReservationItemBean data) {
			// Rows are reused, so every optional part is first hidden and then shown again only if
			// this item needs it.
			if (data != null) {
				ImageView iv_reservation = (ImageView) holder.getView(R.id.iv_reservation);// banner
				TextView tv_reservation_name = (TextView) holder.getView(R.id.tv_reservation_name);// 名称
				TextView tv_shop_introduction = (TextView) holder.getView(R.id.tv_shop_introduction);// 区域 品类
				TextView tv_reservation_distance = (TextView) holder.getView(R.id.tv_reservation_distance);// 距离
				ImageView tv_reservation_is_certification = (ImageView) holder.getView(R.id.tv_reservation_is_certification);// 是否认证
				ImageView tv_reservation_is_pay = (ImageView) holder.getView(R.id.tv_reservation_is_pay);// 是否要钱
				
				LinearLayout ll_reservation_sale = (LinearLayout) holder.getView(R.id.ll_reservation_sale);// 团购
				TextView tv_reservation_sale_label = (TextView) holder.getView(R.id.tv_reservation_sale_label);// 团购
				ll_reservation_sale.setVisibility(View.GONE);
				LinearLayout ll_reservation_special = (LinearLayout) holder.getView(R.id.ll_reservation_special);// 特价
				TextView tv_reservation_special_label = (TextView) holder.getView(R.id.tv_reservation_special_label);// 特价
				ll_reservation_special.setVisibility(View.GONE);
				LinearLayout ll_reservation_reducel = (LinearLayout) holder.getView(R.id.ll_reservation_reducel);// 减免
				TextView tv_reservation_reducel_label = (TextView) holder.getView(R.id.tv_reservation_reducel_label);// 减免
				ll_reservation_reducel.setVisibility(View.GONE);
				LinearLayout ll_reservation_give = (LinearLayout) holder.getView(R.id.ll_reservation_give);// 赠送
				TextView tv_reservation_give_label = (TextView) holder.getView(R.id.tv_reservation_give_label);// 赠送
				ll_reservation_give.setVisibility(View.GONE);
				LinearLayout ll_reservation_normal = (LinearLayout) holder.getView(R.id.ll_reservation_normal);// 正常
				TextView tv_reservation_normal_label = (TextView) holder.getView(R.id.tv_reservation_normal_label);// 正常
				ll_reservation_normal.setVisibility(View.GONE);
				LinearLayout[] llArray = new LinearLayout[] { ll_reservation_sale, ll_reservation_special, ll_reservation_reducel, ll_reservation_give, ll_reservation_normal };
				TextView[] tvArray = new TextView[] { tv_reservation_sale_label, tv_reservation_special_label, tv_reservation_reducel_label, tv_reservation_give_label, tv_reservation_normal_label };
				
				LinearLayout ll_enjoy_service = (LinearLayout) holder.getView(R.id.ll_enjoy_service);
				ll_enjoy_service.setVisibility(View.GONE);
				ImageView iv_order = (ImageView) holder.getView(R.id.iv_order);
				iv_order.setVisibility(View.GONE);
				ImageView iv_wifi = (ImageView) holder.getView(R.id.iv_wifi);
				iv_wifi.setVisibility(View.GONE);
				ImageView iv_carspace = (ImageView) holder.getView(R.id.iv_carspace);
				iv_carspace.setVisibility(View.GONE);
				ImageView iv_card = (ImageView) holder.getView(R.id.iv_card);
				iv_card.setVisibility(View.GONE);
				LinearLayout ll_middle = (LinearLayout) holder.getView(R.id.ll_middle);
				LinearLayout ll_bottom = (LinearLayout) holder.getView(R.id.ll_bottom);
				// INVISIBLE keeps the space of these rows; they become GONE when the activity or
				// service row is shown instead.
				ll_middle.setVisibility(View.INVISIBLE);
				ll_bottom.setVisibility(View.INVISIBLE);
				// Activities win over service icons: a shop with any activity shows activity rows
				// and no services.
				if (data.getActivitys() != null && data.getActivitys().size() > 0) {
					ll_middle.setVisibility(View.GONE);
					int size = data.getActivitys().size();
					for (int i = 0; i < size; i++) {
						// Only the first three activities are shown; further ones are skipped.
						if (i <= 2) {// 展示前三个
							ReservationActivitys reservationActivitys = data.getActivitys().get(i);
							// The activity type picks the row by type - 1, so types must be 1 to
							// 5; e.g. type 3 shows the third row with the activity's title.
							llArray[reservationActivitys.getType() - 1].setVisibility(View.VISIBLE);
							// 1表示团购，2特价，3减免，4赠送，5普通酒楼
							tvArray[(reservationActivitys.getType() - 1)].setText(reservationActivitys.getTitle());
						}
					}
				} else {
					// The services row appears only if at least one of the four flags is set, and
					// then only the icons whose flag is true.
					if (data.isHasWifi() || data.isHasParking() || data.isCanCardpay() || data.isCanBook()) {
						ll_middle.setVisibility(View.GONE);
						ll_enjoy_service.setVisibility(View.VISIBLE);
						if (data.isHasWifi()) {
							iv_wifi.setVisibility(View.VISIBLE);
						}
						if (data.isHasParking()) {
							iv_carspace.setVisibility(View.VISIBLE);
						}
						if (data.isCanCardpay()) {
							iv_card.setVisibility(View.VISIBLE);
						}
						if (data.isCanBook()) {
							iv_order.setVisibility(View.VISIBLE);
						}
					}
				}
				
				if (data.getIsPay()) {
					   tv_reservation_is_pay.setVisibility(View.VISIBLE);
				} else {
					  tv_reservation_is_pay.setVisibility(View.GONE);
				}
				
				if (data.getIsCertificated()) {
				       tv_reservation_is_certification.setVisibility(View.VISIBLE);
				} else {
				      tv_reservation_is_certification.setVisibility(View.GONE);
				}
				// Missing district or industry names become empty strings so the line never shows
				// "null"; the two are joined with a space.
				String districtName = TextUtils.isEmpty(data.getDistrictName()) ? "" : data.getDistrictName();
		           String industryName = TextUtils.isEmpty(data.getIndustryName()) ? "" : data.getIndustryName();
				tv_shop_introduction.setText(districtName + " " + industryName);
				// A null photo is passed as an empty string so the loader can fall back to the
				// error image.
				final String imgUrl = data.getPhoto() != null ? data.getPhoto() : "";
				ServiceLocator.getInstance().getImageLoader().displayImage(iv_reservation, imgUrl, R.drawable.xw_ic_error);
				tv_reservation_name.setText(data.getShopName());
				tv_reservation_distance.setText(DateUtils.formatDistance(data.getDistance()));
			}
		}


		@Override
		public void onRefresh() {
			// Copies the current keyword and filter ids into the shared query right before
			// sending, so each request reflects the latest selections.
			searchQuery.setKeyword(getKeyword());
			searchQuery.setIndustryId(industryId);
			searchQuery.setDistrictId(districtId);
			searchQuery.setOrderBy(orderBy);
            // The city id is re-read from the user info on every request rather than kept from
            // initFilterTabs.
            searchQuery.setCityId(UserController.getInstance().getUserInfo().getCityId());
			InfoDialogController.getInstance().searchReservations(queryTag, pageNo, searchQuery.toJSONObject());
		}
		
        @Override
        public void onLoadMore() {
            searchQuery.setKeyword(getKeyword());
            searchQuery.setIndustryId(industryId);
            searchQuery.setDistrictId(districtId);
            searchQuery.setOrderBy(orderBy);
            searchQuery.setCityId(UserController.getInstance().getUserInfo().getCityId());
            
            // Same query as onRefresh but sent through the load-more call, with the same tag and
            // page value.
            InfoDialogController.getInstance().loadMoreReservations(queryTag, pageNo, searchQuery.toJSONObject());
        }
	}
}
