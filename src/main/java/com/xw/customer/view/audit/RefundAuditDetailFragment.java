/*
 * Shows one refund audit and lets a user with the matching permission pass or reject it at the
 * chief step or the finance step. The title bar reads the audit id from the activity intent, and
 * onViewCreatedComplete requests the refund detail through AllocationAuditController. That
 * controller's results come back through updateViewWithSuccessData and updateViewWithFailData. A
 * page-info success goes to fillDetail, which uses fillStatus to choose the status icon, the
 * auditor rows and the button bar, and sets the isChiefAudit and isFinanceAudit flags. onClick
 * reads those flags to send the pass or reject call, and each audit result toasts and calls
 * refreshView.
 */
package com.xw.customer.view.audit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.view.ToastManager;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.NoScrollListView;
import com.xw.common.widget.round.RoundTextView;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.AllocationAuditController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.audit.RecordListCommonItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.audit.AllocationDetailViewData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

/**
 * 退款审核详情
 */

public class RefundAuditDetailFragment extends BaseViewFragment implements View.OnClickListener {

    /**
     * Set to the class's simple name in onCreate.
     */
    private String logTag = "";
    /**
     * Cached in onCreate and again in initViews. The record adapter uses it for date formatting,
     * and onBackPressed uses it to set the result.
     */
    private FragmentActivity activity = null;

    /**
     * Top block of the page; fillDetail moves focus to it after filling.
     */
    @ViewInject(id = R.id.rl_basic_achievement)
    private RelativeLayout basicAchievementLayout;
    //退款金额
    @ViewInject(id = R.id.tv_amount_label)
    private TextView amountLabel;
    @ViewInject(id = R.id.tv_amount_value)
    private TextView amountValue;
    //退款时间
    @ViewInject(id = R.id.tv_date_label)
    private TextView dateLabel;
    @ViewInject(id = R.id.tv_date_value)
    private TextView dateValue;

    //审核状态
    @ViewInject(id = R.id.iv_status)
    private ImageView statusImage;

    //备注
    @ViewInject(id = R.id.tv_remark_value)
    private TextView remarkValue;
    //业绩归属
    @ViewInject(id = R.id.rl_performance_attribution)
    private RelativeLayout performanceAttributionLayout;

    /**
     * Hidden by fillDetail on every successful load.
     */
    @ViewInject(id = R.id.v_line2)
    private View dividerLine;

    //信息提交人
    @ViewInject(id = R.id.tv_apply_name)
    private TextView applyName;
    //手机号
    @ViewInject(id = R.id.tv_apply_mobile_number)
    private TextView applyMobile;
    //提交时间
    @ViewInject(id = R.id.tv_apply_time)
    private TextView applyTime;
    //提交人拨号按钮
    @ViewInject(id = R.id.iv_apply_call_phone)
    private CallPhoneButton applyCallButton;
    //总监审核
    @ViewInject(id = R.id.ll_assessor)
    private LinearLayout assessorLayout;
    @ViewInject(id = R.id.tv_assessor_label)
    private TextView assessorLabel;
    @ViewInject(id = R.id.tv_assessor_name)
    private TextView assessorName;
    @ViewInject(id = R.id.tv_assessor_mobile_number)
    private TextView assessorMobile;
    @ViewInject(id = R.id.tv_assessor_time)
    private TextView assessorTime;
    //总监拨号按钮
    @ViewInject(id = R.id.iv_assessor_call_phone)
    private CallPhoneButton assessorCallButton;
    //财务
    @ViewInject(id = R.id.ll_financial)
    private LinearLayout financialLayout;
    @ViewInject(id = R.id.tv_financial_label)
    private TextView financialLabel;
    @ViewInject(id = R.id.tv_financial_name)
    private TextView financialName;
    @ViewInject(id = R.id.tv_financial_mobile_number)
    private TextView financialMobile;
    @ViewInject(id = R.id.tv_financial_time)
    private TextView financialTime;
    //财务拨号按钮
    @ViewInject(id = R.id.iv_financial_call_phone)
    private CallPhoneButton financialCallButton;

