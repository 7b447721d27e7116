/*
 * Lets the user choose whether an opportunity shows its own mobile and an alternate number, and
 * saves that choice. onCreate takes the opportunity id from the bundle, onViewCreatedComplete
 * requests the detail, and showDetail fills the two switches and the number field from it. The
 * switch listener mirrors the switches into the openMobile and showOther flags that every save
 * request sends. Commit checks the alternate number first, and a number that is too short goes
 * through a confirm dialog whose positive button sends the same request. A successful save shows a
 * toast and finishes the activity.
 */
package com.xw.customer.view.opportunity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.SwitchButton;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.business.OpportunityDetailViewData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

public class ShowPhoneFragment extends BaseViewFragment implements View.OnClickListener {

    @ViewInject(id = R.id.xwc_switchbtn1)
    private SwitchButton openMobileSwitch;

    @ViewInject(id = R.id.xwc_switchbtn2)
    private SwitchButton showOtherSwitch;

    @ViewInject(id = R.id.et_other_phone)
    private EditText otherPhoneEdit;

    @ViewInject(id = R.id.ll_other)
    private LinearLayout otherLayout;

    @ViewInject(id = R.id.btn_commit)
    private Button commitButton;

    /**
     * Both flags are sent to setShowMobile as 1 for true and 0 for false.
     */
    private boolean openMobile;
    private boolean showOther;

    /**
     * Stays 0 if no bundle is supplied.
     */
    private int opportunityId;

    /**
     * Created in initDialog; onClick shows it when the alternate number is shorter than 7
     * characters.
     */
    private CallDialog phoneDialog;

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Matching by reference lets one listener serve both switches.
            if (buttonView == openMobileSwitch) {
                openMobile = isChecked;
            } else if (buttonView == showOtherSwitch) {
                showOther = isChecked;
                // Hides the alternate-number row whenever showOther is off.
                otherLayout.setVisibility(showOther ? View.VISIBLE : View.GONE);
            }
        }
    };

    // 号码过短时确认后仍然提交
    private DialogClickListener confirmListener = new DialogClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The number is read again here, when the user confirms; any other button sends
            // nothing.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                String otherPhone = otherPhoneEdit.getText().toString().trim();
                showLoadingDialog();
                OpportunityController.getInstance().setShowMobile(opportunityId, openMobile ? 1 : 0,
                        showOther ? 1 : 0, otherPhone);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            opportunityId = bundle.getInt(BundleKeys.KEY_OPPORTUNITY_ID);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_frag_show_phone, null);
        injectViews(contentView);
        // The dialog is built before bindListeners attaches onClick, which can show it.
        initDialog();
        bindListeners();
        return contentView;
    }

    private void injectViews(View contentView) {
        ViewInjector.inject(this, contentView);
    }

    private void initDialog() {
        phoneDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
        phoneDialog.setMessage(getString(R.string.xwc_opportunity_show_phone_dialog_message));
        phoneDialog.setDialogClickListener(confirmListener);
    }

    private void bindListeners() {
        openMobileSwitch.setOnCheckedChangeListener(checkedListener);
        showOtherSwitch.setOnCheckedChangeListener(checkedListener);
        commitButton.setOnClickListener(this);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 bar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        bar.setTitle(getString(R.string.xwc_number_display));
        return bar;
    }

    @Override
    protected void onRegisterControllerActions() {
        // Both actions are registered so that the detail load and the save each reach the
        // callbacks below.
        registerControllerAction(OpportunityController.getInstance(), ActionType.Opportunity_SetShowMobile,
                ActionType.Opportunity_Detail_Info);
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object data) {
        OpportunityController.getInstance().getOpportunityDetail(opportunityId);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ResponseData data,
            Bundle bundle) {
        // The save path hides the loading dialog that was shown before its request; the detail
        // load never shows one.
        if (ActionType.Opportunity_SetShowMobile.matches(actionType)) {
            hideLoadingDialog();
            showToast(getString(R.string.xwc_opportunity_show_phone_success));
            finishActivity();
        } else if (ActionType.Opportunity_Detail_Info.matches(actionType)) {
            showNormalView();
            showDetail((OpportunityDetailViewData) data);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo,
            Bundle bundle) {
        // A failed save keeps the screen open and reports the error in a toast, while a failed
        // detail load switches to the error view.
        if (ActionType.Opportunity_SetShowMobile.matches(actionType)) {
            hideLoadingDialog();
            showToast(errorInfo);
        } else if (ActionType.Opportunity_Detail_Info.matches(actionType)) {
            showErrorView(errorInfo);
        }
    }

    private void showDetail(OpportunityDetailViewData data) {
        // Any non-zero value counts as on.
        openMobileSwitch.setChecked(data.openMobile == 0 ? false : true);
        showOtherSwitch.setChecked(data.showOther == 0 ? false : true);
        // The number field is cleared when showOther is 0, even if a number is stored.
        otherPhoneEdit.setText(data.showOther == 0 ? "" : data.otherShowMobile);

    }

    @Override
    public void onClick(View view) {
        if (view == commitButton) {
            String otherPhone = otherPhoneEdit.getText().toString().trim();
            // The checks run only while showOther is on: an empty number stops with a toast, and
            // "12345" (length 5) opens the confirm dialog instead of saving.
            if (showOther) {
                if (TextUtils.isEmpty(otherPhone)) {
                    showToast("请填写其他电话号码");
                    return;
                }
                if (otherPhone.length() < 7) {
                    phoneDialog.show();
                    return;
                }
            }
            // When showOther is off, the trimmed field text is still sent, alongside the flag
            // value 0.
            showLoadingDialog();
            OpportunityController.getInstance().setShowMobile(opportunityId, openMobile ? 1 : 0, showOther ? 1 : 0,
                    otherPhone);
        }
    }
}
