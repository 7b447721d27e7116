/*
 * Shows one allocation audit record and lets the user pass or reject it. The record id comes from
 * the activity's bundle, and once the view is created the detail is requested through
 * AllocationAuditController. The reply arrives in updateViewWithSuccessData, which binds it into
 * the injected views and the record list. The pass and reject buttons send an audit result to the
 * same controller, and either reply calls refreshView and shows a toast. Pressing back sets a
 * result code on the host activity.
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
import com.xw.base.adapter.ViewHolder;
import com.xw.common.adapter.BaseListAdapter;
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
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.AllocationAuditController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.protocolbean.audit.RecordListCommonItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.audit.AllocationDetailViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * Acts as its own click listener for the two audit buttons and the service contact row, all wired
 * in bindClickListeners.
 */
public class AllocationAuditDetailFragment extends BaseViewFragment implements View.OnClickListener {

    @ViewInject(id = R.id.ll_bottom_button)
    private LinearLayout bottomButtonLayout;
    @ViewInject(id = R.id.btn_passed)
    private Button passedButton;
    @ViewInject(id = R.id.btn_rejected)
    private Button rejectedButton;
    @ViewInject(id = R.id.recordsListView)
    private NoScrollListView recordsListView;
    @ViewInject(id = R.id.tv_null_data)
    private TextView nullDataView;

    /**
     * Read from the bundle key "id" in both onCreateTitleBar and onViewCreatedComplete, and sent
     * with every pass or reject request.
     */
    private int auditId;
    /**
     * Stays zero until bindDetailData copies it from a detail, and is used when the service
     * contact row is tapped.
     */
    private int targetId;
    /**
     * Read from the bundle key "entrance" in onCreateTitleBar.
     */
    private int entrance;

    @ViewInject(id = R.id.rl_basic_achievement)
    private RelativeLayout basicAchievementLayout;
    @ViewInject(id = R.id.tv_amount_label)
    private TextView amountLabel;
    @ViewInject(id = R.id.tv_amount_value)
    private TextView amountValue;
    @ViewInject(id = R.id.ll_date)
    private LinearLayout dateLayout;

    @ViewInject(id = R.id.iv_status)
    private ImageView statusIcon;
    @ViewInject(id = R.id.tv_remark_value)
    private TextView remarkValue;
    @ViewInject(id = R.id.tv_pa_contact)
    private TextView paContact;
    @ViewInject(id = R.id.tv_pa_mobile)
    private TextView paMobile;
    @ViewInject(id = R.id.iv_pa_call_phone)
    private CallPhoneButton paCallPhoneButton;

    @ViewInject(id = R.id.tv_apply_label)
    private TextView applyLabel;
    @ViewInject(id = R.id.tv_apply_name)
    private TextView applyName;
    @ViewInject(id = R.id.tv_apply_mobile_number)
    private TextView applyMobile;
    @ViewInject(id = R.id.tv_apply_time)
    private TextView applyTime;
    @ViewInject(id = R.id.iv_apply_call_phone)
    private CallPhoneButton applyCallPhoneButton;

    @ViewInject(id = R.id.ll_assessor)
    private LinearLayout assessorLayout;
    @ViewInject(id = R.id.tv_assessor_name)
    private TextView assessorName;
    @ViewInject(id = R.id.tv_assessor_mobile_number)
    private TextView assessorMobile;
    @ViewInject(id = R.id.tv_assessor_time)
    private TextView assessorTime;
    @ViewInject(id = R.id.iv_assessor_call_phone)
    private CallPhoneButton assessorCallPhoneButton;
    @ViewInject(id = R.id.ll_service_contact)
    private LinearLayout serviceContactLayout;
    @ViewInject(id = R.id.tv_ser_title)
    private TextView serviceTitle;
    @ViewInject(id = R.id.tv_round_type)
    private RoundTextView roundTypeView;
    @ViewInject(id = R.id.tv_contact_info)
    private TextView contactInfo;
    @ViewInject(id = R.id.tv_record_list_small_title)
    private TextView recordListSmallTitle;

    private String className = "";
    private FragmentActivity activity = null;

