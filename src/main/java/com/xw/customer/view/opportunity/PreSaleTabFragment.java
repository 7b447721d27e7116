/*
 * Shows the pre-sale tab of one opportunity: a follow-up status header, one action button (claim,
 * postpone or take assist) and up to five recent remarks. The container passes an
 * OpportunitySummaryInfoViewData through setData, which starts a pre-sale summary request for the
 * opportunity id taken from the fragment arguments. The reply comes back through
 * updateViewWithSuccessData, which stores the combo bean and redraws the status rows and the
 * remark list. Button and dialog actions go to the controllers registered in
 * onRegisterControllerActions. After a success the summary is requested again and, if a container
 * listener was found, the container is told to update; pull-to-refresh and some activity results
 * also request it again.
 */
package com.xw.customer.view.opportunity;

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
import com.xw.common.constant.RemarkTypeDict;
import com.xw.common.constant.OpportunityStatus;
import com.xw.common.constant.PluginType;
import com.xw.common.fragment.BaseFragment;
import com.xw.common.fragment.DataCallback;
import com.xw.common.fragment.UpdateContainerListener;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.FullScreenSlideNetworkPopupWindow;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.common.widget.DialogItem;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.ServiceRecordController;
import com.xw.customer.controller.UserController;
import com.xw.customer.controller.RemarkController;
import com.xw.customer.controller.InvitationController;
import com.xw.customer.protocolbean.business.AssistManBean;
import com.xw.customer.protocolbean.business.BusinessInfoBean;
import com.xw.customer.protocolbean.opportunity.OpportunityRemarkItemBean;
import com.xw.customer.protocolbean.opportunity.PreSaleSummaryBean;
import com.xw.customer.protocolbean.opportunity.PreSaleSummaryComboBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.business.AssistTakeResultViewData;
import com.xw.customer.viewdata.opportunity.OpportunitySummaryInfoViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.yunfan.base.widget.ptr.PullToRefreshScrollView;
import com.yunfan.base.widget.ptr.PullToRefreshBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * One instance is the click listener for the expand arrow, the status text, the add-remark and
 * more-remark buttons, the see-more row and the action button, and onClick tells them apart by
 * reference.
 */
public class PreSaleTabFragment extends BaseViewFragment implements View.OnClickListener, DataCallback, PullToRefreshBase.OnRefreshListener {

    /**
     * Latest summary reply. It stays null until the first Opportunity_Get_PreSale_Summary success.
     * onClick checks it for null, but showRemarkTypeDialog reads it without a check.
     */
    private PreSaleSummaryComboBean preSaleSummary;

    @ViewInject(id = R.id.xwc_tv_current_status)
    private TextView tvCurrentStatus; //当前状态
    /**
     * One button with three jobs. updateStatusView labels it for claiming, postponing or taking an
     * assist, and onClick picks the request from the same status and assist checks.
     */
    @ViewInject(id = R.id.xwc_tv_get_opportunity)
    private TextView tvGetOpportunity;//领取，延期按钮
    @ViewInject(id = R.id.xwc_tv_publish_info)
    private TextView tvPublishInfo;

    @ViewInject(id = R.id.xwc_ll_get)
    private LinearLayout llGet;
    @ViewInject(id = R.id.xwc_tv_get_info)
    private TextView tvGetInfo;

    @ViewInject(id = R.id.xwc_ll_apply_assist)
    private LinearLayout llApplyAssist;
    @ViewInject(id = R.id.xwc_tv_apply_assist)
    private TextView tvApplyAssist;

    @ViewInject(id = R.id.xwc_ll_get_assist)
    private LinearLayout llGetAssist;
    @ViewInject(id = R.id.xwc_tv_get_assist)
    private TextView tvGetAssist;

    @ViewInject(id = R.id.xwc_ll_no_memo)
    private LinearLayout llNoMemo;
    @ViewInject(id = R.id.xwc_tv_no_memo)
    private TextView tvNoMemo;

    /**
     * Toggles llExpand, and swaps between the down and up arrow icons each time it or
     * tvCurrentStatus is tapped.
     */
    @ViewInject(id = R.id.xwc_iv_expand)
    private ImageView ivExpand;//展开收起按钮
    @ViewInject(id = R.id.xwc_ll_expand)
    private LinearLayout llExpand;//展开的区域

    @ViewInject(id = R.id.xwc_ll_memo_history)
    private LinearLayout llMemoHistory;

    @ViewInject(id = R.id.xwc_ll_see_more)
    private LinearLayout llSeeMore;

    @ViewInject(id = R.id.xwc_ll_no_remark)
    private LinearLayout llNoRemark;

    @ViewInject(id = R.id.xwc_tv_add_remark)
    private TextView tvAddRemark;
    @ViewInject(id = R.id.xwc_tv_more_remark)
    private TextView tvMoreRemark;

    @ViewInject(id = R.id.xwc_ptrsv)
    private PullToRefreshScrollView pullToRefreshScrollView;

