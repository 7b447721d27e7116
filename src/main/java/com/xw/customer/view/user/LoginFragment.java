/*
 * Runs the phone-and-password sign-in screen: it prefills the fields from the first stored account
 * and sends the login through LoginController once the fields pass a local check. Subscribing to
 * User_Login routes the controller's result into updateViewWithSuccessData or
 * updateViewWithFailData. Both hide the loading dialog shown on click; success finishes the
 * activity, sometimes opening the main screen first, and failure wipes the saved session. Register
 * and find-password screens are started for a result, and onActivityResult copies the account they
 * return into the fields. The close button and back both finish every activity of the application,
 * and lastInputMobile carries the prefilled account into the post-login comparison.
 */
package com.xw.customer.view.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.Logger;
import com.xw.base.util.Validator;
import com.xw.base.view.ToastManager;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.model.account.DefaultAccountData;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.storage.account.AccountData;
import com.xw.common.widget.EditTextClear;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.base.CustomerApplication;
import com.xw.customer.controller.LaunchController;
import com.xw.customer.controller.LoginController;
import com.xw.customer.controller.NavigationController;
import com.xw.customer.controller.UserController;
import com.xw.customer.data.UserData;
import com.xw.customer.protocolbean.user.UserProfileBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.List;

/**
 * 用户登录Fragment
 */
public class LoginFragment extends BaseViewFragment implements View.OnClickListener{

    @ViewInject(id = R.id.edit_account)
    private EditTextClear accountEdit;
    @ViewInject(id = R.id.edit_pwd)
    private EditTextClear passwordEdit;
    @ViewInject(id = R.id.tv_login)
    private TextView loginButton;
    @ViewInject(id = R.id.tv_register)
    private TextView registerButton;
    @ViewInject(id = R.id.x)
    private ImageView closeButton;
    @ViewInject(id = R.id.cb_show)
    private CheckBox showPasswordCheck;
    @ViewInject(id = R.id.tv_find_pwd)
    private TextView findPasswordButton;

