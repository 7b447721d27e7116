/*
 * Shows the stored account with password and SMS code fields and sends all three to
 * UserController.checkDevice on commit. A device-check success then logs in with the shown account
 * and password through LoginController. A login success opens the main activity and closes this
 * one, while a login failure returns the user to the login activity. Codes are requested through
 * the count-down button with SMS type "6" for the displayed number.
 */
package com.xw.customer.view.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.view.ToastManager;
import com.xw.common.config.AppConfig;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.EditTextClear;
import com.xw.common.widget.verification.CountDownButton;
import com.xw.common.widget.verification.SmsListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.LaunchController;
import com.xw.customer.controller.LoginController;
import com.xw.customer.controller.NavigationController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.register.SaltBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.error.ErrorInfo;

/**
 * 异常登陆界面
 */

public class LoginExceptionFragment extends BaseViewFragment implements View.OnClickListener {

	/** 手机号 **/
	@ViewInject(id = R.id.tv_phone)
	private TextView phoneText;
	/** 密码 **/
	@ViewInject(id = R.id.edit_pwd)
	private EditTextClear pwdEdit;
	/** 验证码 **/
	@ViewInject(id = R.id.edit_c)
	private EditTextClear codeEdit;
	/** 发送验证码 **/
	@ViewInject(id = R.id.countDownBtn)
	private CountDownButton countDownButton;
	/** 确认 **/
	@ViewInject(id = R.id.btn_commit)
	private Button commitButton;
	
	/**
	 * Cached in bindViews; used to open the main activity and finish after login.
	 */
	private Activity activity = null;

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.xwc_frag_login_exception, null);
		bindViews(rootView);
		initViews();
		setListeners();
		return rootView;
	}

	private void bindViews(View rootView) {
		ViewInjector.inject(this, rootView);
		
		activity = getActivity();
	}
	
	private void initViews() {
		countDownButton.setCountingText("\u79d2\u540e\u91cd\u8bd5");
		countDownButton.setIdleText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
		countDownButton.setCountDownMillis(90000L);
		// Starts the code button enabled; this screen never calls checkPhoneNumber, since the
		// number is fixed.
		countDownButton.setEnabled(true);
		
		// Shows the account from the user info in UserController; that text is what code,
		// device-check and login requests send.
		phoneText.setText(UserController.getInstance().getUserInfo().getAccount());
	}

	private void setListeners() {
		countDownButton.setOnSmsListener(new SmsListener() {
			@Override
			public void applyForVerificationCode() {
				// Always asks for SMS type "6", using the displayed account as the phone number.
				NavigationController.getInstance().sendVerificationCode(phoneText.getText().toString(), "6");
			}

			// Leaves the code field unchanged when a code arrives; the user types it in.
			@Override
			public void onResultForVerificationCode(String code) {

			}
		});
		
		commitButton.setOnClickListener(this);
	}
	
	@Override
	public TitleBar2 onCreateTitleBar() {
		// Builds a title bar from the shared factory with a close icon as the left navigation
		// button.
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		
		titleBar.leftAction = new TitleBarAction(TitleBarAction.NAVIGATION_BUTTON);
		titleBar.leftAction.iconResId = R.drawable.xwc_ic_x;  // 叉号
		titleBar.setTitle(R.string.xwc_login_exception_title);
		return titleBar;
	}
	
	/**
	 * Routes send-code, device-check and login results to the updateView callbacks below.
	 */
	@Override
	protected void onRegisterControllerActions() {
		super.registerControllerAction(NavigationController.getInstance(), ActionType.User_SendCode);
		super.registerControllerAction(UserController.getInstance(), ActionType.User_CheckDevice);
		super.registerControllerAction(LoginController.getInstance(), ActionType.User_Login);
	}

	@Override
	public void onViewCreatedComplete(View rootView, Bundle savedInstanceState,
			Object data) {
		showNormalView();
	}
	
	/**
	 * Send-code shows a toast and, in debug builds, fills the code from the response's mvcode.
	 * Device-check success starts a login with the untrimmed account and password text. Login
	 * success opens the main activity and finishes this one.
	 */
	@Override
	public void updateViewWithSuccessData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle ext) {
		if (ActionType.User_SendCode.matches(actionType)) {
			ToastManager.getInstance().show(R.string.xw_send_code_succeed);
			if (AppConfig.DEBUG) {
				codeEdit.setText(((SaltBean)responseData).mvcode);
			}
		} else if (ActionType.User_CheckDevice.matches(actionType)) {
			LoginController.getInstance().requestLogin(phoneText.getText().toString(), pwdEdit.getText().toString());
		} else if (ActionType.User_Login.matches(actionType)) {
			LaunchController.getInstance().gotoMainActivity(activity);
			activity.finish();
		}
	}

	/**
	 * Send-code failure only toasts. Device-check failure closes the dialog opened on commit
	 * before toasting. Login failure toasts, opens the login activity with request code 0 and
	 * finishes this screen.
	 */
	@Override
	public void updateViewWithFailData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle ext) {
		if (ActionType.User_SendCode.matches(actionType)) {
			showToast(error);
		} else if (ActionType.User_CheckDevice.matches(actionType)) {
			hideLoadingDialog();
			showToast(error);
		} else if (ActionType.User_Login.matches(actionType)) {
			showToast(error);
			LoginController.getInstance().gotoLoginActivity(this, 0);
			finishActivity();
		}
	}
	
	/**
	 * Sends trimmed account, password and code with no local checks, so empty fields are sent as
	 * empty strings.
	 */
	@Override
	public void onClick(View v) {
		if (v == commitButton) {
			showLoadingDialog();
			
			UserController.getInstance().checkDevice(phoneText.getText().toString().trim(),
					pwdEdit.getText().toString().trim(),
					codeEdit.getText().toString().trim());
		}
	}
	
	/**
	 * Stops the count-down when the fragment detaches.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		countDownButton.stop();
	}
	
	/**
	 * Registers the SMS observer while started; onStop unregisters it with the same activity.
	 */
	@Override
	public void onStart() {
		super.onStart();
		countDownButton.registerSmsObserver(getActivity(), null);
	}

	@Override
	public void onStop() {
		super.onStop();
		countDownButton.unregisterSmsObserver(getActivity());
	}
}
