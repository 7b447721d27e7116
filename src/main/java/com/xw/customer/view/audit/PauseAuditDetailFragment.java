/*
 * Shows one pause-audit record and lets the user pass or reject it. onViewCreatedComplete shows a
 * loading dialog and asks AllocationAuditController to load the record for auditId. Results come
 * back through updateViewWithSuccessData and updateViewWithFailData, which pick a branch from the
 * action type and the TYPE value in extraInfo: TYPE 5 for the detail, 1 for pass, 2 for reject.
 * bindData copies a loaded AllocationDetailViewData into the injected views and keeps its targetId
 * for the service-contact tap. Leaving with back sets RESULT_REFRESH on the host activity so the
 * opening screen can reload.
 */
package com.xw.customer.view.audit;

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
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.view.ToastManager;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.round.RoundTextView;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.AllocationAuditController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.audit.AllocationDetailViewData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

/**
 * 暂停审核详情
 */
public class PauseAuditDetailFragment extends BaseViewFragment implements View.OnClickListener {

    /**
     * 类名称
     */
    private String className = "";

    /**
     * 暂停审核ID
     */
    private int auditId;

    /**
     * 入口
     */
    private int entrance;

    /**
     * Cached in onCreate and again in initViews; onBackPressed uses it to set the activity result.
     */
    private FragmentActivity activity = null;

    /**
     * 状态图标
     */
    @ViewInject(id = R.id.iv_status)
    private ImageView statusImage;

    /**
     * 备注
     */
    @ViewInject(id = R.id.tv_remark_value)
    private TextView remarkText;

    /**
     * 申报人姓名
     */
    @ViewInject(id = R.id.tv_apply_name)
    private TextView applyNameText;

    /**
     * 申报人电话
     */
    @ViewInject(id = R.id.tv_apply_mobile_number)
    private TextView applyMobileText;

    /**
     * 申报时间
     */
    @ViewInject(id = R.id.tv_apply_time)
    private TextView applyTimeText;

    /**
     * 拨打电话
     */
    @ViewInject(id = R.id.iv_apply_call_phone)
    private CallPhoneButton applyCallButton;

    /**
     * 审核人信息
     */
    @ViewInject(id = R.id.ll_assessor)
    private LinearLayout assessorLayout;

    /**
     * 审核人姓名
     */
    @ViewInject(id = R.id.tv_assessor_name)
    private TextView assessorNameText;

    /**
     * 审核人电话
     */
    @ViewInject(id = R.id.tv_assessor_mobile_number)
    private TextView assessorMobileText;

    /**
     * 审核时间
     */
    @ViewInject(id = R.id.tv_assessor_time)
    private TextView assessorTimeText;

    /**
     * 拨打电话
     */
    @ViewInject(id = R.id.iv_assessor_call_phone)
    private CallPhoneButton assessorCallButton;

    /**
     * 服务联系方式
     */
    @ViewInject(id = R.id.ll_service_contact)
    private LinearLayout serviceContactLayout;

    /**
     * 服务类型
     */
    @ViewInject(id = R.id.tv_round_type)
    private RoundTextView roundTypeText;

    /**
     * 标题
     */
    @ViewInject(id = R.id.tv_ser_title)
    private TextView serviceTitleText;

    /**
     * 联系人
     */
    @ViewInject(id = R.id.tv_contact_info)
    private TextView contactInfoText;

    /**
     * 底部按钮栏
     */
    @ViewInject(id = R.id.ll_bottom_button)
    private LinearLayout bottomButtonLayout;

    /**
     * 驳回
     */
    @ViewInject(id = R.id.btn_rejected)
    private Button rejectedButton;

    /**
     * 通过
     */
    @ViewInject(id = R.id.btn_passed)
    private Button passedButton;