    /**
     * Cached in initView and used by the later finish calls, so it stays null for any code that
     * runs before initView.
     */
    private Activity activity = null;
    /**
     * Set only by initData from a real stored account; it stays null when nothing was prefilled,
     * and that skips the mobile comparison after a successful login.
     */
    private String lastInputMobile = null;       //用户最后一次登录手机号
    private boolean loginForResult;             //针对登录后进行其他操作的登录

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_frag_user_login, null);
        // Injection inside initView fills the fields that the next two calls dereference, so this
        // call must come first.
        initView(contentView);
        initListeners();
        // Runs after initListeners, so the prefilled text fires the change callbacks and
        // re-enables the login button that initData had just disabled.
        initData();
        return contentView;
    }

    @Override
    protected void onRegisterControllerActions() {
        // This registration is what makes LoginController deliver its login results to the two
        // updateView methods below.
        super.registerControllerAction(LoginController.getInstance(), ActionType.User_Login);
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object valueDataWhenCreateViewComplete) {
        showNormalView();
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        // The login screen shows no title bar, so null is returned.
        super.hideTitleBar();
        return null;
    }

    /**
     * 初始化View
     *
     * @param contentView 内容View
     */
    private void initView(View contentView) {
        Logger.e("LoginFragment", "initView>>>New login fragment");
        ViewInjector.inject(this, contentView);
        activity = getActivity();
        // The keyboard stays hidden on entry, and the window resizes when the keyboard opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 注册监听器
     */
    private void initListeners() {
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        findPasswordButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        accountEdit.setTextChangedCallBack(new EditTextClear.TextChangedCallBack() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButtonState();
            }
        });
        passwordEdit.setTextChangedCallBack(new EditTextClear.TextChangedCallBack() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButtonState();
            }
        });

        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked box applies PasswordTransformationMethod (masked) and an unchecked box
                // applies HideReturnsTransformationMethod (plain). Both branches move the caret to
                // the end of the text after the switch.
                if (isChecked) {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.getText().length());
                } else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // With no bundle extra, loginForResult keeps its default of false.
        Bundle bundle = getActivityIntent().getBundleExtra(ExtraKeys.BUNDLE);
        if (bundle != null) {
            loginForResult = bundle.getBoolean("action_login_for_resule", false);
        }
        loginButton.setEnabled(false);
        // Only the first stored account is considered.
        List<AccountData> list = ServiceLocator.getInstance().getAccountStore().getAccounts();
        // Returns early when the store is empty or holds only a DefaultAccountData entry; the
        // fields then stay empty and lastInputMobile stays null.
        if (list.size() < 1 || list.get(0) instanceof DefaultAccountData) {
            return;
        }
        // Any first entry that is not DefaultAccountData is cast to UserData, and any other type
        // would throw ClassCastException here.
        UserData userData = (UserData) list.get(0);
        Logger.e("LoginFragment", "initData>>>account=" + userData.getAccount());
        accountEdit.setText(userData.getAccount());
        passwordEdit.setText(userData.getPassword());
        lastInputMobile = userData.getAccount();
    }

    /**
     * 更新登录按钮状态
     */
    private void updateLoginButtonState() {
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        // Only length is checked, not digits: an 11-character trimmed account plus a password
        // accepted by Validator.isValidPassword enables the button, while a 10- or 12-character
        // account disables it.
        if (account.length() == 11 && Validator.isValidPassword(password)) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //登录
            case R.id.tv_login:
                // This dialog is hidden again in either result callback for User_Login.
                super.showLoadingDialog();
                // 更新登录时间
                LoginController.getInstance().updataLoginTime(getActivity());
                // The raw field text is sent, without the trimming that updateLoginButtonState
                // applied.
                LoginController.getInstance().requestLogin(accountEdit.getText().toString(),
                        passwordEdit.getText().toString());
                break;
            //注册
            case R.id.tv_register:
                // The result comes back to onActivityResult under REQUEST_CODE_REGISTER.
                NavigationController.getInstance().navigateForResult(this, ExtraKeys.REQUEST_CODE_REGISTER);
                break;
            case R.id.tv_find_pwd:
                //忘记密码
                NavigationController.getInstance().navigateForResult(this, ExtraKeys.REQUEST_CODE_FIND_PASSWORD);
                break;
            case R.id.x:
                // The close button ends the whole application rather than just this screen.
                CustomerApplication.getInstance().finishAllActivitiesSafely();
                break;
            default:
                break;
        }
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, ResponseData responseData, Bundle savedState) {
        // Results for any other action are ignored.
        if (ActionType.User_Login.equals(action)) {
            super.hideLoadingDialog();
            // If an account was prefilled and the profile's mobile after login differs from it,
            // the main activity is launched and this one finished, skipping the clear-task check
            // below.
            if (!TextUtils.isEmpty(lastInputMobile)) {
                UserProfileBean curProfileBean = UserController.getInstance().getUserInfo().getUserProfile();
                if (curProfileBean != null && curProfileBean.getMobile() != null) {
                    Logger.log("LoginFragment", "handle>>>gotoNewMainActivity,curProfileBean.getMobile()=" + curProfileBean.getMobile() + ",mLastInputMobile=" + lastInputMobile);
                    if (!curProfileBean.getMobile().equals(lastInputMobile)) {
                        LaunchController.getInstance().gotoMainActivity(getActivity());
                        activity.finish();
                        return;
                    }
                }
            }
            //判断是否清除了堆栈信息
            Intent intent = getActivityIntent();
            // FLAG_ACTIVITY_CLEAR_TASK means no earlier activity remains in the task, so the main
            // activity is started before finishing. Without the flag, finishing simply returns to
            // the screen that opened the login.
            if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                LaunchController.getInstance().gotoMainActivity(activity);
            }
            activity.finish();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, ErrorInfo errorInfo, Bundle savedState) {
        if (ActionType.User_Login.equals(action)) {
            super.hideLoadingDialog();
            // Every failed login wipes the session, password and profile, and saves that state, so
            // the next prefill has no password.
            clearLoginInfo();
            // The limit code opens the limit screen instead of showing the server message as a
            // toast.
            if (errorInfo.getCode() == LoginController.LIMIT_CODE) {
                LoginController.getInstance().gotoLimitActivity(getActivity());
            } else {
                ToastManager.getInstance().show(errorInfo.getMessage());
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back also ends every activity before the base class handles it.
        CustomerApplication.getInstance().finishAllActivitiesSafely();
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        //如果没有登录 清除用户登录信息
        UserData userData = UserController.getInstance().getUserInfo();
        // The user counts as not logged in when the profile or session id is null or the user id
        // is 0; only then is the stored login data cleared.
        if (userData.getUserProfile() == null || userData.getSessionId() == null || userData.getUserId() == 0) {
            clearLoginInfo();
        }
        super.onDestroy();
    }

    private void clearLoginInfo() {
        // Only the session id, password and profile are nulled, so the account itself survives for
        // the next prefill. The same user object is then written to the account store to persist
        // the change.
        UserController.getInstance().getUserInfo().setSessionId((String)null);
        UserController.getInstance().getUserInfo().setPassword(null);
        UserController.getInstance().getUserInfo().setUserProfile((UserProfileBean)null);
        ServiceLocator.getInstance().getAccountStore().saveAccount(UserController.getInstance().getUserInfo());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the find-password screen returns its account, the account is filled in and the
        // password field is cleared so a password must be typed.
        if (requestCode == ExtraKeys.REQUEST_CODE_FIND_PASSWORD) {
            if (ExtraKeys.RESULT_FIND_PWD == resultCode) {
                if (data != null) {
                    Bundle bundle = data.getBundleExtra(ExtraKeys.BUNDLE);
                    if (bundle != null) {
                        String account = bundle.getString(ExtraKeys.KEY_ACCOUNT);
                        bundle.getString(ExtraKeys.KEY_PASSWORD);
                        accountEdit.setText(account);
                        passwordEdit.getText().clear();
                    }
                }
            }
        } else if(requestCode == ExtraKeys.REQUEST_CODE_REGISTER) {
            // After registration the returned account and password are filled in, a login-changed
            // broadcast carrying the city id is sent, and the login activity finishes.
            if(ExtraKeys.RESULT_REGISTER == resultCode) {
                if(data != null) {
                    Bundle bundle = data.getBundleExtra(ExtraKeys.BUNDLE);
                    if(bundle != null) {
                        String account = bundle.getString(ExtraKeys.KEY_ACCOUNT);
                        String password = bundle.getString(ExtraKeys.KEY_PASSWORD);
                        accountEdit.setText(account);
                        passwordEdit.setText(password);
                        Intent sendIntent = new Intent("com.xw.common.ACTION_BROADCAST_LOGIN_CHANGED");
                        // setPackage limits delivery of the broadcast to receivers inside this
                        // application.
                        sendIntent.setPackage(getActivity().getPackageName());
                        sendIntent.putExtra("city_id", UserController.getInstance().getUserInfo().getCityId());
                        getActivity().sendBroadcast(sendIntent);
                        activity.finish();
                    }
                }
            }
        }
    }
}
