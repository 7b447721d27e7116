/*
 * Shows a pull-to-refresh list of examples that can be narrowed by four drop-down filter menus:
 * industry, district, deal time and sort. onCreate reads the plugin id, customer type and city id
 * from the activity's bundle. onCreateContentView injects the views, builds the adapter and the
 * menus, and attaches their listeners. onViewCreatedComplete then asks for the first load. Each
 * menu pick writes an id and a name into the shared searchObject, asks the list to refresh and
 * retitles its tab; the adapter's refresh and load-more requests send searchObject as JSON through
 * ExampleController. Responses for the Example_List action come back through the registered update
 * methods, and the search screen's result replaces searchObject and resyncs the tab titles.
 */
package com.xw.customer.view.example;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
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
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.ExampleController;
import com.xw.customer.parameter.ExampleSearchObject;
import com.xw.customer.protocolbean.example.ExampleItemBean2;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

import java.util.ArrayList;
import java.util.List;

public class NewExampleListFragment extends BaseViewFragment {

	@ViewInject(id = R.id.xwc_ptr)
	private PullToRefreshLayout refreshLayout;

	@ViewInject(id = R.id.xwc_expandTab)
	private ExpandTabView expandTabView;

	/**
	 * The four menus are told apart by reference in onFilterSelected, and their tab index comes
	 * from their position in filterViews.
	 */
	private FilterMenu<?> industryFilter, districtFilter, sortFilter,
			endTimeFilter;

	/**
	 * Holds the menus in tab order; indexOfFilterView compares by identity, so the same instances
	 * must be stored here and passed to onFilterSelected.
	 */
	private final ArrayList<View> filterViews = new ArrayList<View>();

	private View contentView;

	private FragmentActivity activity;

	private ExampleListAdapter adapter;

	private int industryPosition = -1;

	private int districtPosition = -1;

	/**
	 * Mirror the last menu picks; districtId is also read by the district menu's second level,
	 * where 0 means no district has been picked yet.
	 */
	private int industryId, districtId, orderbyCode, endTimeCode;

	private int customerType;

	private String pluginId;

	private int cityId;

	private int maxHeight;

	/**
	 * Filled when the industry menu loads its first level, then read by the industry listener and
	 * by the second-level fallback.
	 */
	protected List<BizCategory> bizCategories;

	protected List<District> districts;

	/**
	 * Maps an opinion index to a star rating: index 0 gives 5 stars, 1 gives 4, 2 gives 3 and the
	 * rest give 0.
	 */
	private int[] evaluateRatings = new int[] { 5, 4, 3, 0, 0, 0 };

