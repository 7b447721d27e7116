/*
 * Shows one team member's profile (name, level, rating, certificates, medals and contribution
 * counts) and, when the viewer created the team, offers removing the member or calling them.
 * onCreate reads the member id, creator id and apply flag from the intent. onCreateContentView
 * then injects views, runs initData to pick the mode, title and visible sections and to create
 * both dialogs, and runs initDialogs to attach their handlers, so that order is required. Member
 * info is requested when the view is ready and bound when Member_Userinfo succeeds; a successful
 * Team_DeleteMember sets the activity result and closes the screen.
 */
package com.xw.customer.view.team;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.Logger;
import com.xw.base.util.PhoneCallHelper;
import com.xw.base.view.ToastManager;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.TeamController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.user.UserInfoItemBean;
import com.xw.customer.util.LevelDrawables;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.user.UserInfoViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberDetailsFragment extends BaseViewFragment {

    @ViewInject(id = R.id.tv_team_member_name)
    private TextView nameView;
    @ViewInject(id = R.id.ratingbar)
    private RatingBar ratingBar;
    @ViewInject(id = R.id.tv_team_level)
    private TextView levelView;
    @ViewInject(id = R.id.ll_certificate)
    private LinearLayout certificateLayout;
    @ViewInject(id = R.id.iv_identity)
    private ImageView identityIcon;
    @ViewInject(id = R.id.iv_reservation)
    private ImageView reservationIcon;
    @ViewInject(id = R.id.iv_recruitment)
    private ImageView recruitmentIcon;
    @ViewInject(id = R.id.iv_transfershop)
    private ImageView transferIcon;
    @ViewInject(id = R.id.iv_findshop)
    private ImageView findShopIcon;

    @ViewInject(id = R.id.ll_money)
    private LinearLayout moneyLayout;
    @ViewInject(id = R.id.tv_contrubution)
    private TextView contributionView;
    @ViewInject(id = R.id.tv_pumped_into)
    private TextView pumpedIntoView;
    @ViewInject(id = R.id.iv_reservation_medal)
    private ImageView reservationMedal;
    @ViewInject(id = R.id.iv_recruitmen_medal)
    private ImageView recruitmentMedal;
    @ViewInject(id = R.id.iv_transfershop_medal)
    private ImageView transferMedal;
    @ViewInject(id = R.id.iv_findshop_medal)
    private ImageView findShopMedal;
    @ViewInject(id = R.id.iv_head)
    private CircleImageView headImage;

    /**
     * Created in initData; its positive button deletes the member shown here.
     */
    private CallDialog kickDialog;
    /**
     * Created in initData; its message becomes the member's mobile once the info has loaded.
     */
    private CallDialog callDialog;

    @ViewInject(id = R.id.line1)
    private View firstDivider;

    @ViewInject(id = R.id.line2)
    private View secondDivider;

    @ViewInject(id = R.id.tv_sign)
    private TextView signView;
    @ViewInject(id = R.id.tv_service)
    private TextView serviceView;

    /**
     * Member whose profile is shown; read in onCreate together with creatorId and isApply, all
     * left at defaults when the bundle is missing.
     */
    private int userId;
    private int creatorId;
    /**
     * Drives onCreateTitleBar: true adds the remove and contact actions.
     */
    private boolean editMode;
    /**
     * Passed to loadMemberInfo. It stays true only when the viewer created the team, the member is
     * not the creator and isApply is false; every other branch of initData clears it.
     */
    private boolean loadOnCreate = true;
    private boolean isApply;
    /**
     * Set in bindUserInfo; null until member info has arrived, and used by the call dialog.
     */
    private String mobile;

    //进入页面View布局
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_team_member_details, null);
        ViewInjector.inject(this, view);
        initData();
        initDialogs();
        return view;
    }

    /**
     * 读取上一个页面传入的数据
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getActivityIntent();
        if (null != intent) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (null != bundle) {
                userId = bundle.getInt("member_userid");
                creatorId = bundle.getInt("team_creatorid");
                isApply = bundle.getBoolean("member_isapply");
            }

        }

    }

    /**
     * 设置标题栏
     *
     * @return 标题栏Item
     */
    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = null;
        // In edit mode the bar gets two text actions with ids 1001 (remove) and 1002 (contact),
        // handled in onTitleBarNavigationButtonClick.
        if (editMode) {
            List<TitleBarAction> actions = new ArrayList<>();

            TitleBarAction closeAction = new TitleBarAction(1001);
            closeAction.text = getString(R.string.xwc_team_member_delete);
            closeAction.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
            actions.add(closeAction);

            TitleBarAction saveAction = new TitleBarAction(1002);
            saveAction.text = getString(R.string.xwc_team_member_contract);
            saveAction.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
            actions.add(saveAction);

            titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(this.getActivity(), actions);
        } else {
            titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(this.getActivity());
        }
        return titleBar;
    }

    private void setEditMode(boolean editable) {
        this.editMode = editable;
        // Rebuilds and swaps in the title bar immediately, so the new mode shows without
        // recreating the fragment.
        refreshTitleBar(onCreateTitleBar());
    }


    /**
     * 初始化dialog，kick
     */
    private void initData() {
        // Id of the logged-in user, compared with creatorId to decide whether the viewer owns the
        // team.
        int bizId = UserController.getInstance().getUserInfo().getUserId();
        // Viewer is the team creator looking at another member, which is the only case that can
        // enter edit mode.
        if (creatorId != userId
                && creatorId == bizId) {
            setEditMode(true);
            // For a join applicant the money section and second divider are hidden, and edit mode
            // is turned back off, so no remove or contact actions appear.
            if (isApply) {
                ((View) moneyLayout.getParent()).setVisibility(View.GONE);
                secondDivider.setVisibility(View.GONE);
                firstDivider.setVisibility(View.VISIBLE);
                setEditMode(false);
                loadOnCreate = false;
            }
            super.setTitle(R.string.xwc_team_member_data);

        } else if (creatorId == userId) {
            setEditMode(false);

            ((View) moneyLayout.getParent()).setVisibility(View.GONE);
            secondDivider.setVisibility(View.GONE);
            firstDivider.setVisibility(View.VISIBLE);
            loadOnCreate = false;
            super.setTitle(R.string.xwc_team_member_data);
        } else if (creatorId != userId) {
            setEditMode(false);
            loadOnCreate = false;
            ((View) moneyLayout.getParent()).setVisibility(View.GONE);
            secondDivider.setVisibility(View.GONE);
            firstDivider.setVisibility(View.VISIBLE);
            super.setTitle(R.string.xwc_team_member_data);
        }

        // Both dialogs must exist before initDialogs attaches listeners to them.
        kickDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
        kickDialog.setMessage(getResources().getString(R.string.xwc_team_kick_member_hint));
        callDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
        callDialog.setButtonTexts(R.string.xw_cancel, R.string.xw_btn_dial);

    }

    private void initDialogs() {
        kickDialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // Only the positive button triggers deletion; the result returns as
                    // Team_DeleteMember.
                    case DialogInterface.BUTTON_POSITIVE:
                        TeamMemberDetailsFragment.this.showLoadingDialog();
                        TeamController.getInstance().deleteMember(userId);
                        break;
                }
            }
        });

        callDialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // Dialing happens on BUTTON_NEGATIVE, using the mobile stored by bindUserInfo.
                    case DialogInterface.BUTTON_NEGATIVE:
                        PhoneCallHelper.call(TeamMemberDetailsFragment.this.getActivity(), mobile);
                        break;
                }
            }
        });
    }

    @Override
    public void onViewCreatedComplete(View mainContainerView, Bundle savedInstanceState, Object loadingLayoutObj) {
        // Asynchronous; the result comes back as Member_Userinfo in the update callbacks.
        TeamController.getInstance().loadMemberInfo(userId, loadOnCreate);
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int buttonId) {
        // Ids 1001 and 1002 are consumed here and report true; every other button goes to the base
        // class.
        boolean rt = true;
        if (buttonId == 1001) {
            kickDialog.show();
        } else if (buttonId == 1002) {
            callDialog.show();
        } else {
            rt = super.onTitleBarNavigationButtonClick(view, buttonId);
        }
        return rt;
    }

    //注册监听action事件
    @Override
    protected void onRegisterControllerActions() {
        // Only these two action types reach the update callbacks.
        super.registerControllerAction(TeamController.getInstance(),
                ActionType.Team_DeleteMember,
                ActionType.Member_Userinfo);
    }

    //更新界面成功数据
    @Override
    public void updateViewWithSuccessData(RequestAction
                                                  actionName, com.xw.fwcore.interfaces.ActionType actionType, ResponseData viewData, Bundle act) {
        Logger.e("updateViewWithSuccessData>>>" + actionType);
        if (ActionType.Member_Userinfo.equals(actionType))//获取群成员详情
        {
            // The view data is expected to be a UserInfoViewData.
            bindUserInfo((UserInfoViewData) viewData);
            showNormalView();
        } else if (ActionType.Team_DeleteMember.equals(actionType))//踢出群成员
        {
            ToastManager.getInstance().show(getResources().getString(R.string.xwc_team_kick_member_success));
            // The caller receives RESULT_TEAM_MEMBER_CHANGED and this screen closes.
            getActivity().setResult(RequestCodes.RESULT_TEAM_MEMBER_CHANGED);
            getActivity().finish();
        }
    }

    //更新界面失败数据
    @Override
    public void updateViewWithFailData(RequestAction
                                               actionName, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle act) {
        Logger.e("updateViewWithSuccessData>>>" + actionType);
        if (ActionType.Member_Userinfo.equals(actionType))//获取群成员详情
        {
            // A failed info load replaces the content with the error view; a failed delete only
            // shows a toast and keeps the screen.
            showErrorView(errorInfo);
        } else if (ActionType.Team_DeleteMember.equals(actionType))//踢出群成员
        {
            showToast(errorInfo);
        }
    }

    //绑定群成员详情数据
    private void bindUserInfo(UserInfoViewData userinfo) {
        // The mobile is kept for the call dialog and also shown as its message.
        mobile = userinfo.getMobile();
        callDialog.setMessage(mobile);
        nameView.setText(userinfo.getNickname());
        bindLevel(userinfo, levelView);
        bindCertificates(userinfo.getCertificates());
        bindMedals(userinfo.getMedals());
        // Each count is turned into text so setText shows the value itself rather than treating an
        // int as a string resource id.
        contributionView.setText(userinfo.getFixAmount() + "");
        pumpedIntoView.setText(userinfo.getFixCommissions() + "");
        signView.setText(userinfo.getSignContracts() + "");
        serviceView.setText(userinfo.getServiceCustomers() + "");
        // getFixCustomerEvaluate must be non-null here, because floatValue is called on it
        // directly.
        ratingBar.setRating(userinfo.getFixCustomerEvaluate().floatValue());
        // The avatar is loaded only for a non-empty URL; otherwise headImage keeps its layout
        // image.
        if (!TextUtils.isEmpty(userinfo.getUserAvatarUrl())) {
            ServiceLocator.getInstance().getImageLoader().displayImage(headImage, userinfo.getUserAvatarUrl());
        }
    }

    //绑定群成员详情勋章数据
    private void bindMedals(UserInfoItemBean userInfo) {
        // The bean supplies a drawable resource id for each medal slot.
        recruitmentMedal.setImageResource(userInfo.getRecruitmentDrawable());
        reservationMedal.setImageResource(userInfo.getReservationDrawable());
        findShopMedal.setImageResource(userInfo.getSitingDrawable());
        transferMedal.setImageResource(userInfo.getTransferDrawable());
    }

    //绑定群成员详情等级数据
    private void bindLevel(UserInfoViewData viewData, TextView tv_level) {
        int level = viewData.getLevel();
        tv_level.setCompoundDrawablesWithIntrinsicBounds(
                LevelDrawables.getLevelDrawable(getActivity(), level), 0, 0, 0);
        tv_level.setText(viewData.getLevelName());
    }

    //绑定群成员详情证书数据
    private void bindCertificates(Integer[] certificates) {
        // With no certificates the whole certificate row is hidden and no icons are touched.
        if (certificates == null || certificates.length == 0) {
            certificateLayout.setVisibility(View.GONE);
            return;
        }
        // Codes 1 to 5 each reveal one icon and other codes are ignored, e.g. [1, 5] shows the
        // transfer and identity icons. Icons are only ever shown here, never hidden.
        for (int i = 0; i < certificates.length; i++) {
            if (certificates[i] == 1) {
                transferIcon.setVisibility(View.VISIBLE);
            } else if (certificates[i] == 2) {
                findShopIcon.setVisibility(View.VISIBLE);
            } else if (certificates[i] == 3) {
                recruitmentIcon.setVisibility(View.VISIBLE);
            } else if (certificates[i] == 4) {
                reservationIcon.setVisibility(View.VISIBLE);
            } else if (certificates[i] == 5) {
                identityIcon.setVisibility(View.VISIBLE);
            }
        }
    }

}
