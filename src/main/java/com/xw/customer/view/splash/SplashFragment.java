/*
 * Runs the launch sequence as a chain of Handler messages: a network check, an upgrade check, then
 * either the upgrade screen or auto-login, ending on the main, entry or limit screen. Without
 * network a dialog is shown, and either its dismissal or a return from the app settings page
 * restarts the chain at MSG_SET_NET. Upgrade-manager callbacks and controller responses each post
 * the next message, mostly after one second. The dialog and the cached activity are created in
 * onCreateContentView, so they exist before onViewCreatedComplete runs.
 */
package com.xw.customer.view.splash;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.Logger;
import com.xw.common.component.upgrade.UpgradeInfo;
import com.xw.common.component.upgrade.UpgradeListener;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.NetworkUtils;
import com.xw.common.util.UpgradeUtils;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.LaunchController;
import com.xw.customer.controller.LoginController;
import com.xw.customer.controller.UpgradeController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

/**
 * 开屏界面
 */
public class SplashFragment extends BaseViewFragment implements DialogInterface.OnDismissListener, UpgradeListener, DialogClickListener {

	/**
	 * Built in initDialog before bindDialogListeners attaches this fragment as its click and
	 * dismiss listener; onDestroy detaches both listeners before dismissing it.
	 */
	private CallDialog progressDialog;

	private Activity activity;

	/**
	 * Starts true so a dismiss without the negative button retries the network step; the negative
	 * button clears it because the settings-page result restarts that step instead, so MSG_SET_NET
	 * is not posted twice.
	 */
	private boolean installConfirmed = true;

	@Override
	public TitleBar2 onCreateTitleBar() {
		super.hideTitleBar();
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_splash, null);

		initViews(view);
		initDialog();
		bindDialogListeners();

		return view;
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
		super.showNormalView();
		
