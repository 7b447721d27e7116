/*
 * Shows the signing tab of one opportunity: the quote, the payment, three audit steps, the service
 * terms and the business allocation, and starts the follow-up action for each. The container hands
 * in the opportunity summary through onDataReceived, which stores it with its business info and
 * requests the signed info. The success callback renders that data with showSignedInfo. When the
 * summary status is 2, it then requests the allocation list before ending the pull-to-refresh. All
 * clicks go through one onClick that forwards to controllers or navigators, and onActivityResult
 * reloads the signed info, notifies the parent container with an integer code, or both.
 */
package com.xw.customer.view.opportunity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.activity.CommonActivity;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.StatusHelper;
import com.xw.common.constant.TransferType;
import com.xw.common.fragment.BaseFragment;
import com.xw.common.fragment.DataListener;
import com.xw.common.fragment.UpdateContainerListener;
import com.xw.common.util.DateUtils;
import com.xw.common.util.DrawableUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.ConfirmDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.customer.R;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.AchievementController;
import com.xw.customer.controller.AlloctionController;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.QuotePriceController;
import com.xw.customer.controller.RefundController;
import com.xw.customer.controller.ServiceController2;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.alloction.AlloctionItemBean;
import com.xw.customer.protocolbean.business.BusinessInfoBean;
import com.xw.customer.protocolbean.business.PriceInfoBean;
import com.xw.customer.protocolbean.opportunity.PriceContentBean;
import com.xw.customer.protocolbean.price.AdPositionBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.alloction.AlloctionApplyViewData;
import com.xw.customer.viewdata.opportunity.OpportunitySummaryInfoViewData;
import com.xw.customer.viewdata.opportunity.SignedInfoViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.yunfan.base.widget.ptr.PullToRefreshBase;
import com.yunfan.base.widget.ptr.PullToRefreshScrollView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 签约
 */
