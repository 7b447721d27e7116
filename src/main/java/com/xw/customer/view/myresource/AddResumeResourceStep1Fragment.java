/*
 * Checks a typed mobile number, loads the matching resume and moves to the add-resource screen.
 * The title bar's right button is enabled only while the trimmed input is exactly 11 characters
 * long. Tapping it stores the number in mobile and asks ResourceController to load a resume by
 * that number. The result comes back through updateViewWithSuccessData or updateViewWithFailData,
 * because onRegisterControllerActions registered that action. Both can call gotoNextStep, which
 * passes resumeData and mobile on and finishes this activity.
 */
package com.xw.customer.view.myresource;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.EditTextClear;
import com.xw.base.ui.titlebar.TitleBar;
import com.xw.customer.R;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.ui.widget.InputClearHelper;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.myresource.MyResumeResourceDetailViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 添加我的简历－手机号
 */
public class AddResumeResourceStep1Fragment extends BaseViewFragment {
    @ViewInject(id = R.id.xwc_label)
    private TextView labelView;
    @ViewInject(id = R.id.xwc_input)
    private EditTextClear inputView;
    @ViewInject(id = R.id.xwc_icon)
    private ImageView iconView;

    private FragmentActivity activity;
    /**
     * Set by submitMobile and read later by gotoNextStep, so it holds the number that was actually
     * submitted, not whatever the field holds now.
     */
    private String mobile;
    private InputClearHelper inputClearHelper;
    /**
     * Assigned only on a successful lookup; on the fail path that still continues, it is passed on
     * as null.
     */
    private MyResumeResourceDetailViewData resumeData;

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_next);
        titleBar.setTitle(R.string.xwc_resume_resource);
        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int buttonId) {
        boolean result = false;

        // Only the right "next" button submits; other ids return false so they are handled
        // elsewhere.
        if (TitleBarAction.RIGHT_BUTTON == buttonId) {
            submitMobile();
            result = true;
        }

        return result;
    }

    private void submitMobile() {
        mobile = inputView.getText().toString().trim();
        // Repeats the 11-character check even though the button state already enforces it; any
        // other length makes the tap do nothing, with no message.
        if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
            ResourceController.getInstance().loadResumeDetail(mobile);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the base fragment attaches the returned view.
        View rootView = inflater.inflate(R.layout.xwc_frag_add_resume_resource_step1, null);
        this.initViews(rootView);
        // The button starts disabled, because checkInput runs only after the text changes for the
        // first time.
        disableNext();
        initInput();
        return rootView;
    }

    private void initViews(View rootView) {
        ViewInjector.inject(this, rootView);
        this.activity = this.getActivity();

        labelView.setText(R.string.xwc_example_telephone);
        inputView.setHint(R.string.xwc_input_shop_name_hint);
    }

    private void disableNext() {
        setNextEnabled(false);
    }

    private void setNextEnabled(boolean enabled) {
        // The activity title bar may not exist yet; when it is null the call is silently skipped.
        TitleBar titleBar = getActivityTitleBar();
        if (titleBar != null) {
            titleBar.getRightButton().setEnabled(enabled);
        }
    }

    private void initInput() {
        // Kept in a field so onActivityResult can forward results to it.
        inputClearHelper = new InputClearHelper(this, inputView, iconView);
        inputView.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkInput();
        }
    };

    private void checkInput() {
        // Trims before measuring, so leading or trailing spaces don't count toward the 11.
        String shopName = inputView.getText().toString().trim();
        // Both bounds are 11, so only an exact length of 11 enables the button. For example, 10 or
        // 12 characters disable it again.
        boolean isOk = DateUtils.isLengthInRange(shopName, 11, 11);
        setNextEnabled(isOk);
    }

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(ResourceController.getInstance(),
                com.xw.customer.constants.CustomerActionType.MyResource_Resume_Get_By_Mobile);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType, ResponseData data, Bundle bundle) {
        if (com.xw.customer.constants.CustomerActionType.MyResource_Resume_Get_By_Mobile.matches(actionType)) {
            // A success with any other data type is ignored, and the screen stays put.
            if (data instanceof MyResumeResourceDetailViewData) {
                resumeData = (MyResumeResourceDetailViewData) data;
                gotoNextStep();
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
        if (com.xw.customer.constants.CustomerActionType.MyResource_Resume_Get_By_Mobile.matches(actionType)) {
            // this error code still goes on to the next step, without resume data
            if (errorInfo.getCode() == -29868) {
                gotoNextStep();
            } else {
                // Any other failure only shows a toast, and the user stays on this screen to
                // correct the number.
                showToast(errorInfo);
            }
        }
    }

    private void gotoNextStep() {
        ResourceController.getInstance().gotoAddResource(this, resumeData, mobile, 0);
        // Finishing here removes this step from the back stack once the next screen has been
        // launched.
        finishActivity();
    }

    @Override
    public void onViewCreatedComplete(View containerView, Bundle savedInstanceState, Object createParameter) {
        super.onViewCreatedComplete(containerView, savedInstanceState, createParameter);
        showNormalView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null if a result arrives before onCreateContentView has run initInput.
        if (inputClearHelper != null) {
            inputClearHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