    /**
     * Set in initData from getActivity(). It is used for colours, date formatting and navigation,
     * so it must be set before any reply is drawn.
     */
    protected Activity activity = null;//context
    /**
     * Read from the "OPPORTUNITY_ID" argument written by newInstance. Every summary request, claim
     * and remark is keyed by it.
     */
    private int opportunityId;
    /**
     * Copied from summaryData in setData; only the take-assist request reads it.
     */
    private int businessId;
    /**
     * Supplied by the container through setData and null until then, which is why the click and
     * update code checks it before use.
     */
    protected OpportunitySummaryInfoViewData summaryData;
    /**
     * Container fragment to notify after actions. Stays null when the container does not implement
     * UpdateContainerListener, and every notification is then skipped.
     */
    private UpdateContainerListener updateContainerListener;

    private InputDialog remarkInputDialog;
    /**
     * Sends the typed text as a remark of type 0 on this opportunity. The result comes back as
     * Remark_add in the update methods.
     */
    private InputDialog.InputDialogListener inputConfirmListener = new InputDialog.InputDialogListener() {
        @Override
        public void onConfirm(String inputText) {
            RemarkController.getInstance().addRemark(opportunityId, 0, inputText);
            remarkInputDialog.dismiss();
        }
    };
    private FullScreenSlideNetworkPopupWindow slidePopup; //全屏滑动网络图片
    /**
     * Handles the "view details" link of a remark. showRemarks sets it, with the remark bean as
     * tag, only for types 5 and 6 with a non-empty jumpUrl.
     */
    View.OnClickListener remarkItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OpportunityRemarkItemBean itemBean = (OpportunityRemarkItemBean) v.getTag();
            // Type 5 treats jumpUrl as a URL to open. Any other type reaching here, in practice 6,
            // treats it as a numeric detail id.
            if (itemBean.type == 5) {

                ActivityNavigator.openUrl(activity, itemBean.jumpUrl);

            } else {
                // The opportunity's plugin decides which detail screen opens. If jumpUrl is not a
                // number, the exception is printed and nothing opens.
                try {
                    if (PluginType.TransferShop.getValue().equals(summaryData.getPluginId())) {
                        OpportunityController.getInstance().gotoTransferDetail(PreSaleTabFragment.this, Integer.parseInt(itemBean.jumpUrl), 0);
                    } else {
                        OpportunityController.getInstance().gotoSitingDetail(PreSaleTabFragment.this, Integer.parseInt(itemBean.jumpUrl), 0);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the two-element list built in showRemarks: photo index, then photo infos.
            // Tapping the third photo of a remark opens the full-screen slider at index 2.
            LinkedList dataItems = (LinkedList) v.getTag(R.id.xw_data_item);
            slidePopup.show((Integer) dataItems.get(0), (ArrayList) dataItems.get(1));
        }
    };
    private IdentityDialog remarkTypeDialog;
    private OnDialogItemClickListener remarkTypeClickListener = new OnDialogItemClickListener() {
        @Override
        public void onItemClick(DialogInterface dialog, int position, long id, DialogItem item) {
            remarkTypeDialog.dismiss();
            // The tag is the integer given to each DialogItem in showRemarkTypeDialog: 1
            // interview, 2 contact, 3 invitation, 4 quote remark. The dialog is dismissed before
            // the chosen screen starts.
            int type = (Integer) item.tag;
            if (type == 1) {
                InvitationController.getInstance().startInterviewRemark(PreSaleTabFragment.this, RequestCodes.REQUEST_REMARK, summaryData, 0, 0);
            } else if (type == 2) {
                if (summaryData != null) {
                    OpportunityController.getInstance().startContactRemark(PreSaleTabFragment.this, summaryData.getOpportunityId());
                }
            } else if (type == 3) {
                // The invitation remark gets the authorisation list from the loaded summary. The
                // menu offers this entry only when that list is non-empty.
                InvitationController.getInstance().startInvitationRemark(PreSaleTabFragment.this, RequestCodes.REQUEST_REMARK, summaryData, preSaleSummary.getRemarkAuthorizations(), 0, 0);
            } else if (type == 4) {
                // The quote remark needs the business id, plugin id and content type, so it is
                // skipped while summaryData or its content is null.
                if (summaryData != null && summaryData.getContent() != null) {
                    OpportunityController.getInstance().startQuoteRemark(PreSaleTabFragment.this, summaryData.getBusinessId(), summaryData.getPluginId(), summaryData.getContent().getType());
                }
            }
        }
    };


    /**
     * The argument key must stay identical to the one read in initData, or the id falls back to
     * the Bundle default.
     */
    public static PreSaleTabFragment newInstance(int opportunityId) {
        PreSaleTabFragment fragment = new PreSaleTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("OPPORTUNITY_ID", opportunityId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are injected before initData and bindClicks, because binding clicks dereferences
        // the injected fields.
        View view = inflater.inflate(R.layout.xwc_frag_information_pre_sale_tab, null);
        initViews(view);
        initData();
        bindClicks();
        return view;
    }

    private void initViews(View view) {
        // Fills every @ViewInject field from the inflated layout; until this runs those fields are
        // null.
        ViewInjector.inject(this, view);

        //UpdateUI
        FragmentActivity parentActivity = getActivity();
        // The listener is taken from the hosting CommonActivity's current fragment. With any other
        // activity or fragment it stays null.
        if (parentActivity instanceof CommonActivity) {
            BaseFragment parent = ((CommonActivity) parentActivity).getCurrentFragment();
            if (parent instanceof UpdateContainerListener) {
                Logger.e("parent is updateContainerUIListener");
                updateContainerListener = (UpdateContainerListener) parent;
            }
        }

        pullToRefreshScrollView.setOnRefreshListener(this);
        // Refresh is allowed only by pulling from the top; it calls onRefresh, which requests the
        // summary again.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initData() {
        activity = getActivity();
        opportunityId = getArguments().getInt("OPPORTUNITY_ID");
        slidePopup = new FullScreenSlideNetworkPopupWindow(activity);
    }

    private void bindClicks() {
        ivExpand.setOnClickListener(this);
        tvCurrentStatus.setOnClickListener(this);
        tvAddRemark.setOnClickListener(this);
        tvMoreRemark.setOnClickListener(this);
        llSeeMore.setOnClickListener(this);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object customData) {
        // Content is shown at once, before any data arrives; the views fill in when the summary
        // reply is handled.
        showNormalView();
    }

    private void requestSummary() {
        // Asynchronous: the result arrives as Opportunity_Get_PreSale_Summary in
        // updateViewWithSuccessData or updateViewWithFailData.
        OpportunityController.getInstance().getPreSaleSummary(opportunityId);
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only actions registered here are delivered to this fragment's update methods.
        registerControllerAction(OpportunityController.getInstance(), ActionType.Opportunity_Get_PreSale_Summary);
        registerControllerAction(RemarkController.getInstance(), ActionType.Remark_add);
        registerControllerAction(BusinessController.getInstance(), ActionType.Business_Take,
                ActionType.MyBusiness_Post_Pone,
                ActionType.Business_Assist_Take);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionName, ResponseData responseData, Bundle customData) {
        // After a remark is added the keyboard is closed and the summary reloaded, so the new
        // remark appears in the list.
        if (ActionType.Remark_add.equals(actionName)) {
            KeyboardUtil.hideSoftInput(getActivity(), tvAddRemark);
            showToast(R.string.xwc_publish_add_remark_success);
            requestSummary();
            // The container gets code 3 only when the opportunity's procedure is 1.
            if (updateContainerListener != null && summaryData != null && summaryData.getProcedure() == 1) {
                updateContainerListener.updateContainerUI(3);
            }
        } else if (ActionType.Opportunity_Get_PreSale_Summary.equals(actionName)) {
            // Both the loading dialog and the pull-to-refresh indicator are stopped here, since
            // either can be waiting on this request.
            hideLoadingDialog();
            pullToRefreshScrollView.onRefreshComplete();
            if (responseData instanceof PreSaleSummaryComboBean) {
                preSaleSummary = (PreSaleSummaryComboBean) responseData;
                // Assist details come from summaryData, not from the reply. If setData has not
                // run, null is passed and the assist rows are left out.
                updateStatusView(preSaleSummary.preSaleSummaryBean, summaryData == null ? null : summaryData.getBusinessInfoBean());
                showRemarks(preSaleSummary.remarkList);
            }

        } else if (ActionType.Business_Take.equals(actionName)) {
            showToast(R.string.xwc_my_service_take_success);
            requestSummary();
            if (updateContainerListener != null) {
                updateContainerListener.updateContainerUI(1);
            }
        } else if (ActionType.MyBusiness_Post_Pone.equals(actionName)) {
            hideLoadingDialog();
            showToast(R.string.xwc_my_service_postpone_success);
            requestSummary();
            if (updateContainerListener != null) {
                updateContainerListener.updateContainerUI(2);
            }
        } else if (ActionType.Remark_sendBargainRemark.matches(actionName)) {
            KeyboardUtil.hideSoftInput(getActivity(), tvAddRemark);
            requestSummary();
            if (updateContainerListener != null && summaryData != null && summaryData.getProcedure() == 1) {
                updateContainerListener.updateContainerUI(3);
            }
        } else if (ActionType.Business_Assist_Take.matches(actionName)) {
            hideLoadingDialog();
            AssistTakeResultViewData viewData = (AssistTakeResultViewData) responseData;
            // Success is shown only when the server reports it. A failure with code 5 (five
            // assists already held) gets the "at most 5 assist businesses" message.
            if (viewData.success) {
                showToast("领取协助业务成功");
                if (updateContainerListener != null) {
                    updateContainerListener.updateContainerUI(1);
                }
                requestSummary();
            } else if (viewData.code == 5) {
                showToast("最多只能领取5个协助业务");
            }
        }
    }

    /**
     * 跟新"跟进状态"视图
     */
    private void updateStatusView(PreSaleSummaryBean summaryBean, BusinessInfoBean businessInfoBean) {
        // With no summary bean the status views keep whatever they showed before.
        if (summaryBean != null) {
            //发布信息
            String st = DateUtils.formatDate(summaryBean.oppCreateTime) + " "
                    + (summaryBean.isMerchantPost ? getString(R.string.xw_findshop_source_merchant) : summaryBean.creatorNickname + "发布");
            // The publish line is the creation date followed by either the merchant-source label
            // or the creator's nickname with "发布".
            tvPublishInfo.setText(st);
            tvPublishInfo.setVisibility(View.VISIBLE);

            //准备状态
            llNoMemo.setVisibility(View.GONE);
            tvAddRemark.setVisibility(View.GONE);
            llGet.setVisibility(View.GONE);
            tvGetOpportunity.setVisibility(View.GONE);
            llApplyAssist.setVisibility(View.GONE);
            llGetAssist.setVisibility(View.GONE);
            // The raw status is mapped through OpportunityStatus.fromValue in each branch. A value
            // matching none of the five branches leaves just the publish line and the hidden rows.
            if (OpportunityStatus.RECEIVE == OpportunityStatus.fromValue(summaryBean.status)) {//受理状态
                tvCurrentStatus.setText(OpportunityStatus.RECEIVE.getName());
                tvCurrentStatus.setTextColor(activity.getResources().getColor(R.color.xwc_dialog_negative));

                tvGetOpportunity.setText(R.string.xwc_my_business_receive_act);
                tvGetOpportunity.setVisibility(View.VISIBLE);
                tvGetOpportunity.setOnClickListener(this);

                tvAddRemark.setVisibility(View.VISIBLE);
                tvMoreRemark.setVisibility(View.VISIBLE);
            } else if (OpportunityStatus.SERVICE == OpportunityStatus.fromValue(summaryBean.status)) {//服务
                tvAddRemark.setVisibility(View.VISIBLE); //添加备注
                tvMoreRemark.setVisibility(View.VISIBLE); //更多
                // The business counts as the user's own when the summary's sales id equals the
                // logged-in user's id.
                boolean isMyBusiness = (summaryBean.salesId == UserController.getInstance().getUserInfo().getUserId());//是否是自己的业务

                if (isMyBusiness) {
                    // statusText is the claim line, date plus salesperson plus "领取". It is the
                    // default header and is reused for the llGet row.
                    String statusText = DateUtils.formatDate(summaryBean.businessCreateAt) + " " + summaryBean.salesNickname + "领取";
                    tvCurrentStatus.setText(statusText);
                    tvCurrentStatus.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray8));
                    // assistStatus above 0 means help was requested and adds the request line.
                    // Above 1 the assister's claim line from businessInfoBean.assist becomes the
                    // header, and the request line moves to its own row.
                    if (businessInfoBean != null && businessInfoBean.assistStatus > 0) {
                        String text = DateUtils.formatDate(businessInfoBean.assistApplyTime) + " " + summaryBean.salesNickname + "请求协助";
                        if (businessInfoBean.assistStatus > 1) {
                            String assistText = DateUtils.formatDate(businessInfoBean.assist.createTime) + " " + businessInfoBean.assist.userName + "领取";
                            tvCurrentStatus.setText(assistText);
                            tvCurrentStatus.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray8));

                            tvApplyAssist.setText(text);
                            llApplyAssist.setVisibility(View.VISIBLE);
                        } else {
                            tvCurrentStatus.setText(text);
                            tvCurrentStatus.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray8));
                        }

                        if (!TextUtils.isEmpty(summaryBean.salesNickname)) {
                            tvGetInfo.setText(statusText);
                            llGet.setVisibility(View.VISIBLE);
                        }
                    }

