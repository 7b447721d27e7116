/*
 * Lists teams found for a keyword in a pull-to-refresh list with its own error and empty layouts,
 * refreshing once the view is created and again on each searchTeam call. The inner adapter issues
 * the search on refresh and the next page on load-more, both with the current keyword, and
 * Search_TeamInfo_List responses fill the adapter or set its error. searchTeam also keeps the
 * shared search history in SearchTeamHistoryFragment, newest first, and writes it to the cache.
 * Tapping a row opens that team's detail by creator id; back finishes the host with
 * RESULT_TEAM_SEARCH.
 */
package com.xw.customer.view.team;

import android.content.Context;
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
import com.xw.base.component.exception.BusinessException;
import com.xw.base.view.ToastManager;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.TeamController;
import com.xw.customer.protocolbean.team.SearchTeamListItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.view.team.search.SearchTeamHistoryFragment;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

import java.util.List;

public class SearchTeamListEntranceFragment extends BaseViewFragment implements AdapterView.OnItemClickListener {

	@ViewInject(id = R.id.p_t_r_team_list)
	private PullToRefreshLayout refreshLayout;

	private FragmentActivity activity;

	private TeamListAdapter adapter;
	
	private boolean searchActive;
	
	/**
	 * Read by the adapter's refresh and load-more requests; starts empty, and searchTeam
	 * overwrites it even with an empty value.
	 */
	private String keyword = "";
	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onBackPressed() {
		getActivity().setResult(ExtraKeys.RESULT_TEAM_SEARCH, new Intent());
		getActivity().finish();
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * 隐藏title bar
		 */
		hideTitleBar();

	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {

		refreshLayout.refresh();
	}

	@Override
	protected void onRegisterControllerActions() {
		super.registerControllerAction(TeamController.getInstance(), ActionType.Search_TeamInfo_List);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_my_team_list, null);
		/**
		 * inject views
		 */
		injectViews(view);
		bindListeners();

		setupAdapter();

		return view;
	}

	private void setupAdapter() {

		// activity is set in injectViews, which runs before this, so the adapter receives the host
		// activity as its context.
		adapter = new TeamListAdapter(activity,R.layout.xwc_layout_team_list_item);

		refreshLayout.setAdapter(adapter, true);

		refreshLayout.setViewError(R.layout.xwc_layout_expend_error);
		refreshLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);

	}

	private void bindListeners() {
		refreshLayout.setOnItemClickListener(this);
	}

	private void injectViews(View view) {

		ViewInjector.inject(this, view);
		activity = getActivity();

	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
		/**
		 * to detail
		 */
		SearchTeamListItemBean item = adapter.getItem(position - 1);
		if(item!=null){
			TeamController.getInstance().gotoTeamDetail(this, item.getCreatorId());
		}
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle bundle) {

		if (ActionType.Search_TeamInfo_List.equals(actionType)) {
			// The cast assumes Search_TeamInfo_List responses are ListResponseData.
			adapter.setData((ListResponseData) responseData);
			showNormalView();
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
		if (ActionType.Search_TeamInfo_List.equals(actionType)) {
			adapter.setError(errorInfo);
			showErrorView(errorInfo);
		}
	}
	
	public void searchTeam(String keyword) {
		this.keyword = keyword;
		// An empty or null keyword is still stored, so later refreshes use it, but it skips the
		// toast, the history update, the refresh and the cache write.
		if (!TextUtils.isEmpty(getKeyword())) {
			ToastManager.getInstance().show("搜索" + getKeyword());
			List<String> searchHistory = SearchTeamHistoryFragment.searchHistory;
			// Caps the history at ten by dropping the last entry first. Example: ten entries
			// without the keyword become nine, then ten again with it at index 0; ten entries
			// holding it at index 3 end at nine.
			if(searchHistory.size() == 10) {
				searchHistory.remove(9);
			}
			// A String argument selects List.remove(Object), so this drops the first earlier
			// occurrence of the same keyword rather than an entry by index.
			searchHistory.remove(keyword);
			searchHistory.add(0, keyword);
			// The layout is null if this is called before onCreateContentView; the stored keyword
			// then takes effect on the refresh in onViewCreatedComplete.
			if (refreshLayout!=null) {
				refreshLayout.refresh();
			}
			try {
				// A failed cache write only prints the trace, and the in-memory history keeps the
				// change.
				ServiceLocator.getInstance().getCacheManager().put(SearchTeamHistoryFragment.historyKey,searchHistory, -1L);
			} catch (BusinessException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getKeyword() {
		return keyword;
	}
	
	public void setSearchActive(boolean searchActive) {
		this.searchActive = searchActive;
	}

	class TeamListAdapter extends BaseListAdapter<SearchTeamListItemBean> {

		public TeamListAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}

		/**
		 * Refresh restarts the search and load-more asks for the next page, both through
		 * getKeyword, so they follow the latest searchTeam call.
		 */
		@Override
		public void onRefresh() {
			// 下拉刷新
			TeamController.getInstance().searchTeams(getKeyword());
		}

		@Override
		public void onLoadMore() {
			// 上拉加载更多
			TeamController.getInstance().loadMoreTeams(getKeyword());
		}

		@Override
		public void convert(ViewHolder holder, SearchTeamListItemBean data) {
			TextView title = (TextView) holder.getView(R.id.tv_item_team_title);
			ImageView icon = (ImageView) holder.getView(R.id.iv_item_team_icon);
			title.setText(data.getName());
			// A missing cover passes an empty URL together with the default avatar resource.
			ServiceLocator.getInstance().getImageLoader().displayImage(icon, data.getCover() != null ? data.getCover().getUrl() : "", R.drawable.xw_ic_avatar_default);
		}

	}

}
