/*
 * Shows the user's franchise business in two modes: their own leads (roleIndex 0) and leads they
 * assist (any other role code). initFilterTabs builds three tabs (role, status and time) plus a
 * spare assist-status menu. onFilterSelected updates the matching field, swaps the status menu
 * when the role changes and asks BusinessController for the matching list. Results come back
 * through updateViewWithSuccessData or updateViewWithFailData, which put the adapter that matches
 * the response on the list before filling it. The two inner adapters share one row layout but use
 * different records (invitation or reception) for the status column, and make different refresh
 * and load-more calls.
 */
package com.xw.customer.view.mybusiness;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.xw.base.adapter.ViewHolder;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.LeagueController;
import com.xw.customer.protocolbean.league.MyLeagueBusinessItemBean;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LeagueMyBusinessListFragment extends BaseMyBusinessTabListFragment {
	/**
	 * Status menu for the own-business role; it sits in tab slot 1 while roleIndex is 0.
	 */
	private FilterMenu<SortConstans> statusFilter;
	/**
	 * Status menu for the assist role; it is swapped into tab slot 1 in place of statusFilter when
	 * another role is chosen.
	 */
	private FilterMenu<SortConstans> assistStatusFilter;

	private MyAssistAdapter assistAdapter;
	private MyBusinessAdapter businessAdapter;
	/**
	 * 0 selects the own list; any other code selects the assist list.
	 */
	private int roleIndex = 0;
	private int statusIndex = 0;
	/**
	 * Sent as the status argument of the assist requests; its initial 5 falls to the default
	 * branch of assistStatusPosition, giving position 0.
	 */
	private int assistStatusCode = 5;
	/**
	 * Sent with both kinds of request; buildTabLabels also uses it as an index into the time
	 * sorts.
	 */
	private int timeCode = 0;

	public static LeagueMyBusinessListFragment newInstance() {
		LeagueMyBusinessListFragment view = new LeagueMyBusinessListFragment();
		view.title = "加盟";
		return view;
	}

	@Override
	protected void onRegisterControllerActions() {
		// Registers both list actions so their results reach the update methods below.
		super.registerControllerAction(BusinessController.getInstance(),
				CustomerAction.MyBusiness_LeagueList,
				CustomerAction.MyAssistBusiness_LeagueList);
	}

	@Override
	public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType,
	                                      ResponseData responseData, Bundle bundle) {
		if (CustomerAction.MyBusiness_LeagueList.equals(actionType)) {
			hideLoadingDialog();
			// If the assist adapter is showing, the business adapter is put back first so the
			// response lands in the visible list, e.g. after the role tab switches from assist
			// back to own.
			if(pullRefreshLayout.getAdapter() instanceof MyAssistAdapter) {
				pullRefreshLayout.setAdapter(businessAdapter,true);
			}
			businessAdapter.setData((ListResponseData) responseData);
			showNormalView();
		} else if (CustomerAction.MyAssistBusiness_LeagueList.equals(actionType)) {
			hideLoadingDialog();
			if(pullRefreshLayout.getAdapter() instanceof MyBusinessAdapter) {
				pullRefreshLayout.setAdapter(assistAdapter,true);
			}
			assistAdapter.setData((ListResponseData) responseData);
			showNormalView();
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction requestAction, ActionType actionType, ErrorInfo error, Bundle bundle) {
		if (CustomerAction.MyBusiness_LeagueList.equals(actionType)) {
			hideLoadingDialog();
			// Same swap as on success, so the error appears on the adapter that belongs to this
			// request.
			if(pullRefreshLayout.getAdapter() instanceof MyAssistAdapter) {
				pullRefreshLayout.setAdapter(businessAdapter,true);
			}
			businessAdapter.setError(error);
		} else if (CustomerAction.MyAssistBusiness_LeagueList.equals(actionType)) {
			hideLoadingDialog();
			if(pullRefreshLayout.getAdapter() instanceof MyBusinessAdapter) {
				pullRefreshLayout.setAdapter(assistAdapter,true);
			}
			assistAdapter.setError(error);
		}
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object transferData) {
		showNormalView();
		showLoadingDialog();
		// The first load follows the current role, so it matches whatever the filter fields hold.
		if (roleIndex == 0) {
			BusinessController.getInstance().loadMyLeagueList(statusIndex, timeCode);
		} else {
			BusinessController.getInstance().loadMyAssistLeagueList(assistStatusCode, timeCode);
		}
	}

	@Override
	protected void initFilterTabs() {
		// Role menu; the code of the item picked here becomes roleIndex.
		final FilterMenu<SortConstans> roleFilter = new FilterMenu<SortConstans>(activity, new int[]{R.layout.xwc_filter_item}) {
			@Override
			public List<SortConstans> getItems(int level, SortConstans currentNode) {
				return SortConstantsProvider.getModeList();
			}

			@Override
			public void bindItem(int level, ViewHolder leagueHolder, SortConstans node) {
				((TextView) leagueHolder.getView(R.id.tv_tag)).setText(node.getName());
			}
		};

		statusFilter = new FilterMenu<SortConstans>(activity, new int[]{R.layout.xwc_filter_item}) {
			@Override
			public List<SortConstans> getItems(int level, SortConstans currentNode) {
				return SortConstantsProvider.getBusinessStatusSorts();
			}

			@Override
			public void bindItem(int level, ViewHolder leagueHolder, SortConstans node) {
				((TextView) leagueHolder.getView(R.id.tv_tag)).setText(node.getName());
			}
		};

		// Built here but not added to tabViews; it only enters the tab bar after the role tab
		// picks a non-zero role.
		assistStatusFilter = new FilterMenu<SortConstans>(activity, new int[]{R.layout.xwc_filter_item}) {
			@Override
			public List<SortConstans> getItems(int level, SortConstans currentNode) {
				return SortConstantsProvider.getAssistStatusList();
			}

			@Override
			public void bindItem(int level, ViewHolder leagueHolder, SortConstans node) {
				((TextView) leagueHolder.getView(R.id.tv_tag)).setText(node.getName());
			}
		};

		final FilterMenu<SortConstans> timeFilter = new FilterMenu<SortConstans>(activity, new int[]{R.layout.xwc_filter_item}) {
			@Override
			public List<SortConstans> getItems(int level, SortConstans currentNode) {
				return SortConstantsProvider.getTimeSorts();
			}

			@Override
			public void bindItem(int level, ViewHolder leagueHolder, SortConstans node) {
				((TextView) leagueHolder.getView(R.id.tv_tag)).setText(node.getName());
			}
		};

		// Each listener passes its own menu so onFilterSelected can find the tab slot through
		// indexOfTab.
		roleFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
			@Override
			public void onSelect(Object selectedData, int count) {
				SortConstans sortNode = (SortConstans) selectedData;
				onFilterSelected(roleFilter, sortNode);
			}
		});

		statusFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
			@Override
			public void onSelect(Object selectedData, int count) {
				SortConstans sortNode = (SortConstans) selectedData;
				onFilterSelected(statusFilter, sortNode);
			}
		});
		assistStatusFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
			@Override
			public void onSelect(Object selectedData, int count) {
				SortConstans sortNode = (SortConstans) selectedData;
				onFilterSelected(assistStatusFilter, sortNode);
			}
		});
		timeFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
			@Override
			public void onSelect(Object selectedData, int count) {
				SortConstans sortNode = (SortConstans) selectedData;
				onFilterSelected(timeFilter, sortNode);
			}
		});

		// Insertion order fixes the slots (0 role, 1 status, 2 time), matching the switch in
		// onFilterSelected.
		tabViews.add(roleFilter);
		tabViews.add(statusFilter);
		tabViews.add(timeFilter);
		// The initial captions are fixed strings rather than names read from the sort lists.
		ArrayList<String> list = new ArrayList<>();
		list.add("邀约");
		list.add("业务中");
		list.add("领取时间");
		expandTabView.setTabs(list, tabViews);
	}

	private ArrayList<String> buildTabLabels(int roleCode) {
		ArrayList<String> list = new ArrayList<>();
		// roleIndex, statusIndex and timeCode are used directly as list positions here, so each
		// code must be a valid position in its list.
		list.add(SortConstantsProvider.getModeList().get(roleIndex).getName());
		if (roleCode == 0) {
			list.add(SortConstantsProvider.getBusinessStatusSorts().get(statusIndex).getName());
		} else {
			list.add(SortConstantsProvider.getAssistStatusList().get(assistStatusPosition()).getName());
		}
		list.add(SortConstantsProvider.getTimeSorts().get(timeCode).getName());
		return list;
	}

	// Maps the assist status code to its position in the assist status list.
	private int assistStatusPosition() {
		// Any code not listed, such as the initial 5, maps to 0; e.g. code 4 gives 1, while 2 and
		// 3 keep their own value.
		int position = 0;
		switch (assistStatusCode) {
			case 2:
				position = 2;
				break;
			case 3:
				position = 3;
				break;
			case 4:
				position = 1;
				break;
		}
		return position;
	}

	protected void onFilterSelected(FilterMenu<?> currentFilter, SortConstans node) {
		// The popup is closed first so it is dismissed even when the selection changes nothing.
		expandTabView.closePopup();
		int position = indexOfTab(currentFilter);
		// Skips the reload when the menu is not a tab or the chosen name already matches the tab
		// caption, e.g. picking the same status twice.
		if (position < 0 || expandTabView.getTitle(position).equals(node.getName())) {
			return;
		}
		expandTabView.setTitle(node.getName(), position);
		switch (position) {
			case 0:
				// Role change: swap the slot-1 menu, rebuild every caption and restore that menu's
				// highlighted item before loading.
				roleIndex = node.getCode();
				showLoadingDialog();
				if (roleIndex == 0) {
					tabViews.set(1, statusFilter);
					// clearTabs followed by setTabs re-creates the bar with the swapped menu;
					// buildTabLabels supplies a caption matching the newly installed status menu.
					expandTabView.clearTabs();
					expandTabView.setTabs(buildTabLabels(roleIndex), tabViews);
					statusFilter.setPositions(statusIndex);
					BusinessController.getInstance().loadMyLeagueList(statusIndex, timeCode);
				} else {
					tabViews.set(1, assistStatusFilter);
					expandTabView.clearTabs();
					expandTabView.setTabs(buildTabLabels(roleIndex), tabViews);
					// The assist menu highlights by list position, so the stored code goes through
					// assistStatusPosition first.
					assistStatusFilter.setPositions(assistStatusPosition());
					BusinessController.getInstance().loadMyAssistLeagueList(assistStatusCode, timeCode);
				}
				break;
			case 1:
				showLoadingDialog();
				// The status code goes to whichever field the current role uses, keeping the other
				// role's value for a later switch back.
				if (roleIndex == 0) {
					statusIndex = node.getCode();
					BusinessController.getInstance().loadMyLeagueList(statusIndex, timeCode);
				} else {
					assistStatusCode = node.getCode();
					BusinessController.getInstance().loadMyAssistLeagueList(assistStatusCode, timeCode);
				}
				break;
			case 2:
				showLoadingDialog();
				// The time filter is shared by both roles, so only the request method differs.
				timeCode = node.getCode();
				if (roleIndex == 0) {
					BusinessController.getInstance().loadMyLeagueList(statusIndex, timeCode);
				} else {
					BusinessController.getInstance().loadMyAssistLeagueList(assistStatusCode, timeCode);
				}
				break;
		}
	}

	@Override
	protected ListAdapter createAdapter() {
		// Both adapters are built here, but only the business one is installed; the update methods
		// swap in the other when its data arrives.
		businessAdapter = new MyBusinessAdapter(activity);
		assistAdapter = new MyAssistAdapter(activity);
		return businessAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row bean comes from the tag set in convert rather than from position, which the list
		// header offsets; the header carries no tag and is ignored.
		Object object = view.getTag(R.id.xw_data_item);
		if (object instanceof MyLeagueBusinessItemBean) {
			MyLeagueBusinessItemBean bean = (MyLeagueBusinessItemBean) object;
			LeagueController.getInstance().gotoLeagueDetail(this, bean.league.id);
		}
	}

	private class MyBusinessAdapter extends BaseListAdapter<MyLeagueBusinessItemBean> {
		public MyBusinessAdapter(Context context) {
			super(context, R.layout.xwc_layout_my_business_list_item);
		}

		@Override
		public void onRefresh() {
			// Refresh and load-more read the current filter fields, so they follow the latest
			// selection.
			BusinessController.getInstance().loadMyLeagueList(statusIndex, timeCode);
		}

		@Override
		public void onLoadMore() {
			BusinessController.getInstance().loadMoreMyLeagueList(statusIndex, timeCode);
		}

		@Override
		public void convert(ViewHolder holder,MyLeagueBusinessItemBean bean) {
			// Tag read back by onItemClick.
			holder.getConvertView().setTag(R.id.xw_data_item, bean);
			holder.setText(R.id.tv_my_bu_name, bean.league.getTitle());
			holder.getView(R.id.iv_try).setVisibility(View.GONE);
			holder.getView(R.id.rtv_assist).setVisibility(View.GONE);
			// Hides the divider on the last row: e.g. with 5 items, position 4 gives 4 + 1 == 5.
			holder.getView(R.id.l_my_bu).setVisibility(holder.getPosition() + 1 == getCount() ? View.GONE : View.VISIBLE);
			TextView tvBusinessType = (TextView)holder.getView(R.id.tv_my_bu_type);
			tvBusinessType.setText("加盟");
			tvBusinessType.setBackgroundResource(R.drawable.xwc_coffee_frame);
			holder.setText(R.id.tv_my_bu_name_area, bean.league.getInvestment());
			holder.setText(R.id.tv_my_bu_contact, bean.league.name);
			holder.setText(R.id.tv_my_bu_phone, bean.league.mobile);

			// The remark row is shown only when an invitation with a non-empty latest remark
			// exists.
			if(bean.invitation == null || TextUtils.isEmpty(bean.invitation.latestRemark)){
				holder.getView(R.id.tv_my_bu_desc).setVisibility(View.GONE);
				holder.setText(R.id.tv_my_bu_desc, "");
			}else{
				holder.getView(R.id.tv_my_bu_desc).setVisibility(View.VISIBLE);
				holder.setText(R.id.tv_my_bu_desc, TextUtils.isEmpty(bean.invitation.latestRemark) ? "" : bean.invitation.latestRemark);
			}
			TextView tvStatus = (TextView) holder.getView(R.id.tv_my_bu_expires_time);
			TextView tvTime = (TextView) holder.getView(R.id.tv_my_bu_follow_up_time);
			tvStatus.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
			// A charged lead takes precedence over any invitation state and shows the charge time.
			if (bean.league.isCharge == 1) {
				tvStatus.setText("已收费");
				tvTime.setText(DateUtils.formatTime(context, bean.league.chargeTime));
			} else if (bean.invitation != null && bean.invitation.status != null) {
				// Status 1 and any status other than 3 or 4 both end in setRemainingTime, which
				// replaces the label text and colour with the remaining time.
				if (bean.invitation.status == 1) {
					tvStatus.setText("签约中");
					tvTime.setText("");
					// expireTime is taken as milliseconds and formatted to a date-time string
					// because getRemainTime takes the time as text.
					String expireTime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(bean.invitation.expireTime));
					setRemainingTime(tvStatus,expireTime,2);
				} else if (bean.invitation.status != 3 && bean.invitation.status != 4) {
					tvStatus.setText("业务中");
					tvTime.setText("");
					String expireTime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(bean.invitation.expireTime));
					setRemainingTime(tvStatus,expireTime,2);
				} else {
					// Statuses 3 and 4 show a green label with the close time.
					tvStatus.setTextColor(getResources().getColor(R.color.xwc_pie_color_green_light));
					tvStatus.setText("待领取");
					tvTime.setText(DateUtils.formatTime(context, bean.invitation.closeTime));
				}
			} else {
				// No invitation or no status: both fields are cleared so a recycled row keeps no
				// stale text.
				tvStatus.setText("");
				tvTime.setText("");
			}
		}
	}

	/**
	 * Same row layout as MyBusinessAdapter, but the remark and status come from the reception
	 * record and the requests go to the assist loaders.
	 */
	private class MyAssistAdapter extends BaseListAdapter<MyLeagueBusinessItemBean> {
		public MyAssistAdapter(Context context) {
			super(context, R.layout.xwc_layout_my_business_list_item);
		}

		@Override
		public void onRefresh() {
			BusinessController.getInstance().loadMyAssistLeagueList(assistStatusCode, timeCode);
		}

		@Override
		public void onLoadMore() {
			BusinessController.getInstance().loadMoreMyAssistLeagueList(assistStatusCode, timeCode);
		}

		@Override
		public void convert(ViewHolder holder,MyLeagueBusinessItemBean bean) {
			holder.getConvertView().setTag(R.id.xw_data_item, bean);
			holder.setText(R.id.tv_my_bu_name, bean.league.getTitle());
			holder.getView(R.id.iv_try).setVisibility(View.GONE);
			holder.getView(R.id.rtv_assist).setVisibility(View.GONE);
			holder.getView(R.id.l_my_bu).setVisibility(holder.getPosition() + 1 == getCount() ? View.GONE : View.VISIBLE);

			TextView tvBusinessType = (TextView)holder.getView(R.id.tv_my_bu_type);
			tvBusinessType.setText("加盟");
			tvBusinessType.setBackgroundResource(R.drawable.xwc_coffee_frame);
			holder.setText(R.id.tv_my_bu_name_area, bean.league.getInvestment());
			holder.setText(R.id.tv_my_bu_contact, bean.league.name);
			holder.setText(R.id.tv_my_bu_phone, bean.league.mobile);
			if(bean.reception == null || TextUtils.isEmpty(bean.reception.latestRemark)){
				holder.getView(R.id.tv_my_bu_desc).setVisibility(View.GONE);
				holder.setText(R.id.tv_my_bu_desc, "");
			}else{
				holder.getView(R.id.tv_my_bu_desc).setVisibility(View.VISIBLE);
				holder.setText(R.id.tv_my_bu_desc, TextUtils.isEmpty(bean.reception.latestRemark) ? "" : bean.reception.latestRemark);
			}
			TextView tvStatus = (TextView) holder.getView(R.id.tv_my_bu_expires_time);
			TextView tvTime = (TextView) holder.getView(R.id.tv_my_bu_follow_up_time);
			tvStatus.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
			// Same precedence as the business adapter: charged first, then reception status.
			if (bean.league.isCharge == 1) {
				tvStatus.setText("已收费");
				tvTime.setText(DateUtils.formatTime(context, bean.league.chargeTime));
			} else if (bean.reception != null &&  bean.reception.status != null) {
				if (bean.reception.status == 1) {
					tvStatus.setText("签约中");
					tvTime.setText("");
					String expireTime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(bean.reception.expireTime));
					setRemainingTime(tvStatus, expireTime, 2);
				} else if (bean.reception.status != 3 && bean.reception.status != 4) {
					tvStatus.setText("业务中");
					tvTime.setText("");
					String expireTime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(bean.reception.expireTime));
					setRemainingTime(tvStatus, expireTime, 2);
				} else {
					// Statuses 3 and 4 keep the secondary colour set above and show the close
					// time.
					tvStatus.setText("已放弃");
					tvTime.setText("");
					tvTime.setText(DateUtils.formatTime(context, bean.reception.closeTime));
				}
			} else {
				tvStatus.setText("");
				tvTime.setText("");
			}
		}
	}


}
