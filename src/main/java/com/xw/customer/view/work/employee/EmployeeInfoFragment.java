/*
 * Shows one person's profile (avatar, name, mobile and a department or status label) and, for
 * staff, wallet statistics, and offers title-bar actions to enable or disable the account, edit
 * details, manage authorizations, and release business or service. onViewCreatedComplete starts
 * either a user-info request (entranceId 3) or an employee request, and the controller replies
 * come back through updateViewWithSuccessData and updateViewWithFailData, which hand them to
 * showUserInfo, showEmployeeInfo or showWalletStatistics. Those methods fill the shared fields
 * userId, businessUserId and employeeStatus, which the confirm-dialog listeners and updateTitleBar
 * then read. Each state change rebuilds the title bar, so the actions offered follow the loaded
 * status and the current user's permission keys.
 */
package com.xw.customer.view.work.employee;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.view.ToastManager;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.bean.authorization.EmployeeAuthorizationItemBeanViewData;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.AuthorizationItemController;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.controller.UserController;
import com.xw.customer.controller.WalletController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.employee.EmployeeViewData;
import com.xw.customer.viewdata.user.UserInfoViewData;
import com.xw.customer.viewdata.wallet.WalletInfoViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Implements View.OnClickListener so the two wallet rows send their taps to onClick in this class.
 */
public class EmployeeInfoFragment extends BaseViewFragment implements View.OnClickListener {
    /**
     * Bundle keys under which onSaveInstanceState stores the two ids, which onCreateContentView
     * reads back after recreation in preference to the activity bundle.
     */
    private static final String KEY_EMPLOYEE_ID = "KEY_EMPLOYEE_ID";
    private static final String KEY_ENTRANCE_ID = "KEY_ENTRANCE_ID";

    /**
     * Fields marked ViewInject stay null until initViews calls ViewInjector.inject on contentView,
     * so they must not be used before onCreateContentView has run.
     */
    @ViewInject(R.id.mCIVAvatar)
    private CircleImageView avatarImage;
    @ViewInject(R.id.mTVName)
    private TextView nameText;
    @ViewInject(R.id.mTVMobile)
    private TextView mobileText;
    @ViewInject(R.id.mDepartment)
    private TextView departmentText;
    @ViewInject(R.id.mCPBPhone)
    private CallPhoneButton callPhoneButton;
    /**
     * The wallet statistics block and the fill-content block are alternatives: each place in this
     * class that changes one sets the other to the opposite visibility.
     */
    @ViewInject(R.id.wallet_statistics_layout)
    private LinearLayout walletStatisticsLayout;
    @ViewInject(R.id.ll_fillContentLayout)
    private LinearLayout fillContentLayout;
    @ViewInject(R.id.rl_wallet_opportunity)
    private RelativeLayout walletOpportunityLayout;
    @ViewInject(R.id.rl_wallet_business)
    private RelativeLayout walletBusinessLayout;
    /**
     * Month and day opportunity counts, each with a transfer and a siting split, written only by
     * showWalletStatistics.
     */
    @ViewInject(R.id.tv_opportunity_add_month)
    private TextView addMonthText;
    @ViewInject(R.id.tv_opportunity_add_month_transfer)
    private TextView addMonthTransferText;
    @ViewInject(R.id.tv_opportunity_add_month_siting)
    private TextView addMonthSitingText;
    @ViewInject(R.id.tv_opportunity_add_day)
    private TextView addDayText;
    @ViewInject(R.id.tv_opportunity_add_day_transfer)
    private TextView addDayTransferText;
    @ViewInject(R.id.tv_opportunity_add_day_siting)
    private TextView addDaySitingText;
    /**
     * Contract count and money fields; the money values are shown with a ￥ prefix.
     */
    @ViewInject(R.id.tv_opportunity_contract_month_sum)
    private TextView contractMonthSumText;
    @ViewInject(R.id.tv_opportunity_contract_month_amount)
    private TextView contractMonthAmountText;
    @ViewInject(R.id.tv_opportunity_contract_day_sum_transfer)
    private TextView contractDaySumTransferText;
    @ViewInject(R.id.tv_opportunity_contract_day_sum_siting)
    private TextView contractDaySumSitingText;
    @ViewInject(R.id.tv_opportunity_contract_day_amount_transfer)
    private TextView contractDayAmountTransferText;
    @ViewInject(R.id.tv_opportunity_contract_day_amount_siting)
    private TextView contractDayAmountSitingText;