    //服务内容
    @ViewInject(id = R.id.tv_ser_title)
    private TextView serviceTitle;
    //服务类型
    @ViewInject(id = R.id.tv_round_type)
    private RoundTextView roundType;
    //联系方式
    @ViewInject(id = R.id.tv_contact_info)
    private TextView contactInfo;

    //退款记录list
    @ViewInject(id = R.id.tv_record_list_small_title)
    private TextView recordListTitle;
    /**
     * Gets a new RecordListAdapter on each load that has records.
     */
    @ViewInject(id = R.id.recordsListView)
    private NoScrollListView recordsListView;
    /**
     * Shown instead of the list when the detail has no records.
     */
    @ViewInject(id = R.id.tv_null_data)
    private TextView nullDataText;

    /**
     * Clicking it opens the opportunity detail for targetId.
     */
    @ViewInject(id = R.id.ll_service_contact)
    private LinearLayout serviceContactLayout;

    /**
     * Holds the pass and reject buttons; only fillStatus makes it visible, and the audit results
     * hide it.
     */
    @ViewInject(id = R.id.ll_bottom_button)
    private LinearLayout bottomButtonLayout;
    @ViewInject(id = R.id.btn_rejected)
    private Button rejectedButton;
    @ViewInject(id = R.id.btn_passed)
    private Button passedButton;

    /**
     * Only fillStatus sets these flags, and at most one of them is true after it runs; onClick
     * reads them to choose between the chief and finance audit calls.
     */
    private boolean isChiefAudit = false;//总监审核
    private boolean isFinanceAudit = false;//财务审核

    /**
     * Refund audit id, sent with the detail request and with both audit calls.
     */
    private int auditId;
    /**
     * Set from the loaded detail; it stays 0 until the first load succeeds.
     */
    private int targetId;
    /**
     * Read from the "entrance" bundle key; Bundle.getInt gives 0 when the key is absent.
     */
    private int entrance;//入口

    /**
     * Ignores the request code, result code and data, and calls refreshView for any activity that
     * returns a result, such as the opportunity detail opened from the contact block.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        refreshView();
    }

    /**
     * Only these three action types are delivered to the two updateViewWith methods below.
     */
    @Override
    protected void onRegisterControllerActions() {
        registerControllerAction(AllocationAuditController.getInstance(),
                ActionType.SupplyAchievement_Whole_Page_Info,
                ActionType.Refund_Chief_Audit,
                ActionType.Refund_Finance_Audit);

    }

