/*
 * Shows a pull-to-refresh list of business items under three dropdown filter tabs (category,
 * status, sort). Depending on which controller action answered, it switches the list between a
 * business adapter and a league adapter. Setup in onCreateContentView runs view injection, then
 * tab building, then adapter creation, and onViewCreatedComplete issues the first business-list
 * load. Picking a tab entry updates the shared fields businessType, filterCode, sortCode and
 * leagueSortCode, then asks BusinessController for either the league list or the business list.
 * The adapters' refresh and load-more callbacks read the same fields, so later paging keeps the
 * chosen filters, and tapping a row opens a detail screen for the bean stored in that row's tag.
 */
package com.xw.customer.view.mybusiness;

import android.app.Activity;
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
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.OpportunityStatus;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.ServiceStatus;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.LeagueController;
import com.xw.customer.protocolbean.business.MyBusinessItemBean;
import com.xw.customer.protocolbean.league.MyLeagueBusinessItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyBusinessListFragment extends BaseViewFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	@ViewInject(id = R.id.expand_mv_my_business)
	private ExpandTabView expandTabView;
	@ViewInject(id = R.id.lv_my_business)
	private PullToRefreshLayout pullToRefreshLayout;

	/**
	 * Kept as fields so onFilterItemSelected can find which tab raised a selection by comparing
	 * identity against tabViews.
	 */
	private FilterMenu<?> categoryFilter, businessFilter, sortFilter;
	/**
	 * Set in initView; the filter menus and adapters are built with it, so initView must run
	 * before initFilterTabs and initList.
	 */
	private FragmentActivity activity;
	/**
	 * Holds the selected category's name. Tabs 1 and 2 load the league list only while this equals
	 * "league". That happens only if the category chosen in tab 0 is named "league" in
	 * the category map.
	 */
	private String businessType = "all:all";
	/**
	 * Status code from tab 1, starting at 1. The business list receives it unchanged; the league
	 * list receives it minus one, so the default 1 is sent as 0.
	 */
	private int filterCode = 1;
	/**
	 * Business-list sort code; tab 2 sets it directly, and tab 1 may reset it from the chosen
	 * status code.
	 */
	private int sortCode = 0;
	/**
	 * League-list sort code; only tab 2 changes it, so a status change leaves the league sort as
	 * chosen.
	 */
	private int leagueSortCode = 0;
	private BusinessListAdapter businessAdapter;
	private LeagueListAdapter leagueAdapter;
	/**
	 * Filter menus in tab order; an entry's index here is the tab position used for titles and for
	 * the switch in onFilterItemSelected.
	 */
	private final ArrayList<View> tabViews = new ArrayList<View>();

	@Override
	protected void onRegisterControllerActions() {
		// Both actions come from BusinessController, the league list included, so both responses
		// reach the update methods below.
		registerControllerAction(BusinessController.getInstance(),
								 ActionType.MyBusiness_List,
								 ActionType.MyBusiness_LeagueList);
	}

	@Override
	public void updateViewWithSuccessData(RequestAction requestAction,
			com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle bundle) {
		if (ActionType.MyBusiness_List.equals(actionType)) {
			hideLoadingDialog();
			// The list shows one adapter at a time; a business response arriving after a league
			// one puts the business adapter back before the data is set.
			if(pullToRefreshLayout.getAdapter() instanceof LeagueListAdapter) {
				pullToRefreshLayout.setAdapter(businessAdapter, true);
			}
			businessAdapter.setData((ListResponseData) responseData);
			showNormalView();
		}else if (ActionType.MyBusiness_LeagueList.matches(actionType)){
			hideLoadingDialog();
			// The league adapter is attached only once a league response arrives; until then
			// initList leaves the business adapter in place.
			if(!(pullToRefreshLayout.getAdapter() instanceof LeagueListAdapter)) {
				pullToRefreshLayout.setAdapter(leagueAdapter, true);
			}
			leagueAdapter.setData((ListResponseData) responseData);
			showNormalView();

		}
	}

	@Override
	public void updateViewWithFailData(RequestAction requestAction,
			com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
		if (ActionType.MyBusiness_List.equals(actionType)) {
			hideLoadingDialog();
				// Failures also swap the adapter, so the error view belongs to the list whose
				// request failed.
				if(pullToRefreshLayout.getAdapter() instanceof LeagueListAdapter) {
					pullToRefreshLayout.setAdapter(businessAdapter, true);
				}
			businessAdapter.setError(errorInfo);
		}else if (ActionType.MyBusiness_LeagueList.matches(actionType)){
			hideLoadingDialog();
			if(!(pullToRefreshLayout.getAdapter() instanceof LeagueListAdapter)) {
				pullToRefreshLayout.setAdapter(leagueAdapter, true);
			}
			leagueAdapter.setError(errorInfo);
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order matters because initFilterTabs and initList use the injected views and the
		// activity that initView sets.
		View view = inflater.inflate(R.layout.xwc_frag_my_business_list, null);
		initView(view);
		initFilterTabs();
		initList();
		return view;
	}

	private void initView(View view) {
		// Fills the annotated fields from the inflated layout; expandTabView and
		// pullToRefreshLayout stay null until this runs.
		ViewInjector.inject(this, view);
		activity = getActivity();
		expandTabView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
		expandTabView.setShowDivision(false);
	}

	private void initFilterTabs() {
		// Any exception while building the tabs is logged and swallowed, so the fragment still
		// returns its view.
		try {
			// Row taps on the list go to onItemClick.
			pullToRefreshLayout.setOnItemClickListener(this);
			categoryFilter = new FilterMenu<SortConstans>(getActivity(), new int[]{R.layout.xwc_filter_item}) {
				@Override
				public List<SortConstans> getItems(int parentPosition, SortConstans parentValue) {
					return SortConstantsProvider.getCategoryList();
				}

				@Override
				public void bindItem(int position, ViewHolder holder, SortConstans value) {
					TextView textView = (TextView) holder.getView(R.id.tv_tag);
					switch (position) {
						case 0:
							textView.setText(value.getName());
							break;
						default:
							break;
					}
				}
			};

			businessFilter = new FilterMenu<SortConstans>(activity, new int[]{R.layout.xwc_filter_item}) {
				@Override
				public List<SortConstans> getItems(int parentPosition, SortConstans parentValue) {
					return SortConstantsProvider.getBusinessStatusList(MyBusinessListFragment.this.activity);
				}

				@Override
				public void bindItem(int position, ViewHolder holder, SortConstans value) {
					TextView textView = (TextView) holder.getView(R.id.tv_tag);
					switch (position) {
						case 0:
							textView.setText(value.getName());
							break;
						default:
							break;
					}
				}
			};

			sortFilter = new FilterMenu<SortConstans>(activity, new int[]{R.layout.xwc_filter_item}) {
				@Override
				public List<SortConstans> getItems(int parentPosition, SortConstans parentValue) {
					return SortConstantsProvider.getSortList();
				}

				@Override
				public void bindItem(int position, ViewHolder holder, SortConstans value) {
					TextView textView = (TextView) holder.getView(R.id.tv_tag);
					switch (position) {
						case 0:
							textView.setText(value.getName());
							break;
						default:
							break;
					}
				}
			};

			categoryFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
				@Override
				public void onSelect(Object value, int position) {
					SortConstans sortConstants = (SortConstans) value;
					onFilterItemSelected(categoryFilter, sortConstants);
				}
			});

			businessFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
				@Override
				public void onSelect(Object value, int position) {
					SortConstans sortConstants = (SortConstans) value;
					onFilterItemSelected(businessFilter, sortConstants);
				}
			});

			sortFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
				@Override
				public void onSelect(Object value, int position) {
					SortConstans sortConstants = (SortConstans) value;
					onFilterItemSelected(sortFilter, sortConstants);
				}
			});
			// The add order must match the title order below and the positions 0, 1 and 2 handled
			// in onFilterItemSelected.
			tabViews.add(categoryFilter);
			tabViews.add(businessFilter);
			tabViews.add(sortFilter);
			ArrayList<String> mTextArray = new ArrayList<String>();
			mTextArray.add(getString(R.string.xwc_category));
			mTextArray.add(getString(R.string.xwc_in_business));
			mTextArray.add(getString(R.string.xwc_sort));

			expandTabView.setTabs(mTextArray, tabViews);

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("MyBusinessListFragment", "///////////////initListeners/Exception:" + e.getMessage());
		}
	}

	protected void onFilterItemSelected(FilterMenu<?> view, SortConstans sortConstants) {
		// The popup closes on every selection, even when the entry matches the current title and
		// nothing reloads.
		expandTabView.closePopup();
		int position = indexOfTabView(view);
		if (position >= 0) {
			// Reselecting the entry whose name the tab already shows does nothing, which avoids a
			// repeat request; the tab title is the only record of the current choice.
			if (!expandTabView.getTitle(position).equals(sortConstants.getName())) {
				expandTabView.setTitle(sortConstants.getName(), position);
				switch (position) {
					case 0:
						showLoadingDialog();
						// Looks up the category by the selected code and keeps its name; a code
						// missing from the map gives null here and a NullPointerException on
						// getName.
						businessType = SortConstantsProvider.getCategoryMap().get(sortConstants.getCode()).getName();
						// The category named "league" loads the league list with the current status
						// and league sort codes. Every other category loads the business list.
						if("league".equals(businessType)) {
							// The league list takes the status code shifted down by one, so the
							// default filterCode 1 is sent as 0.
							BusinessController.getInstance().loadLeagueList(filterCode - 1, leagueSortCode);
						}else {
							BusinessController.getInstance().loadBusinessList(businessType, filterCode, sortCode);
						}
						break;
					case 1:
						filterCode = sortConstants.getCode();
						showLoadingDialog();
						if("league".equals(businessType)) {
							BusinessController.getInstance().loadLeagueList(filterCode - 1, leagueSortCode);
						}else {
							// Business list only: the status picks a matching sort code. Status 1
							// or 2 gives 0, 3 gives 2 and 4 gives 3, while any other code keeps
							// the previous sortCode.
							if(filterCode ==1 || filterCode==2){
								sortCode=0;
							}else if(filterCode ==3){
								sortCode=2;
							}else if(filterCode ==4){
								sortCode=3;
							}

							BusinessController.getInstance().loadBusinessList(businessType, filterCode, sortCode);
						}
						break;
					case 2:
						// One choice sets both sort codes, so switching category later keeps the
						// same sort for either list.
						sortCode = sortConstants.getCode();
						leagueSortCode = sortConstants.getCode();
						showLoadingDialog();
						if("league".equals(businessType)) {
							BusinessController.getInstance().loadLeagueList(filterCode - 1, leagueSortCode);
						}else {
							BusinessController.getInstance().loadBusinessList(businessType, filterCode, sortCode);
						}
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Compares by reference, not equals, and returns -1 for a view that is not a tab, which
	 * onFilterItemSelected ignores.
	 */
	private int indexOfTabView(View view) {
		for (int i = 0; i < tabViews.size(); i++) {
			if (tabViews.get(i) == view) {
				return i;
			}
		}
		return -1;
	}

	private void initList() {
		businessAdapter = new BusinessListAdapter(activity);
		// The business adapter is attached first, so the initial load and any response before a
		// league one fill it.
		pullToRefreshLayout.setAdapter(businessAdapter, true);
		pullToRefreshLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
		pullToRefreshLayout.setViewError(R.layout.xwc_layout_expend_error);
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
		// The header takes list position 0 and shifts every row by one, so onItemClick reads the
		// row's tag instead of relying on the position.
		pullToRefreshLayout.getListView().addHeaderView(headerView);
		// Created here but attached only when a league response arrives.
		leagueAdapter = new LeagueListAdapter(activity);
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		titleBar.setTitle(getResources().getString(R.string.xwc_my_business));
		return titleBar;
	}

	@Override
	public boolean onBackPressed() {

		// closePopup reports whether a popup was open; if one was, back only closes it and the
		// press is consumed.
		if (!expandTabView.closePopup()) {
			return super.onBackPressed();
		}
		return true;
	}

	@Override
	public void onStop() {
		super.onStop();
		// onStop can run when the view was never created, which leaves the injected field null.
		if (expandTabView != null) {
			expandTabView.closePopup();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
		// keyboard opens.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object loadResult) {
		// The first load uses the defaults: category all:all, status 1, sort 0.
		showNormalView();
		showLoadingDialog();
		BusinessController.getInstance().loadBusinessList(businessType, filterCode, sortCode);
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Labels the type view and fills the second text according to the plugin id. Transfer shows a
	 * single area, so 80 gives 80平米, and siting shows a range, so 50 and 120 give 50-120平米.
	 * Recruitment and reservation show the shop name instead. Other ids leave both views
	 * unchanged, and a null id throws from the string switch.
	 */
	private static void setBusinessTypeViews(TextView businessTv, TextView areaTv, String pluginId,
																					 String shopName, int minArea, int maxArea, int area) {
		switch (pluginId) {
			case "xw:transfer":
				businessTv.setText(R.string.xwc_transfer);
				businessTv.setBackgroundResource(R.drawable.xwc_coffee_frame);
				areaTv.setText(area + "平米");
				break;
			case "xw:siting":
				businessTv.setText(R.string.xwc_siting);
				businessTv.setBackgroundResource(R.drawable.xwc_coffee_frame);
				areaTv.setText(minArea + "-" + maxArea + "平米");
				break;
			case "xw:recruitment":
				businessTv.setText(R.string.xwc_recruitment);
				areaTv.setText(shopName);
				businessTv.setBackgroundResource(R.drawable.xwc_bule_frame);
				break;
			case "xw:reservation":
				businessTv.setText(R.string.xwc_consumption);
				areaTv.setText(shopName);
				businessTv.setBackgroundResource(R.drawable.xwc_bule_frame);
				break;
			default:
				break;
		}
	}


	private void setRemainTime(TextView remainTv, String time,  int f_style) {
		// getRemainTime receives the current time in milliseconds, the target time as text and a
		// style; the first entry of its result is a state tag compared with REMAIN, and the second
		// is the text shown.
		String[] dates = DateUtils.getRemainTime(new Date().getTime(), time, f_style);
		StringBuffer sb = new StringBuffer();
		sb.append(dates[1]);
		// The over-due suffix is appended only when there is text, so an empty result leaves the
		// view blank.
		if(!TextUtils.isEmpty(dates[1]))
			sb.append(getString(R.string.xwc_my_business_over_due));
		remainTv.setText(sb);

		// Yellow marks the REMAIN state; every other tag uses the secondary text colour.
		if ("REMAIN".equals(dates[0])) {
			remainTv.setTextColor(getResources().getColor(R.color.xwc_light_yellow));
		}else {
			remainTv.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
		}
	}

	private void setOpportunityStatusText(TextView statusTv, int status) {
		// Maps opportunity status codes 0 to 4 to fixed labels; any other code leaves the view's
		// previous text, which a recycled row may still hold.
		switch (status) {
			case 0:
				statusTv.setText("待领取");
				break;
			case 1:
				statusTv.setText("业务中");
				break;
			case 2:
				statusTv.setText("已成交");
				break;
			case 3:
				statusTv.setText("已过期");
				break;
			case 4:
				statusTv.setText("已失效");
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The bean comes from the tag that convert puts on each row; the header row has no tag, so
		// tapping it does nothing.
		Object object = view.getTag(R.id.xw_data_item);
		if (object instanceof MyBusinessItemBean) {
			MyBusinessItemBean item = (MyBusinessItemBean) object;
			Bundle bundle = new Bundle();
			bundle.putInt("BUSINESS_ID", item.getId());
			bundle.putInt("SERVICE_ID", item.getTryServiceId());
			bundle.putString("isCreateBusiness", "isCreateBusiness");
			bundle.putString("PLUGIN_ID", item.getPluginId());
			// Recruitment and reservation open the business detail with the bundle, while transfer
			// and siting open the opportunity detail by opportunity id without the bundle. Any
			// other plugin id opens nothing.
			switch (item.getPluginId()) {
				case "xw:recruitment":
					BusinessController.getInstance().gotoBusinessDetail(this, bundle, ExtraKeys.REQUEST_CODE_BUSINESS_DETAIL);
					break;
				case "xw:reservation":
					BusinessController.getInstance().gotoBusinessDetail(this, bundle, ExtraKeys.REQUEST_CODE_BUSINESS_DETAIL);
					break;
				case "xw:transfer":
					OpportunityController.getInstance().openDetail(this, PluginType.TransferShop.getValue(), item.getOpportunityId(), 1, ExtraKeys.REQUEST_CODE_BUSINESS_DETAIL);
					break;
				case "xw:siting":
					OpportunityController.getInstance().openDetail(this, PluginType.FindShop.getValue(), item.getOpportunityId(), 1, ExtraKeys.REQUEST_CODE_BUSINESS_DETAIL);
					break;

			}
		}else if(object instanceof MyLeagueBusinessItemBean) {
			MyLeagueBusinessItemBean item = (MyLeagueBusinessItemBean) object;
			// League rows open the league detail by the league's id.
			LeagueController.getInstance().openLeagueDetail(this, item.league.id);

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// These two checks are independent: an update or change request refreshes whatever the
		// result code, and any RESULT_OK also refreshes, so a return matching both calls refresh
		// in each.
		if (ExtraKeys.REQUEST_CODE_UPDATE == requestCode || ExtraKeys.REQUEST_CODE_CHANGE == requestCode) {
			pullToRefreshLayout.refresh();
		}
		if (ExtraKeys.RESULT_CODE_DEFAULT == resultCode) {

		}
		if (Activity.RESULT_OK == resultCode) {
			pullToRefreshLayout.refresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Binds MyBusinessItemBean rows. Refresh and paging read the fragment's current businessType,
	 * filterCode and sortCode, so they follow the latest tab choices.
	 */
	private class BusinessListAdapter extends BaseListAdapter<MyBusinessItemBean> {
		public BusinessListAdapter(Context context) {
			super(context, R.layout.xwc_layout_my_business_list_item);
		}

		@Override
		public void onRefresh() {
			BusinessController.getInstance().loadBusinessList(businessType, filterCode, sortCode);
		}

		@Override
		public void onLoadMore() {
			BusinessController.getInstance().loadMoreBusinessList(businessType, filterCode, sortCode);
		}

		@Override
		public void convert(ViewHolder viewHolder, MyBusinessItemBean item) {
			// onItemClick reads this tag to learn which bean a tapped row shows.
			viewHolder.getConvertView().setTag(R.id.xw_data_item, item);
			TextView businessTypeTv = (TextView) viewHolder.getView(R.id.tv_my_bu_name);
			TextView areaTv = (TextView) viewHolder.getView(R.id.tv_my_bu_type);
			TextView areaStr = (TextView) viewHolder.getView(R.id.tv_my_bu_name_area);

			TextView remainTimeTv = (TextView) viewHolder.getView(R.id.tv_my_bu_expires_time);
			TextView followUpTime = (TextView) viewHolder.getView(R.id.tv_my_bu_follow_up_time);
			TextView followUpTv = (TextView) viewHolder.getView(R.id.tv_my_bu_desc);
			TextView userNameTv = (TextView) viewHolder.getView(R.id.tv_my_bu_contact);
			TextView userCallTv = (TextView) viewHolder.getView(R.id.tv_my_bu_phone);
			View lineView = viewHolder.getView(R.id.l_my_bu);

			int isTry = 0;
			businessTypeTv.setText(item.getTitle());
			userNameTv.setText(item.getCustomerName());
			userCallTv.setText(item.getCustomerMobile());
			// The type view gets the plugin label, and the area view gets the area or the shop
			// name.
			setBusinessTypeViews(areaTv,areaStr, item.getPluginId(), item.getShopName(), item.getMinArea(), item.getMaxArea(), item.getArea());

			// Claimable opportunities tint the status text green; the running-service branch below
			// may set its own colour through setRemainTime.
			if (item.getOpportunityStatus()==OpportunityStatus.RECEIVE.getValue()) {
				remainTimeTv.setTextColor(getResources().getColor(R.color.xwc_pie_color_green_light));
			} else {
				remainTimeTv.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
			}
			// Default follow-up time; the running-service branch below replaces it with a relative
			// time.
			followUpTime.setText(DateUtils.formatTime(filterCode,item.getTime()));
			followUpTime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
			String lastRemark = item.getLastRemark();
			// Done hides the remark and shows a done label, or an opened label for reservations;
			// closed shows the remark and the opportunity status; any other status shows the
			// remaining time and the age of the last follow-up.
			if (item.getStatus() == ServiceStatus.SERVICEDONE.getCode()) {
				followUpTv.setVisibility(View.GONE);
				followUpTv.setText("");
				if(PluginType.Reservation.getValue().equals(item.getPluginId())) {
					remainTimeTv.setText(getString(R.string.xwc_service_already_opened));
				}else {
					remainTimeTv.setText(getString(ServiceStatus.SERVICEDONE.getNameResId()));
				}
			} else if (item.getStatus() == ServiceStatus.SERVICECLOSE.getCode()) {
				followUpTv.setVisibility(View.VISIBLE);
				followUpTv.setText(lastRemark);
				setOpportunityStatusText(remainTimeTv, item.getOpportunityStatus());
				// A non-zero trial service id marks the row as a trial, which shows the try icon.
				if(item.getTryServiceId() != 0)
					isTry = 1;
			} else {
				// Outside the closed case, the trial mark applies only while the service is
				// running.
				if(item.getStatus() == ServiceStatus.SERVICEING.getCode()) {
					if (item.getTryServiceId() != 0)
						isTry = 1;
				}
				long l = item.getOverdue();
				// The overdue time in milliseconds is turned into a date-time string because
				// getRemainTime takes text; style 2 is passed through unchanged.
				String valid = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(l));
				setRemainTime(remainTimeTv, valid , 2);
				followUpTv.setVisibility(View.VISIBLE);
				followUpTv.setText(lastRemark);
				followUpTime.setText(DateUtils.formatRelativeTime(item.getTime()));
				// A follow-up three or more days old is tinted yellow, so one made 4 days ago
				// turns yellow and one made 2 days ago keeps the secondary colour.
				if(DateUtils.daysSince(item.getTime()) >= 3) {
					followUpTime.setTextColor(getResources().getColor(R.color.xwc_light_yellow));
				}else {
					followUpTime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
				}
			}
			View iconTy = viewHolder.getView(R.id.iv_try);
			// Every view state is set on each bind because rows are recycled and would otherwise
			// keep a previous item's state.
			iconTy.setVisibility(isTry != 0 ? View.VISIBLE : View.GONE);
			View assist = viewHolder.getView(R.id.rtv_assist);
			assist.setVisibility(View.GONE);
			// Hides the divider on the last row: with 5 items, position 4 gives 4 + 1 == getCount.
			lineView.setVisibility(viewHolder.getPosition() + 1 == getCount() ? View.GONE : View.VISIBLE);

		}
	}

	/**
	 * Binds MyLeagueBusinessItemBean rows into the same row layout. Paging sends filterCode minus
	 * one and leagueSortCode, matching the requests made from the tabs.
	 */
	private class LeagueListAdapter extends BaseListAdapter<MyLeagueBusinessItemBean> {
		public LeagueListAdapter(Context context) {
			super(context, R.layout.xwc_layout_my_business_list_item);
		}

		@Override
		public void onRefresh() {

			BusinessController.getInstance().loadLeagueList(filterCode - 1, leagueSortCode);
		}

		@Override
		public void onLoadMore() {

			BusinessController.getInstance().loadMoreLeagueList(filterCode - 1, leagueSortCode);
		}

		@Override
		public void convert(ViewHolder viewHolder, MyLeagueBusinessItemBean item) {

			viewHolder.getConvertView().setTag(R.id.xw_data_item, item);
			TextView businessTypeTv = (TextView) viewHolder.getView(R.id.tv_my_bu_name);
			TextView areaTv = (TextView) viewHolder.getView(R.id.tv_my_bu_type);
			TextView areaStr = (TextView) viewHolder.getView(R.id.tv_my_bu_name_area);

			TextView remainTimeTv = (TextView) viewHolder.getView(R.id.tv_my_bu_expires_time);
			TextView followUpTime = (TextView) viewHolder.getView(R.id.tv_my_bu_follow_up_time);
			TextView followUpTv = (TextView) viewHolder.getView(R.id.tv_my_bu_desc);
			TextView userNameTv = (TextView) viewHolder.getView(R.id.tv_my_bu_contact);
			TextView userCallTv = (TextView) viewHolder.getView(R.id.tv_my_bu_phone);
			View lineView = viewHolder.getView(R.id.l_my_bu);

			int isTry = 0;
			businessTypeTv.setText(item.league.getTitle());
			userNameTv.setText(item.league.name);
			userCallTv.setText(item.league.mobile);

			// League rows use a fixed type label and show the investment in the area slot.
			areaTv.setText("加盟");
			areaTv.setBackgroundResource(R.drawable.xwc_coffee_frame);
			areaStr.setText(item.league.getInvestment());

			// The remark shows only when an invitation exists and has a non-empty latest remark.
			if(item.invitation == null || TextUtils.isEmpty(item.invitation.latestRemark)){
				followUpTv.setVisibility(View.GONE);
				followUpTv.setText("");
			}else {
				followUpTv.setVisibility(View.VISIBLE);
				followUpTv.setText(TextUtils.isEmpty(item.invitation.latestRemark)?"":item.invitation.latestRemark);
			}

			// The secondary colour is the default; only the claimable case turns it green.
			remainTimeTv.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
			// A charged league shows the charged label and charge time, whatever state the
			// invitation is in.
			if(item.league.isCharge == 1){
				remainTimeTv.setText("已收费");
				followUpTime.setText(DateUtils.formatTime(filterCode,item.league.chargeTime));
			} else {

				// status is checked for null before the == comparisons below, which unbox it.
				if(item.invitation != null && item.invitation.status != null) {
					// Status 1 and any status other than 3 or 4 both count down to expireTime; 3
					// and 4 show the claimable label and the close time.
					if (item.invitation.status == 1) {
						remainTimeTv.setText("签约中");
						followUpTime.setText("");

						String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(item.invitation.expireTime));
						setRemainTime(remainTimeTv, time, 2);
					}else if(item.invitation.status == 3 || item.invitation.status == 4){
						remainTimeTv.setTextColor(getResources().getColor(R.color.xwc_pie_color_green_light));
						remainTimeTv.setText("待领取");
						followUpTime.setText(DateUtils.formatTime(filterCode, item.invitation.closeTime));
					}else {
						remainTimeTv.setText("业务中");
						followUpTime.setText("");

						String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(item.invitation.expireTime));
						setRemainTime(remainTimeTv, time, 2);
					}
				} else {
					// Without an invitation or its status, both time texts are cleared so a
					// recycled row shows nothing stale.
					remainTimeTv.setText("");
					followUpTime.setText("");
				}
			}

			View iconTy = viewHolder.getView(R.id.iv_try);
			// isTry is never changed for league rows, so the try icon stays hidden.
			iconTy.setVisibility(isTry != 0 ? View.VISIBLE : View.GONE);
			View assist = viewHolder.getView(R.id.rtv_assist);
			assist.setVisibility(View.GONE);
			lineView.setVisibility(viewHolder.getPosition() + 1 == getCount() ? View.GONE : View.VISIBLE);

		}
	}

}
