/*
 * Settings screen that injects its rows and sets their starting state: image mode from
 * preferences, change-password and logout rows only when logged in, and the about badge from the
 * upgrade manager. A receiver registered in onViewCreatedComplete and removed in onDestroyView
 * refreshes that badge whenever "ACTION_UPGRADE_STATUS_CHANGED" is broadcast. Logout goes through
 * a confirm dialog, then LoginController.requestLogout. Either outcome of User_Logout dismisses
 * the progress dialog and navigates to login, and only success also clears notifications.
 */
package com.xw.customer.view.setting;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.IntentUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.SettingItemView;
import com.xw.common.widget.SwitchItemView;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.LoadingDialog;
import com.xw.customer.R;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.FeedbackController;
import com.xw.customer.controller.LoginController;
import com.xw.customer.controller.NavigationController;
import com.xw.customer.controller.UserController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

public class SettingFragment extends BaseViewFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @ViewInject(id = R.id.xw_setting_image_mode)
    protected SwitchItemView imageModeSwitch;

    @ViewInject(id = R.id.xw_setting_about)
    protected SettingItemView aboutItem;

    @ViewInject(id = R.id.xw_setting_feedback)
    private View feedbackItem;

    @ViewInject(id = R.id.xw_xwm_app)
    private View appItem;

    @ViewInject(id = R.id.xw_setting_change_pwd)
    private View changePwdItem;

    @ViewInject(id = R.id.xw_setting_logout)
    private View logoutItem;

    /**
     * Own LoadingDialog, used only around the logout request.
     */
    private LoadingDialog progressDialog;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_frag_setting, null);

        // Injection must come before the bindings and state setup below, since the annotated
        // fields are null until it runs.
        ViewInjector.inject(this, contentView);
        initProgressDialog();
        bindClickListeners();
        initViewStates();

        return contentView;
    }

    /**
     * 初始化进度条
     */
    private void initProgressDialog() {
        progressDialog = new LoadingDialog(getActivity());
    }

    private void bindClickListeners() {
        // The switch row takes no clicks; its state changes come through onCheckedChanged, which
        // matches the row's inner switch button.
        imageModeSwitch.setOnClickListener(null);
        appItem.setOnClickListener(this);
        imageModeSwitch.setOnCheckedChangeListener(this);
        feedbackItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        changePwdItem.setOnClickListener(this);
        logoutItem.setOnClickListener(this);
    }

    private void initViewStates() {
        refreshAboutStatus();

        imageModeSwitch.getSwitchButton().setChecked(ServiceLocator.getInstance().getPreferences().isImageMode());

        // Account rows make no sense without a login, so they are hidden (GONE, taking no space)
        // when logged out.
        if (UserController.getInstance().getUserInfo().isLogin()) {
            changePwdItem.setVisibility(View.VISIBLE);
            logoutItem.setVisibility(View.VISIBLE);
        } else {
            changePwdItem.setVisibility(View.GONE);
            logoutItem.setVisibility(View.GONE);
        }
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xw_setting);
        return titleBar;
    }

    /**
     * 刷新版本状态信息
     */
    private void refreshAboutStatus() {
        // hasNewVersion decides whether the about row shows its badge; the broadcast receiver
        // calls this again on status changes.
        boolean isReady = ServiceLocator.getInstance().getUpgradeManager().hasNewVersion();
        setAboutStatusVisible(isReady);
    }

    /**
     * 刷新版本状态显示
     * 
     * @param toVisible true-显示; false-隐藏
     */
    protected void setAboutStatusVisible(boolean toVisible) {
        // The secondary end part is the badge; GONE rather than INVISIBLE, so it takes no space
        // when hidden.
        aboutItem.getSecondaryEndPart().setVisibility(toVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(LoginController.getInstance(), ActionType.User_Logout);
    }

    private UpgradeStatusReceiver upgradeReceiver = null;

    @Override
    public void onViewCreatedComplete(View createdView, Bundle savedInstanceState, Object extraData) {
        // The null check keeps a second call from registering another receiver before
        // onDestroyView clears the field.
        if (upgradeReceiver == null) {
            upgradeReceiver = new UpgradeStatusReceiver();
            getActivity().registerReceiver(upgradeReceiver, upgradeReceiver.filter);
        }

        showNormalView();
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData data, Bundle savedInstanceState) {
        if (ActionType.User_Logout.equals(actionType)) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // NotificationManager.cancelAll removes every notification this app has posted, so
            // none stay up after logout.
            NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
            ActivityNavigator.toLogin(getActivity());
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errInfo, Bundle savedInstanceState) {
        if (ActionType.User_Logout.equals(actionType)) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A failed logout still leads to login, but notifications are left in place.
            ActivityNavigator.toLogin(getActivity());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the image mode switch is persisted, and its new state is written straight to
        // preferences.
        if (buttonView == imageModeSwitch.getSwitchButton()) {
            ServiceLocator.getInstance().getPreferences().setImageMode(isChecked);
        }

    }

    protected void openAboutPage() {
        ActivityNavigator.toAbout(getActivity());
    }

    protected void openChangePassword() {
        // Starts the change-password screen with request code 1000.
        NavigationController.getInstance().toChangePassword(this, 1000);
    }

    private void showLogoutDialog() {
        CallDialog dialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
        dialog.setMessage(getString(R.string.xw_logoutTips));
        dialog.setDialogClickListener(logoutConfirmListener);
        dialog.show();
    }

    protected void doLogout() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        LoginController.getInstance().requestLogout();
    }

    /**
     * 确认退出对话框监听
     */
    private DialogClickListener logoutConfirmListener = new DialogClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            // Only the positive button logs out; the negative button just lets the dialog close.
            case DialogInterface.BUTTON_POSITIVE:
                doLogout();
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Dispatching on the view id lets one listener serve every row bound in
        // bindClickListeners.
        int id = v.getId();

        if (id == R.id.xw_setting_feedback) {
            FeedbackController.getInstance().open(this.getActivity(), 1);
        } else if (id == R.id.xw_setting_about) {
            openAboutPage();
        } else if (id == R.id.xw_setting_change_pwd) {
            openChangePassword();
        } else if (id == R.id.xw_setting_logout) {
            showLogoutDialog();
        } else if (id == R.id.xw_xwm_app) {
            openMerchantApp();
        }
    }

    private class UpgradeStatusReceiver extends BroadcastReceiver {

        /**
         * The instance initializer adds the action when the receiver is constructed, so the filter
         * is ready by the time registerReceiver uses it.
         */
        private IntentFilter filter = new IntentFilter();
        {
            filter.addAction("ACTION_UPGRADE_STATUS_CHANGED");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are ignored; the badge is re-read from the upgrade manager.
            refreshAboutStatus();
        }
    }

    @Override
    public void onDestroyView() {
        // The receiver is removed before super and the field reset to null, so a recreated view
        // registers a fresh receiver.
        if (upgradeReceiver != null) {
            getActivity().unregisterReceiver(upgradeReceiver);
            upgradeReceiver = null;
        }

        super.onDestroyView();
    }

    private void openMerchantApp() {
        // Opens the app for package "com.xw.merchant" when a launch intent is found, and otherwise
        // sends the user to its download page.
        Intent intent = IntentUtils.getLaunchIntent(getActivity(), "com.xw.merchant");
        if (intent != null) {
            getActivity().startActivity(intent);
        } else {
            ActivityNavigator.toMerchantAppDownload(getActivity());
        }
    }

}
