/*
 * Shows a league's signing tab with three sections: the signing invitation, the achievement entry
 * and the audit progress, all drawn from one LeagueInfoViewData. The fragment never stores fetched
 * data itself; it keeps whatever object arrives through onViewDataUpdated in viewData and redraws
 * every section from it in refreshViewState. Pull-to-refresh and successful returns from the edit
 * screens do not reload anything here; they call updateContainerUI(1) on the parent fragment taken
 * from the hosting CommonActivity. Clicks route to the league, invitation and business controllers
 * using fields of the current viewData, so the buttons rely on a view data object having been
 * delivered first.
 */
package com.xw.customer.view.league;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.util.Logger;
import com.xw.common.activity.CommonActivity;
import com.xw.common.fragment.BaseFragment;
import com.xw.common.fragment.UpdateContainerListener;
import com.xw.common.fragment.ViewDataListener;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.InvitationController;
import com.xw.customer.controller.LeagueController;
import com.xw.customer.controller.RegisteBusinessController;
import com.xw.customer.controller.UserController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.league.LeagueInfoViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.yunfan.base.widget.ptr.PullToRefreshBase;
import com.yunfan.base.widget.ptr.PullToRefreshScrollView;

/**
 * *描述报名界面<br/>
 */
public class LeagueSigningTabFragment extends BaseViewFragment implements View.OnClickListener, ViewDataListener, PullToRefreshBase.OnRefreshListener {
    /**
     * 获取实例
     * @param leagueId
     * @return
     */
    public static LeagueSigningTabFragment newInstance(int leagueId) {
        // The league id travels in the fragment arguments under the key "id", which initData reads
        // back, so both places must use the same key and the fragment should be built through this
        // method.
        LeagueSigningTabFragment fragment = new LeagueSigningTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", leagueId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**获取滚动布局*/
    @ViewInject(id = R.id.xwc_ptrsv)
    private PullToRefreshScrollView pullRefresh;
    /** 报名邀约successLayout布局*/
    @ViewInject(id = R.id.xwc_ll_achievement2) private LinearLayout achievementLayout2;
    /** 报名邀约  按钮*/
    @ViewInject(id = R.id.xwc_btn_goto_achievement2) private Button achievement2Button;
    /**报名邀约 successLayout布局*/
    @ViewInject(id = R.id.xwc_ll_invite) private LinearLayout inviteLayout;

    /**报名邀约failLayout布局*/
    @ViewInject(id = R.id.xwc_ll_no_invite) private LinearLayout noInviteLayout;
    /**修改邀约 按钮*/
    @ViewInject(id = R.id.xwc_league_invite_operator) private TextView inviteOperatorText;
    /**报名邀约 按钮*/
    @ViewInject(id = R.id.xwc_btn_goto_invite) private Button inviteButton;
    /**报名邀约人名字*/
    @ViewInject(id = R.id.xwc_league_invite_name) private TextView inviteNameText;
    /**报名邀约更新邀约时间*/
    @ViewInject(id = R.id.xwc_league_invite_time) private TextView inviteTimeText;

    /**报名录入业绩 successLayout布局*/
    @ViewInject(id = R.id.xwc_ll_achievement1) private LinearLayout achievementLayout1;

    /**报名录入业绩failLayout布局*/
    @ViewInject(id = R.id.xwc_ll_no_achievement1) private LinearLayout noAchievementLayout1;
    /**去修改业绩 按钮*/
    @ViewInject(id = R.id.xwc_league_achievement_operator) private TextView achievementOperatorText;
    /**报名录入业绩 按钮*/
    @ViewInject(id = R.id.xwc_btn_goto_achievement) private Button achievementButton;
    /**报名录入业绩钱数*/
    @ViewInject(id = R.id.xwc_league_achievement_money) private TextView achievementMoneyText;
    /** 报名录入业绩录入人名称*/
    @ViewInject(id = R.id.xwc_league_achievement_name) private TextView achievementNameText;
    /**报名录入业绩录入时间*/
    @ViewInject(id = R.id.xwc_league_achievement_time) private TextView achievementTimeText;

    /**报名审核信息布局*/
    @ViewInject(id = R.id.xwc_league_audit_info) private LinearLayout auditInfoLayout;
    /**事业部审核人*/
    @ViewInject(id = R.id.xwc_tv_info_name) private TextView auditNameText;
    /**事业部审核时间*/
    @ViewInject(id = R.id.xwc_tv_info_time) private TextView auditTimeText;
    /**事业部审核结果*/
    @ViewInject(id = R.id.xwc_tv_info_result) private TextView auditResultText;
    /**财务审核人*/
    @ViewInject(id = R.id.xwc_tv_finance_name) private TextView financeNameText;
    /**财务审核时间*/
    @ViewInject(id = R.id.xwc_tv_finance_time) private TextView financeTimeText;
    /**总负责人审核结果*/
    @ViewInject(id = R.id.xwc_tv_chief_result) private TextView chiefResultText;
    /**水印去布局*/
    @ViewInject(id = R.id.ll_xwc_watermark_bg) private LinearLayout watermarkLayout;

    /**刷新监听事件*/
    private UpdateContainerListener updateListener;
    /** 修改业绩时的弹框提示*/
    private CallDialog confirmDialog;
    /**数据实体类*/
    private LeagueInfoViewData viewData;
    /**活动id*/
    private int leagueId;
    /**获取activity*/
    protected Activity activity = null;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent; the base class places the returned view.
        View view = inflater.inflate(R.layout.xwc_frag_league_sign_tab, null);
        // Order matters: initData creates confirmDialog, and bindListeners then attaches a click
        // listener to it, so swapping these two calls would dereference a null dialog.
        initView(view);
        initData();
        bindListeners();
        return view;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView(View view) {
        /**注入view*/
        ViewInjector.inject(this, view);
        // The refresh target is found only when the host is a CommonActivity whose current
        // fragment implements UpdateContainerListener; otherwise updateListener stays null and
        // onRefresh does nothing.
        FragmentActivity parentActivity = this.getActivity();
        if (parentActivity instanceof CommonActivity) {
            BaseFragment parentFragment = ((CommonActivity) parentActivity).getCurrentFragment();
            if (parentFragment instanceof UpdateContainerListener) {
                Logger.e("parent is updateContainerUIListener");
                updateListener = (UpdateContainerListener) parentFragment;
            }
        }
        pullRefresh.setOnRefreshListener(this);
        // Refresh is allowed only by pulling down from the top of the scroll view.
        pullRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initData() {
        activity = getActivity();
        Bundle args = getArguments();
        // getInt returns 0 when the key is absent; getArguments itself is null if the fragment was
        // not created via newInstance.
        leagueId = args.getInt("id");

        // The dialog is built once per content view and is bound to the activity captured on the
        // line above.
        confirmDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(activity);
        confirmDialog.setMessage("\u672a\u767b\u8bb0\u9080\u7ea6\u4e0d\u80fd\u83b7\u5f97\u9080\u7ea6\u4e1a\u7ee9 \u786e\u5b9a\u8981\u767b\u8bb0\u4e1a\u7ee9\u5417\uff1f");
        confirmDialog.setButtonTexts(R.string.xwc_cancel, R.string.xwc_confirm);
    }

    private void bindListeners() {
        achievementButton.setOnClickListener(this);
        achievement2Button.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        achievementOperatorText.setOnClickListener(this);
        inviteOperatorText.setOnClickListener(this);

        // Only the negative button result opens achievement registration for this league with mode
        // 0; any other button result triggers nothing here.
        confirmDialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (AlertDialog.BUTTON_NEGATIVE == which) {
                    LeagueController.getInstance().openAchievementRegister(LeagueSigningTabFragment.this, leagueId, 0);
                }
            }
        });
    }

    @Override
    public void onViewCreatedComplete(View rootView, Bundle savedInstanceState, Object obj) {
        // No request is made here; the normal view is shown right away and its contents are filled
        // in later by onViewDataUpdated.
        showNormalView();
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only League_GetInfo is registered, so the two update callbacks below filter for that
        // action alone.
        registerControllerAction(LeagueController.getInstance(), ActionType.League_GetInfo);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle bundle) {
        if (ActionType.League_GetInfo.matches(actionType)) {
            // On success only the loading dialog is hidden; the pull indicator is stopped later by
            // refreshViewState when the new view data arrives.
            hideLoadingDialog();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
        if (ActionType.League_GetInfo.matches(actionType)) {//获取活动详情接口刷新时，隐藏正在加载
            // On failure refreshViewState is not reached, so the pull-to-refresh indicator has to
            // be completed here or it would keep spinning.
            hideLoadingDialog();
            pullRefresh.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        if (achievementButton == v || achievement2Button == v) {
            // When there is no invitation or it was not retained (retained == 0), the user must confirm before
            // registering an achievement; any other value opens the register screen directly. Both
            // achievement buttons take this path.
            if (viewData.invitation == null || viewData.invitation.retained == 0) {
                confirmDialog.show();
            } else {
                LeagueController.getInstance().openAchievementRegister(this, leagueId, 0);
            }
        } else if (inviteButton == v) {
            // With no invitation the button does nothing; otherwise the invitation opens in mode 0
            // under REQUEST_CODE_EDIT, so a RESULT_OK return triggers a reload in
            // onActivityResult.
            if (viewData.invitation != null) {
                /**跳转报名邀约修改界面*/
                InvitationController.getInstance().openInvitation(this, RequestCodes.REQUEST_CODE_EDIT, viewData.invitation.invitationId, 0);
            }
        } else if(achievementOperatorText == v){
            /**修改业绩*/
            RegisteBusinessController.getInstance().openEdit(this, viewData.achievementId, RequestCodes.REQUEST_CODE_EDIT);
        } else if (inviteOperatorText == v) {
            // The user counts as creator only when the invitation's creator id equals the
            // logged-in user's id.
            boolean isCreator = (viewData.invitation.creator == UserController.getInstance().getUserInfo().getUserId());
            // Mode 2 needs both phase 0 and the creator; for example phase 0 with another user, or
            // phase 1 with the creator, both open mode 1. The label set in refreshViewState is
            // chosen by status instead of phase.
            if ((viewData.phase == 0) && isCreator) {
                InvitationController.getInstance().openInvitation(this, RequestCodes.REQUEST_CODE_EDIT, viewData.invitation.invitationId, 2);
            } else {
                InvitationController.getInstance().openInvitation(this, RequestCodes.REQUEST_CODE_EDIT, viewData.invitation.invitationId, 1);
            }
        }
    }

    @Override
    public void onViewDataUpdated(Object noticeObj) {
        // The normal view is shown for any notice, but only a LeagueInfoViewData replaces viewData
        // and triggers a redraw.
        showNormalView();
        if(noticeObj instanceof  LeagueInfoViewData) {
            viewData = (LeagueInfoViewData) noticeObj;
            refreshViewState();
        }
    }

    private void refreshViewState() {
        // The pull indicator is completed first, so it stops even when there is no data to draw.
        pullRefresh.onRefreshComplete();
        if (viewData == null) {
            return;
        }
        // Phase 1 gets the watermark drawable as background; every other phase gets plain white.
        if (viewData.phase == 1) {//水印>>>>>>>>>
            watermarkLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.xwc_watermark_ripple_bg));
        } else {
            watermarkLayout.setBackgroundDrawable(getResources().getDrawable(R.color.xwc_white));
        }

        if(viewData.invitation != null) {//报名邀约>>>>>>>>>>>>>>>>>>
            // The second achievement layout appears only for a retained invitation with no
            // achievement yet: retained 1 with achievementId 0 shows layout 2, while retained 1
            // with achievementId 12, or retained 0, shows layout 1.
            if(viewData.invitation.retained == 1 && viewData.achievementId == 0) {//判定成功邀约界面时不显示报名邀约按钮
                achievementLayout2.setVisibility(View.VISIBLE);
                achievementLayout1.setVisibility(View.GONE);
            } else {
                achievementLayout1.setVisibility(View.VISIBLE);
                achievementLayout2.setVisibility(View.GONE);
            }

            // A retained invitation hides the empty-state layout and shows who created it and
            // when.
            if (viewData.invitation.retained == 1) {//是否进行邀约操作：是
                noInviteLayout.setVisibility(View.GONE);
                inviteNameText.setText(viewData.invitation.creatorName);
                inviteTimeText.setText(DateUtils.formatDate(viewData.invitation.retainedTime));

                boolean isInviteCreator = (viewData.invitation.creator == UserController.getInstance().getUserInfo().getUserId());
                // The operator label reads as an update link only for status 1 viewed by the
                // invitation's creator; all other cases show the view label.
                if (viewData.status == 1 && isInviteCreator) {//邀约报名人自己修改邀约
                    inviteOperatorText.setText(getString(R.string.xwc_my_resource_update));
                } else {
                    inviteOperatorText.setText(getString(R.string.xwc_see));
                }
                inviteOperatorText.setVisibility(View.VISIBLE);
            } else {//是否进行邀约操作：否
                boolean isInviteCreator = (viewData.invitation.creator == UserController.getInstance().getUserInfo().getUserId());
                // Status 0 or 1 with the creator viewing shows the invite button; INVISIBLE
                // otherwise keeps its space in the layout rather than collapsing it.
                if ((viewData.status < 2) && isInviteCreator) {
                    inviteButton.setVisibility(View.VISIBLE);
                } else {
                    inviteButton.setVisibility(View.INVISIBLE);
                }
                inviteOperatorText.setVisibility(View.GONE);
                noInviteLayout.setVisibility(View.VISIBLE);
                // In phase 1 an unretained invitation also hides the invitation layout.
                if (viewData.phase == 1) {
                    inviteLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Without an invitation only the invite button is hidden; the other invitation views
            // keep their previous state.
            inviteButton.setVisibility(View.INVISIBLE);
        }

        // A nonzero achievementId means an achievement was recorded, so its creator, time and
        // amount are shown and the edit link becomes visible.
        if(viewData.achievementId != 0) {//报名录入业绩>>>>>>>>>>>
            noAchievementLayout1.setVisibility(View.GONE);

            achievementNameText.setText(viewData.achievementCreatorName);
            achievementTimeText.setText(DateUtils.formatDate(viewData.achievementTime));
            // The amount text is the money object's string form followed by the currency suffix
            // from resources.
            achievementMoneyText.setText(viewData.getAchievementMoney().toString() + getString(R.string.xwc_publish_reminder_yuan));

            achievementOperatorText.setVisibility(View.VISIBLE);
        } else {
            achievementOperatorText.setVisibility(View.GONE);
            noAchievementLayout1.setVisibility(View.VISIBLE);

            // Each creator check stays false when its object is null, so a missing invitation or
            // achievementInfo just does not grant access.
            boolean isInviteCreator = false;
            if(viewData.invitation != null) {
                isInviteCreator = (viewData.invitation.creator == UserController.getInstance().getUserInfo().getUserId());
            }

            boolean isAchievementCreator = false;
            if(viewData.achievementInfo != null) {
                isAchievementCreator = (viewData.achievementInfo.creator == UserController.getInstance().getUserInfo().getUserId());
            }

            // Both achievement buttons share one rule: status below 2 and the user created either
            // the invitation or the achievement info; for example status 1 with only the
            // achievement creator matching shows them.
            if((viewData.status < 2) && (isInviteCreator || isAchievementCreator)) {
                achievementButton.setVisibility(View.VISIBLE);
                achievement2Button.setVisibility(View.VISIBLE);
            } else {
                achievementButton.setVisibility(View.INVISIBLE);
                achievement2Button.setVisibility(View.INVISIBLE);
            }
        }

        // Audit status 0, 1 and 3 each fill the texts; any other status leaves the layout visible
        // with whatever texts it already had.
        if(viewData.audit != null) {
            auditInfoLayout.setVisibility(View.VISIBLE);
            if(viewData.audit.status == 0) {
                // While waiting, both time fields show the registration time and both results show
                // the waiting text in the red color.
                auditTimeText.setText(DateUtils.formatDateTime(viewData.audit.registTime));
                financeTimeText.setText(DateUtils.formatDateTime(viewData.audit.registTime));

                auditResultText.setText(getString(R.string.xw_audit_waiting));
                chiefResultText.setText(getString(R.string.xw_audit_waiting));
                auditResultText.setTextColor(getResources().getColor(R.color.color_fe4049));
                chiefResultText.setTextColor(getResources().getColor(R.color.color_fe4049));
            } else if (viewData.audit.status == 1) {
                // Status 1 fills only the business check and marks it passed in green; the chief
                // result stays waiting in red and finance fields are not touched.
                auditNameText.setText(viewData.audit.businessCheckName);
                auditTimeText.setText(DateUtils.formatDateTime(viewData.audit.businessCheckTime));

                auditResultText.setText(getString(R.string.xw_audit_pass));
                auditResultText.setTextColor(getResources().getColor(R.color.color_28d378));

                chiefResultText.setText(getString(R.string.xw_audit_waiting));
                chiefResultText.setTextColor(getResources().getColor(R.color.color_fe4049));
            } else if (viewData.audit.status == 3) {
                // Status 3 fills both the business and finance checks and marks both results
                // passed in green.
                auditNameText.setText(viewData.audit.businessCheckName);
                auditTimeText.setText(DateUtils.formatDateTime(viewData.audit.businessCheckTime));

                auditResultText.setText(getString(R.string.xw_audit_pass));
                auditResultText.setTextColor(getResources().getColor(R.color.color_28d378));

                financeNameText.setText(viewData.audit.financeCheckName);
                financeTimeText.setText(DateUtils.formatDateTime(viewData.audit.financeCheckTime));

                chiefResultText.setText(getString(R.string.xw_audit_pass));
                chiefResultText.setTextColor(getResources().getColor(R.color.color_28d378));
            }
        } else {
            auditInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both a league result and a successful edit show the loading dialog and have the
        // container reload the league; all other results are ignored.
        if (requestCode == RequestCodes.REQUEST_CODE_LEAGUE && resultCode == RequestCodes.RESULT_CODE_LEAGUE) {
            showLoadingDialog();
            // onRefresh ignores its argument, so null is passed to reuse the same container update
            // path as a pull.
            onRefresh(null);
        } else if (requestCode == RequestCodes.REQUEST_CODE_EDIT && resultCode == Activity.RESULT_OK) {
            showLoadingDialog();
            onRefresh(null);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if(updateListener != null) {
            // The value 1 is passed through unchanged to the parent container.
            updateListener.updateContainerUI(1);
        }
    }
}
