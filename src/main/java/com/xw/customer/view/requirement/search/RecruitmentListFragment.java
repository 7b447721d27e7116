/*
 * Shows a pull-to-refresh list of recruitment requirements, narrowed by three drop-down filters
 * (job category, district, sort order) and a search keyword. onCreateContentView injects the
 * views, then builds the filters and the shared query object, then sets up the adapter;
 * onViewCreatedComplete triggers the first load. Picking a filter item stores positionId,
 * districtId or orderBy in a field and refreshes. The adapter's onRefresh and onLoadMore copy
 * those fields and the keyword into the query before asking InfoDialogController for data. Replies
 * for Search_Recruitment come back through updateViewWithSuccessData and updateViewWithFailData.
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
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.exception.BusinessException;
import com.xw.base.component.district.District;
import com.xw.base.component.district.district.DistrictManager;
import com.xw.base.data.CategoryData;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.view.ToastManager;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.constant.Age;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.Gender;
import com.xw.common.constant.HolidayMode;
import com.xw.common.constant.Salary;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.constant.WorkExperience;
import com.xw.common.fragment.BaseFragment;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.UserController;
import com.xw.customer.parameter.SearchQueryObject;
import com.xw.customer.protocolbean.requirement.RequirementCommonItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.view.requirement.RequirementSearchHistoryFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述： 搜索列表页fragment
 */