    /**
     * Calls refreshView whatever the request code, result code or data, so any return to this
     * screen triggers it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        refreshView();
    }

    /**
     * Registers both action types with the controller so its replies for them reach the two
     * updateViewWith methods below.
     */
    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(AllocationAuditController.getInstance()
                , CustomerActionType.SupplyAchievement_Whole_Page_Info
                , CustomerActionType.Alloction_Audit);
    }

    @Override
    public void onClick(View v) {
        // Result 1 means pass and 2 means reject, matching the TYPE checks in the update methods.
        // The loading dialog shown here is hidden again by those reply handlers.
        switch (v.getId()) {
            case R.id.btn_rejected:
                showLoadingDialog();
                AllocationAuditController.getInstance().auditAllocation(auditId, 2, "拒绝");
                break;
            case R.id.btn_passed:
                showLoadingDialog();
                AllocationAuditController.getInstance().auditAllocation(auditId, 1, "通过");
                break;
            case R.id.ll_service_contact:
                // If the detail has not been bound yet, targetId is still zero and zero is passed.
                OpportunityController.getInstance().openDetail(getActivity(), targetId, 4);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        className = getClass().getSimpleName();
        activity = getActivity();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent. Views are injected before listeners are bound
        // because bindClickListeners dereferences the injected fields.
        View v = inflater.inflate(R.layout.xwc_frag_achievement_contact_item, null);
        injectViews(v);
        bindClickListeners();
        initOptionalViews();
        return v;
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        Intent intent = getActivityIntent();
        // With no intent or no bundle, auditId and entrance keep their previous values.
        if (intent != null) {
            // 获得Intent
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (bundle != null) {
                // The detail load reads auditId from the same bundle, as the title bar comes later.
                auditId = bundle.getInt("id");
                entrance = bundle.getInt("entrance");
            }

        }
        titleBar2.setTitle(getString(R.string.xwc_achievement_allocation_audit));
        return titleBar2;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls refreshView only while the error view is showing, so a page already shown normally
        // is not reloaded on every resume.
        if (isErrorViewStatus()) {
            refreshView();
        }
    }

    @Override
    public void onViewCreatedComplete(View root, Bundle savedInstanceState, Object data) {
        //获取详情接口
        showLoadingDialog();
        // The assignment stores the id from the param bundle in auditId, so later pass and reject
        // calls target the record being loaded.
        AllocationAuditController.getInstance().loadAllocationDetail(auditId = getActivityParamBundle().getInt("id"));
    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
        // Only the detail action tagged TYPE 2 is handled here. Its failure replaces the page with
        // the error view, while audit failures below only toast the message and leave the page as
        // it is.
        if (CustomerActionType.SupplyAchievement_Whole_Page_Info.equals(actionType) && bundle.getInt(BundleKeys.TYPE) == 2) {
            hideLoadingDialog();
            showErrorView(errorInfo);
        }
        if (CustomerActionType.Alloction_Audit.equals(actionType) && bundle.getInt(BundleKeys.TYPE) == 1) {//为1时，通过
            hideLoadingDialog();
            ToastManager.getInstance().show(errorInfo.getMessage());
        }
        if (CustomerActionType.Alloction_Audit.equals(actionType) && bundle.getInt(BundleKeys.TYPE) == 2) {//为2时，拒绝
            hideLoadingDialog();
            ToastManager.getInstance().show(errorInfo.getMessage());
        }
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType actionType, ResponseData data, Bundle bundle) {
        // The reply data is cast to AllocationDetailViewData. bindDetailData hides the loading
        // dialog itself.
        if (CustomerActionType.SupplyAchievement_Whole_Page_Info.equals(actionType) && bundle.getInt(BundleKeys.TYPE) == 2) {
            AllocationDetailViewData allocationDetailViewData = (AllocationDetailViewData) data;
            bindDetailData(allocationDetailViewData);
        }
        // After either audit succeeds, refreshView runs before the toast. Only the string shown
        // differs between TYPE 1 and TYPE 2.
        if (CustomerActionType.Alloction_Audit.equals(actionType) && bundle.getInt(BundleKeys.TYPE) == 1) {//为1时，通过
            refreshView();
            ToastManager.getInstance().show(getString(R.string.xwc_audit_successed));
        }
        if (CustomerActionType.Alloction_Audit.equals(actionType) && bundle.getInt(BundleKeys.TYPE) == 2) {//为2时，拒绝
            refreshView();
            ToastManager.getInstance().show(getString(R.string.xwc_audit_rejected));
        }
    }

    private void initOptionalViews() {

    }

    private void bindClickListeners() {
        rejectedButton.setOnClickListener(this);
        passedButton.setOnClickListener(this);
        serviceContactLayout.setOnClickListener(this);
    }

    private void injectViews(View v) {
        // Sets activity again here because the adapter's date formatting and its constructor read
        // this field.
        activity = getActivity();
        ViewInjector.inject(this, v);
    }

    /**
     * Starts with null data, which bindDetailData replaces through setData. Each row shows the
     * nickname with the mobile in brackets, the formatted time, and the formatted amount followed
     * by the currency unit.
     */
    private class RecordListAdapter extends BaseListAdapter<RecordListCommonItemBean> {
        public RecordListAdapter(Context context) {
            super(context, null, R.layout.xwc_layout_audit_record_list_item);
        }

        @Override
        public void convert(ViewHolder holder, RecordListCommonItemBean item) {
            holder.setText(R.id.tv_contact_info, item.nickname + " " + "(" + item.mobile + ")");
            holder.setText(R.id.tv_time, DateUtils.formatTime(activity, item.createTime));
            holder.setText(R.id.tv_content, DateUtils.formatAmount(item.amount) + "元");
            View itemView = holder.getView(R.id.item_line);
            // Hides the divider only on the last row. With 3 records, position 2 gives 2 + 1 == 3,
            // so that line is GONE and rows 0 and 1 stay VISIBLE.
            if (holder.getPosition() + 1 == getCount()) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null detail changes nothing. Otherwise it fills every section, chooses the status visuals,
     * and fills or hides the record list. Only at the end does it hide the loading dialog and
     * switch to the normal view.
     */
    private void bindDetailData(AllocationDetailViewData d) {
        if (d != null) {

            // The date row is hidden and the amount, applicant and record-title labels are set in
            // code on every bind.
            dateLayout.setVisibility(View.GONE);
            updateStatusView(d.getStatus());
            amountLabel.setText(getString(R.string.xwc_achievement_order_moeny));
            applyLabel.setText(getString(R.string.xwc_applicant));
            recordListSmallTitle.setText(getString(R.string.xwc_reinsurance_policy_record));
            amountValue.setText(d.getAmount());
            LinearLayout.LayoutParams remarkParams = (LinearLayout.LayoutParams) remarkValue.getLayoutParams();
            // LayoutParams margins are in pixels, so 90 is the same pixel gap on every screen
            // density.
            remarkParams.rightMargin = 90;
            remarkValue.setLayoutParams(remarkParams);
            remarkValue.setText(d.getRemark());
            paContact.setText(d.getPaContact());
            paMobile.setText(d.getPaMobile());
            // Each call button gets a name and number only when the mobile is non-empty; otherwise
            // it keeps whatever it was given before.
            if (!TextUtils.isEmpty(d.getPaMobile())) {
                paCallPhoneButton.setNameAndNumber(d.getPaName(), d.getPaMobile());
            }
            applyName.setText(d.getApplyName());
            applyMobile.setText(d.getApplyMobile());
            if (!TextUtils.isEmpty(d.getApplyMobile())) {
                applyCallPhoneButton.setNameAndNumber(d.getApplyName(), d.getApplyMobile());
            }
            applyTime.setText(d.getApplyTime());
            // Copied here so the service contact tap in onClick opens this detail's opportunity.
            targetId = d.getTargetId();
            assessorName.setText(d.getAssessorName());
            assessorMobile.setText(d.getAssessorMobile());
            assessorTime.setText(d.getAssessorTime());
            if (!TextUtils.isEmpty(d.getAssessorMobile())) {
                assessorCallPhoneButton.setNameAndNumber(d.getAssessorName(), d.getAssessorMobile());
            }
            if (!TextUtils.isEmpty(d.getServiceType())) {
                // A service type equal to the TransferShop value shows the transfer label, and any
                // other non-empty value shows the siting label. An empty type leaves the text
                // unchanged.
                roundTypeView.setText(PluginType.TransferShop.getValue().equals(d.getServiceType()) ? getString(R.string.xwc_transfer) : getString(R.string.xwc_siting));
            }
            serviceTitle.setText(d.getServiceTitle());
            contactInfo.setText(d.getContactInfo());
            // With records, the empty-state text is hidden and a new adapter is set. With none,
            // the empty-state text is shown and any earlier adapter stays on the list.
            if (d.getRecords().size() > 0) {
                nullDataView.setVisibility(View.GONE);
                RecordListAdapter adapter = new RecordListAdapter(activity);
                adapter.setData(d.getRecords());
                recordsListView.setAdapter(adapter);
            } else {
                nullDataView.setVisibility(View.VISIBLE);
            }

            // The top layout is made focusable in touch mode and takes focus once binding is done.
            basicAchievementLayout.setFocusable(true);
            basicAchievementLayout.setFocusableInTouchMode(true);
            basicAchievementLayout.requestFocus();

            hideLoadingDialog();
            super.showNormalView();
        }
    }

    /**
     * Statuses 1 and 2 differ only in their icon, and both show the assessor section. Status 3 and
     * any unknown value hide the buttons and make the icon INVISIBLE, so it keeps its space; they
     * leave assessorLayout as it was.
     */
    private void updateStatusView(int auditStatus) {
        switch (auditStatus) {
            case 0:// 0 等待审核 1 已通过 2 已拒绝
                bottomButtonLayout.setVisibility(View.VISIBLE);
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.xwc_ic_pending_audit);
                assessorLayout.setVisibility(View.GONE);
                break;
            case 1:
                bottomButtonLayout.setVisibility(View.GONE);
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.xwc_ic_have_passed);
                assessorLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                bottomButtonLayout.setVisibility(View.GONE);
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.xwc_ic_rejected);
                assessorLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
            default:
                bottomButtonLayout.setVisibility(View.GONE);
                statusIcon.setVisibility(View.INVISIBLE);
                break;

        }
    }

    @Override
    public boolean onBackPressed() {
        // The request code constant is passed as the result code, so the caller receives it in its
        // own onActivityResult.
        activity.setResult(RequestCodes.ALLOCATION_AUDIT);
        return super.onBackPressed();
    }
}
