/*
 * Shows the user's own team and their first joined team, filled from one Team_GetTeamInfo request
 * sent once the view is created; a failed request switches to the error view. The own-team part of
 * the response fills the first row. The joined list either fills the second row and shows its
 * section or, when null or empty, switches to the not-joined layout. Row clicks open team detail
 * by creator user id, the more row opens the team list, and the title bar's right action opens the
 * team answer screen; back finishes the host with RESULT_TEAM_MAIN.
 */
package com.xw.customer.view.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.Logger;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.TeamController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.team.JoinedTeamItemBean;
import com.xw.customer.protocolbean.team.MyTeamViewData;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

public class EntranceTeamMainFragment extends BaseViewFragment implements View.OnClickListener {

	private static String TAG = "EntranceTeamMainFragment";

	@ViewInject(id = R.id.ll_my_t_item)
	private LinearLayout myTeamItem;

	@ViewInject(id = R.id.ll_join_t_item)
	private LinearLayout joinTeamItem;

	@ViewInject(id = R.id.ll_team_join)
	private LinearLayout teamJoinLayout;

	@ViewInject(id = R.id.ll_not_join_team)
	private LinearLayout notJoinTeamLayout;

	@ViewInject(id = R.id.ll_view_more_team)
	private LinearLayout viewMoreTeamLayout;

	@ViewInject(id = R.id.iv_my_t_portrait)
	private ImageView myTeamPortrait;

	@ViewInject(id = R.id.iv_join_t_portrait)
	private ImageView joinTeamPortrait;

	@ViewInject(id = R.id.tv_my_t_name)
	private TextView myTeamName;

	@ViewInject(id = R.id.tv_join_t_name)
	private TextView joinTeamName;

	@ViewInject(id = R.id.tv_view_more_lable)
	private TextView viewMoreLabel;

	/**
	 * Id of the own team from the last response; stays 0 until a non-null own team arrives.
	 */
	private int myTeamId = 0;

