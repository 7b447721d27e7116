/*
 * Shows the pre-sale state of one league record and its latest remarks inside a tab that a
 * container fragment hosts. The league id comes from the fragment arguments set in newInstance.
 * The league details arrive later through setData, which stores them and reloads the remark list,
 * and each successful remark load redraws both the status block and the remark rows. Claim
 * requests go through LeagueController and remark listing and creation through
 * LeagueRemarkController, with results coming back through updateViewWithSuccessData and
 * updateViewWithFailData for the actions registered in onRegisterControllerActions.
 * Pull-to-refresh and a successful claim do not reload anything here; they ask the container,
 * through UpdateContainerListener, to update itself.
 */
package com.xw.customer.view.league;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.KeyboardUtil;
import com.xw.base.util.Logger;
import com.xw.common.activity.CommonActivity;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.OpportunityStatus;
import com.xw.common.constant.RemarkTypeDict;
import com.xw.common.fragment.BaseFragment;
import com.xw.common.fragment.DataReceiver;
import com.xw.common.fragment.UpdateContainerListener;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.FullScreenSlideNetworkPopupWindow;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.InvitationController;
import com.xw.customer.controller.LeagueController;
import com.xw.customer.controller.LeagueRemarkController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.league.InvitationBean;
import com.xw.customer.protocolbean.league.ReceptionBean;
import com.xw.customer.protocolbean.league.remark.LeagueRemarkItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.league.LeagueInfoViewData;
import com.xw.customer.viewdata.league.remark.LeagueRemarkListViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.yunfan.base.widget.ptr.PullToRefreshBase;
import com.yunfan.base.widget.ptr.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *售前状态标签
 */

