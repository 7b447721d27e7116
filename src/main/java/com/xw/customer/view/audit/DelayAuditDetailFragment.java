/*
 * Shows one delay-audit record and lets a reviewer pass or reject it. The title bar step reads
 * auditId from the activity intent's bundle, and onViewCreatedComplete reads the id again and asks
 * AllocationAuditController to load the detail. Results come back through
 * updateViewWithSuccessData and updateViewWithFailData, told apart by action type and the bundle's
 * TYPE value: 4 for the detail load, 1 for pass, 2 for reject. showDetail fills the injected views
 * and updateStatusIcon decides, from the status, whether the buttons or the assessor rows show.
 * Pressing back always sets RESULT_REFRESH on the activity so the caller can reload.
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

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.view.ToastManager;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.NoScrollListView;
import com.xw.common.widget.round.RoundTextView;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.AllocationAuditController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.protocolbean.audit.RecordListCommonItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.audit.AllocationDetailViewData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

/**
 * Implements OnClickListener itself so the reject button, the pass button and the service contact
 * row all share one onClick switch keyed on view id.
 */
public class DelayAuditDetailFragment extends BaseViewFragment implements
        View.OnClickListener {

    /**
     * Holds the delay records; tvNullData takes its place when the record list is empty.
     */
    @ViewInject(id = R.id.recordsListView)
    private NoScrollListView recordsListView;
    @ViewInject(id = R.id.tv_null_data)
    private TextView tvNullData;
    @ViewInject(id = R.id.btn_rejected)
    private Button btnRejected;
    @ViewInject(id = R.id.btn_passed)
    private Button btnPassed;

    private String className = "";
    private FragmentActivity activity = null;
    /**
     * Assigned in onCreateTitleBar and then overwritten in onViewCreatedComplete; the later value
     * is the one onClick sends with pass or reject.
     */
    private int auditId;
    private int entrance;
    /**
     * Stays 0 until showDetail stores the target id; the service contact row opens that id, so a
     * tap before the detail loads sends 0.
     */
    private int contactId;

    //整个页面相关
    @ViewInject(id = R.id.rl_basic_achievement)
    private RelativeLayout rlBasicAchievement;
    //业绩相关view
    @ViewInject(id = R.id.tv_amount_label)
    private TextView tvAmountLabel;
    @ViewInject(id = R.id.tv_amount_value)
    private TextView tvAmountValue;
    @ViewInject(id = R.id.tv_date_label)
    private TextView tvDateLabel;
    @ViewInject(id = R.id.tv_date_value)
    private TextView tvDateValue;
    @ViewInject(id = R.id.iv_status)
    private ImageView ivStatus;
    @ViewInject(id = R.id.tv_remark_value)
    private TextView tvRemarkValue;

    //绩效归属相关
    @ViewInject(id = R.id.rl_performance_attribution)
    private RelativeLayout rlPerformanceAttribution;
    @ViewInject(id = R.id.v_line2)
    private View vLine2;
    @ViewInject(id = R.id.tv_apply_name)
    private TextView tvApplyName;
    @ViewInject(id = R.id.tv_apply_mobile_number)
    private TextView tvApplyMobileNumber;
    @ViewInject(id = R.id.tv_apply_time)
    private TextView tvApplyTime;
    @ViewInject(id = R.id.iv_apply_call_phone)
    private CallPhoneButton ivApplyCallPhone;
    @ViewInject(id = R.id.ll_assessor)
    private LinearLayout llAssessor;
    @ViewInject(id = R.id.tv_assessor_name)
    private TextView tvAssessorName;
    @ViewInject(id = R.id.tv_assessor_mobile_number)
    private TextView tvAssessorMobileNumber;
    @ViewInject(id = R.id.tv_assessor_time)
    private TextView tvAssessorTime;
    @ViewInject(id = R.id.iv_assessor_call_phone)
    private CallPhoneButton ivAssessorCallPhone;

    //服务联系人相关
    @ViewInject(id = R.id.ll_service_contact)
    private LinearLayout llServiceContact;
    @ViewInject(id = R.id.tv_ser_title)
    private TextView tvSerTitle;
    @ViewInject(id = R.id.tv_round_type)
    private RoundTextView tvRoundType;
    @ViewInject(id = R.id.tv_contact_info)
    private TextView tvContactInfo;

    //记录列表的小标题
    @ViewInject(id = R.id.tv_record_list_small_title)
    private TextView tvRecordListSmallTitle;

    /**
     * Wraps the pass and reject buttons; updateStatusIcon shows it only for status 0 (pending).
     */
    @ViewInject(id = R.id.ll_bottom_button)
    private LinearLayout llBottomButton;

    @Override
    protected void onRegisterControllerActions() {
        // Both actions must be registered or the result callbacks never see the detail load or the
        // audit outcome.
        registerControllerAction(AllocationAuditController.getInstance(),
                ActionType.SupplyAchievement_Whole_Page_Info, ActionType.Delay_Audit);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory()
                .createTitleBar(getActivity());

        // The detail load reads auditId from the same bundle, as the title bar comes later.
        Intent intent = getActivityIntent();

        if (intent != null) {
            Bundle bundle = intent
                    .getBundleExtra(ExtraKeys.BUNDLE);
            if (bundle != null) {
                // Bundle.getInt yields 0 when the key is absent, so a missing id becomes audit 0.
                auditId = bundle.getInt("id");
                entrance = bundle.getInt("entrance");
            }
        }
        titleBar.setTitle(getString(R.string.xwc_achievement_postpone_audit));

        return titleBar;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_achievement_contact_item, null);

        // initViews must run first because ViewInjector fills the button and layout fields that
        // bindClickListeners dereferences.
        initViews(view);
        bindClickListeners();
        initPlaceholder();

        return view;
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
        // The dialog is hidden by showDetail when data arrives, or by the TYPE 4 fail branch.
        showLoadingDialog();
        // The assignment inside the argument updates auditId as well, so later pass/reject calls
        // use this id.
        AllocationAuditController.getInstance().loadDelayAuditDetail(auditId = getActivityParamBundle().getInt("id"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        className = getClass().getSimpleName();
        activity = getActivity();
    }

    private void initPlaceholder() {
    }

    private void bindClickListeners() {
        btnRejected.setOnClickListener(this);
        btnPassed.setOnClickListener(this);
        llServiceContact.setOnClickListener(this);
    }

    private void initViews(View view) {
        // 初始化变量
        activity = getActivity();

        // 注入view和事件
        ViewInjector.inject(this, view);

    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType,
                                       ErrorInfo errorInfo, Bundle bundle) {
        // TYPE 4 marks the detail load; a failure here replaces the page with the error view,
        // which onResume later retries.
        if (ActionType.SupplyAchievement_Whole_Page_Info.equals(actionType)
                && bundle.getInt(BundleKeys.TYPE) == 4) {
            hideLoadingDialog();
            showErrorView(errorInfo);
        }

        //审核通过
        if (ActionType.Delay_Audit.equals(actionType)
                && bundle.getInt(BundleKeys.TYPE) == 1) {
            hideLoadingDialog();

            ToastManager.getInstance().show(errorInfo.getMessage());
        }

        //审核不通过
        if (ActionType.Delay_Audit.equals(actionType)
                && bundle.getInt(BundleKeys.TYPE) == 2) {
            hideLoadingDialog();

            ToastManager.getInstance().show(errorInfo.getMessage());
        }
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType,
                                          ResponseData responseData, Bundle bundle) {
        if (ActionType.SupplyAchievement_Whole_Page_Info.equals(actionType)
                && bundle.getInt(BundleKeys.TYPE) == 4) {
            showDetail((AllocationDetailViewData) responseData);

        }

        //审核通过
        if (ActionType.Delay_Audit.equals(actionType)
                && bundle.getInt(BundleKeys.TYPE) == 1) {
            // After a successful audit the page is refreshed so the new status and hidden buttons
            // can show, then a toast confirms.
            refreshView();

            ToastManager.getInstance().show(getString(R.string.xwc_audit_successed));
        }

        //审核不通过
        if (ActionType.Delay_Audit.equals(actionType)
                && bundle.getInt(BundleKeys.TYPE) == 2) {
            refreshView();

            ToastManager.getInstance().show(getString(R.string.xwc_audit_rejected));

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the detail load failed, coming back to the screen retries it instead of leaving the
        // error view up.
        if (isErrorViewStatus()) {
            refreshView();
        }
    }

    /**
     * Reuses an achievement layout: it hides the performance block, relabels the amount and date
     * fields as service end date and delay, and fills them. A null viewData does nothing, so the
     * loading dialog and current view stay as they were.
     */
    private void showDetail(AllocationDetailViewData viewData) {
        if (viewData != null) {
            vLine2.setVisibility(View.GONE);
            rlPerformanceAttribution.setVisibility(View.GONE);

            // Set before the text fields so the button bar and assessor block visibility match the
            // status.
            updateStatusIcon(viewData.getStatus());

            //业绩详情view的显示
            tvAmountLabel.setText(getString(R.string.xwc_service_end_date));
            tvDateLabel.setText(getString(R.string.xwc_service_delay));
            tvRecordListSmallTitle.setText(getString(R.string.xwc_deferrd_record));
            tvAmountValue.setText(viewData.getAmount());
            tvDateValue.setText(viewData.getDate());
            tvRemarkValue.setText(viewData.getRemark());

            //提、被交人相关
            tvApplyName.setText(viewData.getApplyName());
            tvApplyMobileNumber.setText(viewData.getApplyMobile());
            // The call button only gets a name and number when there is a mobile number; otherwise
            // it keeps whatever it had.
            if (!TextUtils.isEmpty(viewData.getApplyMobile())) {
                ivApplyCallPhone.setNameAndNumber(viewData.getApplyName(), viewData.getApplyMobile());
            }
            tvApplyTime.setText(viewData.getApplyTime());

            tvAssessorName.setText(viewData.getAssessorName());
            tvAssessorMobileNumber.setText(viewData.getAssessorMobile());
            tvAssessorTime.setText(viewData.getAssessorTime());
            if (!TextUtils.isEmpty(viewData.getAssessorMobile())) {
                ivAssessorCallPhone
                        .setNameAndNumber(viewData.getAssessorName(), viewData.getAssessorMobile());
            }

            //服务联系人相关
            if (!TextUtils.isEmpty(viewData.getServiceType())) {
                tvRoundType
                        .setText(PluginType.TransferShop.getValue().equals(viewData.getServiceType()) ? getString(R.string.xwc_transfer) :
                                getString(R.string.xwc_siting));
            }
            contactId = viewData.getTargetId();
            tvSerTitle.setText(viewData.getServiceTitle());
            tvContactInfo.setText(viewData.getContactInfo());

            //记录列表相关
            if (viewData.getRecords().size() > 0) {
                tvNullData.setVisibility(View.GONE);
                DetailRecordListAdapter mRecordListAdapter = new DetailRecordListAdapter(activity);
                mRecordListAdapter.setData(viewData.getRecords());
                recordsListView.setAdapter(mRecordListAdapter);
            } else {
                tvNullData.setVisibility(View.VISIBLE);
            }

            // Giving the top block focus after the list is filled draws focus to the summary area
            // rather than the records list.
            rlBasicAchievement.setFocusable(true);
            rlBasicAchievement.setFocusableInTouchMode(true);
            rlBasicAchievement.requestFocus();

            hideLoadingDialog();
            super.showNormalView();
        }
    }

    /**
     * 0 (pending) shows the buttons and the pending icon and hides the assessor; 1 (passed) and 2
     * (rejected) hide the buttons and show the matching icon and the assessor. Any other value
     * hides the buttons, makes the icon INVISIBLE so it still keeps its space, and leaves the
     * assessor visibility as it was.
     */
    private void updateStatusIcon(int state) {

        switch (state) {
            case 0:
                llBottomButton.setVisibility(View.VISIBLE);
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.drawable.xwc_ic_pending_audit);
                llAssessor.setVisibility(View.GONE);

                break;
            case 1:
                llBottomButton.setVisibility(View.GONE);
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.drawable.xwc_ic_have_passed);
                llAssessor.setVisibility(View.VISIBLE);

                break;
            case 2:
                llBottomButton.setVisibility(View.GONE);
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.drawable.xwc_ic_rejected);
                llAssessor.setVisibility(View.VISIBLE);

                break;
            default:
                llBottomButton.setVisibility(View.GONE);
                ivStatus.setVisibility(View.INVISIBLE);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes on any return, whatever the request or result code.
        refreshView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_rejected:
                showLoadingDialog();
                // The 2 and 1 codes come back as the bundle TYPE that the update callbacks test;
                // the text argument goes along with the decision.
                AllocationAuditController.getInstance().auditDelay(auditId, 2, "拒绝");
                break;
            case R.id.btn_passed:
                showLoadingDialog();
                AllocationAuditController.getInstance().auditDelay(auditId, 1, "通过");
                break;
            case R.id.ll_service_contact:
                // Opens the record's target with contactId, which stays 0 until showDetail has
                // run.
                OpportunityController.getInstance().openDetail(getActivity(), contactId, 4);

                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Set on every back press; the list fragment refreshes when it sees this result code.
        activity.setResult(RequestCodes.RESULT_REFRESH);
        return super.onBackPressed();
    }

    private class DetailRecordListAdapter extends BaseListAdapter<RecordListCommonItemBean> {

        public DetailRecordListAdapter(Context mContext) {
            super(mContext, null, R.layout.xwc_layout_audit_record_list_item);

        }

        @Override
        public void convert(ViewHolder holder, RecordListCommonItemBean item) {
            holder.setText(R.id.tv_contact_info, item.creatorName);
            holder.setText(R.id.tv_time, DateUtils.formatTime(activity, item.createTime));
            // For days 3 the text becomes "延期3天".
            holder.setText(R.id.tv_content, "延期" + item.days + "天");

            View lineView = holder.getView(R.id.item_line);
            // Hides the divider only on the last row: with 5 rows, position 4 gives 4 + 1 == 5, so
            // its line is GONE and every other row shows its line.
            if (holder.getPosition() + 1 == this.getCount()) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
        }

    }
}
