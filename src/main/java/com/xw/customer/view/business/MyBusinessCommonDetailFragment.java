/*
 * Shared base screen for one business the user manages, with the content area supplied by a
 * subclass through createContent and a common bottom bar of recommend, quote, case, remark and
 * invite buttons. onCreate reads the ids and plugin id from the activity's intent bundle, and the
 * plugin id then drives button visibility, the quote and pay path, the edit screen and the detail
 * screen. Quoting goes through payQuota and then either straight to a direct-pay step or, when
 * nothing is paid yet, through a data reload flagged by pendingPayment that runPendingAction
 * finishes. Results from the report, abort and edit screens come back through onActivityResult,
 * which refreshes the view.
 */
package com.xw.customer.view.business;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.Logger;
import com.xw.base.util.PhoneCallHelper;
import com.xw.base.view.ToastManager;
import com.xw.common.bean.business.mybusiness.PriceInfo;
import com.xw.common.config.AppConfig;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.ServiceStatus;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.constant.TransferType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.util.ShareHelper;
import com.xw.common.widget.NumberIndicatorPhotoPager;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.PayDialog;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.CertificationController;
import com.xw.customer.controller.ExampleController;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.QuotePriceController;
import com.xw.customer.controller.RemarkController;
import com.xw.customer.controller.UserController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.business.BusinessDetailViewData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class MyBusinessCommonDetailFragment extends BaseViewFragment implements View.OnClickListener {

    /**
     * Set from the "isNew" bundle flag and passed on unchanged to the detail screens opened from
     * here.
     */
    protected boolean isNew = false;
    /**
     * When true, the title bar gets the two right-hand actions (1001 and 1002); editBusiness
     * clears it, so a title bar built after that has only the title.
     */
    protected boolean isManaged = true;
    /**
     * Set by the pay methods just before they reload data, and read and cleared by
     * runPendingAction so the quote step resumes only once per request.
     */
    private boolean pendingPayment = false;
    /**
     * Zero blocks recruitment recommendations with a toast; otherwise it is passed to the
     * recommend calls.
     */
    protected int serviceTryCount = 0;
    /**
     * Greater than zero lets the pay methods go straight to the direct-pay step; zero forces a
     * reload first.
     */
    protected int paidCount = 0;

    protected LinearLayout contentLayout;

    /**
     * Zero means the transfer information is not filled in yet, and payTransfer then stops with a
     * toast.
     */
    protected int transferInfoId = 0;
    /**
     * Payment for transfer and siting is allowed only when this equals 2; the default of 1 blocks
     * it until a subclass sets it.
     */
    protected int infoStatus = 1;
    protected int transferType;
    /**
     * Compared against zero only when transferType is the Transfer value, and truncated to whole
     * units with longValue when sent in a quote request, so 12.9 is sent as 12.
     */
    protected BigDecimal transferFee;

    // 找铺信息
    protected int sitingCityId;
    /**
     * sitingCityId zero blocks siting payment; both ids are sent with the siting quote request.
     */
    protected int sitingAreaId;

    /**
     * Zero makes recommend show the improve-recruitment-info toast instead of opening the
     * recommendation.
     */
    protected int recruitInfoId = 0; // 招聘信息id
    /**
     * Cached in initViews and used later by the pay dialogs, the case and remark screens and the
     * highlight colours.
     */
    private FragmentActivity activity;
    protected long createTime = 0;
    protected long pendingTime = 0;
    /**
     * Zero means no quote exists yet, so the direct-pay methods request one; otherwise it is
     * formatted as a date-time for the pay dialog.
     */
    protected long orderId = 0;
    /**
     * Read by the direct-pay methods only when orderId is non-zero; if it is null no dialog is
     * built.
     */
    protected PriceInfo priceInfo;
    protected int recruitType;
    protected int opportunityId;
    protected String distance;
    protected int status;
    /**
     * An empty value makes payRecruitment ask the user to complete the information first.
     */
    protected String recruitText = "";
    /**
     * Put into the edit bundle by improveInfo, and passed to PhoneCallHelper.call by
     * smsDialogListener.
     */
    protected String smsContent = "";
    protected String shareText = "";
    //plugin
    protected String pluginId = "";
    protected String sourceName = "";
    /**
     * Derived from pluginId in onCreate; stays null if the id matches none of the four plugins.
     */
    protected PluginType businessType = null;
    protected int businessId;
    protected int detailId;
    //底部栏按钮：
    protected LinearLayout recLayout;
    protected LinearLayout lobbyButtonLayout;

    protected LinearLayout caseLayout;
    protected LinearLayout quoteLayout;
    protected LinearLayout remarkLayout;
    protected LinearLayout inviteMerchantLayout;
    protected LinearLayout goRecruitLayout;
    protected Button goLobbyButton;
    /**
     * May be null; when it is set, improveInfo releases it before leaving for the edit screen.
     */
    protected NumberIndicatorPhotoPager photoPager;

    /**
     * Registers this fragment for the listed BusinessController actions, covering the detail,
     * postpone, abort, receive, quota-detail and persuade-message results.
     */
    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(BusinessController.getInstance(), ActionType.MyBusiness_Detail_Info,
                ActionType.MyBusiness_Post_Pone,
                ActionType.MyBusiness_Abort,
                ActionType.MyBusiness_Receive,
                ActionType.Quota_Detail_Info,
                ActionType.SendMessageToPersuade);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar;
        if (isManaged) {
            List<TitleBarAction> rightButtons = new ArrayList<TitleBarAction>();
            TitleBarAction giveupAction = new TitleBarAction(1001);
            giveupAction.text = getString(R.string.xwc_lobby_invalid_business);
            giveupAction.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
            rightButtons.add(giveupAction);
            TitleBarAction reportAction = new TitleBarAction(1002);
            reportAction.text = getString(R.string.xwc_lobby_abandon_business);
            reportAction.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
            rightButtons.add(reportAction);

            titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), rightButtons);
            titleBar.setTitle(getResources().getString(R.string.xwc_recommend_information));
        } else {
            titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
            titleBar.setTitle(getResources().getString(R.string.xwc_recommend_information));
        }
        return titleBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle b = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (b != null) {
                opportunityId = b.getInt("OPPORTUNITY_ID");
                businessId = b.getInt("BUSINESS_ID");
                pluginId = b.getString("PLUGIN_ID");
                isNew = b.getBoolean("isNew");
                status = b.getInt("status");
                createTime = b.getLong("createTime");
                distance = b.getString("distance");
                // Must run after pluginId is read, since the mapping works on that string.
                businessType = parseBusinessType(pluginId);
                Logger.log("//////////////MyBusinessCommonDetailFragment/businessId=" + businessId);
            }
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View rootView = inflater.inflate(R.layout.xwc_frag_my_business_common, null);
        // Views must be found before listeners are bound, since bindClickListeners dereferences
        // the fields that findViews sets.
        initViews(rootView);
        bindClickListeners();

        View contentView = createContent(inflater, container, bundle);
        if (contentView != null) {
            contentLayout.addView(contentView);
        }
        return rootView;
    }

    /**
     * Called from onCreateContentView, so the cached activity is available to every click handler
     * that needs it.
     */
    private void initViews(View rootView) {
        findViews(rootView);
        activity = getActivity();
    }

    /**
     * Ends by applying plugin-specific visibility, which reads pluginId as onCreate left it.
     */
    private void findViews(View v) {
        contentLayout = (LinearLayout) v.findViewById(R.id.ll_my_business_content);
        recLayout = (LinearLayout) v.findViewById(R.id.lobby_btn_rec);
        lobbyButtonLayout = (LinearLayout) v.findViewById(R.id.ll_lobby_btn);
        caseLayout = (LinearLayout) v.findViewById(R.id.lobby_btn_case);
        quoteLayout = (LinearLayout) v.findViewById(R.id.lobby_btn_quote);
        remarkLayout = (LinearLayout) v.findViewById(R.id.lobby_btn_remark);
        goRecruitLayout = (LinearLayout) v.findViewById(R.id.ll_my_busi_go_re_btn);
        goLobbyButton = (Button) v.findViewById(R.id.btn_lobby_go_lobby);
        inviteMerchantLayout = (LinearLayout) v.findViewById(R.id.lobby_btn_invite_merchant);
        updateButtonVisibility();
    }

    /**
     * Reservation shows only the invite-merchant button among these four and hides recommend,
     * quote and case; every other plugin id, including an empty one, shows those three and hides
     * invite.
     */
    private void updateButtonVisibility() {
        if (PluginType.Reservation.getValue().equals(pluginId)) {
            // 预约没有推荐和报价
            recLayout.setVisibility(View.GONE);
            quoteLayout.setVisibility(View.GONE);
            inviteMerchantLayout.setVisibility(View.VISIBLE);
            caseLayout.setVisibility(View.GONE);
        } else {
            caseLayout.setVisibility(View.VISIBLE);
            inviteMerchantLayout.setVisibility(View.GONE);
            recLayout.setVisibility(View.VISIBLE);
            quoteLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindClickListeners() {
        recLayout.setOnClickListener(this);
        caseLayout.setOnClickListener(this);
        quoteLayout.setOnClickListener(this);
        remarkLayout.setOnClickListener(this);
        goLobbyButton.setOnClickListener(this);
        inviteMerchantLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_lobby_improve:
                improveInfo();
                break;
            case R.id.btn_lobby_go_lobby:// 返回大厅
                goLobby();
                break;
            case R.id.lobby_btn_rec:// 推荐
                recommend();
                break;
            case R.id.lobby_btn_quote:// 报价
                showQuote();
                break;
            case R.id.lobby_btn_case:// 案例
                showCase();
                break;
            case R.id.lobby_btn_remark:// 备注
                showRemark();
                break;
            case R.id.lobby_btn_invite_merchant:// 邀请商家
                inviteMerchant();
                break;
            case R.id.tv_l_delay:
                delay();
                break;
        }

    }

    /**
     * 返回大厅按钮的点击事件回调
     */
    public void goLobby() {
        BusinessController.getInstance().backToLobby(opportunityId);
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int action) {
        boolean isNaviBtnHandled = true;
        if (action == 1001) {
            if (status == ServiceStatus.SIGNING.getCode()) {
                ToastManager.getInstance().show(getString(R.string.xwc_lobby_cannot_give_up_the_business));
                return isNaviBtnHandled;
            }
            BusinessController.getInstance().reportInvalidBusiness(this, businessId, businessType, 500);
        } else if (action == 1002) {
            if (status == ServiceStatus.SIGNING.getCode()) {
                ToastManager.getInstance().show(getString(R.string.xwc_lobby_cannot_give_up_the_business));
                return isNaviBtnHandled;
            }
            BusinessController.getInstance().gotoAbortBusiness(this, businessId, businessType, 300);
        } else {
            isNaviBtnHandled = super.onTitleBarNavigationButtonClick(view, action);
        }
        return isNaviBtnHandled;
    }

    /**
     * Maps the four plugin id strings to their PluginType; any other string gives null.
     */
    private PluginType parseBusinessType(String pluginId) {
        PluginType businessType = null;
        switch (pluginId) {
            case "xw:transfer":
                businessType = PluginType.TransferShop;
                break;
            case "xw:siting":
                businessType = PluginType.FindShop;
                break;
            case "xw:recruitment":
                businessType = PluginType.Recruitment;
                break;
            case "xw:reservation":
                businessType = PluginType.Reservation;
                break;
            default:
                break;
        }
        return businessType;
    }

    /**
     * Recruitment needs a non-zero serviceTryCount and then a non-zero recruitInfoId before
     * opening the dialog, and each missing value gets its own toast. Reservation only shows a
     * please-wait toast. Every other plugin opens the generic recommend screen through
     * BusinessController.
     */
    public void recommend() {
        if (PluginType.Recruitment.getValue().equals(pluginId)) {
            if (serviceTryCount != 0) {
                if (recruitInfoId != 0) {
                    InfoDialogController.getInstance().recommendRecruitment(this, recruitInfoId, serviceTryCount, recruitType);
                } else {
                    ToastManager.getInstance().show(R.string.xwc_my_business_please_improve_recruitment_info);
                }
            } else {
                ToastManager.getInstance().show(R.string.xwc_lobby_need_service_try);
            }
        } else if (PluginType.Reservation.getValue().equals(pluginId)) {
            ToastManager.getInstance().show(R.string.xwc_please_wait);
        } else {
            BusinessController.getInstance().openRecommend(this, pluginId, opportunityId, serviceTryCount, recruitType, -1, businessId);
        }
    }

    /**
     * 数据重新加载后，继续之前待处理的报价流程
     */
    public void runPendingAction() {
        if (pendingPayment) {
            if (paidCount > 0) {
                switch (pluginId) {
                    case "xw:transfer":
                        payTransferDirect();
                        break;
                    case "xw:siting":
                        payFindShopDirect();
                        break;
                    case "xw:recruitment":
                        payRecruitmentDirect();
                        break;
                    case "xw:reservation":// 约预
                        QuotePriceController.getInstance().requestReservationQuote(activity, businessId, pluginId);
                        break;
                }
            } else {
                hideLoadingDialog();
                CallDialog dlg = ServiceLocator.getInstance().getDialogFactory().createConfirmDialog(getActivity());
                dlg.setMessage(getString(R.string.xwc_my_business_send_download_sms));
                // The positive button carries the first text, which is the one
                // sendSmsDialogListener acts on.
                dlg.setButtonTexts("是", "否");
                dlg.setDialogClickListener(sendSmsDialogListener);
                dlg.show();
            }
            pendingPayment = false;
        }
    }

    /**
     * Quoting is refused while status equals the SIGNING code; any other status goes on to the
     * per-plugin pay path.
     */
    public void showQuote() {
        // 已报名不跳转
        if (status != ServiceStatus.SIGNING.getCode()) {
            payQuota();
        } else {
            ToastManager.getInstance().show(getResources().getString(R.string.xw_lobby_quota_sign_err));
        }

    }

    /**
     * 支付更多
     */
    private void payQuota() {
        switch (pluginId) {
            case "xw:transfer":
                payTransfer();
                break;
            case "xw:siting":
                payFindShop();
                break;
            case "xw:recruitment":
                payRecruitment();
                break;
            case "xw:reservation":// 约预
                QuotePriceController.getInstance().requestReservationQuote(activity, businessId, pluginId);
                break;
        }
    }

    /**
     * 定金支付
     */
    private void payRecruitment() {
        if (TextUtils.isEmpty(recruitText)) {
            ToastManager.getInstance().show(getResources().getString(R.string.xwc_my_business_please_complete_information_first));
        } else {
            if (paidCount > 0) {
                payRecruitmentDirect();
            } else {
                // 请求报价*/
                showLoadingDialog();
                pendingPayment = true;
                onViewCreatedComplete(null, null, null);
            }
        }
    }

    /**
     * With no order yet, this requests a recruitment quote. Once an order exists and priceInfo is
     * set, the duration text comes from the recruitment duration labels, or falls back to a label
     * built from the raw day count. For example, days 45 with no label gives the prefix, 45 and
     * the suffix.
     */
    private void payRecruitmentDirect() {
        // 弹出支付提示
        if (orderId == 0) {
            // 请求报价*/
            QuotePriceController.getInstance().requestRecruitmentQuote(this, opportunityId, businessId, pluginId);
        } else if (priceInfo != null) {
            HashMap<Integer, String> days = SortConstantsProvider.getDurationLabels(PluginType.Recruitment, null);
            PayDialog dlg = ServiceLocator.getInstance().getDialogFactory().createPayDialog(activity, payDialogListener);

            dlg.setPriceInfo(days.get(priceInfo.getDays()) != null ? days.get(priceInfo.getDays()) : "服务" + priceInfo.getDays() + "天", "",
                    "￥" + priceInfo.getPriceFixed(), "", DateUtils.formatDateTime(orderId));
        }
    }

    /**
     * Both a zero sitingCityId and an infoStatus other than 2 give the same complete-information
     * toast; only when both pass does it go on to the paid-count check described for
     * payRecruitment.
     */
    private void payFindShop() {
        if (sitingCityId == 0) {
            ToastManager.getInstance().show(getResources().getString(R.string.xwc_my_business_please_complete_information_first));
        } else if (infoStatus != 2) {
            ToastManager.getInstance().show(getResources().getString(R.string.xwc_my_business_please_complete_information_first));
        } else {
            if (paidCount > 0) {
                payFindShopDirect();
            } else {
                showLoadingDialog();
                pendingPayment = true;
                onViewCreatedComplete(null, null, null);
            }
        }
    }

    /**
     * Mode 1 uses a fixed find-shop text; otherwise the duration label for priceInfo.getDays() is
     * used, or a day-count fallback. The advert line is empty when the advertisement title is
     * empty, and otherwise shows the title with the advertising days in brackets, for example a
     * title with 7 days becomes title plus "（7天）". The price and the prepay amount are shown with
     * the yuan sign.
     */
    private void payFindShopDirect() {
        // 弹出支付提示
        if (orderId == 0) {
            // 请求报价*/
            QuotePriceController.getInstance().requestSitingQuote(this, opportunityId, businessId, pluginId, sitingCityId, sitingAreaId);
        } else if (priceInfo != null) {
            HashMap<Integer, String> quotaTime = SortConstantsProvider.getDurationLabels(PluginType.FindShop, null);
            PayDialog dlg = ServiceLocator.getInstance().getDialogFactory().createPayDialog(activity, payDialogListener);
            String simpleQuotaContent = priceInfo.getMode() == 1 ? getString(R.string.xwc_my_service_for_find)
                    : (quotaTime.get(priceInfo.getDays()) != null ? quotaTime.get(priceInfo.getDays())
                    : "服务" + priceInfo.getDays() + "天");
            String advertTitle = priceInfo.getAdvertisingDays() > 0 ? priceInfo.getAdvertisementTitle() +
                    "（" + priceInfo.getAdvertisingDays() + "天）" : "";
            String normalPrice = "￥" + priceInfo.getPriceFixed();
            String quotaDeposit = "（预付￥" + priceInfo.getPrepayPriceFixed() + "）";
            dlg.setPriceInfo(simpleQuotaContent, TextUtils.isEmpty(priceInfo.getAdvertisementTitle()) ? "" : advertTitle,
                    normalPrice, quotaDeposit, DateUtils.formatDateTime(orderId));
        }
    }

    /**
     * Checks run in order: a fee of zero or less is refused only when the type is Transfer, so a
     * Rent with fee 0 passes. Then transferInfoId must be non-zero, and then infoStatus must be 2.
     * After that it follows the same paid-count and reload path as the other pay methods.
     */
    private void payTransfer() {
        // 下单时转让费不能为0
        if ((transferFee.compareTo(new BigDecimal(0)) <= 0) && (transferType == TransferType.Transfer.getValue())) {
            ToastManager.getInstance().show(getResources().getString(R.string.xwc_lobby_please_input_transfer_fee));
        } else if (transferInfoId == 0) {
            ToastManager.getInstance().show(getResources().getString(R.string.xwc_my_business_please_complete_information_first));
        } else if (infoStatus != 2) {
            ToastManager.getInstance().show(getResources().getString(R.string.xwc_my_business_please_complete_information_first));
        } else {
            if (paidCount > 0) {
                payTransferDirect();
            } else {
                // 请求报价*/
                showLoadingDialog();
                pendingPayment = true;
                onViewCreatedComplete(null, null, null);
            }
        }
    }

    /**
     * With no order yet, this requests a transfer quote. Otherwise the duration labels are taken
     * for Transfer when transferType equals the Transfer value and for Rent in every other case,
     * and mode 1 replaces the duration with the fixed turn-out text. The advert and price strings
     * are built as in payFindShopDirect.
     */
    private void payTransferDirect() {
        // 弹出支付提示
        if (orderId == 0) {
            // 请求报价*/
            QuotePriceController.getInstance().requestTransferQuote(this, opportunityId, businessId, pluginId, transferFee.longValue(), transferType);
        } else if (priceInfo != null) {
            HashMap<Integer, String> quotaSpace = SortConstantsProvider.getDurationLabels(PluginType.TransferShop, transferType == TransferType.Transfer.getValue() ? TransferType.Transfer : TransferType.Rent);
            PayDialog dlg = ServiceLocator.getInstance().getDialogFactory().createPayDialog(activity, payDialogListener);
            String simpleQuotaContent = priceInfo.getMode() == 1 ? getString(R.string.xwc_quote_turn_out)
                    : (quotaSpace.get(priceInfo.getDays()) != null ? quotaSpace.get(priceInfo.getDays())
                    : "服务" + priceInfo.getDays() + "天");
            String advertTitle = priceInfo.getAdvertisingDays() > 0 ? priceInfo.getAdvertisementTitle() +
                    "（" + priceInfo.getAdvertisingDays() + "天）" : "";
            String normalPrice = "￥" + priceInfo.getPriceFixed();
            String quotaDeposit = "（预付￥" + priceInfo.getPrepayPriceFixed() + "）";

            dlg.setPriceInfo(simpleQuotaContent, TextUtils.isEmpty(priceInfo.getAdvertisementTitle()) ? "" : advertTitle,
                    normalPrice, quotaDeposit, DateUtils.formatDateTime(orderId));
        }
    }

    /**
     * Opens the case examples for this plugin and business through ExampleController.
     */
    public void showCase() {
        ExampleController.getInstance().showCases(activity, pluginId, businessId, detailId);
    }

    /**
     * 备注
     */
    public void showRemark() {
        RemarkController.getInstance().openRemarks(activity, opportunityId);
    }

    /**
     * Shares the invite URL taken from the current user's info.
     */
    private void inviteMerchant() {
        ShareHelper.shareInvitation(getActivity(), UserController.getInstance().getUserInfo().getInviteUrl());
    }

    /**
     * 点击完善资料，按业务类型打开完善资料页面
     */
    public void improveInfo() {
        if (status != ServiceStatus.SIGNING.getCode()) {// 报名成功后点击
            Bundle bundle = new Bundle();
            bundle.putString(ExtraKeys.SMS_TEXT, smsContent);
            bundle.putString(ExtraKeys.SHARE_TEXT, shareText);
            bundle.putInt("OPPORTUNITY_ID", opportunityId);
            if (photoPager != null) {
                photoPager.release();
            }
            switch (pluginId) {
                case "xw:transfer":
                    bundle.putInt("business_type_key", ExtraKeys.BUSINESS_TYPE_TRANSFER_SHOP);
                    BusinessController.getInstance().gotoEditOpportunity(this, bundle, ExtraKeys.ACTION_TYPE_IMPROVE);
                    break;
                case "xw:siting":
                    bundle.putInt("business_type_key", ExtraKeys.BUSINESS_TYPE_FIND_SHOP);
                    BusinessController.getInstance().gotoEditOpportunity(this, bundle, ExtraKeys.ACTION_TYPE_IMPROVE);
                    break;
                case "xw:recruitment":
                    bundle.putInt("business_type_key", ExtraKeys.BUSINESS_TYPE_RECRUITMENT);
                    BusinessController.getInstance().gotoEditOpportunity(this, bundle, ExtraKeys.ACTION_TYPE_IMPROVE);
                    break;
                case "xw:reservation"://约预
                    bundle.putInt("business_type_key", ExtraKeys.BUSINESS_TYPE_CONSUMPTION);
                    BusinessController.getInstance().gotoEditOpportunity(this, bundle, ExtraKeys.ACTION_TYPE_IMPROVE);
                    break;
            }
        } else {
            ToastManager.getInstance().show(getResources().getString(R.string.xw_lobby_update_content_err));
        }
    }

    /**
     * 业务已放弃或退回大厅：不再是我管理的业务
     */
    protected void editBusiness() {
        isManaged = false;
    }

    /**
     * 付延期服务费
     */
    public void delay() {
        BusinessController.getInstance().postpone(businessId);
    }

    /**
     * Supplies the plugin-specific body; onCreateContentView places it inside contentLayout, and
     * null is allowed.
     */
    public abstract View createContent(LayoutInflater inflater, ViewGroup container, Bundle bundle);

    /**
     * Codes 2, 3 and 4 pick the signing, finished and closed icons. The SERVICEING code removes
     * any drawable instead. Bounds are set from the drawable's minimum size because
     * setCompoundDrawables draws using the drawable's existing bounds.
     */
    protected void setStatusDrawable(TextView textView, int status) {
        Drawable drawable = null;
        switch (status) {
            case 2:
                drawable = getResources().getDrawable(R.drawable.xwc_ic_service_signing);
                break;
            case 3:
                drawable = getResources().getDrawable(R.drawable.xwc_ic_service_finish);
                break;
            case 4:
                drawable = getResources().getDrawable(R.drawable.xwc_ic_service_close);
                break;
        }
        if (status == ServiceStatus.SERVICEING.getCode()) {
            textView.setCompoundDrawables(null, null, null, null);
        } else {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Mode 1 shows the fixed roll-out text; any other mode shows the day label, which is empty for
     * durations outside 15, 30, 90, 180 and 365.
     */
    protected void setRollOutText(TextView textView, int mode, int days) {
        if (mode == 1) {
            textView.setText(getString(R.string.xwc_my_business_roll_out));
        } else {
            textView.setText(getDaysLabel(days));
        }
    }

    /**
     * Mode 1 shows the fixed find-out text; any other mode shows the month label for the day
     * count.
     */
    protected void setFindOutText(TextView textView, int mode, int days) {
        if (mode == 1) {
            textView.setText(getString(R.string.xwc_my_business_find_out));
        } else {
            textView.setText(getMonthLabel(days));
        }
    }

    /**
     * Only 15, 30, 90, 180 and 365 map to a label; any other value returns an empty string.
     */
    protected String getDaysLabel(int s) {
        String sTemp = "";
        switch ((s)) {
            case 15:
                sTemp = getString(R.string.xwc_my_business_15_days);
                break;
            case 30:
                sTemp = getString(R.string.xwc_my_business_30_days);
                break;
            case 90:
                sTemp = getString(R.string.xwc_my_business_90_days);
                break;
            case 180:
                sTemp = getString(R.string.xwc_my_business_180_days);
                break;
            case 365:
                sTemp = getString(R.string.xwc_my_business_365_days);
                break;
        }
        return sTemp;
    }

    /**
     * 30, 60, 90, 180 and 365 days map to 1, 2, 3, 6 and 12 months; any other value falls back to
     * a label built from the raw day count, so 45 gives the prefix, 45 and the day suffix.
     */
    private String getMonthLabel(int s) {
        String sTemp = "";
        switch ((s)) {

            case 30:
                sTemp = getString(R.string.xwc_my_business_1_month);
                break;
            case 60:
                sTemp = getString(R.string.xwc_my_business_2_month);
                break;
            case 90:
                sTemp = getString(R.string.xwc_my_business_3_month);
                break;
            case 180:
                sTemp = getString(R.string.xwc_my_business_6_month);
                break;
            case 365:
                sTemp = getString(R.string.xwc_my_business_12_month);
                break;
            default:
                sTemp = "服务" + s + "天";
        }
        return sTemp;
    }

    /**
     * 放大支付金额文本末尾的三个字符
     */
    protected void highlightPrice(TextView daysTV, TextView priceTV, TextView payTV) {
        // Does nothing when payTV is null or empty. The size span needs at least three characters,
        // since it starts at length minus 3. For "￥1200" that is "200", shown at 18 dip.
        if (payTV != null && !TextUtils.isEmpty(payTV.getText())) {
            daysTV.setCompoundDrawables(null, null, null, null);
            SpannableString ss = new SpannableString(payTV.getText());
            AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(18, true);
            ForegroundColorSpan span2 = new ForegroundColorSpan(activity.getResources().getColor(R.color.xwc_bg_primary_red));
            ss.setSpan(span2, payTV.getText().length(), payTV.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(span1, payTV.getText().length() - 3, payTV.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            payTV.setText(ss);
        }
    }

    /**
     * Colours the first four characters red, enlarges characters 1 and 2 to 18 dip, and enlarges
     * the last three characters as well. Because of the fixed end index of 4, the text needs at
     * least four characters. For "￥100-200" this gives red on "￥100", large "10" and large "200".
     */
    protected void highlightPriceRange(TextView priceTV, TextView payTV) {
        if (payTV != null && !TextUtils.isEmpty(payTV.getText())) {
            priceTV.setCompoundDrawables(null, null, null, null);
            SpannableString ss = new SpannableString(payTV.getText());
            AbsoluteSizeSpan spanBig = new AbsoluteSizeSpan(18, true);
            ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(R.color.xwc_bg_primary_red));
            AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(18, true);
            ss.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(span1, 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(spanBig, payTV.getText().length() - 3, payTV.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            payTV.setText(ss);
        }
    }

    /**
     * Runs only when a last comment time exists and its formatted day count is not "0"; otherwise
     * the view's visibility and text are left as they are. The text needs at least three
     * characters: its first two are kept, the character at index 2 is replaced by the day count,
     * and the rest from index 3 is appended. For example, "ab?cd" with a count of 5 becomes
     * "ab5cd".
     */
    protected void setCommentTime(BusinessDetailViewData vd, TextView commentTV) {
        if (vd != null && vd.getLastCommentTime() != 0 && !"0".equals(DateUtils.formatDayCount(vd.getLastCommentTime()))) {
            commentTV.setVisibility(View.VISIBLE);
            CharSequence sTemp = commentTV.getText();
            // 用最后备注时间替换文本中第三个字符
            commentTV.setText(new StringBuffer().append(sTemp.subSequence(0, 2)).append(DateUtils.formatDayCount(vd.getLastCommentTime())).append(sTemp.subSequence(3, sTemp.length())).toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (500 == requestCode) {
            refreshView();
        }
        if (300 == requestCode || ExtraKeys.ACTION_TYPE_IMPROVE == requestCode) {
            // 如果举报成功
            refreshView();
        }
        if (RequestCodes.RESULT_CHECKED == resultCode) {// 检查后返回
            refreshView();
        }

        if (RequestCodes.RESULT_MODIFIED == resultCode) {// 修改删除后
            refreshView();
        }

    }

    /**
     * Writes the same keys onCreate reads, so the opened detail screen gets the same opportunity,
     * status and plugin. Each of the four plugins opens its own detail screen; an unknown id opens
     * nothing.
     */
    public void openBusinessDetail() {
        Bundle bundle = new Bundle();
        bundle.putString(ExtraKeys.DETAIL_FLAG_PRIMARY, ExtraKeys.DETAIL_FLAG_PRIMARY);
        bundle.putString(ExtraKeys.DETAIL_FLAG_SECONDARY, ExtraKeys.DETAIL_FLAG_SECONDARY);
        bundle.putBoolean("isNew", isNew);
        bundle.putInt("status", status);
        bundle.putInt("OPPORTUNITY_ID", opportunityId);
        bundle.putString("distance", distance);
        bundle.putString("PLUGIN_ID", pluginId);
        bundle.putLong("createTime", createTime);
        switch (pluginId) {
            case "xw:transfer":
                BusinessController.getInstance().gotoTransferDetail(this, bundle, ExtraKeys.REQUEST_CODE_BUSINESS_DETAIL);
                break;
            case "xw:siting":
                BusinessController.getInstance().gotoSitingDetail(this, bundle, ExtraKeys.REQUEST_CODE_BUSINESS_DETAIL);
                break;
            case "xw:recruitment":
                BusinessController.getInstance().gotoRecruitmentDetail(this, bundle, ExtraKeys.REQUEST_CODE_BUSINESS_DETAIL);
                break;
            case "xw:reservation":
                BusinessController.getInstance().gotoReservationDetail(this, bundle, ExtraKeys.REQUEST_CODE_BUSINESS_DETAIL);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike openBusinessDetail, this passes the new business id and an "isCreateBusiness" marker,
     * and all four plugins open the same generic business detail screen.
     */
    public void openCreatedBusinessDetail(int newBusinessId) {
        Bundle bundle = new Bundle();
        bundle.putInt("BUSINESS_ID", newBusinessId);
        bundle.putBoolean("isNew", isNew);
        bundle.putString("isCreateBusiness", "isCreateBusiness");
        bundle.putString("PLUGIN_ID", pluginId);
        bundle.putInt("OPPORTUNITY_ID", opportunityId);
        bundle.putString("distance", distance);
        bundle.putLong("createTime", createTime);
        bundle.putInt("status", status);
        switch (pluginId) {
            case "xw:transfer":
                BusinessController.getInstance().gotoBusinessDetail(this, bundle, ExtraKeys.REQUEST_CODE_BUSINESS_DETAIL);
                break;
            case "xw:siting":
                BusinessController.getInstance().gotoBusinessDetail(this, bundle, ExtraKeys.REQUEST_CODE_BUSINESS_DETAIL);
                break;
            case "xw:recruitment":
                BusinessController.getInstance().gotoBusinessDetail(this, bundle, ExtraKeys.REQUEST_CODE_BUSINESS_DETAIL);
                break;
            case "xw:reservation":
                BusinessController.getInstance().gotoBusinessDetail(this, bundle, ExtraKeys.REQUEST_CODE_BUSINESS_DETAIL);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        getActivity().setResult(ExtraKeys.RESULT_CODE_BUSINESS_DETAIL_BACK, new Intent());
        getActivity().finish();
        return true;
    }

    /**
     * Confirming the pay dialog requests the quote again for the current plugin with the current
     * fields; reservation passes the activity where the other plugins pass this fragment.
     */
    private PayDialog.PayListener payDialogListener = new PayDialog.PayListener() {
        @Override
        public void onPay() {
            switch (pluginId) {
                case "xw:transfer":
                    QuotePriceController.getInstance().requestTransferQuote(MyBusinessCommonDetailFragment.this,
                            opportunityId, businessId, pluginId, transferFee.longValue(), transferType);
                    break;
                case "xw:siting":
                    QuotePriceController.getInstance().requestSitingQuote(MyBusinessCommonDetailFragment.this,
                            opportunityId, businessId, pluginId, sitingCityId, sitingAreaId);
                    break;
                case "xw:recruitment":
                    QuotePriceController.getInstance().requestRecruitmentQuote(MyBusinessCommonDetailFragment.this,
                            opportunityId, businessId, pluginId);
                    break;
                case "xw:reservation":
                    QuotePriceController.getInstance().requestReservationQuote(activity, businessId, pluginId);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 点击完善资料，完善资料成功后提示是否完成的提示框
     */
    protected DialogClickListener finishDialogListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the negative button leads to certification; the inline comment tags that button
            // as the finish choice.
            if (which == DialogInterface.BUTTON_NEGATIVE) {// 完成
                CertificationController.getInstance().gotoCertification(MyBusinessCommonDetailFragment.this, ExtraKeys.BACK_VALUE_SIZE);
            }
        }
    };

    /**
     * A positive click opens the quota page from AppConfig in a web view through
     * BusinessController.
     */
    protected DialogClickListener quotaDialogListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // 跳转到配额检查的页面
                BusinessController.getInstance().openWebPage(activity, getString(R.string.xwc_my_business_qouta), AppConfig.getQuotaUrl());
            }
        }
    };
    /**
     * 若商户未注册发短信的提示框选项
     */
    protected DialogClickListener sendSmsDialogListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Uses this business id; the send itself is handled by BusinessController.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Logger.log("商户未注册，现在发送app下载短信...");
                BusinessController.getInstance().sendDownloadSms(businessId);
            }
        }
    };

    /**
     * 发短信的提示框选项
     */
    protected DialogClickListener smsDialogListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the negative button acts, passing smsContent to PhoneCallHelper.call with the
            // cached activity.
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                PhoneCallHelper.call(activity, smsContent);
            }
        }
    };


}
