/*
 * Shows one accuse record and lets the reviewer pass or reject it. The record id comes from the
 * activity parameter bundle in onCreate; after the view is built, onViewCreatedComplete asks
 * ReportController for the detail, and the success callback binds it and switches to the content
 * page. Rejecting goes through a confirmation dialog that sends an audit with status 2 and
 * refreshes on success. Passing hands off to ReportController.gotoAccusePass and refreshes when
 * onActivityResult reports AUDIT_SUCCESS. Tapping the info or publisher sections navigates using
 * ids saved during binding.
 */
package com.xw.customer.view.accuse;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.PluginType;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.ReportController;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.accuse.AccuseDetailViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.base.ui.titlebar.TitleBar2;

public class AccuseDetailFragment extends BaseViewFragment implements View.OnClickListener {
    /**
     * Host activity captured in injectViews and used as the context for navigation in onClick.
     */
    private Activity activity;

    @ViewInject(id = R.id.tv_apply_name)
    private TextView applyNameText;
    @ViewInject(id = R.id.tv_apply_mobile_number)
    private TextView applyMobileText;
    @ViewInject(id = R.id.tv_apply_time)
    private TextView applyTimeText;
    @ViewInject(id = R.id.iv_apply_call_phone)
    private CallPhoneButton applyCallPhoneButton;
    @ViewInject(id = R.id.iv_status)
    private ImageView statusImage;
    @ViewInject(id = R.id.v_line1)
    private View line1View;
    @ViewInject(id = R.id.ll_assessor)
    private LinearLayout assessorLayout;
    @ViewInject(id = R.id.tv_assessor_name)
    private TextView assessorNameText;
    @ViewInject(id = R.id.tv_assessor_mobile_number)
    private TextView assessorMobileText;
    @ViewInject(id = R.id.tv_assessor_time)
    private TextView assessorTimeText;
    @ViewInject(id = R.id.iv_assessor_call_phone)
    private CallPhoneButton assessorCallPhoneButton;
    @ViewInject(id = R.id.ll_info)
    private LinearLayout infoLayout;
    @ViewInject(id = R.id.tv_info_title)
    private TextView infoTitleText;
    @ViewInject(id = R.id.tv_info_contact_phone)
    private TextView infoContactPhoneText;
    @ViewInject(id = R.id.tv_round_type)
    private TextView roundTypeText;
    @ViewInject(id = R.id.ll_publish_root)
    private LinearLayout publishRootLayout;
    @ViewInject(id = R.id.ll_publish)
    private LinearLayout publishLayout;
    @ViewInject(id = R.id.iv_publish_photo)
    private ImageView publishPhotoImage;
    @ViewInject(id = R.id.tv_publish_contacts)
    private TextView publishContactsText;
    @ViewInject(id = R.id.tv_publish_phone)
    private TextView publishPhoneText;
    @ViewInject(id = R.id.tv_publish_desc)
    private TextView publishDescText;
    @ViewInject(id = R.id.ll_btn)
    private LinearLayout buttonLayout;
    @ViewInject(id = R.id.btn_rejected)
    private Button rejectedButton;
    @ViewInject(id = R.id.btn_passed)
    private Button passedButton;
    /**
     * Copied from the last bound detail for the click handlers. Both are 0 until data arrives, and
     * a 0 in the data hides the matching section.
     */
    private int targetId, publisherId;
    /**
     * Report id read from the "id" key of the activity parameters; stays 0 if no bundle is given.
     */
    private int accuseId;