	private ExampleSearchObject searchObject = new ExampleSearchObject();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the bundle is null, pluginId stays null and customerType and cityId stay 0.
		Bundle args = getActivityParamBundle();
		if (args != null) {
			pluginId = args.getString("plugin_id");
			customerType = args.getInt(BundleKeys.KEY_CUSTOMER_TYPE);
			cityId = args.getInt("city_id");
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.xwc_frag_example_list, null);
		// Must run before initViews, because refreshLayout and expandTabView are only assigned by
		// this injection.
		ViewInjector.inject(this, contentView);
		initViews();
		// Runs after initViews, since the menus it binds are created in initFilters.
		bindFilterListeners();
		return contentView;
	}

	@Override
	public void onViewCreatedComplete(View contentView,
			Bundle savedInstanceState, Object state) {
		// First load of the list, requested once the view exists.
		refreshLayout.refresh();
	}

	@Override
	protected void onRegisterControllerActions() {
		// Registers for Example_List, so the controller's results for that action reach the two
		// update methods below.
		super.registerControllerAction(ExampleController.getInstance(),
				CustomerActionType.Example_List);
	}

	private void initViews() {
		activity = getActivity();
		refreshLayout.setPullEnabled(true, false);

		adapter = new ExampleListAdapter(activity,
				R.layout.xwc_layout_example_list_item_2);
		refreshLayout.setAdapter(adapter, true);
		refreshLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
		refreshLayout.setViewError(R.layout.xwc_layout_expend_error);
		View lineHeader = LayoutInflater.from(getActivity()).inflate(
				R.layout.xwc_layout_line_header, null);
		refreshLayout.getListView().addHeaderView(lineHeader);
		expandTabView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);

		initFilters();
	}

	private void initFilters() {
		// A two-level menu with one item layout for each level.
		industryFilter = new FilterMenu<BizCategory>(getActivity(),
				new int[] { 3, 2 }, new int[] {
						R.layout.xwc_filter_item, R.layout.xwc_filter_item_sec }) {

			@Override
			public void bindItem(int position, ViewHolder viewHolder,
					BizCategory itemData) {
				TextView tagView = (TextView) viewHolder.getView(R.id.tv_tag);
				// Both levels show the category name; any other position leaves the tag text
				// untouched.
				switch (position) {
				case 0:
					tagView.setText(itemData.getName());
					break;
				case 1:
					tagView.setText(itemData.getName());
					break;

				default:
					break;
				}
			}

			@Override
			public List<BizCategory> getItems(int group, BizCategory parentData) {
				// Group 0 loads the top categories from the recruitment manager when the plugin is
				// Recruitment and from the general manager otherwise, and caches them in
				// bizCategories for the listener.
				switch (group) {
				case 0:
					if (PluginType.Recruitment.getValue().equals(pluginId)) {
						bizCategories = ServiceLocator.getInstance().getRecruitmentCategoryManager()
								.getCategories(0, true);
					} else {
						bizCategories = ServiceLocator.getInstance().getBizCategoryManager()
								.getCategories(0, true);
					}
					return bizCategories;

				case 1:
					// With no parent chosen yet, the second level falls back to the first top
					// category, so it opens showing that category's subcategories.
					if (parentData == null && bizCategories != null
							&& bizCategories.size() != 0) {
						parentData = bizCategories.get(0);
					}
					List<BizCategory> categories;
					if (PluginType.Recruitment.getValue().equals(pluginId)) {
						categories = ServiceLocator.getInstance().getRecruitmentCategoryManager()
								.getSubCategories(parentData.getId(),
										parentData.getName(), true);
					} else {
						categories = ServiceLocator.getInstance().getBizCategoryManager()
								.getSubCategories(parentData.getId(), parentData.getName(),
										true);
					}
					return categories;

				default:
					return null;
				}
			}
		};

		districtFilter = new FilterMenu<District>(getActivity(), new int[] {
				3, 2 }, new int[] {
				R.layout.xwc_filter_item, R.layout.xwc_filter_item_sec }) {

			@Override
			public void bindItem(int position, ViewHolder viewHolder,
					District itemData) {
				TextView tagView = (TextView) viewHolder.getView(R.id.tv_tag);
				switch (position) {
				case 0:
					tagView.setText(itemData.getName());
					break;
				case 1:
					tagView.setText(itemData.getName());
					break;
				default:
					break;
				}
			}

			@Override
			public List<District> getItems(int group, District parentData) {
				DistrictManager districtManager=ServiceLocator.getInstance()
						.getDistrictManager();
				switch (group) {
				case 0:
					// The districts come from the location manager's city id, not from the cityId
					// field read out of the bundle.
					districts = districtManager
							.getDistricts(
									ServiceLocator.getInstance()
											.getLocationManager().getCityId(),
									true);
					return districts;

				case 1:
					// With no parent chosen and no district picked (districtId 0), the
					// sub-districts are requested with the city id in place of a district id,
					// together with the first district's name; otherwise they are requested with
					// the parent's own id.
					if (parentData == null && districts != null
							&& districts.size() != 0) {
						parentData = districts.get(0);
						if (districtId == 0) {
							return districtManager.getSubDistricts(ServiceLocator.getInstance().getLocationManager().getCityId(),
									parentData.getName(), true);
						}
					}
					return districtManager.getSubDistricts(
							parentData.getId(), parentData.getName(), true);

				default:
					return null;
				}
			}
		};

		// Sort and deal time each have a single level, and each returns the same provider list
		// every time it is asked.
		sortFilter = new FilterMenu<SortConstans>(activity,
				new int[] { R.layout.xwc_filter_item }) {

			@Override
			public void bindItem(int group, ViewHolder viewHolder,
					SortConstans itemData) {
				TextView tagView = (TextView) viewHolder.getView(R.id.tv_tag);
				switch (group) {
				case 0:
					tagView.setText(itemData.getName());
					break;
				default:
					break;
				}
			}

			@Override
			public List<SortConstans> getItems(int group,
					SortConstans parentData) {
				return SortConstantsProvider.getSortList();
			}
		};

		endTimeFilter = new FilterMenu<SortConstans>(activity,
				new int[] { R.layout.xwc_filter_item }) {

			@Override
			public void bindItem(int group, ViewHolder viewHolder,
					SortConstans itemData) {
				TextView tagView = (TextView) viewHolder.getView(R.id.tv_tag);
				switch (group) {
				case 0:
					tagView.setText(itemData.getName());
					break;
				default:
					break;
				}
			}

			@Override
			public List<SortConstans> getItems(int group,
					SortConstans parentData) {
				return SortConstantsProvider.getDealTimeList();
			}
		};

		// The order in which menus are added must match the order of titles below: industry 0,
		// district 1, deal time 2, sort 3.
		filterViews.add(industryFilter);
		filterViews.add(districtFilter);
		filterViews.add(endTimeFilter);
		filterViews.add(sortFilter);

		ArrayList<String> titles = new ArrayList<String>();
		titles.add(getString(R.string.xwc_industry));
		titles.add(getString(R.string.xwc_district));
		titles.add(getString(R.string.xwc_deal_time));
		titles.add(getString(R.string.xwc_sort));

		// The popup height is capped at 360 dp, converted to pixels for the device.
		maxHeight = DensityUtil.dp2px(360);
		expandTabView.setMaxHeight(maxHeight);
		expandTabView.setTabs(titles, filterViews);
	}

	private void bindFilterListeners() {
		industryFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
			@Override
			public void onSelect(Object data, int position) {
				// When the pick is on the first level, data is replaced with the cached
				// bizCategories entry at the menu's first recorded position, so onFilterSelected
				// still receives a BizCategory.
				if (position == 0) {
					data = bizCategories.get(
							industryFilter.getPositions()[0]);
				}
				onFilterSelected(industryFilter, data);
			}
		});

		districtFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
			@Override
			public void onSelect(Object data, int position) {
				if (position == 0) {
					// Same substitution for districts, using the list cached by the district
					// menu's first level.
					data = districts.get(districtFilter.getPositions()[0]);
				}
				onFilterSelected(districtFilter, data);
			}
		});

		sortFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
			@Override
			public void onSelect(Object data, int position) {
				onFilterSelected(sortFilter, data);
			}
		});

		endTimeFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
			@Override
			public void onSelect(Object data, int position) {
				onFilterSelected(endTimeFilter, data);
			}
		});
	}

	/**
	 * Returns -1 when the view is not one of the four menus.
	 */
	private int indexOfFilterView(View view) {
		for (int i = 0; i < filterViews.size(); i++) {
			if (filterViews.get(i) == view) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Closes the popup, casts data to the type that belongs to the menu, stores its id and name in
	 * searchObject for the next request, then refreshes and uses the name as the tab title.
	 */
	protected void onFilterSelected(FilterMenu<?> filterView, Object data) {
		expandTabView.closePopup();

		int filtPos = indexOfFilterView(filterView);
		String title = null;

		// If filterView matches none of the four menus, nothing is stored and the title stays
		// null.
		if (filterView == industryFilter) {
			BizCategory bizCategory = (BizCategory) data;
			title = bizCategory.getName();
			industryId = bizCategory.getId();
			searchObject.industryId = bizCategory.getId();
			searchObject.industryStr = bizCategory.getName();
		} else if (filterView == districtFilter) {
			District district = (District) data;
			title = district.getName();
			districtId = district.getId();
			searchObject.districtId = district.getId();
			searchObject.districtStr = district.getName();
		} else if (filterView == sortFilter) {
			SortConstans sort = (SortConstans) data;
			title = sort.getName();
			orderbyCode = sort.getCode();
			searchObject.orderby = sort.getCode();
			searchObject.orderbyStr = sort.getName();
		} else if (filterView == endTimeFilter) {
			SortConstans sort = (SortConstans) data;
			title = sort.getName();
			endTimeCode = sort.getCode();
			searchObject.endTime = sort.getCode();
			searchObject.endTimeStr = sort.getName();
		}

		refreshLayout.refresh();
		expandTabView.setTitle(title, filtPos);
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titlebar = ServiceLocator.getInstance()
				.getTitleBarFactory().createTitleBar(getActivity()); // 创建TitleBar
		// Action id 1001 is the one matched in onTitleBarNavigationButtonClick.
		titlebar.rightAction = new TitleBarAction(
				1001);
		titlebar.rightAction.iconResId = R.drawable.xwc_title_search;// 搜索
		titlebar.setTitle(getResources().getString(R.string.xwc_example_list));
		return titlebar;
	}

	@Override
	protected boolean onTitleBarNavigationButtonClick(View v, int actionId) {
		boolean result = false;
		switch (actionId) {
		case 1001:
			// Hands the current searchObject to the search screen, whose result is handled in
			// onActivityResult.
			ExampleController.getInstance().gotoExampleSearch(this, pluginId,
					searchObject);
			result = true;
			break;
		default:
			// Any other action id is left to the base class, and its result is returned unchanged.
			result = super.onTitleBarNavigationButtonClick(v, actionId);
			break;
		}
		return result;
	}

	@Override
	public void updateViewWithSuccessData(final RequestAction action,
			ActionType actionType,
			ResponseData data, Bundle extras) {
		if (CustomerActionType.Example_List
				.equals(actionType)) { // 实例列表
			// Switches to the normal view before handing the list page to the adapter.
			showNormalView();
			adapter.setData((ListResponseData) data);
		}
	}

	@Override
	public void updateViewWithFailData(final RequestAction action,
			ActionType actionType,
			ErrorInfo errorInfo, Bundle extras) {
		if (CustomerActionType.Example_List
				.equals(actionType)) { // 实例列表
			// Shows the error view and also passes the error to the adapter.
			showErrorView(errorInfo);
			adapter.setError(errorInfo);
		}
	}

	/**
	 * Rebuilds all four tab titles from the names in searchObject, falling back to the default tab
	 * labels used in initFilters when a name is empty.
	 */
	private void updateFilterTitles() {
		expandTabView.closePopup();
		// Guards against the search result having carried no searchObject.
		if (searchObject != null) {

			int filtPos = indexOfFilterView(industryFilter);
			String title = TextUtils.isEmpty(searchObject.industryStr) ? getString(R.string.xwc_industry)
					: searchObject.industryStr;
			expandTabView.setTitle(title, filtPos);

			filtPos = indexOfFilterView(districtFilter);
			title = TextUtils.isEmpty(searchObject.districtStr) ? getString(R.string.xwc_district)
					: searchObject.districtStr;
			expandTabView.setTitle(title, filtPos);

			filtPos = indexOfFilterView(endTimeFilter);
			title = TextUtils.isEmpty(searchObject.endTimeStr) ? getString(R.string.xwc_deal_time)
					: searchObject.endTimeStr;
			expandTabView.setTitle(title, filtPos);

			filtPos = indexOfFilterView(sortFilter);
			title = TextUtils.isEmpty(searchObject.orderbyStr) ? getString(R.string.xwc_sort)
					: searchObject.orderbyStr;
			expandTabView.setTitle(title, filtPos);

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RequestCodes.REQUEST_CODE_SEARCH == requestCode
				&& RequestCodes.RESULT_EXAMPLE_FILTER == resultCode) {
			// Only searchObject is replaced; industryId, districtId and the other mirror fields
			// keep the values from the last menu picks.
			searchObject = (ExampleSearchObject) data
					.getSerializableExtra("extras_data");
			updateFilterTitles();
			refreshLayout.refresh();
			Logger.e(searchObject);
		}
		// The base class sees every result, including the search result handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each row is a list item bean; loading is sent through the controller with the fragment's
	 * cityId, pluginId and current filters.
	 */
	class ExampleListAdapter extends BaseListAdapter<ExampleItemBean2> {

		public ExampleListAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}

		@Override
		public void onRefresh() {
			// Refresh and load-more send identical parameters; only the controller method that is
			// called tells them apart.
			ExampleController.getInstance().refreshExampleList(cityId, pluginId,
					searchObject.toJSONObject());
		}

		@Override
		public void onLoadMore() {
			ExampleController.getInstance().loadMoreExampleList(cityId, pluginId,
					searchObject.toJSONObject());
		}

		@Override
		public void convert(ViewHolder holder, final ExampleItemBean2 itemBean) {

			ImageView cover = (ImageView) holder
					.getView(R.id.iv_example_icon);
			ImageView video = (ImageView) holder.getView(R.id.iv_vedio);
			TextView title = (TextView) holder
					.getView(R.id.tv_example_title);
			TextView shopname = (TextView) holder
					.getView(R.id.tv_example_area);
			TextView cycle = (TextView) holder
					.getView(R.id.tv_example_time);
			View good = holder
					.getView(R.id.tv_good);
			TextView opinionReason = (TextView) holder
					.getView(R.id.tv_opinionReason);
			RatingBar ratingBar = (RatingBar) holder
					.getView(R.id.ratingbar);
			View line = holder.getView(R.id.example_line);

			// Hides the divider on the last row, judged by adapter count: with 10 rows, the row at
			// position 9 has no line.
			if (adapter.getCount() - 1 == holder.getPosition()) {
				line.setVisibility(View.GONE);
			} else {
				line.setVisibility(View.VISIBLE);
			}

			// Category 1 shows the good badge, and any other value hides it.
			if (itemBean.category == 1) {
				good.setVisibility(View.VISIBLE);
			} else {
				good.setVisibility(View.GONE);
			}

			ServiceLocator.getInstance().getImageLoader().displayImage(cover,
					itemBean.photo == null ? "" : itemBean.photo,
					R.drawable.xw_ic_error);
			title.setText(itemBean.exampleTitle);

			// The shop name is only set for the TransferShop plugin.
			if (PluginType.TransferShop.getValue().equals(pluginId)) {
				shopname.setText(itemBean.shopName);
			}
			cycle.setText(DateUtils.formatCycle(itemBean.cycle));

			int opinion = itemBean.opinion;

			final String[] opinions = getResources().getStringArray(
					R.array.xwc_service_evaluate_list2);
			// Out-of-range opinions leave the text and rating unset; for example, opinion 1 shows
			// the second evaluation string and 4 stars.
			if (opinion >= 0 && opinion < opinions.length) {
				opinionReason.setText(opinions[opinion]);
				ratingBar.setRating(evaluateRatings[opinion]);
			}

			// A hasVedio of 0 hides the video icon, and any other value shows it.
			video.setVisibility(itemBean.hasVedio == 0 ? View.GONE
					: View.VISIBLE);

			// Stores the bean on the row view so that the single shared click listener can read it
			// back.
			holder.getConvertView().setTag(R.id.xw_data_item, itemBean);
			holder.getConvertView().setOnClickListener(itemClickListener);
		}
	}

	/**
	 * Shared by all rows; it reads the bean from the row's tag and opens its detail with
	 * serviceId, the fragment's customerType, the item id and pluginId.
	 */
	View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ExampleItemBean2 item = (ExampleItemBean2) v
					.getTag(R.id.xw_data_item);
			ExampleController.getInstance().gotoExampleDetail(getActivity(), item.serviceId,
					customerType, item.id, pluginId);

		}
	};

}