	/**
	 * Creator user id passed when the joined row is clicked; 0 until a joined team has been shown,
	 * and kept from an earlier response if a later one has none.
	 */
	private int joinTeamCreatorId = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Refreshes after every returning screen, whatever the request or result code.
		refreshView();
	}

	@Override
	public boolean onBackPressed() {

		// Returning true marks the key handled after the host has been given RESULT_TEAM_MAIN and
		// finished.
		getActivity().setResult(ExtraKeys.RESULT_TEAM_MAIN, new Intent());
		getActivity().finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_my_t_item:
			// Team detail is keyed by creator user id: the own-team row passes the current user's
			// id, not myTeamId, and the joined row passes the stored joinTeamCreatorId.
			TeamController.getInstance().gotoTeamDetail(this, UserController.getInstance().getUserInfo().getUserId());
			break;
		case R.id.ll_join_t_item:
			TeamController.getInstance().gotoTeamDetail(this, joinTeamCreatorId);
			break;
		case R.id.ll_view_more_team:
			TeamController.getInstance().gotoTeamList(this, RequestCodes.TEAM_LIST);
			break;
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_my_team, null);

		injectViews(view);
		// The listeners need the injected fields, so injection must come first.
		bindClickListeners();

		initData();

		return view;
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());

		titleBar.setTitle(getResources().getString(R.string.xwc_my_team));

		// Id 1001 is the one onTitleBarNavigationButtonClick matches to open the team answer
		// screen.
		titleBar.rightAction = new TitleBarAction(1001);
		titleBar.rightAction.iconResId = R.drawable.xwc_team_answer;

		return titleBar;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
		Logger.debug(TAG, "onViewCreatedComplete>>>EntranceTeamMainFragment");
		// Success or failure returns through the two updateViewWith methods, which act only on the
		// action types registered below.
		TeamController.getInstance().requestTeamInfo(0);
	}

	@Override
	public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {

		if (ActionType.Team_GetTeamInfo.equals(actionType)) {
			showErrorView(errorInfo);
		}
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle bundle) {
		Logger.debug(TAG, "updateViewWithSuccessData>>>NewWalletFragment");
		if (ActionType.Team_GetTeamInfo.equals(actionType)) {
			showNormalView();

			MyTeamViewData myTeam = (MyTeamViewData) responseData;

			/**
			 * 向拥有的团队添加数据
			 */
			showMyTeam(myTeam.getMyTeamInfoBean());

			// Only the first joined team is shown. With a null or empty list, the not-joined state
			// is shown.
			if (myTeam.getJoinedList() != null && myTeam.getJoinedList().size() > 0) {
				showJoinedTeam(myTeam.getJoinedList().get(0));
			} else {
				showNotJoinedState();
			}

		} else if (ActionType.Team_GetJoinedTeamList.equals(actionType)) {
			// Team_GetJoinedTeamList is registered too, but it only restores the normal view and
			// fills no rows.
			showNormalView();
		}
	}

	private void showNotJoinedState() {
		// Hides the joined row and its section and shows the not-joined layout; the more row stays
		// visible, relabelled with the join text.
		joinTeamItem.setVisibility(View.GONE);
		teamJoinLayout.setVisibility(View.GONE);
		viewMoreTeamLayout.setVisibility(View.VISIBLE);
		viewMoreLabel.setText(getResources().getString(R.string.xwc_my_team_join));
		notJoinTeamLayout.setVisibility(View.VISIBLE);
	}

	private void initData() {
	}

	private void bindClickListeners() {

		myTeamItem.setOnClickListener(EntranceTeamMainFragment.this);
		joinTeamItem.setOnClickListener(EntranceTeamMainFragment.this);
		viewMoreTeamLayout.setOnClickListener(EntranceTeamMainFragment.this);
	}

	private void injectViews(View view) {
		ViewInjector.inject(this, view);

	}

	/**
	 * 加载我创建的团队数据
	 * 
	 * @param myTeamInfoBean
	 */
	private void showMyTeam(MyTeamViewData myTeamInfoBean) {

		// A null own team leaves the row's earlier portrait, name and myTeamId unchanged.
		if (null != myTeamInfoBean) {
			ServiceLocator.getInstance().getImageLoader().displayImage(myTeamPortrait, myTeamInfoBean.getCoverUrl(), R.drawable.xw_ic_avatar_default);
			myTeamName.setText(myTeamInfoBean.getName());
			myTeamId = myTeamInfoBean.getId();
		}
	}

	/**
	 * 加载加入的团队数据
	 * 
	 * @param joinedTeamItemBean
	 */
	private void showJoinedTeam(JoinedTeamItemBean joinedTeamItemBean) {
		// A null first entry is handled the same way as an empty list.
		if (null != joinedTeamItemBean) {
			showJoinedState();
			ServiceLocator.getInstance().getImageLoader().displayImage(joinTeamPortrait, joinedTeamItemBean.getCoverUrl(), R.drawable.xw_ic_avatar_default);
			joinTeamName.setText(joinedTeamItemBean.getName());
			joinTeamCreatorId = joinedTeamItemBean.getCreatorUserId();
		} else {
			showNotJoinedState();
		}
	}

	private void showJoinedState() {
		// Mirror of showNotJoinedState: the same layouts with their visibility swapped, and the
		// more row relabelled for viewing more teams.
		notJoinTeamLayout.setVisibility(View.GONE);
		viewMoreTeamLayout.setVisibility(View.VISIBLE);
		viewMoreLabel.setText(getResources().getString(R.string.xwc_my_team_view_more));
		teamJoinLayout.setVisibility(View.VISIBLE);
		joinTeamItem.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onRegisterControllerActions() {

		super.registerControllerAction(TeamController.getInstance(), ActionType.Team_GetTeamInfo, ActionType.Team_GetJoinedTeamList);
	}

	@Override
	protected boolean onTitleBarNavigationButtonClick(View v, int navigationId) {
		// Other ids return false and are not handled here.
		boolean handled = false;
		if (1001 == navigationId) {
			TeamController.getInstance().gotoTeamAnswer(getActivity());
			handled = true;
		}
		return handled;
	}
}