    protected View contentView;
    protected FragmentActivity activity;
    /**
     * Permission map taken from the current user when the fragment is constructed; updateTitleBar
     * only checks which integer keys are present and never reads the values.
     */
    private Map<Integer, EmployeeAuthorizationItemBeanViewData> authorizations = UserController.getInstance().getUserInfo().getPermissions();
    /**
     * employeeId and entranceId come from the launch bundle or saved state; userId and
     * businessUserId stay 0 until showUserInfo or showEmployeeInfo fills them, and each dialog
     * listener skips its request while the id it checks is still 0.
     */
    private int employeeId = 0;
    private int entranceId = 0;
    private int userId = 0;
    private int businessUserId = 0;
    /**
     * -2 is the value before any data has loaded; while it holds, updateTitleBar offers neither
     * enable nor disable. After loading it holds the account status: 1 leads to the enable action,
     * 0 to the disable action.
     */
    private int employeeStatus = -2;
    /**
     * Replaced by a new instance each time updateTitleBar runs.
     */
    TitleBar2 titleBar = null;
    @Override
    public TitleBar2 onCreateTitleBar() {
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            employeeId = bundle.getInt("employeeId");
            entranceId = bundle.getInt(BundleKeys.TYPE);
        }
        updateTitleBar(0);
        titleBar.setTitle(getResources().getString(R.string.xwc_employee_detail));
        return titleBar;
    }

    protected DialogClickListener disableUserClickListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The disable request runs only when the dialog reports BUTTON_NEGATIVE and a userId
            // is known; any other button is ignored here. The result arrives as User_DisableUser.
            if (which != DialogInterface.BUTTON_POSITIVE) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    if (userId != 0) {
                        showLoadingDialog();
                        UserController.getInstance().disableUser(userId);
                    }
                }
            }
        }
    };
    protected DialogClickListener enableUserClickListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Same rule as the disable listener: only BUTTON_NEGATIVE with a known userId sends
            // the enable request, answered as User_EnableUser.
            if (which != DialogInterface.BUTTON_POSITIVE) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    if (userId != 0) {
                        showLoadingDialog();
                        UserController.getInstance().enableUser(userId);
                    }
                }
            }
        }
    };
    /**
     * Each confirm dialog is created on first use in onTitleBarNavigationButtonClick and reused
     * afterwards, keeping the listener attached then.
     */
    protected CallDialog disableUserDialog;
    protected CallDialog enableUserDialog;
    protected DialogClickListener releaseBusinessClickListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which != DialogInterface.BUTTON_POSITIVE) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // This listener checks businessUserId, the same id it sends, and only acts on
                    // BUTTON_NEGATIVE.
                    if (businessUserId != 0) {
                        showLoadingDialog();
                        // Sends four plugin type values in one JSON array, so a single request
                        // covers transfer, find-shop, recruitment and reservation.
                        JSONArray data = new JSONArray();
                        data.put(PluginType.TransferShop.getValue());
                        data.put(PluginType.FindShop.getValue());
                        data.put(PluginType.Recruitment.getValue());
                        data.put(PluginType.Reservation.getValue());
                        BusinessController.getInstance().releaseBusiness(businessUserId, data);
                    }
                }
            }
        }
    };
    protected DialogClickListener releaseServiceClickListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which != DialogInterface.BUTTON_POSITIVE) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // The guard reads userId while the request is sent for businessUserId;
                    // showUserInfo and showEmployeeInfo always set both to the same id.
                    if (userId != 0) {
                        showLoadingDialog();
                        ServiceController.getInstance().releaseService(businessUserId, 0, 0);
                    }
                }
            }
        }
    };
    protected CallDialog releaseBusinessDialog;
    protected CallDialog releaseServiceDialog;

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int actionId) {
        boolean result = false;

        if (actionId == 1001) {
            if (disableUserDialog == null) {
                disableUserDialog = ServiceLocator.getInstance().getDialogFactory().createConfirmDialog(activity);
                disableUserDialog.setMessage(getString(R.string.xwc_employee_disable_user_comfirm));
                disableUserDialog.getMessageView().setGravity(Gravity.LEFT);
                disableUserDialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_confirm));
                disableUserDialog.setDialogClickListener(disableUserClickListener);
            }
            disableUserDialog.show();
            result = true;
        } else if (actionId == 1003) {
            // With entranceId 3 the editor receives employee id 0 and the loaded userId; otherwise
            // it receives employeeId and user id 0. Example: entranceId 2 and employeeId 42 pass
            // (42, 0).
            EmployeeController.getInstance().startEditEmployee(this, entranceId == 3 ? 0 : employeeId, entranceId == 3 ? userId : 0, RequestCodes.REQUEST_EMPLOYEE_EDIT);
            result = true;
        } else if (actionId == 1004) {
            AuthorizationItemController.getInstance().startAuthorizationManager(this, employeeId, RequestCodes.REQUEST_EMPLOYEE_EDIT);
            result = true;
        } else if (actionId == 1005) {
            if (releaseBusinessDialog == null) {
                releaseBusinessDialog = ServiceLocator.getInstance().getDialogFactory().createConfirmDialog(activity);
                releaseBusinessDialog.setMessage(getString(R.string.xwc_employee_release_business_comfirm));
                releaseBusinessDialog.getMessageView().setGravity(Gravity.LEFT);
                releaseBusinessDialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_confirm));
                releaseBusinessDialog.setDialogClickListener(releaseBusinessClickListener);
            }
            releaseBusinessDialog.show();
            result = true;
        } else if (actionId == 1006) {
            if (releaseServiceDialog == null) {
                releaseServiceDialog = ServiceLocator.getInstance().getDialogFactory().createConfirmDialog(activity);
                releaseServiceDialog.setMessage(getString(R.string.xwc_employee_release_service_comfirm));
                releaseServiceDialog.getMessageView().setGravity(Gravity.LEFT);
                releaseServiceDialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_confirm));
                releaseServiceDialog.setDialogClickListener(releaseServiceClickListener);
            }
            releaseServiceDialog.show();
            result = true;
        } else if (actionId == 1002) {
            if (enableUserDialog == null) {
                enableUserDialog = ServiceLocator.getInstance().getDialogFactory().createConfirmDialog(activity);
                enableUserDialog.setMessage(getString(R.string.xwc_employee_enable_user_comfirm));
                enableUserDialog.getMessageView().setGravity(Gravity.LEFT);
                enableUserDialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_confirm));
                enableUserDialog.setDialogClickListener(enableUserClickListener);
            }
            enableUserDialog.show();
            result = true;
        } else {
            result = super.onTitleBarNavigationButtonClick(v, actionId);
        }

        return result;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        // Inflated with no parent, so the layout_ attributes on the layout root are not applied by
        // this call.
        contentView = inflater.inflate(R.layout.xwc_frag_employee_detail, null);

        // Saved state takes precedence over the launch bundle, so an entranceId changed by
        // onActivityResult survives recreation.
        if (savedInstanceState != null) {
            employeeId = savedInstanceState.getInt(KEY_EMPLOYEE_ID);
            entranceId = savedInstanceState.getInt(KEY_ENTRANCE_ID);
        } else {
            Bundle bundle = getActivityParamBundle();
            if (bundle != null) {
                employeeId = bundle.getInt("employeeId");
                entranceId = bundle.getInt(BundleKeys.TYPE);
            }
        }

        // Order matters: initViews injects the views that initListeners attaches listeners to.
        initViews();
        initData();
        initListeners();

        return contentView;
    }

    /**
     * Injects the views, keeps the host activity for creating dialogs, and picks the starting
     * block from entranceId: 3 shows the fill-content block, and any other value shows wallet
     * statistics.
     */
    protected void initViews() {
        ViewInjector.inject(this, contentView);

        activity = getActivity();
        walletStatisticsLayout.setVisibility(entranceId == 3 ? View.GONE
                : View.VISIBLE);
        fillContentLayout.setVisibility(entranceId == 3 ? View.VISIBLE
                : View.GONE);
    }

    protected void initData() {
    }

    protected void initListeners() {
        walletOpportunityLayout.setOnClickListener(this);
        walletBusinessLayout.setOnClickListener(this);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object param) {
        super.onViewCreatedComplete(view, savedInstanceState, param);
        showLoadingDialog();
        if (entranceId == 3) {
            int id = userId == 0 ? employeeId : userId;
            UserController.getInstance().requestUserInfo(id);
        } else {
            EmployeeController.getInstance().requestEmployee(employeeId, 1);
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(WalletController.getInstance(),
                ActionType.Wallet_Home_Statistics);
        super.registerControllerAction(EmployeeController.getInstance(),
                ActionType.Employee_Get);
        super.registerControllerAction(UserController.getInstance(),
                ActionType.User_DisableUser, ActionType.User_GetUserInfo, ActionType.User_EnableUser);
        super.registerControllerAction(BusinessController.getInstance(), ActionType.Release_Business);
        super.registerControllerAction(ServiceController.getInstance(), ActionType.Service_Release_Css);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType,
                                          ResponseData data, Bundle bundle) {
        // The checks are separate ifs, so each action type is tested on its own. Every branch
        // hides the loading dialog except a wallet response whose RESULT is not 1.
        if (ActionType.Employee_Get.equals(actionType)) {
            if (bundle != null && bundle.getInt(BundleKeys.TYPE) == 1) {
                showNormalView();
                EmployeeViewData employeeViewData = (EmployeeViewData) data;
                // Chained request: for any entranceId other than 3, the employee's userId is used
                // to fetch wallet statistics, whose reply lands in the Wallet_Home_Statistics
                // branch. The loading dialog is still hidden below while that second request runs.
                if (entranceId != 3) {
                    WalletController.getInstance().requestHomeStatistics(new Bundle(), employeeViewData.userId);
                }
                showEmployeeInfo(employeeViewData);
            }
            hideLoadingDialog();
        }
        if (ActionType.Wallet_Home_Statistics.equals(actionType)) {
            // Statistics are drawn only when the response bundle carries RESULT 1.
            if (bundle.getInt(ExtraKeys.RESULT) == 1) {
                showNormalView();
                showWalletStatistics((WalletInfoViewData) data);
                hideLoadingDialog();
            }
        }
        if (ActionType.User_DisableUser.equals(actionType)) {
            // After a disable succeeds, the view is refreshed and the title bar is rebuilt; an
            // enable below takes the same steps.
            refreshView();
            updateTitleBar(0);
            showNormalView();
            hideLoadingDialog();
        }
        if (ActionType.User_EnableUser.equals(actionType)) {
            refreshView();
            updateTitleBar(0);
            showNormalView();
            hideLoadingDialog();
        }
        if (ActionType.User_GetUserInfo.equals(actionType)) {
            showNormalView();
            // showUserInfo stores the status and ids before it rebuilds the title bar, so the
            // enable or disable action matches the data received.
            showUserInfo((UserInfoViewData) data);
            hideLoadingDialog();
        }
        if (ActionType.Release_Business.equals(actionType)) {
            // Releases change nothing on screen here; they only show a success toast.
            ToastManager.getInstance().show("释放业务成功");
            hideLoadingDialog();
        }
        if (ActionType.Service_Release_Css.equals(actionType)) {
            ToastManager.getInstance().show("释放服务成功");
            hideLoadingDialog();
        }
    }

    /**
     * 根据员工的状态设置头部
     */
    private void updateTitleBar(int status) {
        // Builds a new bar each time. entranceId 2 or 3 gets permission-based actions, and any
        // other entranceId gets a plain bar. The enable or disable choice reads the employeeStatus
        // field.
        titleBar = null;
        if (entranceId == 2 || entranceId == 3) {
            List<TitleBarAction> actions = new ArrayList<>();
            // Enable (action 1002) needs status 1 and permission key 1004; disable (action 1001)
            // needs status 0 and key 1003. Example: status 0 with only key 1004 present adds
            // neither action.
            if (employeeStatus != -2) {
                if (employeeStatus == 1 && authorizations.containsKey(1004)) {
                    TitleBarAction enableUserAction = new TitleBarAction(1002);
                    enableUserAction.text = getString(R.string.xwc_employee_enable_user);
                    enableUserAction.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
                    actions.add(enableUserAction);
                } else if (employeeStatus == 0 && authorizations.containsKey(1003)) {
                    TitleBarAction disableUserAction = new TitleBarAction(1001);
                    disableUserAction.text = getString(R.string.xwc_employee_disable_user);
                    disableUserAction.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
                    actions.add(disableUserAction);
                }
            }
            // any of these permissions allows editing the user's info
            if (authorizations.containsKey(1002) ||
                    authorizations.containsKey(1001) ||
                    authorizations.containsKey(1006) ||
                    authorizations.containsKey(1007) ||
                    authorizations.containsKey(1008) ||
                    authorizations.containsKey(1019) ||
                    authorizations.containsKey(1049) ||
                    authorizations.containsKey(1021) ||
                    authorizations.containsKey(1022) ||
                    authorizations.containsKey(1050) ||
                    authorizations.containsKey(1023) ||
                    authorizations.containsKey(1024) ||
                    authorizations.containsKey(1051) ||
                    authorizations.containsKey(1055) ||
                    authorizations.containsKey(1056) ||
                    authorizations.containsKey(1057) ||
                    authorizations.containsKey(1058)) {
                TitleBarAction modifyAction = new TitleBarAction(1003);
                modifyAction.text = getString(R.string.xwc_service_update_info);
                modifyAction.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
                actions.add(modifyAction);
            }
            // The authorization-manager action (1004) needs key 1025 or 1026 and is never added
            // when entranceId is 3.
            if ((authorizations.containsKey(1025) ||
                    authorizations.containsKey(1026)) && entranceId != 3) {
                TitleBarAction cloudPeersAction = new TitleBarAction(1004);
                cloudPeersAction.text = getString(R.string.xwc_authorization_manager);
                cloudPeersAction.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
                actions.add(cloudPeersAction);
            }
            // Keys 1017 and 1018 each add one release action, 1005 or 1006, independently of the
            // status.
            if (authorizations.containsKey(1017)) {
                TitleBarAction authorizationAction = new TitleBarAction(1005);
                authorizationAction.text = getString(R.string.xwc_employee_release_business);
                authorizationAction.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
                actions.add(authorizationAction);
            }
            if (authorizations.containsKey(1018)) {
                TitleBarAction authorizationAction = new TitleBarAction(1006);
                authorizationAction.text = getString(R.string.xwc_employee_release_service);
                authorizationAction.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
                actions.add(authorizationAction);
            }
            // When no action qualifies, the factory's plain overload is used instead of being
            // passed an empty list.
            if (actions.size() > 0) {
                titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), actions);
            } else {
                titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
            }
        } else {
            titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        }
        titleBar.setTitle(getResources().getString(R.string.xwc_employee_detail));
        refreshTitleBar(titleBar);
    }

    /**
     * Stores status and both ids from the user data. Name and mobile are written only when
     * non-empty, so earlier text is otherwise kept. The call button gets name and number when both
     * exist, or the number alone.
     */
    private void showUserInfo(UserInfoViewData data) {
        if (data != null) {
            employeeStatus = data.getStatus();
            userId = data.getId();
            businessUserId = data.getId();
            if (!TextUtils.isEmpty(data.getNickname())) {
                nameText.setText(data.getNickname());
            }
            if (!TextUtils.isEmpty(data.getMobile())) {
                mobileText.setText(data.getMobile());
            }
            if (!TextUtils.isEmpty(data.getMobile()) && !TextUtils.isEmpty(data.getNickname())) {
                callPhoneButton.setNameAndNumber(data.getNickname(), data.getMobile());
            } else if (!TextUtils.isEmpty(data.getMobile())) {
                callPhoneButton.setContactInfo(data.getMobile());
            }
            // Only status 1 shows the disabled label; every other status shows the non-employee
            // label.
            if (data.getStatus() == 1)
                departmentText.setText("账户已禁用");
            else {
                departmentText.setText("非员工");
            }
            updateTitleBar(employeeStatus);
        }
        ServiceLocator
                .getInstance()
                .getImageLoader()
                .displayImage(avatarImage, data.getUserAvatarUrl(), R.drawable.xw_ic_avatar_default);

    }

    /**
     * The label is chosen in this order: accountStatus 1 comes before employeeType. Type 1 shows
     * the department with wallet statistics, and types 0 and 2 show fixed labels with the
     * fill-content block. Example: accountStatus 0, type 1, departmentId 5 with a name shows that
     * name. A disabled account, or any other type, leaves block visibility unchanged.
     */
    private void showEmployeeInfo(EmployeeViewData data) {
        if (data != null) {
            userId = data.userId;
            businessUserId = data.userId;
            if (!TextUtils.isEmpty(data.name)) {
                nameText.setText(data.name);
            }
            if (!TextUtils.isEmpty(data.mobile)) {
                mobileText.setText(data.mobile);
            }
            if (data.accountStatus == 1) {
                departmentText.setText("账户已禁用");
            } else if (data.employeeType == 1) {
                // A department id of 0 or an empty name each fall back to the no-department label.
                if (data.departmentId == 0 || TextUtils.isEmpty(data.departmentName)) {
                    departmentText.setText("暂无部门");
                } else {
                    departmentText.setText(data.departmentName);
                }
                walletStatisticsLayout.setVisibility(View.VISIBLE);
                fillContentLayout.setVisibility(View.GONE);
            } else if (data.employeeType == 0) {
                departmentText.setText("非员工");
                walletStatisticsLayout.setVisibility(View.GONE);
                fillContentLayout.setVisibility(View.VISIBLE);
            } else if (data.employeeType == 2) {
                departmentText.setText("离职员工");
                walletStatisticsLayout.setVisibility(View.GONE);
                fillContentLayout.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(data.mobile) && !TextUtils.isEmpty(data.name)) {
                callPhoneButton.setNameAndNumber(data.name, data.mobile);
            } else if (!TextUtils.isEmpty(data.mobile)) {
                callPhoneButton.setContactInfo(data.mobile);
            }
            // The status is stored after the labels. entranceId 1 gets a plain title bar with no
            // actions, and other values rebuild through updateTitleBar with the new status.
            employeeStatus = data.accountStatus;
            if (entranceId == 1) {
                titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
            } else {
                updateTitleBar(employeeStatus);
            }
        }
        ServiceLocator
                .getInstance()
                .getImageLoader()
                .displayImage(avatarImage, data.avatarUrl, R.drawable.xw_ic_avatar_default);

    }

    /**
     * Does nothing when the detail part is missing. Counts are written with String.valueOf, and
     * money values get a ￥ prefix with no further formatting.
     */
    private void showWalletStatistics(WalletInfoViewData data) {
        if (data.getDetail() != null) {
            addMonthText.setText(String.valueOf(data.getDetail().getOpportunity_add_month()));
            addMonthTransferText.setText(String.valueOf(data.getDetail().getOpportunity_add_month_transfer()));
            addMonthSitingText.setText(String.valueOf(data.getDetail().getOpportunity_add_month_siting()));

            addDayText.setText(String.valueOf(data.getDetail().getOpportunity_add_day()));
            addDayTransferText.setText(String.valueOf(data.getDetail().getOpportunity_add_day_transfer()));
            addDaySitingText.setText(String.valueOf(data.getDetail().getOpportunity_add_day_siting()));

            contractMonthSumText.setText(String.valueOf(data.getMonthSignNum()));
            contractMonthAmountText.setText("￥" + data.getFixMonthSignMoney());

            contractDaySumTransferText.setText(String.valueOf(data.getTodayAddTransferBusinessNum()));
            contractDaySumSitingText.setText(String.valueOf(data.getTodayAddSittingBusinessNum()));
            contractDayAmountTransferText.setText("￥" + data.getFixTransferSupplyMoney());
            contractDayAmountSitingText.setText("￥" + data.getFixSitingSupplyMoney());
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType,
                                       ErrorInfo errorInfo, Bundle bundle) {
        // Every failure hides the loading dialog first. Each registered action type then shows the
        // error view, so a failed release also shows it rather than a toast.
        hideLoadingDialog();
        if (ActionType.Employee_Get.equals(actionType)) {
            showErrorView(errorInfo);
        }
        if (ActionType.Wallet_Home_Statistics.equals(actionType)) {
            showErrorView(errorInfo);
        }
        if (ActionType.User_DisableUser.equals(actionType)) {
            showErrorView(errorInfo);

        }
        if (ActionType.User_EnableUser.equals(actionType)) {
            showErrorView(errorInfo);
        }
        if (ActionType.User_GetUserInfo.equals(actionType)) {
            showErrorView(errorInfo);

        }
        if (ActionType.Release_Business.equals(actionType)) {
            showErrorView(errorInfo);

        }
        if (ActionType.Service_Release_Css.equals(actionType)) {
            showErrorView(errorInfo);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_EMPLOYEE_ID, employeeId);
        outState.putInt(KEY_ENTRANCE_ID, entranceId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RequestCodes.CHANGE_EMPLOYEE_RESULT) {
            if (data.getIntExtra(BundleKeys.TYPE, -2) == 0)
                entranceId = 3;
            else
                entranceId = 2;
            walletStatisticsLayout
                    .setVisibility(data.getIntExtra(BundleKeys.TYPE, -2) == 2 ? View.GONE
                            : (entranceId == 3 ? View.GONE : View.VISIBLE));
            fillContentLayout
                    .setVisibility(data.getIntExtra(BundleKeys.TYPE, -2) == 2 ? View.VISIBLE
                            : (entranceId == 3 ? View.VISIBLE : View.GONE));
            refreshView();
        }
    }

    private boolean hasChanged = false;

    @Override
    public boolean onBackPressed() {
        // RESULT_OK is set on the host activity only when hasChanged is true; back handling itself
        // is left to the base class.
        if (hasChanged) {
            activity.setResult(Activity.RESULT_OK);
        }

        return super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Both wallet rows open lists for businessUserId, which is 0 until employee or user data
        // has loaded.
        switch (view.getId()) {
            case R.id.rl_wallet_opportunity:
                showOpportunityList();
                break;
            case R.id.rl_wallet_business:
                showBusinessList();
                break;
        }
    }

    private void showOpportunityList() {
        WalletController.getInstance().startOpportunityList(this, businessUserId);
    }

    private void showBusinessList() {
        WalletController.getInstance().startBusinessList(this, businessUserId);
    }
}