public class LeaguePreSaleTabFragment extends BaseViewFragment
        implements View.OnClickListener, DataReceiver, PullToRefreshBase.OnRefreshListener {

    /**
     * Clicking this text toggles the expandable section, the same as the arrow icon; its text and
     * color are rewritten on every showPreSaleState call.
     */
    @ViewInject(R.id.xwc_tv_current_status)
    private TextView currentStatusText;
    /**
     * A single button serves two actions: claiming the league when status is 0 and claiming the
     * requested reception when status is 1. Its click listener is attached only in
     * showPreSaleState, when the button is made visible.
     */
    @ViewInject(R.id.xwc_tv_get_opportunity)
    private TextView getOpportunityText;//领取商机
    @ViewInject(R.id.xwc_tv_publish_info)
    private TextView publishInfoText;
    /**
     * Row that shows the claim line ("time name 领取") once a reception has been requested or taken.
     */
    @ViewInject(R.id.xwc_ll_get)
    private LinearLayout getLayout;
    @ViewInject(R.id.xwc_tv_get_info)
    private TextView getInfoText;//领取

    /**
     * Row that holds the reception-request line ("time name 请求接待") when it is not the main status
     * text.
     */
    @ViewInject(R.id.xwc_ll_apply_assist)
    private LinearLayout applyAssistLayout;
    @ViewInject(R.id.xwc_tv_apply_assist)
    private TextView applyAssistText;
    @ViewInject(R.id.xwc_ll_get_assist)
    private LinearLayout getAssistLayout;

    //备注
    @ViewInject(R.id.xwc_iv_expand)
    private ImageView expandIcon;//展开箭头
    /**
     * Collapsible section whose visibility onClick flips; the arrow drawable is swapped to match.
     */
    @ViewInject(R.id.xwc_ll_expand)
    private LinearLayout expandLayout;
    /**
     * Rebuilt from scratch on every remark-list load and holds at most five remark rows.
     */
    @ViewInject(R.id.xwc_ll_memo_history)
    private LinearLayout memoHistoryLayout;
    @ViewInject(R.id.xwc_ll_see_more)
    private LinearLayout seeMoreLayout;//查看更多
    /**
     * Shown only when the loaded remark list is null or empty.
     */
    @ViewInject(R.id.xwc_ll_no_remark)
    private LinearLayout noRemarkLayout;
    @ViewInject(R.id.xwc_tv_add_remark)
    private TextView addRemarkText;
    @ViewInject(R.id.xwc_tv_more_remark)
    private TextView moreRemarkText;

    /**
     * onRefreshComplete is called after remark-list success or failure and after a league-info
     * failure, which stops the pull indicator.
     */
    @ViewInject(R.id.xwc_ptrsv)
    private PullToRefreshScrollView refreshScrollView;

    /**
     * Read from the arguments in initData and sent with every remark, claim and remark-screen
     * request.
     */
    private int leagueId;


    //传递过来
    protected LeagueInfoViewData preSaleData;


    /**
     * Set only when the hosting activity is a CommonActivity whose current fragment implements
     * UpdateContainerListener; otherwise it stays null, and pull-to-refresh and the remark
     * RESULT_OK case do nothing.
     */
    private UpdateContainerListener updateListener;

    /**
     * Assigned in initData; used for color resources and relative-time formatting, so those
     * renders need initData to have run.
     */
    protected Activity activity = null;

    /**
     * Both dialogs are created on first use and then reused for every later show.
     */
    private InputDialog remarkInputDialog;
    private IdentityDialog remarkMenuDialog;

    /**
     * Created once in initData; opens a remark's photos full screen, starting at the tapped photo.
     */
    private FullScreenSlideNetworkPopupWindow photoPopupWindow;

    /**
     * Stores the id under the key "id", which initData reads back. A fragment built without this
     * factory has null arguments, so initData would throw a NullPointerException.
     */
    public static LeaguePreSaleTabFragment newInstance(int id) {
        LeaguePreSaleTabFragment fragment = new LeaguePreSaleTabFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_frag_league_pre_tab, null);
        // Order matters: injection must fill the view fields before bindClickListeners uses them,
        // and initData reads the arguments and creates the popup.
        initViews(contentView);
        initData();
        bindClickListeners();
        return contentView;
    }

    private void initViews(View contentView) {
        // Fills every @ViewInject field from contentView; any field access before this line finds
        // null.
        ViewInjector.inject(this, contentView);

        FragmentActivity fActivity = getActivity();
        // The container is found as the activity's current fragment rather than the parent
        // fragment, so the listener is only picked up inside a CommonActivity.
        if (fActivity instanceof CommonActivity) {
            BaseFragment fragment = ((CommonActivity) fActivity).getCurrentFragment();
            if (fragment instanceof UpdateContainerListener) {
                Logger.e("parent is updateContainerUIListener");
                updateListener = (UpdateContainerListener) fragment;
            }
        }

        refreshScrollView.setOnRefreshListener(this);
        // Only a pull from the top triggers a refresh.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

    }


    private void initData() {
        activity = getActivity();
        leagueId = getArguments().getInt("id");
        photoPopupWindow = new FullScreenSlideNetworkPopupWindow(activity);
    }


    private void bindClickListeners() {
        // getOpportunityText is left out here because showPreSaleState binds it only when the
        // claim button is shown.
        expandIcon.setOnClickListener(this);
        currentStatusText.setOnClickListener(this);
        addRemarkText.setOnClickListener(this);
        moreRemarkText.setOnClickListener(this);
        seeMoreLayout.setOnClickListener(this);
    }


    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object object) {
        // preSaleData may still be null at this point, so the first remark load draws only the
        // remarks and showPreSaleState renders nothing until setData supplies data.
        showNormalView();
        loadRemarkList();
    }

    private void loadRemarkList() {
        // The loading dialog is hidden explicitly on the failure paths in updateViewWithFailData.
        showLoadingDialog();
        LeagueRemarkController.getInstance().loadRemarkList(leagueId);
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only responses for these registered actions reach the update callbacks. League_GetInfo
        // is handled only on failure, where it stops the refresh indicator.
        registerControllerAction(LeagueRemarkController.getInstance(),
                ActionType.League_Remark_List,
                ActionType.League_Remark_Create);
        registerControllerAction(LeagueController.getInstance(), ActionType.League_GetInfo, ActionType.Accquire_Invitation, ActionType.Accquire_Reception);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData response, Bundle bundle) {
        // The status block is redrawn here from the stored preSaleData, so data passed in through
        // setData appears once its reload succeeds.
        if (ActionType.League_Remark_List.matches(actionType)) {// 成功获取备注列表
            refreshScrollView.onRefreshComplete();
            showNormalView();
            showPreSaleState(preSaleData);
            showRemarkList(((LeagueRemarkListViewData) response).remarkList);

        } else if (ActionType.League_Remark_Create.equals(actionType)) {// 创建
            // Request type 1 matches the second argument given to createRemark in onConfirm, so
            // only remarks created from this tab's input dialog hide the keyboard and reload the
            // list.
            if (bundle != null) {
                int type = bundle.getInt(BundleKeys.REQUEST_TYPE);
                if (type == 1) {//添加备注
                    KeyboardUtil.hideSoftInput(getActivity(), addRemarkText);
                    showToast(R.string.xwc_publish_add_remark_success);
                    showLoadingDialog();
                    loadRemarkList();
                }
            }
        } else if (ActionType.Accquire_Invitation.matches(actionType)) {
            showToast("已成功领取业务");
            // A successful claim asks the container to update through onRefresh; the null view is
            // fine because onRefresh does not read its parameter.
            onRefresh((PullToRefreshBase) null);
        } else if (ActionType.Accquire_Reception.matches(actionType)) {
            showToast("已成功领取接待");
            onRefresh((PullToRefreshBase) null);
        }

    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle bundle) {
        if (ActionType.League_Remark_List.equals(actionType)) {// 获取备注列表失败
            refreshScrollView.onRefreshComplete();
            hideLoadingDialog();
            showToast(error);
        } else if (ActionType.League_Remark_Create.equals(actionType)) {// 创建
            if (bundle != null) {
                int type = bundle.getInt(BundleKeys.REQUEST_TYPE);
                if (type == 1) {//添加备注
                    hideLoadingDialog();
                    showToast(error);
                }
            }
        } else if (ActionType.League_GetInfo.matches(actionType)) {
            // A league-info failure only stops the pull indicator and shows no toast.
            refreshScrollView.onRefreshComplete();
        } else if (ActionType.Accquire_Invitation.matches(actionType)) {
            // Claim failures hide the dialog that onClick showed before sending the request.
            hideLoadingDialog();
            showToast(error);
        } else if (ActionType.Accquire_Reception.matches(actionType)) {
            hideLoadingDialog();
            showToast(error);
        }
    }

    /**
     * 显示售前状态
     *
     * @param opportunityViewData
     */
    private void showPreSaleState(LeagueInfoViewData opportunityViewData) {
        // With null data nothing is touched, so the status views keep whatever they showed before.
        if (opportunityViewData != null) {
            String publisher = opportunityViewData.publisherName;
            String time = DateUtils.formatDate(opportunityViewData.publishTime);
            String publishInfo = time + " " + publisher + "发布";
            publishInfoText.setText(publishInfo);
            // The publish line reads "<formatted publishTime> <publisherName>发布" for every
            // non-null status.
            publishInfoText.setVisibility(View.VISIBLE);
            addRemarkText.setVisibility(View.VISIBLE);
            moreRemarkText.setVisibility(View.VISIBLE);
            // All optional rows are hidden first and each status branch shows only what it needs,
            // so a redraw after a status change leaves no rows from the earlier state.
            getLayout.setVisibility(View.GONE);
            getOpportunityText.setVisibility(View.GONE);
            applyAssistLayout.setVisibility(View.GONE);
            getAssistLayout.setVisibility(View.GONE);
            // Status 0: the league is unclaimed. The status shows the RECEIVE label and the button
            // offers to claim the league.
            if (opportunityViewData.status == 0) {
                currentStatusText.setText(OpportunityStatus.RECEIVE.getName());
                currentStatusText.setTextColor(activity.getResources().getColor(R.color.xwc_dialog_negative));
                getOpportunityText.setText(R.string.xwc_my_business_receive_act);
                getOpportunityText.setVisibility(View.VISIBLE);//显示可领取
                getOpportunityText.setOnClickListener(this);
                addRemarkText.setVisibility(View.VISIBLE);
                moreRemarkText.setVisibility(View.VISIBLE);
            } else if (opportunityViewData.status == 1) {
                addRemarkText.setVisibility(View.VISIBLE);
                moreRemarkText.setVisibility(View.VISIBLE);
                // Status 1: the league has been claimed. The status becomes "<formatted
                // createTime> <creatorName>领取", which is also reused as the claim line below.
                InvitationBean invitationBean = opportunityViewData.invitation;
                String inviteTimeStr = DateUtils.formatDate(invitationBean.createTime);
                String info = inviteTimeStr + " " + invitationBean.creatorName + "领取";
                currentStatusText.setText(info);
                currentStatusText.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray8));
                // requireReception is 1 when a reception has been requested and 2 when one has
                // been taken.
                if (invitationBean.requireReception == 1) {//请求了接待
                    String requireInfo = DateUtils.formatDate(invitationBean.requireTime) + " " + invitationBean.creatorName + "请求接待";
                    // With receptionFlag 1, the button offers to claim the reception, the status
                    // reverts to the RECEIVE label and the request line moves into
                    // applyAssistLayout; otherwise the request line becomes the status text.
                    if (preSaleData.getReceptionFlag() == 1) {
                        currentStatusText.setText(OpportunityStatus.RECEIVE.getName());
                        currentStatusText.setTextColor(activity.getResources().getColor(R.color.xwc_dialog_negative));
                        getOpportunityText.setText(R.string.xwc_take_reception);
                        getOpportunityText.setVisibility(View.VISIBLE);//显示可领取
                        getOpportunityText.setOnClickListener(this);
                        applyAssistLayout.setVisibility(View.VISIBLE);
                        applyAssistText.setText(requireInfo);
                    } else {
                        currentStatusText.setText(requireInfo);
                        currentStatusText.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray8));
                    }
                    getLayout.setVisibility(View.VISIBLE);
                    getInfoText.setText(info);
                }
                // The reception line needs both a non-null reception and requireReception 2, and
                // it overrides any status text set above.
                ReceptionBean receptionBean = opportunityViewData.reception;
                if (receptionBean != null) {
                    if (invitationBean.requireReception == 2) {//领取了接待
                        String receptionInfo = DateUtils.formatDate(receptionBean.createTime) + " " + receptionBean.creatorName + "领取接待";
                        currentStatusText.setText(receptionInfo);
                        currentStatusText.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray8));
                        String requireInfo = DateUtils.formatDate(invitationBean.requireTime) + " " + invitationBean.creatorName + "请求接待";
                        applyAssistLayout.setVisibility(View.VISIBLE);
                        applyAssistText.setText(requireInfo);
                        getLayout.setVisibility(View.VISIBLE);
                        getInfoText.setText(info);
                    }
                }
            } else if (opportunityViewData.status == 2) {
                // Statuses 2 and 3 get the same claim and reception lines as status 1 but never
                // the claim button; status 3 also hides both remark actions.
                showInvitationState(opportunityViewData);
            } else if (opportunityViewData.status == 3) {
                showInvitationState(opportunityViewData);
                addRemarkText.setVisibility(View.GONE);
                moreRemarkText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示领取及接待状态
     *
     * @param opportunityViewData
     */
    private void showInvitationState(LeagueInfoViewData opportunityViewData) {
        // Renders the claimed state without a claim button. With requireReception 1 the request
        // line replaces the claim line as the status, and with requireReception 2 and a reception
        // the reception line wins and the request moves into applyAssistLayout.
        InvitationBean invitationBean = opportunityViewData.invitation;
        String inviteTimeStr = DateUtils.formatDate(invitationBean.createTime);
        String info = inviteTimeStr + " " + invitationBean.creatorName + "领取";
        currentStatusText.setText(info);
        currentStatusText.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray8));
        if (invitationBean.requireReception == 1) {//请求了接待
            String requireInfo = DateUtils.formatDate(invitationBean.requireTime) + " " + invitationBean.creatorName + "请求接待";
            currentStatusText.setText(requireInfo);
            currentStatusText.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray8));
            getLayout.setVisibility(View.VISIBLE);
            getInfoText.setText(info);
        }
        ReceptionBean receptionBean = opportunityViewData.reception;
        if (receptionBean != null) {
            if (invitationBean.requireReception == 2) {//领取了接待
                String receptionInfo = DateUtils.formatDate(receptionBean.createTime) + " " + receptionBean.creatorName + "领取接待";
                currentStatusText.setText(receptionInfo);
                currentStatusText.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray8));
                String requireInfo = DateUtils.formatDate(invitationBean.requireTime) + " " + invitationBean.creatorName + "请求接待";
                applyAssistLayout.setVisibility(View.VISIBLE);
                applyAssistText.setText(requireInfo);
                getLayout.setVisibility(View.VISIBLE);
                getInfoText.setText(info);
            }
        }
    }

    @Override
    public void setData(Object object) {
        // Other object types are ignored. Each accepted object starts a remark reload, and the
        // success of that reload draws the status.
        if (object instanceof LeagueInfoViewData) {
            preSaleData = (LeagueInfoViewData) object;
            loadRemarkList();
        }
    }

    @Override
    public void onClick(View v) {
        // All click targets share this one listener and are told apart by identity.
        if (v == getOpportunityText) {
            if (preSaleData != null) {
                // Both claim paths need key 1129 in the current user's permission map. The kind of
                // claim follows the league status: 0 (unclaimed) claims the league itself, and 1
                // claims the reception for its invitation.
                if (preSaleData.status == 0) {//领取业务
                    if (!UserController.getInstance().getUserInfo().getPermissions().containsKey(1129)) {
                        showToast("您暂无领取权限");
                        return;
                    }
                    Logger.e("领取");
                    showLoadingDialog();
                    LeagueController.getInstance().receiveLeague(leagueId);
                } else if (preSaleData.status == 1) {//领取接待
                    if (!UserController.getInstance().getUserInfo().getPermissions().containsKey(1129)) {
                        showToast("您暂无领取权限");
                        return;
                    }
                    if (preSaleData != null && preSaleData.invitation != null) {
                        // Compares the invitation's creator id with the logged-in user's id, so a
                        // user cannot claim a reception they requested.
                        boolean isMyOwn = preSaleData.invitation.creator == UserController.getInstance().getUserInfo().getUserId();
                        if (isMyOwn) {
                            showToast("您不能领取自己请求的接待");
                            return;
                        }
                        Logger.e("领取接待");
                        showLoadingDialog();
                        // A reception claim is keyed by the invitation id, not the league id.
                        LeagueController.getInstance().receiveReception(preSaleData.invitation.invitationId);
                    }
                }
            }
        } else if (v == expandIcon || v == currentStatusText) {
            Logger.e("展开");
            // Toggles between expanded and collapsed, swapping the arrow direction to match.
            if (expandLayout.getVisibility() == View.VISIBLE) {
                expandLayout.setVisibility(View.GONE);
                expandIcon.setImageResource(R.drawable.xwc_ic_arrow_down_small_gray);
            } else {
                expandLayout.setVisibility(View.VISIBLE);
                expandIcon.setImageResource(R.drawable.xwc_ic_arrow_up_small_gray);
            }
        } else if (v == addRemarkText) {//添加备注
            showRemarkInputDialog();
        } else if (v == moreRemarkText) {//更多操作
            // The menu needs leagueType to decide its items, so it opens only once data has been
            // set.
            if (preSaleData != null) {
                showRemarkMenu();
            }
        } else if (v == seeMoreLayout) {//（面谈，联系，邀约）备注列表
            Logger.e("备注 查看更多");
            // Reads leagueType from preSaleData, so nothing opens until setData has run.
            if (preSaleData != null) {
                LeagueRemarkController.getInstance().gotoRemark(activity, leagueId, preSaleData.leagueType);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A remark added or saved reloads the local list. A league remark screen returning
        // RESULT_OK instead asks the container to update with argument 1.
        if (RequestCodes.REQUEST_REMARK == requestCode && resultCode == RequestCodes.ADD_REMARK_SUCCESS) {
            loadRemarkList();
        } else if (RequestCodes.REQUEST_CODE_LEAGUE_REMARK == requestCode && RequestCodes.RESULT_CODE_REMARK_SAVED == resultCode) {
            loadRemarkList();
        } else if (RequestCodes.REQUEST_CODE_LEAGUE_REMARK == requestCode && Activity.RESULT_OK == resultCode) {
            if (updateListener != null) {
                updateListener.updateContainerUI(1);
            }
        }
    }

    /**
     * 添加备注
     */
    private void showRemarkInputDialog() {
        // The listener, the dismiss hook, the 260-character limit and the text size are applied
        // only when the dialog is first created.
        if (remarkInputDialog == null) {
            remarkInputDialog = ServiceLocator.getInstance().getDialogFactory().createInputDialog(getActivity(),
                    null, getResources().getString(R.string.xwc_input_remarks), remarkInputListener);
            remarkInputDialog.setInputType(InputType.TYPE_CLASS_TEXT);
            remarkInputDialog.setMaxLength(260);
            remarkInputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Logger.e("ondismiss");
                    // Whenever the dialog closes, including after confirm, the soft keyboard is
                    // hidden again.
                    KeyboardUtil.hideSoftInput(getActivity(), addRemarkText);
                }
            });
            remarkInputDialog.setTextSize(14.0F);
        }
        // The keyboard is requested before the dialog shows, so typing can start at once.
        KeyboardUtil.showSoftInput(getActivity(), addRemarkText);
        remarkInputDialog.show();
    }

    /**
     * On confirm, builds a plain user remark and sends it as request type 1, which the create
     * callbacks use to tell this request apart.
     */
    private InputDialog.InputDialogListener remarkInputListener = new InputDialog.InputDialogListener() {
        @Override
        public void onConfirm(String message) {
            // Body fields: leagueId, the typed text, type 0 and isSystem 0. JSONObject.put only
            // throws for a null key or a non-finite number, so with these values the catch is not
            // reached.
            JSONObject object = new JSONObject();
            try {
                object.put("leagueId", leagueId);
                object.put("text", message);
                object.put("type", 0);
                object.put("isSystem", 0);//非系统备注
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showLoadingDialog();
            LeagueRemarkController.getInstance().createRemark(object, 1);
            // Dismissing here also triggers the dismiss hook that hides the keyboard.
            remarkInputDialog.dismiss();
        }
    };

    /**
     * 备注图片的点击事件
     */
    View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds two entries, the photo index and the remark's photo info list, in the
            // order showRemarkList stores them.
            LinkedList<Object> objects = (LinkedList<Object>) v.getTag(R.id.xw_data_item);
            int index = (Integer) objects.get(0);
            ArrayList photoInfos = (ArrayList) objects.get(1);
            photoPopupWindow.show(index, photoInfos);
        }
    };


    /**
     * 显示备注的操作菜单
     * 面谈备注
     * 联系备注
     * 邀约备注
     */
    private void showRemarkMenu() {
        // Created with an empty item list; the adapter's items are replaced on every show.
        if (remarkMenuDialog == null) {
            remarkMenuDialog = ServiceLocator.getInstance().getDialogFactory().createIdentityDialog(getActivity(),
                    new ArrayList<DialogItem>(), new DialogItem("", -1));
            remarkMenuDialog.setOnItemClickListener(remarkMenuListener);
        }
        ArrayList<DialogItem> items = new ArrayList<>();
        // For leagueType 1 the menu holds only the contact item (tag 2); any other type gets
        // interview (1), contact (2) and invitation (3). The tags are what remarkMenuListener
        // switches on.
        if (preSaleData.leagueType != 1) {
            DialogItem interviewRemarkDI = new DialogItem("面谈备注", 1);
            items.add(interviewRemarkDI);
        }
        DialogItem phoneRemarkDI = new DialogItem("联系备注", 2);
        items.add(phoneRemarkDI);
        if (preSaleData.leagueType != 1) {
            DialogItem invitationRemarkDI = new DialogItem("邀约备注", 3);
            items.add(invitationRemarkDI);
        }
        // The items are swapped through the dialog's adapter, which must be a BaseListAdapter for
        // this cast to hold.
        BaseListAdapter adapter = (BaseListAdapter) remarkMenuDialog.getAdapter();
        adapter.setData(items);
        adapter.notifyDataSetChanged();
        remarkMenuDialog.show();
    }


    /**
     * Closes the menu and opens the remark screen that matches the chosen item's tag.
     */
    private OnDialogItemClickListener remarkMenuListener = new OnDialogItemClickListener() {

        @Override
        public void onItemClick(DialogInterface dialog, int which, long id, DialogItem item) {
            remarkMenuDialog.dismiss();
            int type = (Integer) item.tag;
            if (type == 1) {//面谈备注
                // The interview and invitation screens are started with
                // REQUEST_CODE_LEAGUE_REMARK, so their results reach the league-remark branches of
                // onActivityResult.
                InvitationController.getInstance().startInterviewRemark(LeaguePreSaleTabFragment.this, RequestCodes.REQUEST_CODE_LEAGUE_REMARK, null, 10, leagueId);
            } else if (type == 2) {//联系备注
                if (preSaleData != null) {
                    OpportunityController.getInstance().startContactRemark(LeaguePreSaleTabFragment.this, leagueId, 1);
                }
            } else if (type == 3) {//邀约备注
                InvitationController.getInstance().startInvitationRemark(LeaguePreSaleTabFragment.this, RequestCodes.REQUEST_CODE_LEAGUE_REMARK, null, null, 10, leagueId);
            }
        }
    };

    /**
     * 显示最多5条备注
     *
     * @param remarkList
     */
    private void showRemarkList(List<LeagueRemarkItemBean> remarkList) {
        // Old rows are removed first, so repeated loads never stack up duplicate remarks.
        memoHistoryLayout.removeAllViews();
        noRemarkLayout.setVisibility(View.GONE);
        if (remarkList == null || remarkList.size() == 0) {
            memoHistoryLayout.setVisibility(View.GONE);
            seeMoreLayout.setVisibility(View.GONE);
            noRemarkLayout.setVisibility(View.VISIBLE);
            return;
        }
        memoHistoryLayout.setVisibility(View.VISIBLE);
        seeMoreLayout.setVisibility(View.VISIBLE);
        // Only the first five remarks are shown. With eight remarks, rows 0 to 4 are added and the
        // loop breaks at i = 5.
        for (int i = 0; i < remarkList.size(); i++) {
            if (i >= 5) {
                break;
            }
            LeagueRemarkItemBean remarkItemBean = remarkList.get(i);
            View convertView = View.inflate(getActivity(), R.layout.xwc_layout_remark_item, null);

            CircleImageView headPhotoIV = (CircleImageView) convertView.findViewById(R.id.iv_head);
            TextView remarkContentTV = (TextView) convertView.findViewById(R.id.tv_remark_content);
            TextView nameTV = (TextView) convertView.findViewById(R.id.tv_name);
            final TextView timeTV = (TextView) convertView.findViewById(R.id.tv_time);
            TextView typeText = (TextView) convertView.findViewById(R.id.tv_type);
            TextView detailsTV = (TextView) convertView.findViewById(R.id.tv_details);
            RelativeLayout typeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_type);

            detailsTV.setVisibility(View.GONE);
            HorizontalScrollView horizontalScrollView = (HorizontalScrollView) convertView.findViewById(R.id.sv_photos);
            LinearLayout photosLayout = (LinearLayout) convertView.findViewById(R.id.ll_photos);

            // The time is shown relative to now, from the remark's createAt value.
            timeTV.setText(DateUtils.formatRelativeTime(activity, remarkItemBean.createAt.longValue()));
            // An empty appText hides the content view; setText still runs but has no visible
            // effect.
            if (TextUtils.isEmpty(remarkItemBean.appText)) {
                remarkContentTV.setVisibility(View.GONE);
            }
            remarkContentTV.setText(remarkItemBean.appText);
            nameTV.setText(remarkItemBean.userName);
            ServiceLocator.getInstance().getImageLoader().displayImage(headPhotoIV, remarkItemBean.userPhotoUrl);
            // Type 0 hides the label. Type 2 (interview) shows name 2, 3 (contact) name 1, and any
            // other type (1, invitation) shows name 3.
            if (remarkItemBean.type == 0) {
                typeLayout.setVisibility(View.GONE);
            } else {
                String typeStr;
                if (remarkItemBean.type == 2) {
                    typeStr = RemarkTypeDict.getName(2);
                } else if (remarkItemBean.type == 3) {
                    typeStr = RemarkTypeDict.getName(1);
                } else {
                    typeStr = RemarkTypeDict.getName(3);
                }
                typeText.setText(typeStr);
                typeLayout.setVisibility(View.VISIBLE);
            }

            // Each photo becomes a 100x75 dp center-cropped thumbnail, with a 5 dp left margin on
            // every thumbnail after the first.
            if (remarkItemBean.photoes != null && remarkItemBean.photoes.size() != 0) {
                int size = remarkItemBean.photoes.size();
                photosLayout.removeAllViews();
                horizontalScrollView.setVisibility(View.VISIBLE);
                for (int j = 0; j < size; j++) {
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(100.0F), DensityUtil.dp2px(75.0F));
                    if (j != 0) {
                        layoutParams.leftMargin = DensityUtil.dp2px(5.0F);
                    }
                    imageView.setLayoutParams(layoutParams);
                    // The tag stores this thumbnail's index together with the full photo info
                    // list, so a tap opens the viewer at the tapped photo.
                    LinkedList<Object> objects = new LinkedList<>();
                    objects.add(j);
                    objects.add(remarkItemBean.getPhotoInfos());
                    imageView.setTag(R.id.xw_data_item, objects);
                    imageView.setOnClickListener(photoClickListener);
                    ServiceLocator.getInstance().getImageLoader().displayImage(imageView,
                            remarkItemBean.photoes.get(j).imageUrl);
                    photosLayout.addView(imageView, layoutParams);
                }
            } else {
                // Without photos the strip is hidden and cleared.
                horizontalScrollView.setVisibility(View.GONE);
                photosLayout.removeAllViews();
            }
            memoHistoryLayout.addView(convertView);
        }

    }

    @Override
    public void onRefresh(PullToRefreshBase view) {
        // Nothing is reloaded here; the container is asked to update with argument -1, and without
        // a container listener nothing happens.
        Logger.e("onRefresh");
        if (updateListener != null) {
            updateListener.updateContainerUI(-1);
        }
    }
}