public class SigningTabFragment extends BaseViewFragment implements View.OnClickListener, DataListener,
        PullToRefreshBase.OnRefreshListener {

    /**
     * Pull-to-refresh wrapper that only allows pulling from the top. The signed-info and
     * allocation-list callbacks end its refresh state, so the spinner stops after either of them
     * finishes.
     */
    @ViewInject(id = R.id.xwc_ptrsv)
    private PullToRefreshScrollView scrollView;

    // 立即报价
    @ViewInject(id = R.id.xwc_btn_goto_bargain)
    private Button gotoBargainButton;
    // 未报价布局
    @ViewInject(id = R.id.xwc_ll_no_bargain)
    private LinearLayout noBargainLayout;

    // 合同
    @ViewInject(id = R.id.xwc_tv_contract)
    private TextView contractText;

    /**
     * Row of QR payment entries. It is shown only when the summary's business status is 1 and the
     * current user is the summary's salesperson; assistants do not see it.
     */
    @ViewInject(id = R.id.ll_qr_code)
    private LinearLayout qrCodeLayout;
    @ViewInject(id = R.id.tv_qr_code_alipay)
    private TextView qrAlipayText;
    @ViewInject(id = R.id.tv_qr_code_wechant)
    private TextView qrWechatText;
    /**
     * Opens the QR payment screen for the bargain order; the qrSignText branch of onClick builds
     * the amount and the plugin display name.
     */
    @ViewInject(id = R.id.tv_qr_code_sign)
    private TextView qrSignText;

    // 报价信息
    @ViewInject(id = R.id.xwc_ll_bargain_info)
    private LinearLayout bargainInfoLayout;
    /**
     * Salesperson name from the signed info. It is filled whenever a bargain time exists, but its
     * container bargainInfoLayout is made visible only for the salesperson named on the signed
     * info.
     */
    @ViewInject(id = R.id.xwc_tv_saler)
    private TextView salerText;
    /**
     * Bargain time, formatted by DateUtils.formatDate from the signed info's bargain time.
     */
    @ViewInject(id = R.id.xwc_tv_bargain_time)
    private TextView bargainTimeText;

    // 报价金额及预付
    @ViewInject(id = R.id.xwc_tv_pay_info)
    private TextView payInfoText;

    /******************** 支付信息  ********************/

    @ViewInject(id = R.id.xwc_ll_pay_info)
    private LinearLayout payInfoLayout;

    // 交易号
    @ViewInject(id = R.id.xwc_tv_pay_no)
    private TextView payNoText;
    // 交易类型
    @ViewInject(id = R.id.xwc_tv_pay_way)
    private TextView payWayText;
    // 交易时间
    @ViewInject(id = R.id.xwc_tv_pay_time)
    private TextView payTimeText;
    // 流水号
    @ViewInject(id = R.id.xwc_ll_trade_no)
    private LinearLayout tradeNoLayout;
    /**
     * Payment flow number. Its row is shown only for payment types other than 0.
     */
    @ViewInject(id = R.id.xwc_tv_trade_no)
    private TextView tradeNoText;

    /**
     * Edit link for an offline payment. It is visible only while the payment type is 0, the chief
     * status is 0 and the current user is the summary's salesperson; clicking it reopens the
     * offline payment screen with the service id.
     */
    @ViewInject(id = R.id.xwc_tv_pay_info_update)
    private TextView payInfoUpdateText;


    /******************** 审核信息  ********************/

    @ViewInject(id = R.id.xwc_ll_audit_info)
    private LinearLayout auditInfoLayout;

    // 主管审核
    @ViewInject(id = R.id.xwc_tv_chief_name)
    private TextView chiefNameText;
    /**
     * Chief audit time. It is set and shown only when the chief status is above 0; otherwise it is
     * cleared and hidden together with the chief name.
     */
    @ViewInject(id = R.id.xwc_tv_chief_time)
    private TextView chiefTimeText;
    /**
     * Text comes from StatusHelper.getAuditStatusText. The color is chosen by status: 0, 1 and 2
     * each map to their own color resource, and any other value keeps whatever color the view
     * already had.
     */
    @ViewInject(id = R.id.xwc_tv_chief_result)
    private TextView chiefResultText;

    // 财务审核
    @ViewInject(id = R.id.xwc_tv_finance_name)
    private TextView financeNameText;
    /**
     * Finance audit time. Like the chief time, it is shown only for a finance status above 0.
     */
    @ViewInject(id = R.id.xwc_tv_finance_time)
    private TextView financeTimeText;
    /**
     * Colored by finance status with the same 0, 1, 2 color mapping as the chief result.
     */
    @ViewInject(id = R.id.xwc_tv_finance_result)
    private TextView financeResultText;

    // 核验审核
    @ViewInject(id = R.id.xwc_tv_validation_name)
    private TextView validationNameText;
    /**
     * Validation audit time, shown only for a validation status above 0.
     */
    @ViewInject(id = R.id.xwc_tv_validation_time)
    private TextView validationTimeText;
    /**
     * Colored by validation status with the same 0, 1, 2 color mapping as the other audit results.
     */
    @ViewInject(id = R.id.xwc_tv_validation_result)
    private TextView validationResultText;

    /******************** 服务条款情况  ********************/
    // 服务期限
    @ViewInject(id = R.id.xwc_tv_service_period)
    private TextView servicePeriodText;

    /**
     * ********** 投放信息 **********
     */

    // 折叠布局
    @ViewInject(id = R.id.xwc_customer_service_arrow)
    private CheckBox customerServiceArrow;

    // 客户服务内容
    @ViewInject(id = R.id.ll_customer_service)
    private LinearLayout customerServiceLayout;

    /**
     * The five popularize rows, sub2 through sub6, are driven by the mode-3 price content's infos
     * list: values 1 to 5 map in order to sub2 to sub6.
     */
    @ViewInject(id = R.id.xwc_quote_info_popularize_sub2)
    private TextView popularizeSub2Text;
    @ViewInject(id = R.id.xwc_quote_info_popularize_sub3)
    private TextView popularizeSub3Text;
    @ViewInject(id = R.id.xwc_quote_info_popularize_sub4)
    private TextView popularizeSub4Text;
    @ViewInject(id = R.id.xwc_quote_info_popularize_sub5)
    private TextView popularizeSub5Text;
    @ViewInject(id = R.id.xwc_quote_info_popularize_sub6)
    private TextView popularizeSub6Text;


    // 信息条数上限
    @ViewInject(id = R.id.ll_xwc_quote_limited_quantity)
    private LinearLayout quoteLimitedQuantityLayout;
    /**
     * Shows either an item-count limit or a value limit; showSignedInfo picks one based on whether
     * upperNum is nonzero.
     */
    @ViewInject(id = R.id.xwc_quote_limited_quantity)
    private TextView quoteLimitedQuantityText;

    // 拜访
    @ViewInject(id = R.id.ll_xwc_quote_visit)
    private LinearLayout quoteVisitLayout;

    // 人工推荐信息
    @ViewInject(id = R.id.ll_xwc_quote_artificial_recommendation)
    private LinearLayout quoteArtificialRecommendationLayout;
    /**
     * Holds the recommendation remark. It is hidden on its own when the remark is empty, even
     * while its row is shown.
     */
    @ViewInject(id = R.id.xwc_quote_artificial_recommendation)
    private TextView quoteArtificialRecommendationText;

    // 人工匹配信息
    @ViewInject(id = R.id.ll_xwc_quote_artificial_match)
    private LinearLayout quoteArtificialMatchLayout;

    // 包转出/包租出/包找到
    @ViewInject(id = R.id.ll_xwc_quote_transfer)
    private LinearLayout quoteTransferLayout;
    /**
     * Label chosen from the summary's plugin id and, for transfer shops, from the content type.
     */
    @ViewInject(id = R.id.xwc_quote_transfer)
    private TextView quoteTransferText;

    // 广告推广
    @ViewInject(id = R.id.ll_xwc_quote_advert_popularize)
    private LinearLayout advertPopularizeLayout;
    /**
     * Advert title and display day count. It is filled only when checkAdver is 1.
     */
    @ViewInject(id = R.id.xwc_quote_advert_popularize)
    private TextView advertPopularizeText;

    // 补充业绩
    @ViewInject(id = R.id.xwc_tv_supply_achievement)
    private TextView supplyAchievementText;
    // 申请退款
    @ViewInject(id = R.id.xwc_tv_apply_for_refund)
    private TextView applyForRefundText;
    // 业务分单
    @ViewInject(id = R.id.xwc_tv_allocation)
    private TextView allocationText;

    // 已成交内容布局
    @ViewInject(id = R.id.xwc_ll_achievement_info)
    private LinearLayout achievementInfoLayout;

    /**
     * Container for the pause, postpone, close and re-online actions. It is reset to hidden on
     * each render that reaches the audit section, and reopened only by the audit-passed branches
     * in showSignedInfo.
     */
    @ViewInject(id = R.id.xwc_ll_service_info)
    private LinearLayout serviceInfoLayout;
    // 申请暂停
    @ViewInject(id = R.id.xwc_tv_apply_for_pause)
    private TextView applyForPauseText;
    // 申请延期
    @ViewInject(id = R.id.xwc_tv_apply_postpone)
    private TextView applyPostponeText;
    // 关闭服务
    @ViewInject(id = R.id.xwc_tv_close_service)
    private TextView closeServiceText;
    // 重新上线
    @ViewInject(id = R.id.xwc_tv_reonline)
    private TextView reonlineText;

    // 重新报价
    @ViewInject(id = R.id.xwc_btn_re_bargain)
    private Button reBargainButton;
    // 已线下收费
    @ViewInject(id = R.id.xwc_btn_pay_under_line)
    private Button payUnderLineButton;
    // 底部操作栏
    @ViewInject(id = R.id.mLLBottom)
    private LinearLayout bottomLayout;

    // 分单信息布局
    @ViewInject(id = R.id.xwc_ll_allocation_info)
    private LinearLayout allocationInfoLayout;

    // 展开布局
    @ViewInject(id = R.id.xwc_ll_expand)
    private LinearLayout expandLayout;

    // 展开收起text
    @ViewInject(id = R.id.xwc_tv_expand)
    private TextView expandText;

    // 除了第一条以外的分单
    @ViewInject(id = R.id.xwc_ll_memo_allocation)
    private LinearLayout memoAllocationLayout;
    
    //分单名称
    @ViewInject(id = R.id.tv_allocation_name)
    private TextView allocationNameText;
    //部门
    @ViewInject(id = R.id.xwc_department)
    private TextView departmentText;
    /**
     * Hidden when the first allocation entry's department name is empty.
     */
    @ViewInject(id = R.id.ll_xwc_department)
    private LinearLayout departmentLayout;
    //上级部门
    @ViewInject(id = R.id.xwc_department_parent)
    private TextView departmentParentText;
    /**
     * Hidden when the first allocation entry's parent department name is empty.
     */
    @ViewInject(id = R.id.ll_xwc_department_parent)
    private LinearLayout departmentParentLayout;
    //业绩占比
    @ViewInject(id = R.id.xwc_achievement)
    private TextView achievementText;

    // 输入框dialog
    private InputDialog dialog;

    /**
     * Last signed-info response. It stays null until the first successful
     * Opportunity_Get_Signed_Info result, so most onClick branches check it before use.
     */
    private SignedInfoViewData signedInfo;
    /**
     * Summary handed in by the container through onDataReceived. It drives the ownership checks,
     * plugin type, permissions, service id and business id used throughout this class.
     */
    private OpportunitySummaryInfoViewData opportunitySummary;
    /**
     * Business info taken from the summary. Only its assist user id is read here, so the assistant
     * can see the bottom bar and the quote button like the salesperson.
     */
    protected BusinessInfoBean businessInfo;
    /**
     * Host activity, cached in readArguments. It is used to inflate allocation rows, to load
     * drawables and to build audit status texts.
     */
    protected Activity activity = null;
    /**
     * Opportunity id from the arguments. It is used for the signed-info, allocation-list and quote
     * requests.
     */
    private int opportunityId;
    private String recommendId;
    /**
     * Plugin id from the arguments. requestQuote and the QR branch compare this value with
     * PluginType values, while the rendering and service-period code use the summary's plugin id
     * instead.
     */
    private String pluginId;

    /**
     * Current fragment of the host CommonActivity, kept only if it implements
     * UpdateContainerListener; otherwise it is null. Every use of it is null-checked first.
     */
    private UpdateContainerListener updateContainerListener;
    /**
     * Created on first use and then reused. Its button presses go to dialogListener.
     */
    private CallDialog smsDialog;
    /**
     * Created on first use and then reused. Like smsDialog, it reports to dialogListener.
     */
    private ConfirmDialog offlinePayDialog;

    private List<AdPositionBean> adPositions = new ArrayList<>();

    /**
     * Packs the three ids into the argument bundle under fixed keys that readArguments reads back.
     * Passing them through setArguments lets them survive when the platform re-creates the
     * fragment.
     */
    public static SigningTabFragment newInstance(int opportunityId, String pluginId,
                                                 String recommendId) {
        SigningTabFragment fragment = new SigningTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("OPPORTUNITY_ID", opportunityId);
        bundle.putString("PLUGIN_ID", pluginId);
        bundle.putString("RECOMMEND_ID", recommendId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Inflates the layout with a null root, then runs setupViews, readArguments and
     * bindClickListeners in that order. bindClickListeners must come after setupViews because it
     * dereferences the injected view fields.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_information_signing_tab, null);
        setupViews(view);
        readArguments();
        bindClickListeners();
        return view;
    }

    /**
     * Injects the annotated fields first, because everything below touches them. It then adopts
     * the host CommonActivity's current fragment as the update listener when that fragment
     * implements the interface. The TargetApi annotation covers the View.setBackground calls,
     * which need API level 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setupViews(View view) {
        ViewInjector.inject(this, view);

        FragmentActivity activity = getActivity();
        if (activity instanceof CommonActivity) {
            BaseFragment baseFragment = ((CommonActivity) activity).getCurrentFragment();
            if (baseFragment instanceof UpdateContainerListener) {
                Logger.e("parent is updateContainerUIListener");
                updateContainerListener = (UpdateContainerListener) baseFragment;
            }
        }

        // This fragment handles the pull itself through onRefresh, and only pulling from the start
        // is allowed.
        scrollView.setOnRefreshListener(this);
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // Seven action texts share one outline style. It is built by
        // DrawableUtils.createRoundRectDrawable from a 2 dp radius converted to pixels, the white
        // color, the value 1 and the gray color_c8c8c8.
        supplyAchievementText.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtil.dp2px(2.0F), getResources().getColor(
                R.color.xw_white), 1, getResources().getColor(R.color.color_c8c8c8)));
        applyForRefundText.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtil.dp2px(2.0F), getResources().getColor(
                R.color.xw_white), 1, getResources().getColor(R.color.color_c8c8c8)));
        allocationText.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtil.dp2px(2.0F), getResources().getColor(
                R.color.xw_white), 1, getResources().getColor(R.color.color_c8c8c8)));
        applyForPauseText.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtil.dp2px(2.0F), getResources().getColor(R.color.xw_white), 1,
                getResources().getColor(R.color.color_c8c8c8)));
        applyPostponeText.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtil.dp2px(2.0F), getResources().getColor(R.color.xw_white),
                1, getResources().getColor(R.color.color_c8c8c8)));
        closeServiceText.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtil.dp2px(2.0F), getResources().getColor(R.color.xw_white), 1,
                getResources().getColor(R.color.color_c8c8c8)));
        reonlineText.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtil.dp2px(2.0F), getResources().getColor(R.color.xw_white), 1,
                getResources().getColor(R.color.color_c8c8c8)));
    }

    /**
     * Caches the host activity and reads back the values newInstance stored. Per Bundle behavior,
     * a missing key yields 0 for the int and null for the strings.
     */
    private void readArguments() {
        activity = getActivity();

        Bundle arguments = getArguments();
        opportunityId = arguments.getInt("OPPORTUNITY_ID");
        recommendId = arguments.getString("RECOMMEND_ID");
        pluginId = arguments.getString("PLUGIN_ID");
    }

    /**
     * Sends every action view to this fragment's onClick, except the arrow checkbox, whose
     * listener toggles the customer service content directly.
     */
    private void bindClickListeners() {
        gotoBargainButton.setOnClickListener(this);
        reBargainButton.setOnClickListener(this);
        payUnderLineButton.setOnClickListener(this);
        contractText.setOnClickListener(this);
        supplyAchievementText.setOnClickListener(this);
        applyForRefundText.setOnClickListener(this);
        allocationText.setOnClickListener(this);
        applyForPauseText.setOnClickListener(this);
        applyPostponeText.setOnClickListener(this);
        closeServiceText.setOnClickListener(this);
        reonlineText.setOnClickListener(this);
        payInfoUpdateText.setOnClickListener(this);

        qrAlipayText.setOnClickListener(this);
        qrWechatText.setOnClickListener(this);
        qrSignText.setOnClickListener(this);

        customerServiceArrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the service content. Unchecked uses GONE rather than INVISIBLE, so
                // the collapsed block takes no space.
                customerServiceLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // 全部分单
        expandLayout.setOnClickListener(this);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object constructedData) {
        Logger.e("onViewComplete");
    }

    /**
     * Subscribes this fragment to the four action types that the two update callbacks below
     * handle: signed info, auto-pay, download message and allocation list.
     */
    @Override
    protected void onRegisterControllerActions() {
        // 注册Controller处理的Action所对应的ActionType
        registerControllerAction(OpportunityController.getInstance(), ActionType.Opportunity_Get_Signed_Info);
        // 自动付款
        registerControllerAction(QuotePriceController.getInstance(), ActionType.Price_AutoPay);
        // 发送下载消息
        registerControllerAction(BusinessController.getInstance(), ActionType.SendMessageToPersuade);
        // 业务分单
        registerControllerAction(AlloctionController.getInstance(), ActionType.Alloction_Get_List);

    }

    /**
     * Dispatches controller results by action type. A signed-info success renders the data and
     * then either chains the allocation-list request when the summary status is 2, or restores the
     * view and ends the refresh. The allocation-list success ends the refresh and fills the
     * allocation section. Auto-pay success reloads the signed info and notifies the container with
     * code 4, and the download-message success shows a toast.
     */
    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType,
                                          ResponseData responseData, Bundle extraInfo) {
        if (ActionType.Opportunity_Get_Signed_Info.equals(actionType)) {
            hideLoadingDialog();
            if (responseData instanceof SignedInfoViewData) {
                signedInfo = (SignedInfoViewData) responseData;
                showSignedInfo(signedInfo);
            }
            // With status 2 the allocation section is still pending, so the normal view and the
            // end of the refresh are left to the Alloction_Get_List callback rather than done
            // here.
            if (opportunitySummary != null && opportunitySummary.getStatus() == 2) {
                AlloctionController.getInstance().requestAlloctionList(opportunityId);
            } else {
                showNormalView();
                scrollView.onRefreshComplete();
            }
        } else if (ActionType.Alloction_Get_List.matches(actionType)) {
            showNormalView();
            scrollView.onRefreshComplete();
            AlloctionApplyViewData alloctionApplyViewData = (AlloctionApplyViewData) responseData;
            showAllocationInfo(alloctionApplyViewData);
        } else if (ActionType.Price_AutoPay.equals(actionType)) {
            hideLoadingDialog();
            // Auto-pay changes the payment state, so the signed info is fetched again and the
            // container is asked to update with code 4.
            reloadSignedInfo();
            if (updateContainerListener != null) {
                updateContainerListener.updateContainerUI(4);
            }
        } else if (ActionType.SendMessageToPersuade.matches(actionType)) {
            hideLoadingDialog();
            showToast(getString(R.string.xwc_opportunity_send_download_success));
        }
    }

    /**
     * Every handled failure hides the loading dialog and toasts the error. Signed-info and
     * allocation-list failures also restore the normal view and stop the pull-to-refresh, so the
     * screen is not left in a loading state.
     */
    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error,
                                       Bundle extraInfo) {
        if (ActionType.Opportunity_Get_Signed_Info.equals(actionType)) {
            hideLoadingDialog();
            showNormalView();
            scrollView.onRefreshComplete();
            showToast(error);
        } else if (ActionType.Price_AutoPay.equals(actionType)) {
            hideLoadingDialog();
            showToast(error);
        } else if (ActionType.SendMessageToPersuade.matches(actionType)) {
            hideLoadingDialog();
            showToast(error);
        } else if (ActionType.Alloction_Get_List.matches(actionType)) {
            hideLoadingDialog();
            showNormalView();
            scrollView.onRefreshComplete();
            showToast(error);
        }
    }

    /**
     * Renders the signed info in two main branches. When the bargain time is above 0, it fills the
     * quote, service terms and price, and, once a payment time exists, the payment, audit and
     * service-action sections. Otherwise it shows the no-quote layout. The payment and audit
     * sections are hidden at the start of each call, so a reload that lost its payment time also
     * loses them.
     */
    private void showSignedInfo(SignedInfoViewData data) {

        payInfoLayout.setVisibility(View.GONE);
        auditInfoLayout.setVisibility(View.GONE);

        // A flow number paired with validation status 0 opens the offline pay dialog, whose button
        // replays the offline-charge click.
        if (!TextUtils.isEmpty(data.getFlowNo()) && data.getValidationStatus() == 0) {
            // 弹窗提示已线下收费了
            showOfflinePayDialog();
        }
        if (data.getBargainTime() > 0) {
            // The current user counts as sales when their user id equals the summary's sales id,
            // and as assist when it equals the business info's assist user id. Either role unlocks
            // the bottom action bar.
            boolean isSales = opportunitySummary != null && opportunitySummary.getSalesId() == UserController.getInstance().getUserInfo().getUserId();
            boolean isAssist = businessInfo != null && businessInfo.assist != null &&
                    businessInfo.assist.userId == UserController.getInstance().getUserInfo().getUserId();

            // The bottom bar needs business status 1 plus the sales or assist role. The QR row
            // below needs business status 1 and the sales role alone.
            bottomLayout.setVisibility(opportunitySummary.getBusinessStatus() == 1 && (isSales || isAssist) ? View.VISIBLE : View.GONE);
            qrCodeLayout.setVisibility(opportunitySummary.getBusinessStatus() == 1 && isSales ? View.VISIBLE : View.GONE);
            contractText.setVisibility(View.VISIBLE);
            noBargainLayout.setVisibility(View.GONE);

            // The comparison uses the sales id on the signed info itself, not the one on the
            // summary used for the isSales check above.
            if (data.getSalesId() == UserController.getInstance().getUserInfo().getUserId()) {
                bargainInfoLayout.setVisibility(View.VISIBLE);
            }
            salerText.setText(data.getSales());
            bargainTimeText.setText(DateUtils.formatDate(data.getBargainTime()));
            // The period text is computed here for every mode and then replaced with a fixed
            // content label when the mode is 3.
            servicePeriodText.setText(buildServicePeriodText(data));

            // Mode 3 carries detailed price content. Each row below is toggled by its own flag,
            // where 1 means show and any other value hides the row.
            if (data.getMode() == 3) {
                servicePeriodText.setText(getString(R.string.xwc_sign_customer_service_content));
                PriceContentBean content = data.getPriceContent();
                // For example, infos containing 1 and 4 shows sub2 and sub5 and hides sub3, sub4
                // and sub6.
                popularizeSub2Text.setVisibility(content.infos.contains(1) ? View.VISIBLE : View.GONE);
                popularizeSub3Text.setVisibility(content.infos.contains(2) ? View.VISIBLE : View.GONE);
                popularizeSub4Text.setVisibility(content.infos.contains(3) ? View.VISIBLE : View.GONE);
                popularizeSub5Text.setVisibility(content.infos.contains(4) ? View.VISIBLE : View.GONE);
                popularizeSub6Text.setVisibility(content.infos.contains(5) ? View.VISIBLE : View.GONE);

                if (content.checkAdver == 1) {
                    // 显示广告推广
                    advertPopularizeLayout.setVisibility(View.VISIBLE);
                    try {
                        advertPopularizeText.setText(content.advertisementTitle + ",展示" + content.advertisingDays + "天");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // 隐藏广告推广
                    advertPopularizeLayout.setVisibility(View.GONE);
                }

                quoteLimitedQuantityLayout.setVisibility(content.checkLimitOpp == 1 ? View.VISIBLE : View.GONE);
                String limitedQuantity = "";
                // A nonzero upperNum wins and shows a count. Otherwise upperValue is divided by
                // 100 for the amount, so 12345 becomes 123.45. Division by 100 always gives a
                // terminating decimal, so BigDecimal.divide without a scale does not throw here.
                if (content.upperNum != 0) {
                    limitedQuantity = "可查看信息条数：" + content.upperNum + "条";
                } else {
                    limitedQuantity = "可查看信息价值：" + new BigDecimal(content.upperValue).divide(new BigDecimal(100)) + "元";
                }
                quoteLimitedQuantityText.setText(limitedQuantity);
                quoteArtificialRecommendationLayout.setVisibility(content.checkManualRecomm == 1 ? View.VISIBLE : View.GONE);
                quoteArtificialRecommendationText.setText(content.recommRemark);
                // The remark view has its own visibility, so an empty remark hides the text while
                // the row flag can still show the row.
                quoteArtificialRecommendationText.setVisibility(TextUtils.isEmpty(content.recommRemark) ? View.GONE : View.VISIBLE);
                quoteVisitLayout.setVisibility(content.checkVisit == 1 ? View.VISIBLE : View.GONE);
                quoteArtificialMatchLayout.setVisibility(content.checkManualMatch == 1 ? View.VISIBLE : View.GONE);
                quoteTransferLayout.setVisibility(content.checkAll == 1 ? View.VISIBLE : View.GONE);
                String transfer = "";
                // The label comes from the summary's plugin id. Transfer shops choose between two
                // labels by content type 1 versus any other type, find-shop gets a fixed label,
                // and any other plugin leaves the text empty.
                if (PluginType.TransferShop.getValue().equals(opportunitySummary.getPluginId())) {
                    transfer = opportunitySummary.getContent().getType() == 1 ? "包转出" : "包租出";
                } else if (PluginType.FindShop.getValue().equals(opportunitySummary.getPluginId())) {
                    transfer = "包找到";
                }
                quoteTransferText.setText(transfer);
            }
            // The fold arrow is shown only in mode 3, the only mode that fills the service content
            // it expands.
            customerServiceArrow.setVisibility(data.getMode() == 3 ? View.VISIBLE : View.GONE);

            // Price line: the formatted bargain, the unit and a space, followed by the prepayment
            // part only when the prepayment is above 0. A bargain with zero prepayment prints the
            // amount alone.
            StringBuilder priceStringBuilder = new StringBuilder();
            priceStringBuilder.append(DateUtils.formatMoney(new BigDecimal(data.getBargain()))).append("元 ");
            if (data.getPrepayment() > 0) {
                priceStringBuilder.append("预付").append(DateUtils.formatMoney(new BigDecimal(data.getPrepayment()))).append("元");
            }
            payInfoText.setText(priceStringBuilder.toString());

            // A payment time above 0 marks a recorded payment. Only then are the payment and audit
            // blocks opened and filled.
            if (data.getPaymentTime() > 0) {
                payInfoLayout.setVisibility(View.VISIBLE);

                payNoText.setText(data.getTradeId());
                payTimeText.setText(DateUtils.formatDate(data.getPaymentTime()));
                // Payment type 0 shows the offline label and hides the flow number row. Type 1
                // shows one online label, and any other nonzero type shows the other online label;
                // both online cases show the flow number.
                if (data.getPaymentType() == 0) {
                    payWayText.setText(getString(R.string.xwc_service_pay_offline));
                    tradeNoLayout.setVisibility(View.GONE);
                } else {
                    payWayText.setText(data.getPaymentType() == 1 ? getString(R.string.xwc_service_pay_alipay)
                            : getString(R.string.xwc_service_pay_wechat));
                    tradeNoLayout.setVisibility(View.VISIBLE);
                    tradeNoText.setText(data.getFlowNo());
                }

                // Same sales check as earlier, repeated here for the edit link. Assistants are not
                // included.
                boolean isSalesSelf = opportunitySummary != null && opportunitySummary.getSalesId() == UserController.getInstance().getUserInfo().getUserId();
                if (data.getPaymentType() == 0 && data.getChiefStatus() == 0 && isSalesSelf) {
                    payInfoUpdateText.setVisibility(View.VISIBLE);
                } else {
                    payInfoUpdateText.setVisibility(View.GONE);
                }

                auditInfoLayout.setVisibility(View.VISIBLE);

                financeNameText.setText(data.getFinanceName());
                // The finance name and time appear only once the finance status is above 0; the
                // result text below is set for every status.
                if (data.getFinanceStatus() > 0) {
                    financeTimeText.setText(DateUtils.formatDate(data.getFinanceTime()));
                    financeNameText.setVisibility(View.VISIBLE);
                    financeTimeText.setVisibility(View.VISIBLE);
                } else {
                    financeTimeText.setText("");
                    financeNameText.setVisibility(View.GONE);
                    financeTimeText.setVisibility(View.GONE);
                }
                financeResultText.setText(StatusHelper.getAuditStatusText(activity, data.getFinanceStatus()));
                if (data.getFinanceStatus() == 0) {
                    financeResultText.setTextColor(getResources().getColor(R.color.color_fe4049));
                } else if (data.getFinanceStatus() == 1) {
                    financeResultText.setTextColor(getResources().getColor(R.color.color_888888));
                } else if (data.getFinanceStatus() == 2) {
                    financeResultText.setTextColor(getResources().getColor(R.color.color_28d378));
                }

                validationNameText.setText(data.getValidationName());
                if (data.getValidationStatus() > 0) {
                    validationTimeText.setText(DateUtils.formatDate(data.getValidationTime()));
                    validationTimeText.setVisibility(View.VISIBLE);
                    validationNameText.setVisibility(View.VISIBLE);
                } else {
                    validationTimeText.setText("");
                    validationTimeText.setVisibility(View.GONE);
                    validationNameText.setVisibility(View.GONE);
                }
                validationResultText.setText(StatusHelper.getAuditStatusText(activity, data.getValidationStatus()));
                if (data.getValidationStatus() == 0) {
                    validationResultText.setTextColor(getResources().getColor(R.color.color_fe4049));
                } else if (data.getValidationStatus() == 1) {
                    validationResultText.setTextColor(getResources().getColor(R.color.color_888888));
                } else if (data.getValidationStatus() == 2) {
                    validationResultText.setTextColor(getResources().getColor(R.color.color_28d378));
                }

                chiefNameText.setText(data.getChiefName());
                if (data.getChiefStatus() > 0) {
                    chiefTimeText.setText(DateUtils.formatDate(data.getChiefTime()));
                    chiefNameText.setVisibility(View.VISIBLE);
                    chiefTimeText.setVisibility(View.VISIBLE);
                } else {
                    chiefTimeText.setText("");
                    chiefNameText.setVisibility(View.GONE);
                    chiefTimeText.setVisibility(View.GONE);
                }
                chiefResultText.setText(StatusHelper.getAuditStatusText(activity, data.getChiefStatus()));
                if (data.getChiefStatus() == 0) {
                    chiefResultText.setTextColor(getResources().getColor(R.color.color_fe4049));
                } else if (data.getChiefStatus() == 1) {
                    chiefResultText.setTextColor(getResources().getColor(R.color.color_888888));
                } else if (data.getChiefStatus() == 2) {
                    chiefResultText.setTextColor(getResources().getColor(R.color.color_28d378));
                }

                // The achievement row needs the summary's isCurrent to be 0 and all three audit
                // statuses, validation, finance and chief, to be 2.
                if (opportunitySummary.getIsCurrent() == 0 && data.getValidationStatus() == 2 && data.getFinanceStatus() == 2 && data.getChiefStatus() == 2) {
                    // 已成交内容布局
                    achievementInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    achievementInfoLayout.setVisibility(View.GONE);
                }
                // The service row is reset to hidden, then reopened only when validation and
                // finance are both 2 and the branches below allow it. The chief status plays no
                // part in this test.
                serviceInfoLayout.setVisibility(View.GONE);
                if (data.getValidationStatus() == 2 && data.getFinanceStatus() == 2) {
                    if (opportunitySummary.getIsCurrent() == 0) {
                        serviceInfoLayout.setVisibility(View.VISIBLE);
                        applyForPauseText.setVisibility(View.VISIBLE);
                        applyPostponeText.setVisibility(View.VISIBLE);

                        // This flag is true when the user lacks the city permission for the
                        // summary's city, lacks permission key 1030, or lacks the plugin-matching
                        // key, which is 1014 for find-shop and 1013 for transfer-shop. Close
                        // service appears only when the flag is false, which means all three are
                        // held.
                        boolean isHasPermission = !UserController.getInstance().getUserInfo().getCityPermissions().containsKey(opportunitySummary.getCityId()) || !UserController.getInstance()
                                .getUserInfo().getPermissions().containsKey(1030) || (!(UserController.getInstance().getUserInfo().getPermissions().containsKey(1014) && PluginType.FindShop.getValue().equals(opportunitySummary.getPluginId()))
                                && !(UserController.getInstance().getUserInfo().getPermissions().containsKey(1013) && PluginType.TransferShop.getValue().equals(opportunitySummary.getPluginId())));

                        if (!isHasPermission) {
                            closeServiceText.setVisibility(View.VISIBLE);
                        }

                    } else {
                        applyForPauseText.setVisibility(View.GONE);
                        applyPostponeText.setVisibility(View.GONE);
                        closeServiceText.setVisibility(View.GONE);
                    }

                    // Separate test for re-online. It requires the city permission, key 1031 and
                    // the plugin-matching key. Combined with isCurrent 1, where pause, postpone
                    // and close were just hidden, it leaves re-online as the row's only action.
                    boolean isHasPermission = UserController.getInstance().getUserInfo().getCityPermissions().containsKey(opportunitySummary.getCityId()) && UserController.getInstance()
                            .getUserInfo().getPermissions().containsKey(1031) && ((UserController.getInstance().getUserInfo().getPermissions().containsKey(1014) && PluginType.FindShop.getValue().equals(opportunitySummary.getPluginId())) ||
                            (UserController.getInstance().getUserInfo().getPermissions().containsKey(1013) && PluginType.TransferShop.getValue().equals(opportunitySummary.getPluginId())));
                    if (opportunitySummary.getIsCurrent() == 1 && isHasPermission) {
                        serviceInfoLayout.setVisibility(View.VISIBLE);
                        reonlineText.setVisibility(View.VISIBLE);
                    } else {
                        reonlineText.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // No bargain time yet: show the empty-quote layout and hide the contract link.
            noBargainLayout.setVisibility(View.VISIBLE);
            boolean isSales = opportunitySummary != null && opportunitySummary.getSalesId() == UserController.getInstance().getUserInfo().getUserId();
            boolean isAssist = businessInfo != null && businessInfo.assist != null &&
                    businessInfo.assist.userId == UserController.getInstance().getUserInfo().getUserId();
            // The quote button uses the same sales-or-assist rule as the bottom bar, without any
            // business status check.
            gotoBargainButton.setVisibility(isSales || isAssist ? View.VISIBLE : View.GONE);
            contractText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns an empty string when either the data or the summary is missing. Mode 1 gives an
     * open-ended service text chosen by plugin and transfer type, and an unmatched plugin or type
     * also yields an empty string. Any other mode turns serviceTime into months when it divides by
     * 30, otherwise into days.
     */
    private String buildServicePeriodText(SignedInfoViewData data) {
        String want = "";
        if (data == null || opportunitySummary == null) {
            return want;
        }

        if (data.getMode() == 1) {
            if (PluginType.FindShop.getValue().equals(opportunitySummary.getPluginId())) {
                want = "服务到找到为止";
            } else if (PluginType.TransferShop.getValue().equals(opportunitySummary.getPluginId())) {
                if (TransferType.Rent == TransferType.fromValue(opportunitySummary.getContent().getType())) {
                    want = "服务到租出为止";
                } else if (TransferType.Transfer == TransferType.fromValue(opportunitySummary.getContent().getType())) {
                    want = "服务到转出为止";
                }
            }
        } else {
            int serviceTime = data.getServiceTime();
            // For example, 90 gives 3 months and 45 fails the test, giving 45 days. A value of 0
            // also passes this test and gives 0 months.
            if (serviceTime % 30 == 0) {
                want = "服务" + (serviceTime / 30) + "个月";
            }
            // want can only be empty here when the modulo test failed, since the month text is
            // never empty.
            if (TextUtils.isEmpty(want)) {
                want = "服务" + serviceTime + "天";
            }
        }
        return want;
    }

    /**
     * ************************* 业务逻辑 *************************
     */

    @Override
    public void onClick(View v) {
        // The source view is identified by reference comparison with the injected fields. The
        // quote and re-quote buttons both run requestQuote.
        if (v == gotoBargainButton) {
            // 立即报价
            Logger.e("立即报价");
            requestQuote();
        } else if (v == reBargainButton) {
            // 重新报价
            Logger.e("重新报价");
            requestQuote();
        } else if (v == payUnderLineButton) {
            // 已线下收费
            Logger.e("已线下收费");

            // A merchant id of 0 diverts to the SMS prompt and returns before the offline payment
            // screen can open.
            if (opportunitySummary != null && opportunitySummary.getMerchantId() == 0) {
                // 无电子店铺的情况下弹窗提醒是否发送短信
                showSmsDialog();
                return;
            }

            // 如果有电子店铺, 走线下收费流程
            if (opportunitySummary != null && opportunitySummary.getBusinessId() > 0 && signedInfo != null) {
                // The amount passed is the prepayment when it is above 0, otherwise the full
                // bargain, with 0 as the last argument. The payInfoUpdateText branch passes the
                // service id in that position instead.
                OpportunityController.getInstance().gotoOfflinePayment(this, opportunitySummary.getBusinessId(), signedInfo.getPrepayment() > 0 ?
                        signedInfo.getPrepayment() : signedInfo.getBargain(), 0);
            }
        } else if (v == contractText) {
            // 服务合同
            Logger.e("示例服务合同");
            if (opportunitySummary == null || signedInfo == null) {
                return;
            }
            // A contract id of 0 is sent as an empty string, and any other value as its decimal
            // text. buildPriceInfo runs only after the signedInfo null check above, which it
            // relies on.
            ActivityNavigator.gotoContract(getActivity(), signedInfo.getContractId() == 0 ? "" : signedInfo.getContractId
                            () + "", opportunitySummary.getOpportunityId(),
                    PluginType.fromValue(opportunitySummary.getPluginId()), buildPriceInfo());

        } else if (v == supplyAchievementText) {
            // 补充业绩
            Logger.e("跳转到补充业绩");

            // Needs a positive opportunity id; otherwise the click does nothing.
            if (opportunitySummary != null && opportunitySummary.getOpportunityId() > 0) {
                AchievementController.getInstance().gotoSupplyAchievement(this, opportunitySummary.getOpportunityId());
            }

        } else if (v == applyForRefundText) {
            // 申请退款
            Logger.e("跳转到申请退款");
            // Same positive opportunity id guard as the achievement branch.
            if (opportunitySummary != null && opportunitySummary.getOpportunityId() > 0) {
                RefundController.getInstance().gotoApplyRefund(this, opportunitySummary.getOpportunityId());
            }

        } else if (v == allocationText) {
            // 业务分单
            Logger.e("跳转到业务分单");
            if (opportunitySummary != null && opportunitySummary.getOpportunityId() > 0 && signedInfo != null) {
                // Allocation requires permission key 1062 plus the city permission for the
                // summary's city. The prepayment, or the bargain when there is no prepayment, must
                // then exceed 100; for example, prepayment 0 with bargain 100 is refused with a
                // toast.
                if (UserController.getInstance().getUserInfo().getPermissions().containsKey(1062) && UserController.getInstance().getUserInfo().getCityPermissions().containsKey(opportunitySummary.getCityId())) {
                    long price = signedInfo.getPrepayment() > 0 ? signedInfo.getPrepayment() :
                            signedInfo.getBargain();
                    if (price > 100) {
                        AlloctionController.getInstance().gotoAlloction(this, opportunitySummary.getOpportunityId());
                    } else {
                        showToast("金额太小无法分单");
                    }
                } else {
                    showToast(getString(R.string.xwc_department_has_no_permission));
                }
            }
        } else if (v == applyForPauseText) {
            // 申请暂停
            Logger.e("跳转到申请暂停");
            // Pause, postpone, close and re-online all need a positive service id. Pause, close
            // and re-online pass request codes that onActivityResult matches against their result
            // codes.
            if (opportunitySummary != null && opportunitySummary.getServiceId() > 0) {
                ServiceController2.getInstance().gotoApplyPause(this, opportunitySummary.getServiceId(),
                        RequestCodes.REQUEST_APPLY_PAUSE);
            }

        } else if (v == applyPostponeText) {
            // 申请延期
            Logger.e("跳转到申请延期");
            if (opportunitySummary != null && opportunitySummary.getServiceId() > 0 && signedInfo != null) {
                // Postpone also passes the signed mode, which requires signedInfo to be loaded.
                ServiceController2.getInstance().gotoApplyPostpone(this, opportunitySummary.getServiceId(), signedInfo.getMode(), 0);
            }
        } else if (v == closeServiceText) {
            // 关闭服务
            Logger.e("跳转到关闭服务");
            if (opportunitySummary != null && opportunitySummary.getServiceId() > 0) {
                ServiceController2.getInstance().gotoCloseService(this, opportunitySummary.getServiceId(),
                        RequestCodes.REQUEST_CLOSE_SERVICE);
            }
        } else if (v == reonlineText) {
            // 重新上线
            Logger.e("跳转到重新上线");
            if (opportunitySummary != null && opportunitySummary.getServiceId() > 0) {
                ServiceController2.getInstance().gotoReonline(this, opportunitySummary.getServiceId(),
                        RequestCodes.REQUEST_REONLINE);
            }
        } else if (v == qrSignText) {
            // A display name is chosen from the argument plugin id and stays empty for other
            // plugins. The amount is the bargain when the prepayment is exactly 0 and the
            // prepayment otherwise, sent with type 2, the bargain order number and the merchant
            // id.
            String pluginName = "";
            if (PluginType.FindShop.getValue().equals(pluginId)) {
                pluginName = "选址通";
            } else if (PluginType.TransferShop.getValue().equals(pluginId)) {
                pluginName = "转店快";
            }
            OpportunityController.getInstance().gotoQrCodePayment(this, 2, signedInfo.getBargainPayOrderNo(),
                    pluginName, signedInfo.getPrepayment() == 0 ? new BigDecimal(signedInfo
                            .getBargain()) :
                            new BigDecimal
                                    (signedInfo
                                            .getPrepayment()), opportunitySummary.getMerchantId());
        } else if (v == payInfoUpdateText) {
            // Opens the same offline payment screen as payUnderLineButton with the same amount
            // rule, but with the summary's service id as the last argument.
            OpportunityController.getInstance().gotoOfflinePayment(this, opportunitySummary.getBusinessId(), signedInfo.getPrepayment() > 0 ?
                    signedInfo.getPrepayment() : signedInfo.getBargain(), opportunitySummary.getServiceId());
        } else if (v == expandLayout) {
            // Toggles the extra allocation rows and swaps the arrow drawable and the label to
            // match. setBounds with the drawable's minimum size is required because
            // setCompoundDrawables draws with whatever bounds the drawable already has.
            if (memoAllocationLayout.getVisibility() == View.VISIBLE) {
                memoAllocationLayout.setVisibility(View.GONE);
                Drawable nav_down = activity.getResources().getDrawable(R.drawable.xwc_ic_arrow_down_small_gray);
                nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down.getMinimumHeight());
                expandText.setCompoundDrawables(null, null, nav_down, null);
                expandText.setText("展开");
            } else {
                memoAllocationLayout.setVisibility(View.VISIBLE);
                Drawable nav_down = activity.getResources().getDrawable(R.drawable.xwc_ic_arrow_up_small_gray);
                nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down.getMinimumHeight());
                expandText.setCompoundDrawables(null, null, nav_down, null);
                expandText.setText("收起");
            }
        }
    }

    /**
     * A null or empty list hides the whole allocation section. Otherwise the first entry fills the
     * fixed fields, and each later entry gets its own inflated row inside memoAllocationLayout.
     * With a single entry, the expand control is hidden instead.
     */
    private void showAllocationInfo(AlloctionApplyViewData alloctionApplyViewData) {
        Logger.e(alloctionApplyViewData);
        if (alloctionApplyViewData.list == null || alloctionApplyViewData.list.size() == 0) {
            allocationInfoLayout.setVisibility(View.GONE);
        } else {
            allocationInfoLayout.setVisibility(View.VISIBLE);
            List<AlloctionItemBean> alloctionItems = alloctionApplyViewData.getList();
            // Index 0 always exists here because the empty case was handled above.
            AlloctionItemBean alloctionItemBean = alloctionItems.get(0);
            allocationNameText.setText(alloctionItemBean.nickname);
            departmentText.setText(alloctionItemBean.businessDepName);
            if (TextUtils.isEmpty(alloctionItemBean.businessDepName)) {
                departmentLayout.setVisibility(View.GONE);
            }
            departmentParentText.setText(alloctionItemBean.businessParentDepName);
            if (TextUtils.isEmpty(alloctionItemBean.businessParentDepName)) {
                departmentParentLayout.setVisibility(View.GONE);
            }
            achievementText.setText(alloctionItemBean.getProportionStr());
            if (alloctionItems.size() == 1) {
                expandLayout.setVisibility(View.GONE);
            } else {
                // Cleared first so that a repeated load, for example after a pull-to-refresh, does
                // not append duplicate rows.
                memoAllocationLayout.removeAllViews();
                // Starts at 1 because entry 0 already fills the fixed fields; three entries add
                // two rows.
                for (int i = 1; i < alloctionItems.size(); i++) {
                    AlloctionItemBean item2 = alloctionItems.get(i);
                    View view = View.inflate(activity, R.layout.xwc_layout_allocation_item, null);

                    TextView allocationName = (TextView) view.findViewById(R.id.tv_allocation_name);
                    TextView department = (TextView) view.findViewById(R.id.xwc_department);
                    LinearLayout departmentLayout = (LinearLayout) view.findViewById(R.id.ll_xwc_department);
                    TextView departmentParent = (TextView) view.findViewById(R.id.xwc_department_parent);
                    LinearLayout departmentParentLayout = (LinearLayout) view.findViewById(R.id.ll_xwc_department_parent);
                    TextView achievement = (TextView) view.findViewById(R.id.xwc_achievement);
                    LinearLayout achievementLayout = (LinearLayout) view.findViewById(R.id.ll_xwc_achievement);

                    allocationName.setText(item2.nickname);
                    department.setText(item2.businessDepName);
                    if (TextUtils.isEmpty(item2.businessDepName)) {
                        departmentLayout.setVisibility(View.GONE);
                    }
                    departmentParent.setText(item2.businessParentDepName);
                    if (TextUtils.isEmpty(item2.businessParentDepName)) {
                        departmentParentLayout.setVisibility(View.GONE);
                    }
                    achievement.setText(item2.getProportionStr());
                    memoAllocationLayout.addView(view);
                }
            }
        }
    }

    /**
     * Each handled pair of request code and result code reloads the signed info, notifies the
     * container with a code, or does both. The close-service pair also shows the loading dialog
     * before reloading. Any pair not listed falls through with no effect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful quote reloads the signed info and notifies the container with code 5.
        if (requestCode == RequestCodes.REQUEST_SIGNING_UPDATE && resultCode == RequestCodes.RESULT_QUOTE_SUCCESS) {
            reloadSignedInfo();
            if (updateContainerListener != null) {
                updateContainerListener.updateContainerUI(5);
            }
        } else if (requestCode == ExtraKeys.REQUEST_OFFLINE_PAYMENT && resultCode == Activity.RESULT_OK) {
            // 线下收款
            Logger.e("已线下收款");
            // A confirmed offline payment reloads the signed info and notifies the container with
            // code 4, as auto-pay does.
            reloadSignedInfo();
            if (updateContainerListener != null) {
                updateContainerListener.updateContainerUI(4);
            }
        } else if (requestCode == RequestCodes.REQUEST_REONLINE && resultCode == RequestCodes.RESULT_SERVICE_REOPENED) {
            // 重新上线
            if (updateContainerListener != null) {
                // Re-online only notifies the container with code 1 and does not reload the signed
                // info here.
                updateContainerListener.updateContainerUI(1);
            }
        } else if (requestCode == RequestCodes.REQUEST_CLOSE_SERVICE && resultCode == RequestCodes.SERVICE_CLOSED) {
            // 关闭服务
            showLoadingDialog();
            // Close service reloads after showing the loading dialog, which the signed-info
            // callbacks hide again.
            reloadSignedInfo();
            if (updateContainerListener != null) {
                updateContainerListener.updateContainerUI(1);
            }
        } else if (requestCode == RequestCodes.REQUEST_APPLY_PAUSE && resultCode == RequestCodes.RESULT_SERVICE_PAUSED) {
            // 申请暂停
            if (updateContainerListener != null) {
                // Pause, like re-online, only notifies the container with code 1.
                updateContainerListener.updateContainerUI(1);
            }
        } else if (requestCode == RequestCodes.REQUEST_SIGNING_NO_ACTION && resultCode == RequestCodes.RESULT_SIGNING_NO_ACTION) {

        }
    }

    /**
     * 报价
     */
    private void requestQuote() {
        // Does nothing without a summary, and a content level below 2 stops with a hint toast.
        // Find-shop quotes pass the area and industry id. Transfer-shop quotes pass the content
        // type and the transfer fee divided by 100 and truncated by longValue, so 150050 becomes
        // 1500, or 0 when the fee is null. Any other plugin id sends no request.
        if (opportunitySummary != null) {

            if (opportunitySummary.getContentLevel() < 2) {
                // 信息完整度不足，不能报价
                ToastManager.getInstance().show(R.string.xwc_opportunity_please_complete_information_hint);
                return;
            }
            if (PluginType.FindShop.getValue().equals(pluginId)) {
                QuotePriceController.getInstance().requestSitingQuote(this, opportunityId, opportunitySummary.getBusinessId(), pluginId,
                        opportunitySummary.getContent().getArea(), opportunitySummary.getContent().getIndustryId());

            } else if (PluginType.TransferShop.getValue().equals(pluginId)) {
                QuotePriceController.getInstance().requestTransferQuote(this, opportunityId, opportunitySummary.getBusinessId(), pluginId,
                        opportunitySummary.getContent().getTransferFee() == null ? 0L :
                                new BigDecimal(opportunitySummary.getContent().getTransferFee()).divide(new BigDecimal
                                        (100)).
                                        longValue(), opportunitySummary.getContent().getType());
            }
        }
    }

    /**
     * The dialog is built once from the shared dialog factory, and later calls only show it again.
     */
    private void showSmsDialog() {
        if (smsDialog == null) {
            smsDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
            smsDialog.setMessage(getString(R.string.xwc_my_business_send_download_sms2));
            smsDialog.setDialogClickListener(dialogListener);
        }
        smsDialog.show();
    }

    /**
     * Built once with a title, a message, two button texts and the shared click listener; later
     * calls only show it again.
     */
    private void showOfflinePayDialog() {
        if (offlinePayDialog == null) {
            offlinePayDialog = ServiceLocator.getInstance().getDialogFactory().createConfirmDialog(getActivity());
            offlinePayDialog.setTitle(getString(R.string.xwc_sign_has_paid_offline));
            offlinePayDialog.setMessage(getString(R.string.xwc_opportunity_service_open_failed));
            offlinePayDialog.setButtonTexts(getString(R.string.xwc_cancel),
                    getString(R.string.xwc_opportunity_pay_under_line));
            offlinePayDialog.setDialogClickListener(dialogListener);
        }
        offlinePayDialog.show();
    }

    @Override
    public void onDataReceived(Object o) {
        // Other object types are ignored. The summary and its business info must be stored before
        // the reload, because the success callback and showSignedInfo read them.
        if (o instanceof OpportunitySummaryInfoViewData) {
            opportunitySummary = (OpportunitySummaryInfoViewData) o;
            businessInfo = opportunitySummary.getBusinessInfoBean();
            reloadSignedInfo();
        }
    }

    /**
     * Only issues the request. The result comes back through updateViewWithSuccessData or
     * updateViewWithFailData.
     */
    private void reloadSignedInfo() {
        OpportunityController.getInstance().requestSignedInfo(opportunityId);
    }

    @Override
    public void onRefresh(PullToRefreshBase ptrSVBase) {
        // Does not reload by itself; it only asks the container to update with code 4.
        Logger.e("onRefresh");
        if (updateContainerListener != null) {
            updateContainerListener.updateContainerUI(4);
        }
    }

    /**
     * On confirm, sends the auto-pay request with the entered text for the summary's business,
     * then dismisses the InputDialog field if it is set. The Price_AutoPay result arrives in the
     * update callbacks.
     */
    private InputDialog.InputDialogListener inputDialogListener = new InputDialog.InputDialogListener() {
        @Override
        public void onConfirm(String content) {
            if (opportunitySummary != null) {
                showLoadingDialog();
                QuotePriceController.getInstance().requestAutoPay(opportunitySummary.getBusinessId(), content);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    /**
     * Shared by both lazily created dialogs, which it tells apart by reference. For the SMS dialog
     * only the positive button is handled: it sends the download SMS when a summary exists, then
     * dismisses. For the offline pay dialog only the negative button is handled: it replays the
     * offline-charge click, so the same merchant and amount checks apply.
     */
    private DialogClickListener dialogListener = new DialogClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog parameter here shadows the InputDialog field of the same name.
            if (dialog == smsDialog) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (opportunitySummary != null) {
                        showLoadingDialog();
                        BusinessController.getInstance().sendDownloadSms(opportunitySummary.getBusinessId());
                    }
                    smsDialog.dismiss();
                }
            } else if (dialog == offlinePayDialog) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // 已线下收费
                    payUnderLineButton.performClick();
                    offlinePayDialog.dismiss();
                }
            }
        }
    };

    /**
     * Copies the signed info into a PriceInfoBean for the contract screen. Mode 3 copies the
     * detailed content and sets checkMatch to 1. Mode 1 stays 1, and every other mode is written
     * as 2, both with the service days. The advertising fields and both amounts are copied for all
     * modes. The caller must ensure signedInfo is not null.
     */
    public PriceInfoBean buildPriceInfo() {
        PriceInfoBean priceInfo = new PriceInfoBean();

        PriceContentBean priceContent = signedInfo.getPriceContent();
        if (signedInfo.getMode() == 3) {
            priceInfo.mode = 3;
            priceInfo.checkMatch = 1;
            priceInfo.infos = priceContent.infos;
            priceInfo.upperNum = priceContent.upperNum;
            // upperValue is wrapped as it is, without the division by 100 that showSignedInfo
            // applies for display.
            priceInfo.upperValue = new BigDecimal(priceContent.upperValue);
            priceInfo.checkManualRecomm = priceContent.checkManualRecomm;
            priceInfo.recommRemark = priceContent.recommRemark;
            priceInfo.checkVisit = priceContent.checkVisit;
            priceInfo.checkManualMatch = priceContent.checkManualMatch;
            priceInfo.checkAll = priceContent.checkAll;
            priceInfo.remark = priceContent.remark;

        } else if (signedInfo.getMode() == 1) {
            priceInfo.mode = 1;
            priceInfo.days = signedInfo.getServiceTime();
        } else {
            priceInfo.mode = 2;
            priceInfo.days = signedInfo.getServiceTime();
        }
        priceInfo.advertisingDays = priceContent.advertisingDays;
        priceInfo.advertising = priceContent.advertising;
        // Bargain and prepayment are wrapped unchanged, with no unit conversion.
        priceInfo.discountPrice = new BigDecimal(signedInfo.getBargain());
        priceInfo.prepayPrice = new BigDecimal(signedInfo.getPrepayment());

        return priceInfo;
    }

}