                    // expireTime measures from four days after the last remark: 60*60*24*4*1000 =
                    // 345,600,000 ms. A remark three days ago gives a moment one day ahead, so
                    // expireTime is about 1 and the auto-abandon warning shows.
                    int availableTime = DateUtils.daysUntil(summaryBean.expiresAt);
                    int expireTime = DateUtils.daysUntil(summaryBean.lastRemarkAt + 60 * 60 * 24 * 4 * 1000L);
                    // The header is set several times in this branch and the last write wins. The
                    // auto-abandon hint replaces the claim or assist line, and the expiry hint
                    // below replaces both.
                    if (expireTime <= 2) {
                        tvCurrentStatus.setText(getString(R.string.xwc_opportunity_auto_abandon_hint, availableTime));
                        tvCurrentStatus.setTextColor(activity.getResources().getColor(R.color.xw_textcolorOrange3));

                        if (!TextUtils.isEmpty(summaryBean.salesNickname)) {
                            tvGetInfo.setText(statusText);
                            llGet.setVisibility(View.VISIBLE);
                            if (businessInfoBean != null && businessInfoBean.assistStatus > 0) {
                                String text = DateUtils.formatDate(businessInfoBean.assistApplyTime) + " " + summaryBean.salesNickname + "请求协助";
                                if (businessInfoBean.assistStatus > 1) {
                                    String assistText = DateUtils.formatDate(businessInfoBean.assist.createTime) + " " + businessInfoBean.assist.userName + "领取";
                                    tvGetAssist.setText(assistText);
                                    llGetAssist.setVisibility(View.VISIBLE);

                                    tvApplyAssist.setText(text);
                                    llApplyAssist.setVisibility(View.VISIBLE);
                                } else {
                                    tvApplyAssist.setText(text);
                                    llApplyAssist.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    // Near expiry the action button turns into the postpone button. If
                    // auto-abandon is also near, its hint moves into the llNoMemo row because the
                    // header now holds the expiry hint.
                    if (availableTime <= 2) {

                        tvCurrentStatus.setText(getString(R.string.xwc_opportunity_expired_remain_hint, availableTime));
                        tvCurrentStatus.setTextColor(activity.getResources().getColor(R.color.xw_textcolorOrange3));

                        tvGetOpportunity.setOnClickListener(this);
                        tvGetOpportunity.setText(R.string.xwc_btn_delay);
                        tvGetOpportunity.setVisibility(View.VISIBLE);

                        if (expireTime <= 2) {
                            tvNoMemo.setText(getString(R.string.xwc_opportunity_auto_abandon_hint, availableTime));
                            llNoMemo.setVisibility(View.VISIBLE);
                        }

                        if (!TextUtils.isEmpty(summaryBean.salesNickname)) {
                            tvGetInfo.setText(statusText);
                            llGet.setVisibility(View.VISIBLE);
                        }
                        if (businessInfoBean != null && businessInfoBean.assistStatus > 0) {
                            String text = DateUtils.formatDate(businessInfoBean.assistApplyTime) + " " + summaryBean.salesNickname + "请求协助";
                            if (businessInfoBean.assistStatus > 1) {
                                String assistText = DateUtils.formatDate(businessInfoBean.assist.createTime) + " " + businessInfoBean.assist.userName + "领取";
                                tvGetAssist.setText(assistText);
                                llGetAssist.setVisibility(View.VISIBLE);

                                tvApplyAssist.setText(text);
                                llApplyAssist.setVisibility(View.VISIBLE);
                            } else {
                                tvApplyAssist.setText(text);
                                llApplyAssist.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else { //他人的业务

                    // For another person's business the header starts as the claim line and is
                    // changed only by the assist state.
                    String statusText = DateUtils.formatDate(summaryBean.businessCreateAt) + " " + summaryBean.salesNickname + "领取";
                    tvCurrentStatus.setText(statusText);
                    tvCurrentStatus.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray8));

                    if (businessInfoBean != null) {
                        if (businessInfoBean.assistStatus == 1) { //请求业务协助中
                            // Holding permission key 1054 turns the header into "待领取" and shows
                            // the take-assist button. Without it, the header only shows who asked
                            // for help and when.
                            if (UserController.getInstance().getUserInfo().getPermissions().containsKey(1054)) { //有领取协助的权限
                                tvCurrentStatus.setText("待领取");
                                tvCurrentStatus.setTextColor(activity.getResources().getColor(R.color.xwc_dialog_negative));

                                tvGetOpportunity.setText("领取协助");
                                tvGetOpportunity.setVisibility(View.VISIBLE);
                                tvGetOpportunity.setOnClickListener(this);

                                String text = DateUtils.formatDate(businessInfoBean.assistApplyTime) + " " + summaryBean.salesNickname + "请求协助";
                                llApplyAssist.setVisibility(View.VISIBLE);
                                tvApplyAssist.setText(text);

                            } else { //没有权限
                                String text = DateUtils.formatDate(businessInfoBean.assistApplyTime) + " " + summaryBean.salesNickname + "请求协助";
                                tvCurrentStatus.setText(text);
                                tvCurrentStatus.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray8));
                            }

                            if (!TextUtils.isEmpty(summaryBean.salesNickname)) {
                                tvGetInfo.setText(statusText);
                                llGet.setVisibility(View.VISIBLE);
                            }
                        } else if (businessInfoBean.assistStatus > 1) { //协助业务
                            AssistManBean assistManBean = businessInfoBean.assist;
                            if (assistManBean != null) {
                                String text = DateUtils.formatDate(assistManBean.createTime) + " " + assistManBean.userName + "领取协助";
                                tvCurrentStatus.setText(text);
                                tvCurrentStatus.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray8));

                                String text2 = DateUtils.formatDate(businessInfoBean.assistApplyTime) + " " + summaryBean.salesNickname + "请求协助";
                                llApplyAssist.setVisibility(View.VISIBLE);
                                tvApplyAssist.setText(text2);
                            }
                            if (!TextUtils.isEmpty(summaryBean.salesNickname)) {
                                tvGetInfo.setText(statusText);
                                llGet.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } else if (OpportunityStatus.CHARGES == OpportunityStatus.fromValue(summaryBean.status)) {
                // Charged, expired and closed opportunities show a fixed header, then the same
                // history rows through updateAssistView, with no action button.
                tvCurrentStatus.setText(R.string.xwc_opportunity_teamwork_shop);
                tvCurrentStatus.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray8));

                updateAssistView(summaryBean, businessInfoBean);

            } else if (OpportunityStatus.EXPIRED == OpportunityStatus.fromValue(summaryBean.status)) {
                tvCurrentStatus.setText(DateUtils.formatDate(summaryBean.expireTime) + " 信息已过期");
                tvCurrentStatus.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray8));

                updateAssistView(summaryBean, businessInfoBean);

            } else if (OpportunityStatus.CLOSED == OpportunityStatus.fromValue(summaryBean.status)) {
                tvCurrentStatus.setText(DateUtils.formatDate(summaryBean.expireTime) + " 信息已过期");
                tvCurrentStatus.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray8));

                updateAssistView(summaryBean, businessInfoBean);

            }
        }
    }

    /**
     * Shows the history rows without changing the header. It adds the claim row when a salesperson
     * nickname exists, the request row when assistStatus is above 0, and the assister row when it
     * is above 1 with assist present.
     */
    private void updateAssistView(PreSaleSummaryBean summaryBean, BusinessInfoBean businessInfoBean) {
        if (!TextUtils.isEmpty(summaryBean.salesNickname)) {
            String statusText = DateUtils.formatDate(summaryBean.businessCreateAt) + " " + summaryBean.salesNickname + "领取";
            tvGetInfo.setText(statusText);
            llGet.setVisibility(View.VISIBLE);
        }
        if (businessInfoBean != null && businessInfoBean.assistStatus > 0) {
            String text = DateUtils.formatDate(businessInfoBean.assistApplyTime) + " " + summaryBean.salesNickname + "请求协助";
            llApplyAssist.setVisibility(View.VISIBLE);
            tvApplyAssist.setText(text);
        }
        if (businessInfoBean != null && businessInfoBean.assistStatus > 1) {

            if (businessInfoBean.assist != null) {
                String statusText = DateUtils.formatDate(businessInfoBean.assist.createTime) + " " + businessInfoBean.assist.userName + "领取";
                llGetAssist.setVisibility(View.VISIBLE);
                tvGetAssist.setText(statusText);
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionName, ErrorInfo errorInfo, Bundle customData) {
        // Every handled failure closes the loading dialog and shows the server's error as a toast;
        // views are left as they were.
        if (ActionType.Remark_list.equals(actionName)) {
            hideLoadingDialog();
            showToast(errorInfo);
        } else if (ActionType.Remark_add.equals(actionName)) {
            hideLoadingDialog();
            showToast(errorInfo);
        } else if (ActionType.Business_Take.equals(actionName)) {
            hideLoadingDialog();
            showToast(errorInfo);
        } else if (ActionType.MyBusiness_Post_Pone.equals(actionName)) {
            hideLoadingDialog();
            showToast(errorInfo);
        } else if (ActionType.Remark_sendBargainRemark.matches(actionName)) {
            hideLoadingDialog();
            showToast(errorInfo);
        } else if (ActionType.Business_Assist_Take.matches(actionName)) {
            hideLoadingDialog();
            showToast(errorInfo);
        }
    }

    @Override
    public void setData(Object data) {
        // Any other type of data is ignored. A matching object replaces summaryData and starts a
        // fresh summary request.
        if (data instanceof OpportunitySummaryInfoViewData) {
            summaryData = (OpportunitySummaryInfoViewData) data;
            businessId = summaryData.getBusinessId();
            requestSummary();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tvGetOpportunity) {
            if (preSaleSummary != null && preSaleSummary.preSaleSummaryBean != null) {
                // The status of the last loaded summary picks the action, the same way
                // updateStatusView labelled the button.
                if (OpportunityStatus.RECEIVE == OpportunityStatus.fromValue(preSaleSummary.preSaleSummaryBean.status)) {//领取，受理状态
                    Logger.e("领取");
                    showLoadingDialog();
                    BusinessController.getInstance().takeBusiness(opportunityId);
                } else if (OpportunityStatus.SERVICE == OpportunityStatus.fromValue(preSaleSummary.preSaleSummaryBean.status)) {//延期，服务状态

                    boolean isMyBusiness = (preSaleSummary.preSaleSummaryBean.salesId == UserController.getInstance().getUserInfo().getUserId());//是否是自己的业务
                    // Taking an assist needs someone else's business with an open request
                    // (assistStatus 1). This matches the case where updateStatusView shows "领取协助".
                    if (summaryData != null && summaryData.getBusinessInfoBean() != null
                            && summaryData.getBusinessInfoBean().assistStatus == 1
                            && !isMyBusiness) {//领取协助
                        showLoadingDialog();
                        BusinessController.getInstance().takeAssist(businessId);
                    } else if (summaryData != null && summaryData.getBusinessId() > 0) {//延期
                        showLoadingDialog();
                        BusinessController.getInstance().postpone(summaryData.getBusinessId());
                    }
                }
            }

        } else if (v == ivExpand || v == tvCurrentStatus) {
            Logger.e("展开");
            // A second tap collapses what the first expanded; the arrow icon follows the current
            // state.
            if (llExpand.getVisibility() == View.VISIBLE) {

                llExpand.setVisibility(View.GONE);
                ivExpand.setImageResource(R.drawable.xwc_ic_arrow_down_small_gray);
            } else {
                llExpand.setVisibility(View.VISIBLE);
                ivExpand.setImageResource(R.drawable.xwc_ic_arrow_up_small_gray);
            }
        } else if (v == tvAddRemark) {
            showRemarkInputDialog();
        } else if (v == tvMoreRemark) {//更多备注类型
            showRemarkTypeDialog();
        } else if (v == llSeeMore) {//查看更多
            Logger.e("备注 查看更多");
            // Opens the full remark list for this opportunity, since this tab shows at most five
            // remarks.
            ServiceRecordController.getInstance().openRecordList(this, opportunityId, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refresh request or a changed remark reloads the summary. A remark screen that returns
        // RESULT_OK only notifies the container, with code 1.
        if (ExtraKeys.REQUEST_REFRESH == requestCode && resultCode == Activity.RESULT_OK) {
            requestSummary();
        } else if (RequestCodes.REQUEST_REMARK == requestCode && RequestCodes.RESULT_REMARK_CHANGED == resultCode) {
            requestSummary();
        } else if (RequestCodes.REQUEST_REMARK == requestCode && Activity.RESULT_OK == resultCode) {
            if (updateContainerListener != null) {
                updateContainerListener.updateContainerUI(1);
            }
        }
    }

    private void showRemarkInputDialog() {
        // The dialog is built once and reused, keeping its 300-character limit, text size and
        // dismiss handler between openings.
        if (remarkInputDialog == null) {
            remarkInputDialog = ServiceLocator.getInstance().getDialogFactory().createInputDialog(getActivity(), null, getResources().getString(R.string.xwc_input_remarks), inputConfirmListener);
            remarkInputDialog.setInputType(InputType.TYPE_CLASS_TEXT);
            remarkInputDialog.setMaxLength(300);
            remarkInputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Logger.e("ondismiss");
                    // The keyboard is hidden on every dismissal, whether by confirm, cancel or
                    // back.
                    KeyboardUtil.hideSoftInput(getActivity(), tvAddRemark);
                }
            });
            remarkInputDialog.setTextSize(14f);
        }
        // The soft keyboard is requested before the dialog appears, so input can start right away.
        KeyboardUtil.showSoftInput(getActivity(), tvAddRemark);
        remarkInputDialog.show();
    }

    private void showRemarkTypeDialog() {
        if (remarkTypeDialog == null) {
            // Created with an empty list; the items are set below every time the dialog opens.
            remarkTypeDialog = ServiceLocator.getInstance().getDialogFactory().createIdentityDialog(getActivity(), new ArrayList<DialogItem>(), new DialogItem("", -1));
            remarkTypeDialog.setOnItemClickListener(remarkTypeClickListener);
        }

        // The menu is rebuilt on each opening, so changes in permissions or summary are picked up.
        BaseListAdapter adapter = (BaseListAdapter) remarkTypeDialog.getAdapter();
        List<DialogItem> itemList = new ArrayList<>();

        // The interview remark needs permission key 1037; the contact remark is always offered.
        if (UserController.getInstance().getUserInfo().getPermissions().containsKey(1037)) {
            itemList.add(new DialogItem("面谈备注", 1));
        }
        itemList.add(new DialogItem("联系备注", 2));

        boolean isInUserBusiness = true;//在自己的业务流程内显示
        // Without summaryData, or with status 0, the user counts as inside the business. Otherwise
        // the user must be the opportunity's creator or its salesperson.
        if (summaryData != null && summaryData.getStatus() != 0) {
            if (UserController.getInstance().getUserInfo().getUserId() == preSaleSummary.preSaleSummaryBean.creator
                    || UserController.getInstance().getUserInfo().getUserId() == preSaleSummary.preSaleSummaryBean.salesId)
                isInUserBusiness = true;
            else
                isInUserBusiness = false;
        }
        // Invitation remarks also need a non-empty authorisation list in the loaded summary.
        boolean isHasInvitation = true; //有邀约授权
        if (preSaleSummary.remarkAuthorizations == null || preSaleSummary.remarkAuthorizations.size() == 0)
            isHasInvitation = false;

        if (UserController.getInstance().getUserInfo().getPermissions().containsKey(1038)
                && isInUserBusiness && isHasInvitation) {
            itemList.add(new DialogItem("邀约备注", 3));
        }

        // The quote remark appears only when summaryData exists with a status above 0.
        if (summaryData != null && summaryData.getStatus() > 0) {
            itemList.add(new DialogItem("报价备注", 4));
        }

        adapter.setData(itemList);
        adapter.notifyDataSetChanged();

        remarkTypeDialog.show();
    }

    private void showRemarks(List<OpportunityRemarkItemBean> remarkList) {
        // Old remark rows are removed first, so a refresh does not pile new rows on top of them.
        llMemoHistory.removeAllViews();
        llNoRemark.setVisibility(View.GONE);
        if (remarkList == null || remarkList.size() == 0) {
            llMemoHistory.setVisibility(View.GONE);
            llSeeMore.setVisibility(View.GONE);
            llNoRemark.setVisibility(View.VISIBLE);
        } else {
            llMemoHistory.setVisibility(View.VISIBLE);
            llSeeMore.setVisibility(View.VISIBLE);
            int count = remarkList.size();
            // Only the first five remarks are drawn. With 8 remarks, rows 0 to 4 are shown and the
            // rest are reached through "see more".
            if (count > 5) count = 5;
            for (int i = 0; i < count; i++) {
                OpportunityRemarkItemBean item = remarkList.get(i);
                View view = View.inflate(getActivity(), R.layout.xwc_layout_remark_item, null);
                CircleImageView ivHead = (CircleImageView) view.findViewById(R.id.iv_head);
                TextView tvContent = (TextView) view.findViewById(R.id.tv_remark_content);
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
                TextView tvType = (TextView) view.findViewById(R.id.tv_type);
                TextView tvDetails = (TextView) view.findViewById(R.id.tv_details);//查看详情
                RelativeLayout rlType = (RelativeLayout) view.findViewById(R.id.rl_type);
                HorizontalScrollView svPhotos = (HorizontalScrollView) view.findViewById(R.id.sv_photos);
                LinearLayout llPhotos = (LinearLayout) view.findViewById(R.id.ll_photos);
                tvTime.setText(DateUtils.formatRelativeTime(activity, item.createTime));
                tvContent.setText(item.content);
                tvName.setText(item.nickname);
                ServiceLocator.getInstance().getImageLoader().displayImage(ivHead, item.avatarUrl);
                // Type 0 is a plain remark with no type badge. Other types show the name looked up
                // in RemarkTypeDict.
                if (item.type == 0) {
                    rlType.setVisibility(View.GONE);
                } else {
                    tvType.setText(RemarkTypeDict.getName(item.type));
                    rlType.setVisibility(View.VISIBLE);
                }
                // The details link appears only for types 5 and 6 with a non-empty jumpUrl, which
                // keeps remarkItemClickListener from receiving an empty target.
                if ((item.type == 5 || item.type == 6) && !TextUtils.isEmpty(item.jumpUrl)) {
                    tvDetails.setVisibility(View.VISIBLE);
                    tvDetails.setTag(item);
                    tvDetails.setOnClickListener(remarkItemClickListener);
                } else {
                    tvDetails.setVisibility(View.GONE);
                }
                if (item.photoUrl != null && item.photoUrl.size() != 0) {
                    int photoCount = item.photoUrl.size();
                    llPhotos.removeAllViews();
                    svPhotos.setVisibility(View.VISIBLE);
                    for (int j = 0; j < photoCount; j++) {
                        ImageView iv = new ImageView(getActivity());
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Each thumbnail is 100 by 75 dp. Every thumbnail after the first gets a 5
                        // dp left margin, so three photos take 100+105+105 dp.
                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(DensityUtil.dp2px(100f), DensityUtil.dp2px(75f));
                        if (j != 0)
                            llp.leftMargin = DensityUtil.dp2px(5f);
                        iv.setLayoutParams(llp);
                        // The index goes first and the photo infos second, the order
                        // photoClickListener reads them in.
                        LinkedList dataItems = new LinkedList();
                        dataItems.add(j);
                        dataItems.add(item.getPhotoInfos());
                        iv.setTag(R.id.xw_data_item, dataItems);
                        iv.setOnClickListener(photoClickListener);
                        ServiceLocator.getInstance().getImageLoader().displayImage(iv, item.photoUrl.get(j));

                        llPhotos.addView(iv, llp);
                    }
                } else {
                    svPhotos.setVisibility(View.GONE);
                    llPhotos.removeAllViews();
                }
                llMemoHistory.addView(view);
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A pull only starts a new summary request; the spinner is stopped when the
        // Opportunity_Get_PreSale_Summary success arrives.
        Logger.e("onRefresh");
        requestSummary();
    }
}