    /**
     * Built once per content view in initAuditDialog and shown by the reject button.
     */
    private CallDialog auditDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            accuseId = bundle.getInt("id");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.xwc_frag_accuse_detail, null);
        // Injection must precede setClickListeners, which dereferences the injected layouts and
        // buttons.
        injectViews(v);
        initAuditDialog();
        setClickListeners();
        return v;
    }

    private void injectViews(View v) {
        ViewInjector.inject(this, v);
        activity = getActivity();
    }

    private void initAuditDialog() {
        auditDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
        auditDialog.setMessage(getString(R.string.xwc_accuse_reject_dialog_message));
        auditDialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_resource_confirm));
        auditDialog.getPositiveButton().setTextColor(getResources().getColor(R.color.xw_textcolorThird));
        auditDialog.getNegativeButton().setTextColor(getResources().getColor(R.color.xwc_dialog_negative));
        auditDialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only BUTTON_NEGATIVE sends the rejection request, passing status 2; any other
                // button leaves the record untouched. The loading dialog stays up until an
                // Accuse_Audit response with status 2 arrives.
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        showLoadingDialog();
                        ReportController.getInstance().auditAccuse(accuseId, 2);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void setClickListeners() {
        infoLayout.setOnClickListener(this);
        publishLayout.setOnClickListener(this);
        rejectedButton.setOnClickListener(this);
        passedButton.setOnClickListener(this);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        final TitleBar2 titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar2.setTitle(getString(R.string.xwc_report_audit));
        return titleBar2;
    }

    @Override
    protected void onRegisterControllerActions() {
        // Subscribes to detail fetches and audits so their results reach the two update callbacks
        // below.
        super.registerControllerAction(ReportController.getInstance(), ActionType.Accuse_Get, ActionType.Accuse_Audit);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object extraValue) {
        // Also reached from the base class's retry click with null arguments, which this method
        // ignores.
        ReportController.getInstance().getAccuseDetail(accuseId);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction wholeAction, com.xw.fwcore.interfaces.ActionType actionType, ResponseData rspData, Bundle extra) {
        // Audit responses are handled only when the extra bundle carries status 2, the value the
        // reject dialog sends. Other audit results fall through with no change.
        if (ActionType.Accuse_Get.matches(actionType)) {
            bindAccuseDetail((AccuseDetailViewData) rspData);
            showNormalView();
        } else if (ActionType.Accuse_Audit.matches(actionType) && extra != null && extra.getInt("status") == 2) {
            // Closes the dialog opened by the reject click before asking the base class to
            // refresh.
            hideLoadingDialog();
            refreshView();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction wholeAction, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errInfo, Bundle extra) {
        // A failed audit with status 2 closes the loading dialog and replaces the whole content
        // with the error page. Retrying from there reloads the detail rather than repeating the
        // audit.
        if (ActionType.Accuse_Get.matches(actionType)) {
            showErrorView(errInfo);
        } else if (ActionType.Accuse_Audit.matches(actionType) && extra != null && extra.getInt("status") == 2) {
            hideLoadingDialog();
            showErrorView(errInfo);
        }
    }

    /**
     * 根据审核状态,是否显示底部按钮
     */
    private void updateAuditStatus(int auditStatus){
        // Status 0 shows the action buttons and hides the assessor block. 1 and 2 hide the buttons
        // and show the assessor block with the passed or rejected badge. Any other value hides the
        // buttons, makes the badge invisible while keeping its space, and leaves the assessor
        // block as it was.
        switch (auditStatus){
            case 0:
                buttonLayout.setVisibility(View.VISIBLE);
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.xwc_ic_pending_audit);
                assessorLayout.setVisibility(View.GONE);
                break;
            case 1 :
                buttonLayout.setVisibility(View.GONE);
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.xwc_ic_have_passed);
                assessorLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                buttonLayout.setVisibility(View.GONE);
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.xwc_ic_rejected);
                assessorLayout.setVisibility(View.VISIBLE);
                break;
            default:
                buttonLayout.setVisibility(View.GONE);
                statusImage.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void bindAccuseDetail(AccuseDetailViewData data) {
        //举报信息
        applyNameText.setText(data.applicantName);
        applyMobileText.setText(data.applicantMobile);
        applyTimeText.setText(data.getApplyTime());
        // The call button gets a number only when the mobile is non-empty; otherwise it keeps
        // whatever it was set to before.
        if (!TextUtils.isEmpty(data.applicantMobile)) {
            applyCallPhoneButton.setNameAndNumber(data.applicantName, data.applicantMobile);
        }

        //评估审查信息
        updateAuditStatus(data.auditStatus);
        // Covers every nonzero status, so an unknown value like 5 still fills and shows the
        // assessor block even though updateAuditStatus made the badge invisible.
        if(data.auditStatus != 0 ){
            line1View.setVisibility(View.VISIBLE);
            assessorLayout.setVisibility(View.VISIBLE);
            assessorNameText.setText(data.assessorName);
            assessorMobileText.setText(data.assessorMobile);
            assessorTimeText.setText(data.getAuditTime());
            if (!TextUtils.isEmpty(data.assessorMobile)) {
                assessorCallPhoneButton.setNameAndNumber(data.assessorName, data.assessorMobile);
            }
        }


        //转让/选址信息
        infoTitleText.setText(data.infoTitle);
        // A null contact or phone appears as the text "null" through string concatenation.
        infoContactPhoneText.setText(data.infoContact + " " + data.infoPhone);
        // Comparing from the constant's side means a null infoType matches neither branch. With no
        // match, the round type text is left unchanged.
        if (PluginType.TransferShop.getValue().equals(data.infoType)) {
            roundTypeText.setText(getString(R.string.xwc_transfer));
        } else if (PluginType.FindShop.getValue().equals(data.infoType)) {
            roundTypeText.setText(getString(R.string.xwc_siting));
        }

        //发布人信息
        ServiceLocator.getInstance().getImageLoader().displayImage(publishPhotoImage, data.publisherPhoto, R.drawable.xwc_error_160_120);
        publishContactsText.setText(data.publisherContact);
        publishPhoneText.setText(data.publisherPhone);
        publishDescText.setText(data.publisherDescription);

        targetId = data.targetId;
        publisherId = data.publisherId;

        // 若没有转让信息，隐藏infoLayout
        if( data.targetId == 0){
            infoLayout.setVisibility(View.GONE);
        }
        // 若没有发布人信息，隐藏当前布局
        if( data.publisherId == 0){
            publishRootLayout.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        // Views are compared by identity against the injected fields registered in
        // setClickListeners.
        if (v == infoLayout) {
            OpportunityController.getInstance().openDetail(activity, targetId, 3);
        } else if (v == publishLayout) {
            EmployeeController.getInstance().gotoEmployeeDetail(activity, publisherId);
        } else if (v == rejectedButton) {
            auditDialog.show();
        } else if (v == passedButton) {
            // Passing the fragment lets the result come back to onActivityResult below.
            ReportController.getInstance().gotoAccusePass(this, accuseId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only AUDIT_SUCCESS for ACCUSE_DETAIL_REQUEST_CODE reloads the detail; any other result
        // leaves the page as is.
        if (requestCode == RequestCodes.ACCUSE_DETAIL_REQUEST_CODE && resultCode == RequestCodes.AUDIT_SUCCESS) {
            refreshView();
        }
    }
}