public class RecruitmentListFragment extends BaseViewFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Created in initList; its onRefresh and onLoadMore send every list request this fragment
	 * makes.
	 */
	private RecruitmentAdapter adapter;
	@ViewInject(id = R.id.lv_my_recruitment)
	private PullToRefreshLayout listView;

	/**
	 * Cached in initViews and used by sortFilter and the adapter, so initViews must run before
	 * initFilters and initList.
	 */
	private FragmentActivity activity;

	@ViewInject(id = R.id.expand_mv_recruitment)
	private ExpandTabView expandTabView;

	// 当前区县Id, 默认0
	private int districtId = 0;

	// 排列方式
	private int orderBy = 0;

	// 工种
	private int positionId = -2;

	/**
	 * Compared by identity in onFilterItemSelected to decide which query field a selection
	 * updates.
	 */
	private FilterMenu<?> categoryFilter;

	private FilterMenu<?> districtFilter;

	private FilterMenu<?> sortFilter;

	/**
	 * Filled each time the district menu's first level loads; the district listener indexes into
	 * it with the menu's selected position.
	 */
	private List<District> districts;

	/**
	 * Filled each time the category menu's first level loads; the category listener indexes into
	 * it the same way.
	 */
	private List<CategoryData> categories;

	private String cityName;

	/**
	 * Shared by refresh and load-more; it is created once in initFilters and mutated before each
	 * request.
	 */
	private SearchQueryObject queryObject;

	// 传入的关键字
	private String keyword = "";
	/**
	 * Comes from the activity arguments or setActivityParams, and is passed on to the search
	 * screen and the detail screen.
	 */
	private String activityName;
    /**
     * Set alongside activityName and forwarded with it to the search and detail screens.
     */
    private int resourceId;//资源位Id
	
	private String defaultCode = "0";
	private boolean searchTriggered;

	/**
	 * Order must match the tab titles built in initFilters; the index found here picks the tab
	 * whose title changes.
	 */
	private final ArrayList<View> filterViews = new ArrayList<View>();

	@Override
	protected boolean onTitleBarNavigationButtonClick(View v, int buttonId) {
		// Id 1001 is the right-hand search action created in onCreateTitleBar; any other button
		// goes to the base class.
		boolean result = true;

		switch (buttonId) {
		case 1001:
			loadRecruitments();
			break;

		default:
			result = super.onTitleBarNavigationButtonClick(v, buttonId);
		}

		return result;
	}
	
	/**
	 * Opens the search screen with REQUEST_CODE_RECRUITMENT_SEARCH, and onActivityResult refreshes
	 * the view when that request returns.
	 */
	protected void loadRecruitments() {
		InfoDialogController.getInstance().gotoRecruitmentSearch(this, ExtraKeys.REQUEST_CODE_RECRUITMENT_SEARCH, resourceId, activityName);
	}

	private void initViews(View view) {
		// Injection must come first, because listView and expandTabView are null until it runs.
		ViewInjector.inject(this, view);
		activity = getActivity();

		expandTabView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
	}

	private void initFilters() {
		// The query starts with the device's current latitude and longitude and the logged-in
		// user's city; refresh and load-more fill in the rest later.
		queryObject = new SearchQueryObject();
		queryObject.setOrderBy(orderBy);
		queryObject.setLatitude(ServiceLocator.getInstance().getLocationManager().getLatitude());
		queryObject.setLongitude(ServiceLocator.getInstance().getLocationManager().getLongitude());
		queryObject.setCityId(UserController.getInstance().getUserInfo().getCityId());

		// A two-level menu, using one item layout for each level.
		categoryFilter = new FilterMenu<CategoryData>(getActivity(), new int[] { 3, 2 }, new int[] { R.layout.xwc_filter_item, R.layout.xwc_filter_item_sec }) {
			@Override
			public List<CategoryData> getItems(int position, CategoryData parentItem) {
				switch (position) {
				case 0:
					// Level 0 reloads the top categories on every call and caches them for the
					// selection listener.
					categories = ServiceLocator.getInstance().getRecruitmentCategoryManager().getTopCategories();
					return categories;
				case 1:
					// When no parent is given, the second level falls back to the first top
					// category.
					if (parentItem == null) {
						if (categories != null && categories.size() != 0) {
							parentItem = categories.get(0);
						}
					}
					return ServiceLocator.getInstance().getRecruitmentCategoryManager().getSubCategories(parentItem.getCategoryId(), parentItem.getCategoryName());
				default:
					return null;
				}
			}

			@Override
			public void bindItem(int position, ViewHolder holder, CategoryData data) {
				TextView tvTag = (TextView) holder.getView(R.id.tv_tag);
				switch (position) {
				case 0:
					tvTag.setText(data.getCategoryName());
					break;
				case 1:
					tvTag.setText(data.getCategoryName());
					break;
				default:
					break;
				}
			}
		};

		districtFilter = new FilterMenu<District>(getActivity(), new int[] { 3, 2 }, new int[] { R.layout.xwc_filter_item, R.layout.xwc_filter_item_sec }) {
			@Override
			public List<District> getItems(int position, District parentItem) {
				DistrictManager districtManager = ServiceLocator.getInstance().getDistrictManager();
				switch (position) {
				case 0:
					// District lists use the location manager's city id, while the query's cityId
					// comes from the user info.
					districts = districtManager.getDistricts(ServiceLocator.getInstance().getLocationManager().getCityId(), true);
					return districts;
				case 1:
					if (parentItem == null) {
						if (districts != null && districts.size() != 0) {
							parentItem = districts.get(0);
							// With no district chosen yet (districtId 0), the second level is
							// fetched by city id instead of the first district's id.
							if (districtId == 0) {// 默认数据时按城市Id查询
								return districtManager.getSubDistricts(ServiceLocator.getInstance().getLocationManager().getCityId(), parentItem.getName(), true);
							}
						}
					}
					return districtManager.getSubDistricts(parentItem.getId(), parentItem.getName(), true);
				default:
					return null;
				}
			}

			@Override
			public void bindItem(int position, ViewHolder holder, District data) {
				TextView tvTag = (TextView) holder.getView(R.id.tv_tag);
				switch (position) {
				case 0:
					tvTag.setText(data.getName());
					break;
				case 1:
					tvTag.setText(data.getName());
					break;
				default:
					break;
				}
			}
		};

		// A single-level menu; getItems ignores position and always returns the same sort list.
		sortFilter = new FilterMenu<SortConstans>(activity, new int[] { R.layout.xwc_filter_item }) {
			@Override
			public List<SortConstans> getItems(int position, SortConstans parentData) {
				return SortConstantsProvider.getRecruitmentSorts(activity);
			}

			@Override
			public void bindItem(int position, ViewHolder holder, SortConstans data) {
				TextView tvTag = (TextView) holder.getView(R.id.tv_tag);
				switch (position) {
				case 0:
					tvTag.setText(data.getName());
					break;

				default:
					break;
				}
			}
		};

		categoryFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

			@Override
			public void onSelect(Object item, int clickedPosition) {
				// On a first-level click, item is replaced by the category at the first level's
				// selected index, so the chosen parent itself becomes the filter.
				if (clickedPosition == 0) {
					item = categories.get(categoryFilter.getPositions()[0]);
				}
				onFilterItemSelected(categoryFilter, item);
			}
		});
		districtFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

			@Override
			public void onSelect(Object item, int clickedPosition) {
				// Same substitution as the category listener, using the cached districts list.
				if (clickedPosition == 0) {
					item = districts.get(districtFilter.getPositions()[0]);
				}
				onFilterItemSelected(districtFilter, item);
			}
		});
		sortFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

			@Override
			public void onSelect(Object item, int clickedPosition) {
				onFilterItemSelected(sortFilter, item);
			}
		});

		// Tab order: job, district, sort, matching filterTab below.
		filterViews.add(categoryFilter);
		filterViews.add(districtFilter);
		filterViews.add(sortFilter);

		ArrayList<String> filterTab = new ArrayList<String>();
		filterTab.add(getString(R.string.xwc_job));
		filterTab.add(getString(R.string.xwc_district));
		filterTab.add(getString(R.string.xwc_sort));
		expandTabView.setTabs(filterTab, filterViews);

		listView.setOnItemClickListener(this);
	}

	/**
	 * Closes the popup and writes the chosen id into its field, then refreshes so onRefresh sends
	 * the new query. For example, picking a district whose id is 12 sets districtId to 12, and the
	 * next request carries districtId 12. Finally the tab at the filter's index is retitled with
	 * the item's name.
	 */
	protected void onFilterItemSelected(FilterMenu<?> filter, Object item) {
		expandTabView.closePopup();
		int clickedPosition = indexOfFilterView(filter);
		String value = null;
		if (filter == categoryFilter) {
			CategoryData currentData = (CategoryData) item;
			value = currentData.getCategoryName();
			positionId = currentData.getCategoryId();
		} else if (filter == districtFilter) {
			District currentData = (District) item;
			value = currentData.getName();
			districtId = currentData.getId();
		} else if (filter == sortFilter) {
			SortConstans currentData = (SortConstans) item;
			value = currentData.getName();
			orderBy = currentData.getCode();
		}

		listView.refresh();

		expandTabView.setTitle(value, clickedPosition);
	}

	/**
	 * Matches by reference and returns -1 if the view was never added to filterViews.
	 */
	private int indexOfFilterView(View filter) {
		int result = -1;
		for (int i = 0; i < filterViews.size(); i++) {
			if (filterViews.get(i) == filter) {
				result = i;
				break;
			}
		}
		return result;
	}

	private void initList() {
		cityName = UserController.getInstance().getUserInfo().getCityName();
		adapter = new RecruitmentAdapter(activity, R.layout.xwc_frag_recruitment_list_item);
		listView.setAdapter(adapter, true);
		listView.setViewEmpty(R.layout.xwc_layout_expend_datanull);
		listView.setViewError(R.layout.xwc_layout_expend_error);
		// This header shifts list positions, which onItemClick compensates for.
		View headViw = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
		listView.getListView().addHeaderView(headViw);
	}

	@Override
	public TitleBar2 onCreateTitleBar() {	
		Bundle argu = getActivityParamBundle();
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		String withSalarytitle = getResources().getString(R.string.xwc_recruitment_entrance);
        
        // With a non-empty "name" argument, the title embeds it. A name longer than 10 characters
        // keeps its first 9 plus "...", so a 12-character name shows 9 characters and "...".
        if(argu!=null && !TextUtils.isEmpty(argu.getString("name"))){
        	activityName = argu.getString("name");
        	resourceId = argu.getInt("resourceId");
			withSalarytitle = getString(R.string.xwc_my_publish_common_give)
					+ (activityName.length() > 10 ? activityName.substring(0, 9) + "..." : activityName)
					+ getString(R.string.xwc_tab_recommend);
		}	

		titleBar.setTitle(withSalarytitle);
		// 1001 ties this action to onTitleBarNavigationButtonClick.
		titleBar.rightAction = new TitleBarAction(1001);
		titleBar.rightAction.iconResId = R.drawable.xwc_title_search;

		return titleBar;
	}

	@Override
	public boolean onBackPressed() {
		// An open filter popup takes the back press and is closed instead of leaving the screen.
		if (expandTabView.closePopup()) {
			return true;
		}
		return super.onBackPressed();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Guards the case where the view was never injected.
		if (expandTabView != null) {
			expandTabView.closePopup();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden on entry and pans the window rather than resizing it.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public void onViewCreatedComplete(View convertView, Bundle savedInstanceState, Object data) {
		// Initial load; the adapter's onRefresh builds and sends the first query.
		listView.refresh();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Triggers a list refresh if the list view has been injected.
	 */
	public void stopRefresh() {
		if (listView != null) {
			listView.refresh();
		}
	}

	/**
	 * 搜索
	 */
	public void search(String query) {
		try {
			// The keyword is stored before the check, so an empty query also clears the keyword
			// used by later refreshes.
			this.keyword = query;
			if (!TextUtils.isEmpty(getKeyword())) {
				ToastManager.getInstance().show("搜索" + getKeyword());
				List<String> string = RequirementSearchHistoryFragment.searchHistory;
				// Keeps the shared history at 10 entries with the newest first. With 10 entries
				// and a new query, index 9 is dropped and the query is inserted at 0, giving 10.
				// If the query was already present, it is removed and re-added at the front.
				if (string.size() == 10) {
					string.remove(9);
				}
				string.remove(query);
				string.add(0, query);
				stopRefresh();
				// Persists the updated history under the history fragment's key so that fragment
				// can read it.
				ServiceLocator.getInstance().getCacheManager().put(RequirementSearchHistoryFragment.SEARCH_HISTORY_KEY, string, -1L);
			} else {
				stopRefresh();
			}
		} catch (BusinessException e) {
			e.printStackTrace();
		}
	}

	public String getKeyword() {
		return keyword;
	}

	public void setSearchTriggered(boolean searchTriggered) {
		this.searchTriggered = searchTriggered;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored.
		if (requestCode == ExtraKeys.REQUEST_CODE_RECRUITMENT_SEARCH) {
			refreshView();
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_recruitment_list, null);
		// Order matters: injection, then filters (which need expandTabView and listView), then the
		// list adapter.
		initViews(view);
		initFilters();
		initList();
		return view;
	}

	@Override
	protected void onRegisterControllerActions() {
		// Only Search_Recruitment results are delivered to the two update methods below.
		super.registerControllerAction(InfoDialogController.getInstance(), CustomerActionType.Search_Recruitment);
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action, ActionType key, ResponseData data, Bundle savedInstanceState) {
		if (CustomerActionType.Search_Recruitment.equals(key)) {
			// Hands the response to the adapter and switches from loading to the list.
			adapter.setData(data);
			showNormalView();
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction action, ActionType key, ErrorInfo errorInfo, Bundle savedInstanceState) {

		if (CustomerActionType.Search_Recruitment.equals(key)) {
			// Stores the error in the adapter and shows the error view.
			adapter.setError(errorInfo);
			showErrorView(errorInfo);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//因为ListHeaderView的存在，所以，实际存放的数据比所在的列表要少
		if( position != 1){
			// Position 1 is skipped and data index is position minus 2, so a tap at position 5
			// opens item 3.
			RequirementCommonItemBean bean = adapter.getItem(position-2);
			if (bean != null) {
				// The distance is passed to the detail screen already formatted.
				InfoDialogController.getInstance().gotoRecruitmentDetail(asFragment(), bean.getId(), resourceId, activityName, DateUtils.formatDistance(bean.getDistance()), null, null);
			}
		}
	}
	
	/**
	 * Passes this fragment where the controller expects a BaseFragment.
	 */
	private BaseFragment asFragment() {
		return this;
	}
	
	/**
	 * 设置资源位Id和活动名称
	 */
	public void setActivityParams(int resoureceId,String activityName) {
		this.resourceId = resoureceId;
		this.activityName = activityName;
	}

	private class RecruitmentAdapter extends BaseListAdapter<RequirementCommonItemBean> {
		public RecruitmentAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}

		@Override
		public void onRefresh() {
			// Copies the current filter fields on every call, so changes made since the last
			// request take effect.
			queryObject.setKeyword(getKeyword());
			queryObject.setPositionId(positionId);
			queryObject.setDistrictId(districtId);
			queryObject.setOrderBy(orderBy);
			queryObject.setCityId(UserController.getInstance().getUserInfo().getCityId());
			InfoDialogController.getInstance().refreshRecruitments(queryObject.toJSONObject());
		}

		@Override
		public void onLoadMore() {
			// Same query fields as onRefresh, sent as a load-more request for the next page.
			queryObject.setKeyword(getKeyword());
			queryObject.setPositionId(positionId);
			queryObject.setDistrictId(districtId);
			queryObject.setOrderBy(orderBy);
			queryObject.setCityId(UserController.getInstance().getUserInfo().getCityId());
			InfoDialogController.getInstance().loadMoreRecruitments(queryObject.toJSONObject());
		}

		@Override
		public void convert(ViewHolder vh, RequirementCommonItemBean bean) {
			if (bean != null) {
				TextView tv_rec_r_title = (TextView) vh.getView(R.id.tv_rec_r_title);
				TextView tv_recruit_welfare = (TextView) vh.getView(R.id.tv_recruit_welfare);
				TextView tv_recruit_distance = (TextView) vh.getView(R.id.tv_recruit_distance);
				TextView tv_rec_r_salary = (TextView) vh.getView(R.id.tv_rec_r_salary);
				TextView tvShopeName = (TextView) vh.getView(R.id.tv_shop_name);

				ImageView ivIsPay = (ImageView) vh.getView(R.id.mIVIsPay);
				if(bean.isNeedPaid()){
					ivIsPay.setVisibility(View.VISIBLE);
				}else{
					ivIsPay.setVisibility(View.GONE);
				}
				
				View lineView = vh.getView(R.id.l_recruit);
				// Title is the position name followed by the head count, e.g. a name plus 3 gives
				// name + "3名".
				tv_rec_r_title.setText(bean.getPositionName() + String.valueOf(bean.getQuantity()) + "名");
				String salary = null;
				// A value of 0 means "not specified" here and for experience, gender and age, each
				// showing its own unrestricted string. Other values are looked up by code.
				if (bean.getWages() == 0) {
					salary = getString(R.string.xwc_requirement_salary_interview);
				} else {
					salary = "￥".concat(Salary.getText(getActivity(), bean.getWages()));
				}
				String workYear = null;
				if (bean.getWorkExperience() == 0) {
					workYear = getString(R.string.xwc_requirement_not_limited_experience);
				} else {
					workYear = WorkExperience.getName(getActivity(), bean.getWorkExperience()).concat("经验");
				}
				String gender = null;
				if (bean.getGender() == 0) {
					gender = getString(R.string.xwc_requirement_male_or_female);
				} else {
					gender = Gender.getName(getActivity(), bean.getGender());
				}
				String age = null;
				if (bean.getAge() == 0) {
					age = getString(R.string.xwc_requirement_no_age_limit);
				} else {
					age = Age.getText(getActivity(), bean.getAge());
				}

				// Holiday mode has no zero fallback and is always looked up by code.
				String holidayMode = HolidayMode.getName(getActivity(), bean.getHolidayMode());
				tv_recruit_welfare.setText(workYear.concat(" / ").concat(gender)
						.concat(" / ").concat(age).concat(" / ").concat(holidayMode));

				// A distance of exactly 0 hides the distance label.
				if (bean.getDistance() == 0d) {
					tv_recruit_distance.setVisibility(View.GONE);
					tv_recruit_distance.setText("");
				} else {
					tv_recruit_distance.setVisibility(View.VISIBLE);
					tv_recruit_distance.setText(DateUtils.formatDistance(bean.getDistance()));
				}
				tv_rec_r_salary.setText(salary);
				tvShopeName.setText(bean.getShopName());
				
				// Hides the separator only on the last row, where position + 1 equals the item
				// count.
				lineView.setVisibility(vh.getPosition()+1 == getCount() ? View.GONE :View.VISIBLE);

			}
		}
	}

}
