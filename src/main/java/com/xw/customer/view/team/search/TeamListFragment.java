/*
 * Shows a pull-to-refresh list of top teams loaded through TeamController. Once the view is
 * created it calls refreshTopTeams, and the Team_GetTopTeams answer either fills the adapter or
 * shows the error view. The adapter's pull-to-refresh and load-more hooks call the controller's
 * refresh and load-more. Tapping a row opens team detail by creator id, and the search field opens
 * search. Returning from any started activity calls refreshView.
 */
package com.xw.customer.view.team.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.controller.TeamController;
import com.xw.customer.protocolbean.team.TeamItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

/**
 * 团队列表
 */
public class TeamListFragment extends BaseViewFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	@ViewInject(id = R.id.p_t_r_team_list)
	private PullToRefreshLayout teamListLayout;
	@ViewInject(id = R.id.tv_team_search_filed)
	private TextView searchField;

	private FragmentActivity hostActivity;
	private TeamItemAdapter adapter;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes after every returning activity, whatever the request or result code.
		refreshView();
	}

	@Override
	public boolean onBackPressed() {
		// Back is always consumed: the activity is given RESULT_TEAM_LIST_BACK and finished, never
		// popped normally.
		getActivity().setResult(ExtraKeys.RESULT_TEAM_LIST_BACK, new Intent());
		getActivity().finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_team_search_filed:
			TeamController.getInstance().openSearch(this);
			break;
		case R.id.xwbase_TitleBarView_back:
			getActivity().onBackPressed();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_team_list, null);
		// initViews must run before setupAdapter, which needs hostActivity and the injected
		// teamListLayout.
		initViews(view);
		bindListeners();
		setupAdapter();
		return view;
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 tb = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		tb.setTitle(getResources().getString(R.string.xwc_my_team_list));
		return tb;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is shifted down by one to index the adapter, and a null item is
		// ignored.
		TeamItemBean bean = adapter.getItem(position - 1);
		if (bean != null) {
			// Detail is opened with the team's creator id, not with a separate team id.
			TeamController.getInstance().gotoTeamDetail(this, bean.getCreatorId());
		}
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
		// The first load starts here, after the view exists, and the content stays as the base
		// class shows it until a callback arrives.
		TeamController.getInstance().refreshTopTeams(); // 获取最受欢迎团队

	}

	@Override
	protected void onRegisterControllerActions() {
		// 获取最受欢迎团队
		super.registerControllerAction(TeamController.getInstance(), CustomerActionType.Team_GetTopTeams);
	}

	@Override
	public void updateViewWithFailData(RequestAction action, ActionType type, ErrorInfo error, Bundle loadingData) {
		if (CustomerActionType.Team_GetTopTeams.equals(type)) { // 获取最受欢迎团队
			super.showErrorView(error);
		}
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action, ActionType type, ResponseData responseData, Bundle loadingData) {
		if (CustomerActionType.Team_GetTopTeams.equals(type)) { // 获取最受欢迎团队
			// The cast relies on Team_GetTopTeams always answering with ListResponseData.
			adapter.setData((ListResponseData) responseData);
			super.showNormalView();
		}
	}

	private void setupAdapter() {
		adapter = new TeamItemAdapter(hostActivity, R.layout.xwc_layout_team_list_item);
		teamListLayout.setAdapter(adapter, true);
		// The empty and error layouts come from the base fragment, so the list shows the same
		// placeholders as other screens.
		teamListLayout.setViewEmpty(getLayoutResIdForEmpty());
		teamListLayout.setViewError(getLayoutResIdForError());
	}

	private void bindListeners() {
		searchField.setOnClickListener(this);
		teamListLayout.setOnItemClickListener(this);
	}

	private void initViews(View view) {
		ViewInjector.inject(this, view);
		hostActivity = getActivity();
	}

	class TeamItemAdapter extends BaseListAdapter<TeamItemBean> {

		public TeamItemAdapter(Context context, int listItemLayoutResId) {
			super(context, listItemLayoutResId);
		}

		@Override
		public void convert(ViewHolder holder, TeamItemBean t) {
			// 更新控件
			TextView tvTitle = (TextView) holder.getView(R.id.tv_item_team_title);
			ImageView imView = (ImageView) holder.getView(R.id.iv_item_team_icon);

			tvTitle.setText(t.getName());

			// An empty URL is passed when the team has no cover, together with the default avatar
			// resource.
			ServiceLocator.getInstance().getImageLoader().displayImage(
					imView, //
					t.getCover() != null ? t.getCover().getUrl() : "", // 图片
					R.drawable.xw_ic_avatar_default);
		}

		@Override
		public void onRefresh() {
			// Pulling to refresh reissues the same request as the initial load in
			// onViewCreatedComplete.
			TeamController.getInstance().refreshTopTeams();
		}

		@Override
		public void onLoadMore() {
			TeamController.getInstance().loadMoreTopTeams();
		}

	};
}
