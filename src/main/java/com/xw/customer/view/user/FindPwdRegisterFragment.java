/*
 * Runs one screen that either resets a forgotten password or registers a new account, chosen by a
 * mode int that onCreate reads from the launching activity's bundle. initViewState sets the title,
 * visibility and an SMS type on the shared user info for that mode. Listeners on the fields and
 * checkboxes recompute whether submit is enabled. The count-down button requests codes through
 * SmsListener, and each success callback either chains the next request or returns account and
 * password to the caller as an activity result.
 */
package com.xw.customer.view.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.Logger;
import com.xw.base.util.Validator;
import com.xw.base.view.ToastManager;
import com.xw.common.config.AppConfig;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.EditTextClear;
import com.xw.common.widget.verification.CountDownButton;
import com.xw.common.widget.verification.SmsListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.controller.LoginController;
import com.xw.customer.controller.NavigationController;
import com.xw.customer.controller.UserController;
import com.xw.customer.data.UserData;
import com.xw.customer.protocolbean.register.SaltBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 找回密码 / 注册
 */

public class FindPwdRegisterFragment extends BaseViewFragment implements
		View.OnClickListener, SmsListener {

	/** 手机号 */
	@ViewInject(id = R.id.edit_phone)
	private EditTextClear phoneEdit;
	/** 验证码 */
	@ViewInject(id = R.id.edit_verification_code)
	private EditTextClear verificationCodeEdit;
	/** 新密码 */
	@ViewInject(id = R.id.edit_new_pwd)
	private EditTextClear newPwdEdit;
	/** 短信 */
	@ViewInject(id = R.id.countDownBtn)
	private CountDownButton countDownButton;
	/** 提交 */
	@ViewInject(id = R.id.btn_request)
	private TextView requestButton;
	/** 协议是否选中 */
	@ViewInject(id = R.id.m_cb_select)
	private CheckBox protocolCheckBox;
	/** 协议 */
	@ViewInject(id = R.id.m_tv_protocol)
	private TextView protocolText;
	/** 推荐码 */
	@ViewInject(id = R.id.edit_red_code)
	private EditTextClear redCodeEdit;
	/** 提示信息 */
	@ViewInject(id = R.id.red_code_describe)
	private TextView redCodeDescribe;
	/** 协议条款的布局 */
	@ViewInject(id = R.id.protocol_llayout)
	private LinearLayout protocolLayout;
	/** 返回 */
	@ViewInject(id = R.id.iv_back)
	private ImageView backImage;
	/** 标题 */
	@ViewInject(id = R.id.tv_title)
	private TextView titleText;
	/** 显示密码 */
	@ViewInject(id = R.id.cb_show)
	private CheckBox showPwdCheckBox;

	/**
	 * Holds ExtraKeys.MODE_FIND_PWD or ExtraKeys.MODE_REGISTER from the launch bundle; stays 0 if
	 * no bundle was passed, in which case neither mode branch below runs.
	 */
	private int mode;

	/**
	 * User info taken from UserController; phone and SMS type are written here and read back by
	 * applyForVerificationCode.
	 */
	private UserData userInfo;
	
	/**
	 * Cached in bindViews and used for window mode, protocol navigation, results and finishing.
	 */
	private Activity activity = null;

	/**
	 * bindViews must come first, because initViewState and setListeners use the injected views and
	 * the cached activity; initViewState also relies on mode, which onCreate has already set.
	 */
	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.xwc_frag_user_find_pwd_register, null);
		bindViews(rootView);
		initViewState();
		setListeners();
		return rootView;
	}

	@Override
	public void onViewCreatedComplete(View rootView, Bundle savedInstanceState,
			Object data) {
		showNormalView();
	}

	/**
	 * Reads mode before the content view is built, so initViewState sees the right value.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivityIntent();
		if (intent != null) {
			Bundle data = intent.getBundleExtra(ExtraKeys.BUNDLE);
			if (data != null) {
				// A bundle without KEY_MODE gives 0 here.
				mode = data.getInt(ExtraKeys.KEY_MODE);
			}
			if (ExtraKeys.MODE_REGISTER == mode
					&& (AppConfig.appType.ordinal() + 1) == 0) {
				ActivityNavigator.gotoChooseClientType(this, ExtraKeys.REQUEST_CHOOSE_CLIENT_TYPE);
			}
		}
	}

	/**
	 * Routes success and failure of reset, register and send-code from NavigationController, and
	 * of login from LoginController, to the two updateView callbacks below.
	 */
	@Override
	protected void onRegisterControllerActions() {
		super.registerControllerAction(NavigationController.getInstance(),
				ActionType.User_ResetPassword, ActionType.User_Register, ActionType.User_SendCode);
		super.registerControllerAction(LoginController.getInstance(), ActionType.User_Login);
	}
	
	/**
	 * Hides the base title bar and supplies none, since the layout has its own back image and
	 * title text.
	 */
	@Override
	public TitleBar2 onCreateTitleBar() {
		super.hideTitleBar();
		return null;
	}

	private void bindViews(View rootView) {
		ViewInjector.inject(this, rootView);
		activity = getActivity();
	}

	private void initViewState() {
		userInfo = UserController.getInstance().getUserInfo();
		// Keeps the soft keyboard hidden when the screen opens and resizes the window when the
		// keyboard does appear.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		countDownButton.setCountingText("\u79d2\u540e\u91cd\u65b0\u83b7\u53d6");  // 重新获取
		countDownButton.setIdleText("\u83b7\u53d6\u9a8c\u8bc1\u7801"); // 获取验证码
		countDownButton.setCountDownMillis(90000L);
		// Gives the button the empty starting phone text; the phone listener passes every later
		// edit the same way.
		countDownButton.checkPhoneNumber("");
		
		// Starts disabled. Only updateSubmitEnabled turns it on, and it runs only from the phone,
		// code, password and protocol listeners.
		requestButton.setEnabled(false);
		
		// Wraps the protocol name in book-title brackets before showing it.
		protocolText.setText("《"  + getResources().getString(R.string.xw_register_xw_protocol) + "》");
		if (ExtraKeys.MODE_FIND_PWD == mode) {
			titleText.setText(R.string.xwc_login_find_back_pwd);
			// The SMS type written here is what applyForVerificationCode sends with the code
			// request; register mode writes a different value.
			userInfo.setSmsType("3");
			requestButton.setText(R.string.xwc_confirm);  // 确定
			protocolLayout.setVisibility(View.GONE);
			newPwdEdit.setHint(getResources().getString(R.string.xwc_register_setting_pwd_hint));
			// In this mode the recommend-code field is hidden, so the password field is the last
			// input and gets a Done action.
			newPwdEdit.setImeOptions(EditorInfo.IME_ACTION_DONE); 
			redCodeEdit.setVisibility(View.GONE);
			redCodeDescribe.setVisibility(View.GONE);
		} else if (ExtraKeys.MODE_REGISTER == mode) {  // 注册界面
			titleText.setText(R.string.xwc_login_regist);
			userInfo.setSmsType("1");
			requestButton.setText(R.string.xwc_confirm);
			protocolLayout.setVisibility(View.VISIBLE);
			newPwdEdit.setHint(getResources().getString(R.string.xwc_register_setting_pwd_hint));
			redCodeEdit.setVisibility(View.VISIBLE);
			redCodeDescribe.setVisibility(View.GONE);
		}
	}

	/**
	 * All four click targets share this fragment's onClick, which tells them apart by view id.
	 */
	private void setListeners() {
		protocolText.setOnClickListener(this);
		
		requestButton.setOnClickListener(this);

		countDownButton.setOnClickListener(this);

		backImage.setOnClickListener(this);
		countDownButton.setOnSmsListener(this);

		protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						updateSubmitEnabled();
					}
				});

		// 设置输入框监听
		phoneEdit.setTextChangedCallBack(new EditTextClear.TextChangedCallBack() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				countDownButton.checkPhoneNumber(s.toString());
				updateSubmitEnabled();
			}
		});

		// Restricts the verification code field to a numeric keyboard.
		verificationCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

		verificationCodeEdit.setTextChangedCallBack(new EditTextClear.TextChangedCallBack() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateSubmitEnabled();
			}
		});

		newPwdEdit.setTextChangedCallBack(new EditTextClear.TextChangedCallBack() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateSubmitEnabled();
			}
		});

		showPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked applies the password mask and unchecked shows plain text; either way the
				// cursor is put back at the end of the text after the swap.
				if (isChecked) {
					newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					newPwdEdit.setSelection(newPwdEdit.getText().length());
				} else {
					newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					newPwdEdit.setSelection(newPwdEdit.getText().length());
				}
			}
		});
	}
	
	/**
	 * Enables submit only when every field the current mode needs is acceptable. Find-password
	 * needs a trimmed phone of exactly 11 characters, a valid password and a valid code. Register
	 * needs the protocol box checked, the 11-character phone and a valid password, but does not
	 * test the code. For example, " 13800000000 " trims to 11 characters and passes the phone
	 * test, while a 10-digit number disables the button. For any other mode nothing changes, so
	 * the button keeps the disabled state set in initViewState.
	 */
	private void updateSubmitEnabled() {
		if (ExtraKeys.MODE_FIND_PWD == mode) {
			if (phoneEdit.getText().toString().trim().length() == 11
					&& Validator.isValidPassword(newPwdEdit.getText().toString().trim())
					&& Validator.isValidVerifyCode(verificationCodeEdit.getText().toString().trim())) {
				requestButton.setEnabled(true);
			} else {
				requestButton.setEnabled(false);
			}
		} else if (ExtraKeys.MODE_REGISTER == mode) {
			if (protocolCheckBox.isChecked()
					&& phoneEdit.getText().toString().trim().length() == 11
					&& Validator.isValidPassword(newPwdEdit.getText().toString().trim())) {
				requestButton.setEnabled(true);
			} else {
				requestButton.setEnabled(false);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.countDownBtn:
			// Stores the phone on the shared user info; applyForVerificationCode reads it from
			// there, so the code goes to the number present at the last tap.
			userInfo.setPhone(phoneEdit.getText().toString().trim());
			break;
		case R.id.iv_back:
			activity.finish();
			break;
		case R.id.btn_request: {
			// The dialog is hidden again in the failure callback for either request, and on
			// register success.
			super.showLoadingDialog();
			if (ExtraKeys.MODE_FIND_PWD == mode) {
				NavigationController.getInstance().resetPassword(
						phoneEdit.getText().toString().trim(),
						verificationCodeEdit.getText().toString().trim(),
						newPwdEdit.getText().toString().trim());
			} else if (ExtraKeys.MODE_REGISTER == mode) {
				// Client type is the app type's enum position plus one, so the first constant
				// gives 1 and the third gives 3.
				int clientType = (AppConfig.appType.ordinal() + 1);
				NavigationController.getInstance().register(
						phoneEdit.getText().toString().trim(),
						newPwdEdit.getText().toString().trim(),
						verificationCodeEdit.getText().toString().trim(),
						redCodeEdit.getText().toString().trim(),
						clientType);
			}
		}
			break;
		case R.id.m_tv_protocol:
			ActivityNavigator.gotoProtocol(activity);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Stops the running count-down so it does not keep ticking once the fragment is detached.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		countDownButton.stop();
	}
	
	/**
	 * onStart registers the SMS observer and onStop unregisters it, so incoming messages are
	 * watched only while the screen is started.
	 */
	@Override
	public void onStart() {
		super.onStart();
		countDownButton.registerSmsObserver(activity, null);
	}

	@Override
	public void onStop() {
		super.onStop();
		countDownButton.unregisterSmsObserver(activity);
	}
	/**
	 * Reset success hands back the phone and new password with RESULT_FIND_PWD and finishes.
	 * Register success chains a login with the same credentials, and that login's success hands
	 * them back with RESULT_REGISTER. Send-code success only shows a toast, plus, in debug builds,
	 * fills the code from the response.
	 */
	@Override
	public void updateViewWithSuccessData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle ext) {
		Logger.e("updateViewWithSuccessData>>>>"+actionType);
		if (ActionType.User_ResetPassword.equals(actionType)) {
			Intent data = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString(ExtraKeys.KEY_ACCOUNT, phoneEdit.getText().toString().trim());
			bundle.putString(ExtraKeys.KEY_PASSWORD, newPwdEdit.getText().toString().trim());
			
			data.putExtra(ExtraKeys.BUNDLE, bundle);
			activity.setResult(ExtraKeys.RESULT_FIND_PWD, data);
			activity.finish();
			
			ToastManager.getInstance().show(R.string.xwc_find_pwd_succeed);
			
		} else if (ActionType.User_Register.equals(actionType)) {
			super.hideLoadingDialog();
			LoginController.getInstance().requestLogin(phoneEdit.getText().toString().trim(), newPwdEdit.getText().toString().trim());
		} else if (ActionType.User_SendCode.equals(actionType)) {
			
			if (AppConfig.DEBUG) {
				// Casts the response to SaltBean to read its mvcode; this runs only when
				// AppConfig.DEBUG is set.
				verificationCodeEdit.setText(((SaltBean)responseData).mvcode);
			}

			ToastManager.getInstance().show(R.string.xw_send_code_succeed);
			
		} else if (ActionType.User_Login.equals(actionType)) {
			Intent data = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString(ExtraKeys.KEY_ACCOUNT, phoneEdit.getText().toString().trim());
			bundle.putString(ExtraKeys.KEY_PASSWORD, newPwdEdit.getText().toString().trim());
			
			data.putExtra(ExtraKeys.BUNDLE, bundle);
			activity.setResult(ExtraKeys.RESULT_REGISTER, data);
			activity.finish();
		}
	}

	/**
	 * Reset, register and login all opened the loading dialog on submit, so they close it before
	 * the toast; send-code never opened one and only shows the error.
	 */
	@Override
	public void updateViewWithFailData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle ext) {
		if (ActionType.User_Register.equals(actionType)
				|| ActionType.User_ResetPassword.equals(actionType)
				|| ActionType.User_Login.equals(actionType)) {
			super.hideLoadingDialog();
			showToast(error);
		} else if (ActionType.User_SendCode.equals(actionType)) {
			showToast(error);
		}
	}

	/**
	 * Called by the count-down button through SmsListener; sends the phone stored in onClick with
	 * the SMS type chosen in initViewState.
	 */
	@Override
	public void applyForVerificationCode() {
		
		NavigationController.getInstance().sendVerificationCode(userInfo.getPhone(), userInfo.getSmsType());
		
	}

	/**
	 * Puts a received code into the code field.
	 */
	@Override
	public void onResultForVerificationCode(String code) {
		verificationCodeEdit.setText(code);
	}
}