    /**
     * Copied from the loaded detail in bindData and 0 until then; the service-contact tap hands it
     * to OpportunityController.
     */
    private int targetId;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads on every returning activity, whatever the request or result code.
        refreshView();
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only these two action types reach the update callbacks below; results for any other
        // action never arrive here.
        super.registerControllerAction(AllocationAuditController.getInstance(),
                ActionType.SupplyAchievement_Whole_Page_Info, ActionType.Pause_Audit);
    }

    @Override
    public boolean onBackPressed() {
        // The result is set before super handles back so it is in place when the activity
        // finishes; PauseAuditListFragment reloads its list when it sees RESULT_REFRESH.
        activity.setResult(RequestCodes.RESULT_REFRESH);
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_rejected:
                showLoadingDialog();
                // Sends status 2, the value updateStatusView shows as rejected; the loading dialog
                // stays up until a TYPE 2 result arrives.
                AllocationAuditController.getInstance().auditPause(auditId, 2, "拒绝");
                break;
            case R.id.btn_passed:
                showLoadingDialog();
                // Sends status 1, the value updateStatusView shows as passed.
                AllocationAuditController.getInstance().auditPause(auditId, 1, "通过");
                break;
            case R.id.ll_service_contact:
                // Uses the targetId from the last bindData, so before the detail loads this opens
                // ID 0; 4 is passed as it stands.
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
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params from the XML are not applied here.
        View contentView = inflater.inflate(R.layout.xwc_frag_pause_contact_item, null);

        initViews(contentView);

        // Listeners are bound only after initViews has run the injector, because the button fields
        // stay null until then.
        bindClickListeners();

        return contentView;
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        Intent intent = getActivityIntent();
        if (null != intent) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (null != bundle) {
                // onViewCreatedComplete already read auditId from the same bundle.
                auditId = bundle.getInt("id");
                entrance = bundle.getInt("entrance");
            }
        }
        titleBar.setTitle(getString(R.string.xwc_achievement_pause_audit));
        return titleBar;
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState,
            Object returnDataFromIntent) {
        showLoadingDialog();
        // The ID is read from the activity parameter bundle and stored in auditId at the same
        // time, so the later pass and reject calls use the same record.
        AllocationAuditController.getInstance().loadPauseAuditDetail(auditId = getActivityParamBundle().getInt("id"));
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType,
            ErrorInfo error, Bundle extraInfo) {
        // Expects a non-null extraInfo. A failed detail load swaps the page for the error view,
        // while failed pass or reject calls below only show a toast and keep the detail on screen
        // so the user can try again.
        if (ActionType.SupplyAchievement_Whole_Page_Info.equals(actionType)
                && extraInfo.getInt(BundleKeys.TYPE) == 5) {
            hideLoadingDialog();
            showErrorView(error);
        }
        if (ActionType.Pause_Audit.equals(actionType)
                && extraInfo.getInt(BundleKeys.TYPE) == 1) {
            hideLoadingDialog();
            ToastManager.getInstance().show(error.getMessage());
        }
        if (ActionType.Pause_Audit.equals(actionType)
                && extraInfo.getInt(BundleKeys.TYPE) == 2) {
            hideLoadingDialog();
            ToastManager.getInstance().show(error.getMessage());
        }
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType,
            ResponseData data, Bundle extraInfo) {
        // The response is cast straight to AllocationDetailViewData, so any other response type
        // under this action and TYPE would throw ClassCastException.
        if (ActionType.SupplyAchievement_Whole_Page_Info.equals(actionType)
                && extraInfo.getInt(BundleKeys.TYPE) == 5) {
            AllocationDetailViewData allocationDetailViewData =
                    (AllocationDetailViewData) data;
            bindData(allocationDetailViewData);
        }
        if (ActionType.Pause_Audit.equals(actionType)
                && extraInfo.getInt(BundleKeys.TYPE) == 1) {
            // On success the record is reloaded, so the status icon, buttons and assessor block
            // are redrawn from server data rather than set here.
            refreshView();
            ToastManager.getInstance().show(getString(R.string.xwc_audit_successed));
        }
        if (ActionType.Pause_Audit.equals(actionType)
                && extraInfo.getInt(BundleKeys.TYPE)
                == 2) {
            refreshView();
            ToastManager.getInstance().show(getString(R.string.xwc_audit_rejected));
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        rejectedButton.setOnClickListener(this);
        passedButton.setOnClickListener(this);
        serviceContactLayout.setOnClickListener(this);
    }

    /**
     * 初始化View
     */
    private void initViews(View view) {
        activity = getActivity();
        ViewInjector.inject(this, view);
    }

    /**
     * 绑定数据
     *
     * @param viewData 详情ViewData
     */
    private void bindData(AllocationDetailViewData viewData) {
        // With null data nothing is bound, and the loading dialog and current view state stay as
        // they were.
        if (null != viewData) {
            // Status is handled first so the buttons and assessor block visibility are settled
            // before the fields are filled.
            updateStatusView(viewData.getStatus());
            // 备注
            remarkText.setText(viewData.getRemark());
            // 申报人姓名
            applyNameText.setText(viewData.getApplyName());
            // 申报人电话
            applyMobileText.setText(viewData.getApplyMobile());
            // The call button only gets a name and number when the mobile is non-empty; otherwise
            // it keeps whatever it held before.
            if (!TextUtils.isEmpty(viewData.getApplyMobile())) {
                applyCallButton.setNameAndNumber(viewData.getApplyName(), viewData.getApplyMobile());
            }
            // 申报时间
            applyTimeText.setText(viewData.getApplyTime());
            // Any non-zero status, including values updateStatusView does not know, shows the
            // assessor block. For status 5, for example, the default branch leaves it untouched
            // and this line makes it visible.
            if (viewData.getStatus() != 0) {
                assessorLayout.setVisibility(View.VISIBLE);
                // 审核人姓名
                assessorNameText.setText(viewData.getAssessorName());
                // 审核人电话
                assessorMobileText.setText(viewData.getAssessorMobile());
                // 审核时间
                assessorTimeText.setText(viewData.getAssessorTime());
                if (!TextUtils.isEmpty(viewData.getAssessorMobile())) {
                    assessorCallButton.setNameAndNumber(viewData.getAssessorName(), viewData.getAssessorMobile());
                }
            }
            // 服务类型
            if (!TextUtils.isEmpty(viewData.getServiceType())) {
                // A service type equal to the TransferShop value gets the transfer label, and any
                // other non-empty value gets the siting label. An empty type leaves the label
                // unchanged.
                roundTypeText.setText(PluginType.TransferShop.getValue()
                        .equals(viewData.getServiceType()) ? getString(R.string.xwc_transfer)
                        : getString(R.string.xwc_siting));
            }
            // 标题
            serviceTitleText.setText(viewData.getServiceTitle());
            // 联系人
            contactInfoText.setText(viewData.getContactInfo());

            targetId = viewData.getTargetId();
            // The loading dialog is hidden and the normal view shown only after every field is
            // set, which also ends the dialog opened by onClick once a reload binds new data.
            hideLoadingDialog();
            super.showNormalView();
        }
    }

    /**
     * 根据不同审核状态更新View显示
     *
     * @param auditStatus 审核状态
     */
    private void updateStatusView(int auditStatus) {
        // Maps 0 to pending, 1 to passed and 2 to rejected. Any other value hides the buttons and
        // makes the icon INVISIBLE, so it still takes up space, and it leaves the assessor block
        // as it was.
        switch (auditStatus) {
            // 待审核
            case 0:
                // The pass and reject buttons appear only while the record is pending, so a
                // decided record cannot be audited again from here.
                bottomButtonLayout.setVisibility(View.VISIBLE);
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.xwc_ic_pending_audit);
                this.assessorLayout.setVisibility(View.GONE);
                break;
            // 审核通过
            case 1:
                bottomButtonLayout.setVisibility(View.GONE);
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.xwc_ic_have_passed);
                this.assessorLayout.setVisibility(View.VISIBLE);
                break;
            // 审核驳回
            case 2:
                bottomButtonLayout.setVisibility(View.GONE);
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.xwc_ic_rejected);
                this.assessorLayout.setVisibility(View.VISIBLE);
                break;
            default:
                bottomButtonLayout.setVisibility(View.GONE);
                statusImage.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
