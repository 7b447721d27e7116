/*
 * Shows a work group's details and lets the user act on its membership according to a numeric
 * status that comes back with those details. onCreate reads creatorId from the activity's intent,
 * and onViewCreatedComplete asks TeamController for the details. The controller's replies for the
 * four registered action types arrive in updateViewWithSuccessData and updateViewWithFailData.
 * bindTeamDetails fills the views and stores status. updateStatusView uses that status to choose
 * which action control is shown, and onClick uses it to decide what the shared tv_cancel text
 * does. Successful join, cancel-join and quit requests, and some results from screens opened from
 * here, call refreshView.
 */
package com.xw.customer.view.team;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.viewinject.core.view.annotation.InjectView;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.Logger;
import com.xw.common.constant.AppConstants;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.util.TitleActionHelper;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.TeamController;
import com.xw.customer.controller.UserController;
import com.xw.customer.data.LevelData;
import com.xw.customer.util.LevelDrawables;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.team.TeamDetailsViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 工作组详情页面
 * **/
public class TeamDetailsFragment extends BaseViewFragment implements View.OnClickListener{
	private static String TAG = "TeamDetailsFragment";
	@InjectView(id = R.id.tv_document_num)
    private TextView documentNumText;
	@InjectView(id = R.id.tv_members_num)
	private TextView membersNumText;
	@InjectView(id = R.id.tv_new_members_num)
	private TextView newMembersNumText;
	@InjectView(id = R.id.llayout_document)
	private LinearLayout documentLayout;
	@InjectView(id = R.id.llayout_members)
	private RelativeLayout membersLayout;
	@InjectView(id = R.id.tv_cancel)
	private TextView cancelText;
	@InjectView(id = R.id.btn_handle)
	private Button handleButton;
	@InjectView(id = R.id.btn_team_cancel)
	private Button teamCancelButton;
	@InjectView(id = R.id.tv_place_content)
	private TextView placeText;
	@InjectView(id = R.id.tv_level)
	private TextView levelText;
	@InjectView(id = R.id.tv_creater_name)
	private TextView createrNameText;
	@InjectView(id = R.id.tv_create_time_content)
	private TextView createTimeText;
	@InjectView(id = R.id.tv_team_describe_content)
	private TextView describeText;
	@InjectView(id = R.id.team_details_head)
	private CircleImageView headImage;
	@InjectView(id = R.id.ll_creater)
	private LinearLayout createrLayout;
	/**
	 * Set in injectViews before initDialogs runs, because the dialogs, the soft-input change and
	 * the exit hint span all use it.
	 */
	private Activity activity = null;
	/**
	 * Confirmation dialog for applying to exit the group (status 1). setExitHintSpan fills its
	 * message, and its positive button sends setQuitStatus(true).
	 */
	private CallDialog joinDialog;
	/**
	 * Input dialog that collects the join reason. Only its onConfirm sends applyJoin.
	 */
	private InputDialog joinReasonDialog;
	/**
	 * Status from the last bindTeamDetails. onClick reads it for tv_cancel, and it stays 0 until
	 * the first details arrive.
	 */
	private int status;
	/**
	 * Taken from the "team_creatorid" bundle entry. It stays 0 if the intent, bundle or entry is
	 * missing, and it is the group id passed to every TeamController call here.
	 */
	private int creatorId;
	/**
	 * Holds the most recent text confirmed in joinReasonDialog.
	 */
	private String joinReason;
	private InputDialog.InputDialogListener joinReasonListener;
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.xwc_frag_team_details,null);
		//注解 Activity
		injectViews(contentView);
		// initDialogs must run after injectViews because it needs activity. initListeners must run
		// after initDialogs because it attaches a listener to joinDialog.
		initDialogs();
		initListeners();
		return contentView;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getActivityIntent();
		if (in != null) {
			// creatorId sits in a nested bundle under EXTRA_BUNDLE, not directly in the intent
			// extras.
			Bundle b = in.getBundleExtra(AppConstants.EXTRA_BUNDLE);
			if(b != null){
				creatorId = b.getInt("team_creatorid");
			}
		}
	}

	@Override
	public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object obj) {
		// Runs once the content view exists. The reply comes back as Team_Details to
		// updateViewWithSuccessData.
		TeamController.getInstance().getTeamDetails(creatorId,true);
	}

	@Override
	protected void onRegisterControllerActions() {
		// 注册
		super.registerControllerAction(TeamController.getInstance(), ActionType.Team_Details,ActionType.Team_ApplyJoin,ActionType.Team_CancelJoin,ActionType.Team_QuitStatus);
	}


	@Override
	public TitleBar2 onCreateTitleBar() {
		return ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
	}


	/**
	 * 注解 Activity
	 */
	private void injectViews(View view) {
		ViewInjector.inject(this, view);
		activity = getActivity();
	}
	/**
	 * 初始化dialog
	 */
	private void initDialogs() {
		joinReasonListener = new InputDialog.InputDialogListener() {
			@Override
			public void onConfirm(String text) {
				joinReason = text;
				// Hides the keyboard that the input dialog left open before the loading dialog
				// covers the screen.
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				showLoadingDialog();
				// The result returns as Team_ApplyJoin, which hides the loading dialog and calls
				// refreshView.
				TeamController.getInstance().applyJoin(creatorId,joinReason);
			}
		};
		joinDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(activity);
		joinReasonDialog = new InputDialog(activity,joinReason,
				activity.getResources().getString(R.string.xwc_team_join_reason),joinReasonListener);
		// Caps the join reason at 30 characters.
		joinReasonDialog.setMaxLength(30);
		joinReasonDialog.setMinLength(0);
	}

	private void initListeners() {
		documentLayout.setOnClickListener(this);
		membersLayout.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		handleButton.setOnClickListener(this);
		teamCancelButton.setOnClickListener(this);
		createrLayout.setOnClickListener(this);
		joinDialog.setDialogClickListener(new DialogClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Positive sends the exit request with true, and its result returns as
				// Team_QuitStatus. Negative only closes the dialog, so status is unchanged.
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						showLoadingDialog();
						TeamController.getInstance().setQuitStatus(true);
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						break;
				}
			}
		});
	}

	@Override
	protected boolean onTitleBarNavigationButtonClick(View v,int action) {
		// The right title button goes to TitleActionHelper with creatorId, and returning true
		// marks it handled. Every other action goes to the base class.
		if (action == TitleBarAction.RIGHT_BUTTON){
			TitleActionHelper.handleAction(getActivity(), creatorId);
			return true;
		}else{
			return super.onTitleBarNavigationButtonClick(v,action);
		}
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType,
										  ResponseData responseData, Bundle payload) {
		// Hides the loading dialog for every success reply, including action types not matched
		// below.
		super.hideLoadingDialog();
		if (ActionType.Team_Details.equals(actionType)) {
			// Details are bound only when a payload is present. With a null payload nothing is
			// bound and showNormalView is not called.
			if (payload != null) {
				super.hideLoadingDialog();
				TeamDetailsViewData teamDetailsViewData = (TeamDetailsViewData) responseData;
				bindTeamDetails(teamDetailsViewData);
				showNormalView();
			}
		}else if (ActionType.Team_ApplyJoin.equals(actionType)){
			super.hideLoadingDialog();
			refreshView();
		}else if (ActionType.Team_CancelJoin.equals(actionType)){
			super.hideLoadingDialog();
			refreshView();
		}else if (ActionType.Team_QuitStatus.equals(actionType)){
			super.hideLoadingDialog();
			refreshView();
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType,
									   ErrorInfo errorInfo, Bundle payload) {
		super.hideLoadingDialog();
		// Every registered failure, including the membership actions, shows the error view in
		// place of the content.
		if (ActionType.Team_Details.equals(actionType)) {
			showErrorView(errorInfo);
		}else if (ActionType.Team_ApplyJoin.equals(actionType)) {
			showErrorView(errorInfo);
		}else if (ActionType.Team_CancelJoin.equals(actionType)) {
			showErrorView(errorInfo);
		}else if (ActionType.Team_QuitStatus.equals(actionType)) {
			showErrorView(errorInfo);
		}
	}
	private void bindTeamDetails(TeamDetailsViewData teamDetailsViewData){
		Logger.e(teamDetailsViewData.toString());
		super.setTitle(teamDetailsViewData.getName());
		createrNameText.setText(teamDetailsViewData.getCreatorName());
		describeText.setText(teamDetailsViewData.getRemark());
		documentNumText.setText(""+teamDetailsViewData.getArticleCount());
		membersNumText.setText(""+teamDetailsViewData.getMemberCount());
		placeText.setText(teamDetailsViewData.getAddress());
		// Cached for onClick, which decides what tv_cancel does from this value.
		status = teamDetailsViewData.getStatus();
		// When the current user created the group, the level badge comes from the user's own
		// cached level info rather than from the group data.
		if (UserController.getInstance().getUserInfo().getUserId() == teamDetailsViewData.getCreatorId()){
			LevelData levelData = UserController.getInstance().getUserInfo().getLevelInfo();
			setLevelView(levelData.getLevel(), levelData.getLevelName(), levelText);
		}else{
			setLevelView(teamDetailsViewData.getLevel(),
					teamDetailsViewData.getLevelName(), levelText);
		}
		updateStatusView(teamDetailsViewData.getStatus());
		//是否有新的成员
		if(UserController.getInstance().getUserInfo().getUserId() == teamDetailsViewData.getCreatorId() && teamDetailsViewData.getApplicantCount()>0){
			newMembersNumText.setVisibility(View.VISIBLE);
			newMembersNumText.setText(""+teamDetailsViewData.getApplicantCount());
		}else{
			newMembersNumText.setVisibility(View.GONE);
		}

		createTimeText.setText(DateUtils.formatDate(teamDetailsViewData.getCreationTime()));
		// The cover loads only for a non-empty URL. Otherwise headImage keeps whatever it showed
		// before.
		if(!TextUtils.isEmpty(teamDetailsViewData.getCoverUrl())){
			Logger.e(teamDetailsViewData.getCoverUrl());
			ServiceLocator.getInstance().getImageLoader().displayImage(headImage, teamDetailsViewData.getCoverUrl());
		}
	}
	/** 设置加盟等级view */
	private void setLevelView(int level, String levelStr, TextView textView) {
		// Resolves the drawable resource for the level and puts it left of the text. The zeros
		// leave the top, right and bottom sides empty.
		int DRAWABLEOFLEVEL = LevelDrawables.getLevelDrawable(getActivity(), level);
		textView.setCompoundDrawablesWithIntrinsicBounds(DRAWABLEOFLEVEL, 0, 0, 0);
		textView.setText(levelStr);
	}

	/** 申请退出提示 span */
	private void setExitHintSpan() {
		// Splits the hint at character 10. Characters 0–9 are drawn deep gray at 16dp and the rest
		// lighter gray at 14dp, so the string must be at least 10 characters long for these ranges
		// to be valid.
		SpannableString ss = new SpannableString(activity.getResources()
				.getString(R.string.xwc_team_exit_hint));
		ss.setSpan(new ForegroundColorSpan(getResources().
				getColor(R.color.xw_textcolorGray)), 10, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(getResources().
				getColor(R.color.xw_deep_gray)), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(14.0F)), 10, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(16.0F)), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Turns off font padding and adds 10dp line spacing to the message view before the styled
		// message is set.
		joinDialog.getMessageView().setIncludeFontPadding(false);
		joinDialog.getMessageView().setLineSpacing(DensityUtil.dp2px(10.0F), 1.0f);
		joinDialog.setMessage(ss);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel:
				// Status 0 opens the update screen, whose result comes back under
				// REQUEST_TEAM_UPDATE. Status 1 asks to confirm the exit, and status 4 withdraws
				// the pending application. For statuses 2, 3 and 5, updateStatusView hides this
				// control, so no branch is needed.
				if(status == 0){
					TeamController.getInstance().openTeamUpdate(this, RequestCodes.REQUEST_TEAM_UPDATE);
				}else if(status == 1){
					joinDialog.show();
				}else if(status == 4){
					TeamController.getInstance().cancelJoin(creatorId);
					super.showLoadingDialog();
				}
				break;
			case R.id.btn_handle://申请加入
				// applyJoin is sent only after this dialog's onConfirm.
				joinReasonDialog.show();
				break;
			case R.id.btn_team_cancel:
				// Shown only in status 2, this sends setQuitStatus(false), the opposite flag to
				// the exit confirmation.
				TeamController.getInstance().setQuitStatus(false);
				super.showLoadingDialog();
				break;
			case R.id.llayout_members:
				TeamController.getInstance().openMembers(this, creatorId);
				break;
			case R.id.llayout_document:
				TeamController.getInstance().openDocuments(this,creatorId, AppConstants.REQUEST_CODE_DOCUMENT);
				break;
			case R.id.ll_creater:
				// Passes creatorId as both of the id arguments.
				TeamController.getInstance().openMemberDetails(this,creatorId,creatorId,false);
				break;
		}
	}
	private void updateStatusView(int status) {
		// Assumes both buttons sit directly inside LinearLayouts. Each status makes at most one of
		// joinLayout, cancelText and cancelLayout visible, and an unlisted status changes nothing.
		LinearLayout joinLayout = (LinearLayout) handleButton.getParent();
		LinearLayout cancelLayout = (LinearLayout) teamCancelButton.getParent();
		switch (status) {
			case 1:
				joinLayout.setVisibility(View.GONE);
				cancelText.setVisibility(View.VISIBLE);
				cancelLayout.setVisibility(View.GONE);
				cancelText.setText(getResources().getString(R.string.xwc_team_apply_exit));
				cancelText.setBackgroundResource(R.drawable.xw_sl_red_fillet_button);
				// Prepares the exit hint text now so joinDialog already carries it when tv_cancel
				// is tapped.
				setExitHintSpan();
				break;
			case 2:
				joinLayout.setVisibility(View.GONE);
				cancelText.setVisibility(View.GONE);
				cancelLayout.setVisibility(View.VISIBLE);
				teamCancelButton.setText(getResources().getString(R.string.xwc_cancel));
				break;
			case 3:
				joinLayout.setVisibility(View.VISIBLE);
				cancelText.setVisibility(View.GONE);
				cancelLayout.setVisibility(View.GONE);
				handleButton.setText(getResources().getString(R.string.xwc_team_apply_join));
				// Statuses 3, 4 and 5 disable the members and documents rows. Nothing in this
				// class enables them again, so they stay disabled after a later status change.
				membersLayout.setEnabled(false);
				documentLayout.setEnabled(false);
				break;
			//取消申请
			case 4:
				joinLayout.setVisibility(View.GONE);
				cancelText.setVisibility(View.VISIBLE);
				cancelLayout.setVisibility(View.GONE);
				cancelText.setText(getResources().getString(R.string.xwc_team_cancel_join));
				cancelText.setBackgroundResource(R.drawable.xw_sl_red_fillet_button);
				membersLayout.setEnabled(false);
				documentLayout.setEnabled(false);
				break;
			//修改资料
			case 0:
				joinLayout.setVisibility(View.GONE);
				cancelText.setVisibility(View.VISIBLE);
				cancelLayout.setVisibility(View.GONE);
				cancelText.setText(getResources().getString(R.string.xwc_team_change_data_title));
				break;
			//隐藏按钮
			case 5:
				joinLayout.setVisibility(View.GONE);
				cancelText.setVisibility(View.GONE);
				cancelLayout.setVisibility(View.GONE);
				membersLayout.setEnabled(false);
				documentLayout.setEnabled(false);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Document and article results trigger a refresh only with their matching result codes.
		// Any other code is ignored.
		if(AppConstants.REQUEST_CODE_DOCUMENT == requestCode){
			if(AppConstants.RESULT_CODE_DOCUMENT == resultCode){
				super.showLoadingDialog();
				refreshView();
			}
		}else if(RequestCodes.REQUEST_TEAM_ARTICLE == requestCode){
			if(RequestCodes.RESULT_TEAM_ARTICLE == resultCode){
				super.showLoadingDialog();
				refreshView();
			}
		}else if(RequestCodes.REQUEST_TEAM_UPDATE == requestCode){
			if(RequestCodes.RESULT_TEAM_UPDATE == resultCode){
				//更新了资料
				super.showLoadingDialog();
				refreshView();
				// Passes RESULT_TEAM_CHANGED on as this activity's own result, for the screen that
				// opened it.
				getActivity().setResult(RequestCodes.RESULT_TEAM_CHANGED);
			}
		}
	}
}