    /**
     * Pass and reject go to the step that fillStatus marked as actionable. The second argument is
     * 1 for pass and 2 for reject, and a fixed remark text goes with it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //总监拒绝//财务拒绝
            case R.id.btn_rejected:
                // The dialog is hidden later by the success or failure handler for the audit
                // action.
                showLoadingDialog();
                if (isChiefAudit) {
                    // Both calls take the same argument order: audit id, result code, remark.
                    AllocationAuditController.getInstance().refundChiefAudit(auditId, 2, "总监拒绝");
                } else if (isFinanceAudit) {
                    AllocationAuditController.getInstance().refundFinanceAudit(auditId, 2, "财务拒绝");
                }
                break;
            //总监通过//财务通过
            case R.id.btn_passed:
                showLoadingDialog();
                if (isChiefAudit) {
                    AllocationAuditController.getInstance().refundChiefAudit(auditId, 1, "总监通过");
                } else if (isFinanceAudit) {
                    AllocationAuditController.getInstance().refundFinanceAudit(auditId, 1, "财务通过");
                }
                break;
            //服务内容联系方式跳转
            case R.id.ll_service_contact:
                // Uses targetId from the last loaded detail, so before any load it passes 0.
                OpportunityController.getInstance().openDetail(getActivity(), targetId, 4);
                break;
            default:
                break;
        }
    }

    /**
     * Caches the host activity and the log tag before any views are built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = this.getClass().getSimpleName();
        activity = getActivity();
    }

    /**
     * The order matters: initViews injects the annotated fields, and bindClickListeners needs them
     * non-null.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; fillDetail sets the labels to the refund wording in code.
        View rootview = inflater.inflate(R.layout.xwc_frag_achievement_contact_item, null);
        initViews(rootview);
        bindClickListeners();
        loadData();
        return rootview;
    }

    /**
     * Besides building the title bar, it reads the audit id and entrance from the intent's
     * ExtraKeys.BUNDLE extra when both the intent and the bundle are present.
     */
    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (bundle != null) {
                // Missing keys yield 0.
                auditId = bundle.getInt("id");
                entrance = bundle.getInt("entrance");
            }
        }
        titleBar.setTitle(getString(R.string.xwc_achievement_refund_audit));
        return titleBar;
    }

    /**
     * Retries only when the page is showing the error view, for example after the detail request
     * failed; a page that loaded normally is not reloaded here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isErrorViewStatus()) {
            refreshView();
        }
    }

    /**
     * Starts the only detail request shown in this class; its result arrives as
     * SupplyAchievement_Whole_Page_Info.
     */
    @Override
    public void onViewCreatedComplete(View rootView, Bundle savedInstanceState, Object bindData) {
        showLoadingDialog();
        // auditId is reassigned here from the activity param bundle's "id", so the request and any
        // later audit calls use this value.
        AllocationAuditController.getInstance().getRefundDetail(auditId = getActivityParamBundle().getInt("id"));
    }

    /**
     * A page-info failure replaces the page with the error view. A failure in either audit step,
     * pass or reject, only hides the loading dialog and toasts the server message, leaving the
     * buttons so the user can try again.
     */
    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType atActionType, ErrorInfo errorInfo, Bundle fwBundle) {
        // Page-info results are handled only when the framework bundle's action type is 3.
        if (ActionType.SupplyAchievement_Whole_Page_Info.equals(atActionType) && fwBundle.getInt(BundleKeys.ACTION_TYPE) == 3) {
            hideLoadingDialog();
            showErrorView(errorInfo);
        }

        // For the audit actions, a bundle action type of 1 is the pass result and 2 the reject
        // result, matching the codes onClick sends.
        if (ActionType.Refund_Chief_Audit.equals(atActionType) && fwBundle.getInt(BundleKeys.ACTION_TYPE) == 1) {
            hideLoadingDialog();
            ToastManager.getInstance().show(errorInfo.getMessage());
        }

        if (ActionType.Refund_Chief_Audit.equals(atActionType) && fwBundle.getInt(BundleKeys.ACTION_TYPE) == 2) {
            hideLoadingDialog();
            ToastManager.getInstance().show(errorInfo.getMessage());
        }

        if (ActionType.Refund_Finance_Audit.equals(atActionType) && fwBundle.getInt(BundleKeys.ACTION_TYPE) == 1) {
            hideLoadingDialog();
            ToastManager.getInstance().show(errorInfo.getMessage());
        }

        if (ActionType.Refund_Finance_Audit.equals(atActionType) && fwBundle.getInt(BundleKeys.ACTION_TYPE) == 2) {
            hideLoadingDialog();
            ToastManager.getInstance().show(errorInfo.getMessage());
        }


    }

    /**
     * Every audit outcome calls refreshView and toasts a passed or rejected message. The finance
     * outcomes and the chief rejection also hide the button bar at once.
     */
    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType atActionType, ResponseData responseData, Bundle fwBundle) {
        // fillDetail hides the loading dialog itself, and only when the cast result is non-null.
        if (ActionType.SupplyAchievement_Whole_Page_Info.equals(atActionType) && fwBundle.getInt(BundleKeys.ACTION_TYPE) == 3) {
            fillDetail((AllocationDetailViewData) responseData);
        }

        // The bar stays visible on a chief pass; the next fillStatus hides or relabels it.
        if (ActionType.Refund_Chief_Audit.equals(atActionType) && fwBundle.getInt(BundleKeys.ACTION_TYPE) == 1) {
            refreshView();
            ToastManager.getInstance().show(getString(R.string.xwc_audit_successed));
        }

        if (ActionType.Refund_Chief_Audit.equals(atActionType) && fwBundle.getInt(BundleKeys.ACTION_TYPE) == 2) {
            refreshView();
            ToastManager.getInstance().show(getString(R.string.xwc_audit_rejected));
            // The buttons are hidden here at once, before the reload arrives. On a
            // chief pass they are left visible, so a reload that lands in the finance branch can
            // relabel them for the next step.
            bottomButtonLayout.setVisibility(View.GONE);
        }

        // A finance pass ends the flow, so no further action is offered.
        if (ActionType.Refund_Finance_Audit.equals(atActionType) && fwBundle.getInt(BundleKeys.ACTION_TYPE) == 1) {
            refreshView();
            ToastManager.getInstance().show(getString(R.string.xwc_audit_successed));
            bottomButtonLayout.setVisibility(View.GONE);
        }

        if (ActionType.Refund_Finance_Audit.equals(atActionType) && fwBundle.getInt(BundleKeys.ACTION_TYPE) == 2) {
            refreshView();
            ToastManager.getInstance().show(getString(R.string.xwc_audit_rejected));
            bottomButtonLayout.setVisibility(View.GONE);
        }


    }

    private void loadData() {

    }

    /**
     * Called only after injection, because the fields are null before ViewInjector runs.
     */
    private void bindClickListeners() {
        rejectedButton.setOnClickListener(this);
        passedButton.setOnClickListener(this);
        serviceContactLayout.setOnClickListener(this);
    }

    private void initViews(View view) {
        activity = getActivity();
        // Fills every @ViewInject field from the inflated view by its id.
        ViewInjector.inject(this, view);
    }

    /**
     * Only a non-null result fills the page. fillStatus runs first so the flags and the button bar
     * are set before the text.
     */
    private void fillDetail(AllocationDetailViewData detailViewData) {
        if (detailViewData != null) {
            fillStatus(detailViewData);

            amountLabel.setText(getString(R.string.xwc_achievement_refund));
            dateLabel.setText(getString(R.string.xwc_achievement_refund_time));
            assessorLabel.setText(getString(R.string.xwc_director_audit));
            financialLabel.setText(getString(R.string.xwc_financial_audit));
            recordListTitle.setText(getString(R.string.xwc_refund_record));

            // The values are shown as the detail gives them; the refund record amounts below are
            // formatted.
            amountValue.setText(detailViewData.getAmount());
            dateValue.setText(detailViewData.getDate());
            remarkValue.setText(detailViewData.getRemark());
            performanceAttributionLayout.setVisibility(View.GONE);

            // Stored for the contact block's click handler.
            targetId = detailViewData.getTargetId();

            dividerLine.setVisibility(View.GONE);
            applyName.setText(detailViewData.getApplyName());
            applyMobile.setText(detailViewData.getApplyMobile());
            // The dial button gets a name and number only when a mobile is present; otherwise it
            // keeps its earlier setup.
            if (!TextUtils.isEmpty(detailViewData.getApplyMobile())) {
                applyCallButton.setNameAndNumber(detailViewData.getApplyName(), detailViewData.getApplyMobile());
            }
            applyTime.setText(detailViewData.getApplyTime());

            // Empty service type leaves the tag text unchanged. A value equal to TransferShop's
            // value shows the transfer label, and any other value shows the siting label.
            if (!TextUtils.isEmpty(detailViewData.getServiceType())) {
                roundType.setText(PluginType.TransferShop.getValue().equals(detailViewData.getServiceType()) ? getString(R.string.xwc_transfer) : getString(R.string.xwc_siting));
            }
            serviceTitle.setText(detailViewData.getServiceTitle());
            contactInfo.setText(detailViewData.getContactInfo());


            // With records, the empty-text view is hidden and a new adapter gets the list; with
            // none, the empty text is shown.
            if (detailViewData.getRecords().size() > 0) {
                nullDataText.setVisibility(View.GONE);
                RecordListAdapter recordListAdapter = new RecordListAdapter(activity);
                recordListAdapter.setData(detailViewData.getRecords());
                recordsListView.setAdapter(recordListAdapter);
            } else {
                nullDataText.setVisibility(View.VISIBLE);
            }

            basicAchievementLayout.setFocusable(true);
            basicAchievementLayout.setFocusableInTouchMode(true);
            basicAchievementLayout.requestFocus();
            // The loading dialog from onViewCreatedComplete or an audit click ends here, before
            // switching to the normal view.
            hideLoadingDialog();
            super.showNormalView();
        }
    }

    /**
     * Decides who may act by combining the overall status, the chief and finance step statuses and
     * the user's permission keys 1035 and 1046. For example, status 0 with chief status 1, finance
     * status 0 and key 1046 shows the buttons relabelled for finance and sets isFinanceAudit.
     */
    private void fillStatus(AllocationDetailViewData
                                    detailViewData) {
        // Reset on every load so a reload after an audit starts clean; only the branches below
        // turn the flags or the buttons on.
        isChiefAudit = false;
        isFinanceAudit = false;
        bottomButtonLayout.setVisibility(View.GONE);

        //总监审核权限
        boolean canChiefAudit = UserController.getInstance().getUserInfo().getPermissions().containsKey(1035);
        //财务审核权限
        boolean canFinanceAudit = UserController.getInstance().getUserInfo().getPermissions().containsKey(1046);

        // 状态: 0-待审核, 1-已通过, 2-已驳回
        switch (detailViewData.getStatus()) {
            // Pending: the chief step comes first, and finance can act only after a chief pass.
            case 0:
                // Chief pending and the user holds the chief permission, so the buttons keep their
                // default labels.
                if (detailViewData.getChiefAuditStatus() == 0 && canChiefAudit) {//待总监审核
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.xwc_ic_pending_audit);
                    isChiefAudit = true;//总监审核
                } else if (detailViewData.getChiefAuditStatus() == 1 && detailViewData.getFinanceAuditStatus() == 0 && canFinanceAudit) {//待财务审核
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.xwc_ic_pending_audit);
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                    // The buttons are relabelled for finance, and the chief row is shown because
                    // that step has already passed.
                    passedButton.setText(getString(R.string.xwc_financial_adoption));
                    rejectedButton.setText(getString(R.string.xwc_financial_rejection));
                    assessorLayout.setVisibility(View.VISIBLE);
                    assessorLabel.setText(getString(R.string.xwc_director_audit));
                    assessorName.setText(detailViewData.getChiefName());
                    assessorMobile.setText(detailViewData.getChiefMobile());
                    assessorTime.setText(detailViewData.getChiefAuditTime());
                    if (!TextUtils.isEmpty(detailViewData.getChiefMobile())) {
                        assessorCallButton.setNameAndNumber(detailViewData.getChiefName(), detailViewData.getChiefMobile());
                    }
                    isFinanceAudit = true;
                } else {
                    // Pending, but this user cannot act at the current step, so only the icon is
                    // shown.
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.xwc_ic_pending_audit);
                }
                break;
            // Passed: both auditor rows are filled only when the finance step also shows 1;
            // otherwise only the icon changes.
            case 1:
                if (detailViewData.getFinanceAuditStatus() == 1) {
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.xwc_ic_have_passed);
                    bottomButtonLayout.setVisibility(View.GONE);
                    assessorLayout.setVisibility(View.VISIBLE);
                    assessorLabel.setText(getString(R.string.xwc_director_audit));
                    assessorName.setText(detailViewData.getChiefName());
                    assessorMobile.setText(detailViewData.getChiefMobile());
                    assessorTime.setText(detailViewData.getChiefAuditTime());
                    if (!TextUtils.isEmpty(detailViewData.getChiefMobile())) {
                        assessorCallButton.setNameAndNumber(detailViewData.getChiefName(), detailViewData.getChiefMobile());
                    }
                    financialLayout.setVisibility(View.VISIBLE);
                    financialLabel.setText(getString(R.string.xwc_financial_audit));
                    financialName.setText(detailViewData.getFinanceName());
                    financialMobile.setText(detailViewData.getFinanceMobile());
                    financialTime.setText(detailViewData.getFinanceAuditTime());
                    if (!TextUtils.isEmpty(detailViewData.getFinanceMobile())) {
                        financialCallButton.setNameAndNumber(detailViewData.getFinanceName(), detailViewData.getFinanceMobile());
                    }
                } else {
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.xwc_ic_have_passed);
                }
                break;
            // Rejected: each step whose status is 2 gets its auditor row, so both rows appear if
            // both steps show 2.
            case 2:
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.xwc_ic_rejected);
                if (detailViewData.getChiefAuditStatus() == 2) {//总监驳回
                    assessorLayout.setVisibility(View.VISIBLE);
                    assessorLabel.setText(getString(R.string.xwc_director_audit));
                    assessorName.setText(detailViewData.getChiefName());
                    assessorMobile.setText(detailViewData.getChiefMobile());
                    assessorTime.setText(detailViewData.getChiefAuditTime());
                    if (!TextUtils.isEmpty(detailViewData.getChiefMobile())) {
                        assessorCallButton.setNameAndNumber(detailViewData.getChiefName(), detailViewData.getChiefMobile());
                    }
                    isChiefAudit = false;
                }
                if (detailViewData.getFinanceAuditStatus() == 2) {//财务驳回
                    financialLayout.setVisibility(View.VISIBLE);
                    financialLabel.setText(getString(R.string.xwc_financial_audit));
                    financialName.setText(detailViewData.getFinanceName());
                    financialMobile.setText(detailViewData.getFinanceMobile());
                    financialTime.setText(detailViewData.getFinanceAuditTime());
                    if (!TextUtils.isEmpty(detailViewData.getFinanceMobile())) {
                        financialCallButton.setNameAndNumber(detailViewData.getFinanceName(), detailViewData.getFinanceMobile());
                    }
                    isFinanceAudit = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The refresh result is set on every back press, so the caller is asked to refresh even if
     * nothing changed.
     */
    @Override
    public boolean onBackPressed() {
        activity.setResult(RequestCodes.RESULT_REFRESH);
        return super.onBackPressed();
    }

    /**
     * One row per refund record, showing its creation time and formatted amount; a separator line
     * is drawn between rows.
     */
    private class RecordListAdapter extends BaseListAdapter<RecordListCommonItemBean> {

        /**
         * Starts with no data; fillDetail supplies the list through setData before attaching it.
         */
        public RecordListAdapter(Context context) {
            super(context, null, R.layout.xwc_layout_audit_record_list_item);
        }

        @Override
        public void convert(ViewHolder holder, RecordListCommonItemBean item) {
            // The shared row layout has a contact field that refund records do not use.
            holder.getView(R.id.tv_contact_info).setVisibility(View.GONE);
            holder.setText(R.id.tv_time, DateUtils.formatDate(activity, item.createTime));
            // The formatted amount gets a yuan suffix, as in the other amount labels.
            holder.setText(R.id.tv_content, DateUtils.formatAmount(item.amount) + "元");

            View itemLineView = holder.getView(R.id.item_line);
            // Hides the separator on the last row only. With 3 records, the row at position 2
            // gives 2 + 1 == 3, so its line is hidden.
            if (holder.getPosition() + 1 == getCount()) {
                itemLineView.setVisibility(View.GONE);
            } else {
                itemLineView.setVisibility(View.VISIBLE);
            }

        }
    }
}
