/*
 * Runs a change-password form with old, new and confirm fields, each with its own visibility
 * checkbox, plus a title-bar confirm action with id 101. Text changes enable the confirm button
 * only when both the old and new passwords pass Validator. A click then checks locally that
 * confirm equals new and that old equals the stored password before NavigationController sends the
 * request. The result arrives under User_Modify. On success the new password is written to the
 * user info and the account store, RESULT_CODE_MODIFY_PASSWORD is set, and the activity finishes.
 */
package com.xw.customer.view.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.Validator;
import com.xw.base.view.ToastManager;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.EditTextClear;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.NavigationController;
import com.xw.customer.controller.UserController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 修改密码
 */
public class ModifyPasswordFragment extends BaseViewFragment {

    @ViewInject(id = R.id.ed_old_password)
    private EditTextClear oldPasswordEdit;      //旧密码
    @ViewInject(id = R.id.ed_new_password)
    private EditTextClear newPasswordEdit;      //新密码
    @ViewInject(id = R.id.ed_new_password_again)
    private EditTextClear confirmPasswordEdit;  //确认密码
    @ViewInject(id = R.id.cb_old)
    private CheckBox oldPasswordCheck;          //旧密码显示
    @ViewInject(id = R.id.cb_show_new)
    private CheckBox showNewPasswordCheck;      //新密码显示
    @ViewInject(id = R.id.cb_show_new_confirm)
    private CheckBox showConfirmPasswordCheck;  //确认密码显示

    private Activity activity = null;
    /**
     * One listener serves all three checkboxes and finds the field by checkbox identity. A checked
     * box masks its field, an unchecked box shows it as plain text, and the caret is moved to the
     * end each time.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView == oldPasswordCheck) {
                if (isChecked) {
                    oldPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    oldPasswordEdit.setSelection(oldPasswordEdit.getText().length());
                } else {
                    oldPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    oldPasswordEdit.setSelection(oldPasswordEdit.getText().length());
                }
            } else if (buttonView == showNewPasswordCheck) {
                if (isChecked) {
                    newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPasswordEdit.setSelection(newPasswordEdit.getText().length());
                } else {
                    newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPasswordEdit.setSelection(newPasswordEdit.getText().length());
                }
            } else if (buttonView == showConfirmPasswordCheck) {
                if (isChecked) {
                    confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().length());
                } else {
                    confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().length());
                }
            }
        }
    };

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_frag_modifypass, null);
        initView(contentView);
        initListeners();
        // The confirm button starts disabled; only the text callbacks from initListeners can
        // enable it.
        initRightButton();
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.xwc_modifypassword);
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object valueDataWhenCreateViewComplete) {
        super.showNormalView();
    }

    @Override
    protected void onRegisterControllerActions() {
        // NavigationController, not UserController, delivers the modify-password result here.
        super.registerControllerAction(NavigationController.getInstance(), ActionType.User_Modify);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getResources().getString(R.string.xwc_modifypassword));
        // Action id 101 is the value that onTitleBarNavigationButtonClick matches to run the
        // confirm logic.
        titleBar.rightAction = new TitleBarAction(101);
        titleBar.rightAction.text = getResources().getString(R.string.xwc_resource_confirm);
        return titleBar;
    }

    /***
     * 初始化界面控件
     */
    private void initView(View contentView) {
        ViewInjector.inject(this, contentView);
        activity = getActivity();
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        oldPasswordEdit.setTextChangedCallBack(new EditTextClear.TextChangedCallBack() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateRightButtonState();
            }
        });
        newPasswordEdit.setTextChangedCallBack(new EditTextClear.TextChangedCallBack() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateRightButtonState();
            }
        });
        confirmPasswordEdit.setTextChangedCallBack(new EditTextClear.TextChangedCallBack() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateRightButtonState();
            }
        });

        oldPasswordCheck.setOnCheckedChangeListener(checkedChangeListener);
        showNewPasswordCheck.setOnCheckedChangeListener(checkedChangeListener);
        showConfirmPasswordCheck.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * 初始化右边按钮
     */
    private void initRightButton() {
        getActivityTitleBar().getRightButton().setEnabled(false);
    }

    /**
     * 更新确认按钮状态
     */
    private void updateRightButtonState() {
        String oldPassword = oldPasswordEdit.getText().toString().trim();
        String newPassword = newPasswordEdit.getText().toString().trim();
        // The confirm field is not part of this check, so a mismatch with the new password is
        // caught only when confirm is clicked.
        if (Validator.isValidPassword(oldPassword) && Validator.isValidPassword(newPassword)) {
            getActivityTitleBar().getRightButton().setEnabled(true);
        } else {
            getActivityTitleBar().getRightButton().setEnabled(false);
        }
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int nId) {
        boolean bRet = false;
        // The checks run in a fixed order. For example, new "abc123" with confirm "abc124" shows
        // the mismatch toast without ever comparing the old password. Only when both match is the
        // old entry compared with the in-memory stored password, and only then is the request
        // sent.
        if (101 == nId) {//确认
            if (newPasswordEdit.getText().toString().trim().equals(confirmPasswordEdit.getText().toString().trim())) {
                if (UserController.getInstance().getUserInfo().getPassword().equals(oldPasswordEdit.getText().toString().trim())) {
                    super.showLoadingDialog();
                    NavigationController.getInstance().requestModifyPassword(newPasswordEdit.getText().toString().trim());
                } else {
                    ToastManager.getInstance().show(R.string.xwc_old_password_error);
                }
            } else {
                ToastManager.getInstance().show(R.string.xwc_confirm_password_differences);
            }
            // The click counts as handled for id 101 whatever the outcome; any other id returns
            // false and is left to the base class.
            bRet = true;
        }
        return bRet;
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, ResponseData responseData, Bundle savedState) {
        // The dialog is hidden for every action before the action is checked.
        super.hideLoadingDialog();
        if (action.equals(ActionType.User_Modify)) {
            // The new password is read from the field again, trimmed as it was when sent. Saving
            // it to the account store means a later login prefill uses it.
            UserController.getInstance().getUserInfo().setPassword(newPasswordEdit.getText().toString().trim());
            ServiceLocator.getInstance().getAccountStore().saveAccount(UserController.getInstance().getUserInfo());
            // The result code lets the screen that opened this one react to the change.
            activity.setResult(ExtraKeys.RESULT_CODE_MODIFY_PASSWORD);
            activity.finish();
            //修改密码成功
            ToastManager.getInstance().show(R.string.xwc_modifypassword_succeed);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, ErrorInfo errorInfo, Bundle savedState) {
        super.hideLoadingDialog();
        if (action.equals(ActionType.User_Modify)) {
            // Failure shows the error through showToast and leaves the form as it is so the user
            // can retry.
            this.showToast(errorInfo);
        }
    }
}