		// Offline, the chain pauses on the dialog, and its buttons and dismissal decide when
		// MSG_SET_NET is posted.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			progressDialog.show();
		} else {
			handler.sendEmptyMessage(MSG_SET_NET);
		}
	}

	@Override
	public void onDestroy() {
		handler.removeMessages(MSG_CHECK_UPDATE);
		handler.removeMessages(MSG_CHECK_LOGIN_STATE);

		if (null != progressDialog) {
			progressDialog.setDialogClickListener((DialogClickListener) null);
			progressDialog.setOnDismissListener(null);
		}

		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		super.onDestroy();
	}

	private static final int MSG_SET_NET = 99;

	private static final int MSG_CHECK_UPDATE = 100;

	private static final int MSG_CHECK_LOGIN_STATE = 101;
	
	private static final int MSG_ENTER_APP = 102;
	
	/**
	 * The isAdded check drops any message, delayed ones included, that arrives after the fragment
	 * has left its activity, so no navigation or controller call runs on a detached fragment.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (isAdded()) {
				if (MSG_SET_NET == msg.what) {
					// The listener is set before the check so the dialog-click, error and ignore
					// callbacks below reach this fragment; each of them clears it again.
					ServiceLocator.getInstance().getUpgradeManager().setUpgradeListener(SplashFragment.this.getSelf());
					ServiceLocator.getInstance().getUpgradeManager().checkUpgrade(getActivity());
				} else if (MSG_CHECK_UPDATE == msg.what) {
					// The upgrade screen is started for RequestCodes.UPGRADE, and its result comes
					// back in onActivityResult.
					UpgradeController.getInstance().start(SplashFragment.this.getSelf(), RequestCodes.UPGRADE);
				} else if (MSG_ENTER_APP == msg.what) {
					ActivityNavigator.gotoEntry(getActivity());
				} else if (MSG_CHECK_LOGIN_STATE == msg.what) {
					enterMainApp();
				}

			}

		}

	};

	private void initViews(View view) {
	}

	private void bindDialogListeners() {
		progressDialog.setDialogClickListener(this);
		progressDialog.setOnDismissListener(this);
	}

	private void initDialog() {
		// Cached because enterMainApp navigates from this reference.
		activity = getActivity();
		progressDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(activity);
		progressDialog.setButtonTexts(getResources().getString(R.string.xw_dialog_cancel), getResources().getString(R.string.xw_setting));
		progressDialog.setMessage(getResources().getString(R.string.xw_toast_warning));
	}

	private void checkLoginState() {
		// A newer version sends the user to the upgrade screen after one second and skips
		// auto-login.
		if (UpgradeUtils.isNewVersion(getActivity())) {
			handler.sendEmptyMessageDelayed(MSG_CHECK_UPDATE, 1000);
		} else {
			// When loginAuto returns true, the next step waits for the User_AutoLogin response
			// registered below; false goes straight to the entry screen after one second.
			if (!LoginController.getInstance().loginAuto()) {
				handler.sendEmptyMessageDelayed(MSG_ENTER_APP, 1000);
			}
		}
	}

	private SplashFragment getSelf() {
		return SplashFragment.this;
	}
	
	private void enterMainApp() {
		LaunchController.getInstance().gotoMainActivity(activity);
		finishActivity();
	}
	
	@Override
	protected void onRegisterControllerActions() {
		super.registerControllerAction(LoginController.getInstance(), ActionType.User_AutoLogin);

	}
	
	@Override
	public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle bundle) {
		if (ActionType.User_AutoLogin.matches(actionType)) {
			// A successful auto-login reaches enterMainApp one second later, which opens the main
			// screen and finishes this activity.
			handler.sendEmptyMessageDelayed(MSG_CHECK_LOGIN_STATE, 1000);
		}
	}
	
	@Override
	public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
		if (ActionType.User_AutoLogin.matches(actionType)) {
			showToast(errorInfo);
			// LIMIT_CODE (-31970) goes to the limit screen instead of the entry screen. The toast is shown
			// in both cases.
			if (errorInfo.getCode() == LoginController.LIMIT_CODE) {
				LoginController.getInstance().gotoLimitActivity(getActivity());
			} else {
				handler.sendEmptyMessageDelayed(MSG_ENTER_APP, 1000);
			}
		}
	}

	@Override
	public void onUpgradeDialogClick(UpgradeInfo info, String dialog, boolean isClickYes) {

		Logger.info("SplashFragment", "onUpgradeDialogClick>>>dialog=" + dialog + ",isClickYes=" + isClickYes);
		// Cleared first so no further upgrade events reach this fragment once it has an answer.
		ServiceLocator.getInstance().getUpgradeManager().setUpgradeListener(null);

		// Only a yes on the install prompt ends the splash here; a no there, or any answer on
		// another dialog, continues to checkLoginState.
		if ("DIALOG_ASK_INSTALL".equals(dialog) && isClickYes) {
			super.finishActivity();
		} else {
			checkLoginState();
		}

	}

	@Override
	public void onUpgradeError(UpgradeInfo info) {
		Logger.info("SplashFragment", "onUpgradeError>>>");
		ServiceLocator.getInstance().getUpgradeManager().setUpgradeListener(null);
		checkLoginState();
	}

	@Override
	public void onUpgradeIgnore(UpgradeInfo info) {

		Logger.info("SplashFragment", "onUpgradeIgnore>>>");
		ServiceLocator.getInstance().getUpgradeManager().setUpgradeListener(null);
		checkLoginState();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (RequestCodes.UPGRADE == requestCode) {

			// Any other result code from the upgrade screen posts nothing.
			if (Activity.RESULT_OK == resultCode) {
				handler.sendEmptyMessage(MSG_ENTER_APP);
			}

		} else if (98 == requestCode) {
			// Request 98 is the app details settings page opened by the dialog's negative button;
			// coming back re-runs the upgrade step without checking the network again.
			handler.sendEmptyMessage(MSG_SET_NET);
		}

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			installConfirmed = true;
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			installConfirmed = false;
			// The package URI points system settings at this app's own details page.
			Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
			startActivityForResult(intent, 98);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only this fragment's dialog counts, and only when the negative button was not the last
		// one pressed.
		if (dialog == progressDialog && installConfirmed) {
			handler.sendEmptyMessage(MSG_SET_NET);
		}
	}

}
