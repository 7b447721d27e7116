/*
 * Shows one league record and lets the user act on it. onCreate reads the record id and an
 * optional source tab from the activity parameters, and onViewCreatedComplete asks
 * LeagueController for the record. The registered controller results come back through
 * updateViewWithSuccessData and updateViewWithFailData. A successful info result is stored in
 * viewData and drives updateInfo, which fills the summary card, progress marks and three tab
 * fragments, and updateTitleBar, which rebuilds the title-bar actions. Title-bar actions start
 * controller requests, and most of their successes set pendingTabIndex and reload the info, so
 * notifyTabFragments pushes fresh data only to the affected tab.
 */
package com.xw.customer.view.league;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.xw.base.util.Logger;
import com.xw.base.util.PhoneCallHelper;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.fragment.UpdateContainerListener;
import com.xw.common.fragment.UpdateViewListener;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.common.widget.dialog.ItemListDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.common.widget.DialogItem;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.controller.LeagueController;
import com.xw.customer.controller.UserController;
import com.xw.customer.data.UserData;
import com.xw.customer.view.common.TabViewPagerViewFragment;
import com.xw.customer.view.work.employee.SearchEmployeeListFragment;
import com.xw.customer.viewdata.league.LeagueInfoViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import in.srain.cube.views.pager.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 加盟信息管理界面
 */
public class LeagueMainInfoFragment extends TabViewPagerViewFragment implements View.OnClickListener, UpdateContainerListener, DialogClickListener, TabPageIndicator.OnTabReselectedListener {

    // 摘要信息View
    protected RelativeLayout summaryLayout;
    /**
     * These three views stay null until updateSummary inflates the summary ViewStub on the first
     * successful info load.
     */
    private TextView summaryTitleView;
    private TextView summaryMiddleView;
    private TextView summaryBottomView;
    // Title Bar
    protected TitleBar2 titleBar;
    private TitleBarAction listRightButton;
    /**
     * Holds the phone action built in onCreateTitleBar, so that updateTitleBar can attach it again
     * whenever viewData has a non-empty phone.
     */
    private TitleBarAction phoneRightButton;
    private TitleBarAction leftButton;

    /**
     * Values -1 and 0..2 are read by notifyTabFragments: -1 updates every tab, and 0..2 index the
     * fragment list built in updateInfo.
     */
    private static final int TAB_ALL = -1;// 全部标签页
    private static final int TAB_CUSTOM = 0;// 待访问标签页
    private static final int TAB_SIGN = 1;// 已签约标签页
    private static final int TAB_AFTER_SALE = 2;// 待服务标签页
    /**
     * Falls outside the -1..3 range that notifyTabFragments accepts, so once pendingTabIndex holds
     * this value a reload updates no tab until a caller sets a new index.
     */
    private static final int TAB_RELOAD = -2;//再次刷新标签数据
    /**
     * This is the default when the activity parameters lack SOURCE_TAB, and it is the only value
     * that lets updateInfo pick the tab from the progress count.
     */
    private static final int SOURCE_TAB_NONE = 3;// 未指定来源tab
    // 进度条View
    protected ImageView progressStep1;// 进度1
    protected ImageView progressStep2;// 进度2
    protected ImageView progressStep3;// 进度3
    /**
     * Indexed by tab position in TabButtonHolder.createView, so entry i labels tab i.
     */
    protected String[] progressTabNames;

    protected Activity activity = null;
    /**
     * The same list instance is handed to the title bar factory and assigned as rightActions, and
     * buildActionItems clears and refills it in place rather than replacing it.
     */
    protected final List<TitleBarAction> actionItems = new ArrayList<TitleBarAction>();

    /**
     * Created on first use in showCallOptions, and its button clicks go to this fragment's
     * onClick(DialogInterface, int).
     */
    protected CallDialog callOptionsDialog;// 拨打电话Dialog
    /**
     * Its two items are captured when it is first created, and the same dialog is shown on every
     * later call.
     */
    protected ItemListDialog phoneNumbersDialog; // 拨打电话Dialog列表

    /**
     * 业务id
     */
    private int leagueId;
    /**
     * 数据对象
     */
    private LeagueInfoViewData viewData;

    /**
     * 关闭确认
     */
    private CallDialog closeConfirmDialog;


    /**
     * 请求接待输入框
     */
    private InputDialog requestDialog;

    /**
     * 服务放弃
     */
    private IdentityDialog abortServiceDialog;

    /**
     * 接任放弃
     */
    private IdentityDialog abortReceptionDialog;

    /**
     * Guards updateInfo so the three tab fragments are created and handed to the pager only once.
     */
    private boolean tabsLoaded = false;

    /**
     * 标记需要更新的tab
     */
    private int pendingTabIndex = TAB_ALL;

    /**
     * 记录当前tab
     */
    private int currentTabIndex = 0;

    /**
     * 来源tab，首次加载数据后置为0
     */
    private int sourceTabHint;

    /**
     * The starting tab changes only when the source tab is TAB_SIGN or TAB_AFTER_SALE. For
     * example, a SOURCE_TAB of 2 makes currentTabIndex 2, and because the hint is not
     * SOURCE_TAB_NONE, updateInfo will not override it from the progress count.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取所有标签名字
        progressTabNames = getResources().getStringArray(R.array.league_progress_tab);

        // With no parameter bundle, leagueId stays 0 and sourceTabHint keeps its field default of
        // 0. Since 0 differs from SOURCE_TAB_NONE, updateInfo then never moves the tab by
        // progress.
        Bundle param = getActivityParamBundle();
        if (param != null) {
            leagueId = param.getInt("id");

            sourceTabHint = param.getInt(ExtraKeys.SOURCE_TAB, SOURCE_TAB_NONE);
            if (TAB_SIGN == sourceTabHint) {
                currentTabIndex = TAB_SIGN;
            } else if (TAB_AFTER_SALE == sourceTabHint) {
                currentTabIndex = TAB_AFTER_SALE;
            }
        }
    }

    /**
     * Builds the bar with a phone action, keeps that action in phoneRightButton, and then clears
     * rightAction and rightActions. The bar therefore starts with no right-side buttons until
     * updateTitleBar runs with data.
     */
    @Override
    public TitleBar2 onCreateTitleBar() {
        titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), actionItems);

        titleBar.setTitle(getString(R.string.xwc_league_info));
        // 先组装电话按钮
        titleBar.rightAction = new TitleBarAction(TitleBarAction.ID_PHONE);
        titleBar.rightAction.iconResId = R.drawable.xwc_ic_phone_white;
        titleBar.rightActions = actionItems;
        // 储存列表按钮和电话按钮对象
        listRightButton = titleBar.leftAction;
        titleBar.rightActions = null;
        phoneRightButton = titleBar.rightAction;
        titleBar.rightAction = null;
        return titleBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xwc_frag_league_manage_main;
    }

    /**
     * Runs from onViewCreatedComplete, when viewData is still null and so no actions or phone
     * button appear, and again after each successful info load.
     */
    protected void updateTitleBar() {
        buildActionItems();
        // 不为空组装列表按钮
        if (actionItems.isEmpty()) {
            titleBar.rightActions = null;
        } else
            titleBar.rightActions = actionItems;
        // 联系方式不为空组装电话按钮
        if (viewData != null && !TextUtils.isEmpty(viewData.phone)) {
            titleBar.rightAction = phoneRightButton;
        } else
            titleBar.rightAction = null;
        if (leftButton != null) {
            titleBar.leftAction = leftButton;
        }
        refreshTitleBar(titleBar);
    }

    /**
     * Fills actionItems with ids 1001 to 1010, which onTitleBarNavigationButtonClick dispatches. A
     * null viewData leaves the list empty. Each action depends on the record's state and mode, on
     * whether the current user created the invitation or reception or is the assigned employee,
     * and on numeric permission keys.
     */
    protected List<TitleBarAction> buildActionItems() {
        actionItems.clear();
        if (viewData != null) {
            // 刷新
            TitleBarAction refresh = new TitleBarAction(1001);
            refresh.text = getString(R.string.xwc_refresh);
            refresh.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
            actionItems.add(refresh);
            UserData userData = UserController.getInstance().getUserInfo();

            // 资源更新
            boolean showUpdateResource = true;
            if (viewData.state == 3) {
                showUpdateResource = false;
            } else {
                if (viewData.state == 1) {
                    // 是发起者
                    boolean isInvitationCreator = false;
                    boolean isReceptionCreator = false;
                    if (viewData.invitation != null) {
                        if (viewData.invitation.creator == userData.getUserId()) {
                            isInvitationCreator = true;
                        }
                    }
                    if (viewData.reception != null) {
                        if (viewData.reception.creator == userData.getUserId()) {
                            isReceptionCreator = true;
                        }
                    }
                    showUpdateResource = isInvitationCreator || isReceptionCreator;
                }
                if (viewData.mode == 1) {
                    // 有1125权限 或 是发起者
                    boolean hasRight = userData.getPermissions().containsKey(1125);
                    boolean isInvitationCreator = false;
                    boolean isReceptionCreator = false;
                    if (viewData.invitation != null) {
                        if (viewData.invitation.creator == userData.getUserId()) {
                            isInvitationCreator = true;
                        }
                    }
                    if (viewData.reception != null) {
                        if (viewData.reception.creator == userData.getUserId()) {
                            isReceptionCreator = true;
                        }
                    }
                    showUpdateResource = hasRight || isInvitationCreator || isReceptionCreator;
                }
            }
            if (showUpdateResource) {
                TitleBarAction resourceUpdate = new TitleBarAction(1002);
                resourceUpdate.text = getString(R.string.xwc_my_resource_update);
                resourceUpdate.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
                actionItems.add(resourceUpdate);
            }

            // 申请接任
            boolean isInvitationCreator = false;
            if (viewData.invitation != null) {
                if (viewData.invitation.creator == userData.getUserId()) {
                    isInvitationCreator = true;
                }
            }
            // Buttons 1004 and 1005 are split by requireReception: 0 (with invitation status 0)
            // offers the request and 1 offers cancelling it. Any other value, such as 2, shows
            // neither.
            if (isInvitationCreator && viewData.state == 1 && viewData.invitation.status == 0 && viewData.invitation.requireReception == 0) {
                TitleBarAction requireReception = new TitleBarAction(1004);
                requireReception.text = getString(R.string.xwc_accquire_reception);
                requireReception.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
                actionItems.add(requireReception);
            }

            // 取消申请
            if (isInvitationCreator && viewData.state == 1 && viewData.invitation.requireReception == 1) {
                TitleBarAction cancelRequireReception = new TitleBarAction(1005);
                cancelRequireReception.text = getString(R.string.xwc_cancel_accquire_reception);
                cancelRequireReception.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
                actionItems.add(cancelRequireReception);
            }

            // 接方放弃接任
            boolean isReceptionCreator = false;
            if (viewData.reception != null) {
                if (viewData.reception.creator == userData.getUserId()) {
                    isReceptionCreator = true;
                }
            }
            // Unlike the invitation-side buttons, the reception-abort button checks no record
            // state, only that the user created the reception and its status is 0.
            if (isReceptionCreator && viewData.reception.status == 0) {
                TitleBarAction abortReception = new TitleBarAction(1006);
                abortReception.text = getString(R.string.xwc_abort_reception);
                abortReception.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
                actionItems.add(abortReception);
            }

            // 任方放弃服务
            if (isInvitationCreator && viewData.state == 1 && viewData.invitation.status != 1) {
                TitleBarAction abortService = new TitleBarAction(1007);
                abortService.text = getString(R.string.xwc_my_service_abort);
                abortService.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
                actionItems.add(abortService);
            }

            // The employee-abort and custom-service buttons exist only in mode 1 and never in
            // state 3.
            if (viewData.state != 3) {
                if (viewData.mode == 1) {
                    // 客服放弃
                    boolean isEmployee = false;
                    if (viewData.employee != null) {
                        if (viewData.employee.userId == userData.getUserId())
                            isEmployee = true;
                    }
                    // Button 1008 needs both the employee user to be the current user and
                    // permission 1132.
                    boolean hasRights = userData.getPermissions().containsKey(1132);
                    if (isEmployee && hasRights) {
                        TitleBarAction employAbort = new TitleBarAction(1008);
                        employAbort.text = getString(R.string.xwc_service_abort);
                        employAbort.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
                        actionItems.add(employAbort);
                    }

                    // 订制服务
                    boolean isCreator = false;
                    if (viewData.invitation != null) {
                        if (viewData.invitation.creator == userData.getUserId())
                            isCreator = true;
                    }
                    // hasRights is reused here for permission 1130, and that same value gates both
                    // 1009 and 1010.
                    hasRights = userData.getPermissions().containsKey(1130);
                    if (isCreator && hasRights) {
                        TitleBarAction serviceCustom = new TitleBarAction(1009);
                        serviceCustom.text = getString(R.string.xwc_service_setting_custom);
                        serviceCustom.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
                        actionItems.add(serviceCustom);
                    }


                    // 取消订制
                    boolean hasEmploy = false;
                    // An employee userId of 0 counts as no employee, so cancel-custom (1010)
                    // appears only when someone other than the current user is assigned.
                    if (viewData.employee != null) {
                        hasEmploy = viewData.employee.userId != 0;
                    }
                    boolean employIsSelf = false;
                    if (viewData.employee != null) {
                        employIsSelf = viewData.employee.userId == userData.getUserId();
                    }
                    if (isCreator && hasRights && !employIsSelf && hasEmploy) {
                        TitleBarAction cancelCustom = new TitleBarAction(1010);
                        cancelCustom.text = getString(R.string.xwc_service_cancel_custom);
                        cancelCustom.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
                        actionItems.add(cancelCustom);
                    }
                }


            }

            // 关闭信息
            boolean hasRights = userData.getPermissions().containsKey(1124);
            if ((viewData.state == 0
                    || viewData.mode == 1)
                    && hasRights && viewData.state != 3) {
                TitleBarAction close = new TitleBarAction(1003);
                close.text = getString(R.string.xwc_accuse_info_close);
                close.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
                actionItems.add(close);
            }
        }


        return actionItems;
    }

    /**
     * 打开拨打电话Dialog
     */
    protected void showCallOptions() {
        // The confirmation dialog is created even when the two-number branch is taken, so it
        // already exists for the single-number case later.
        if (callOptionsDialog == null) {
            callOptionsDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
            callOptionsDialog.setButtonTexts(R.string.xw_cancel, R.string.xw_btn_dial);
            callOptionsDialog.setDialogClickListener(this);
        }
        // With a second phone, picking either list item dials it at once, with no confirmation
        // step.
        if (viewData != null && !TextUtils.isEmpty(viewData.secondaryPhone)) {// 如果有第二个联系电话
            if (phoneNumbersDialog == null) {
                List<DialogItem> dialogItems = new ArrayList<DialogItem>();
                dialogItems.add(new DialogItem(viewData.phone, null));
                dialogItems.add(new DialogItem(viewData.secondaryPhone, null));

                phoneNumbersDialog = ServiceLocator.getInstance().getDialogFactory().createItemListDialog(getActivity(), dialogItems);
                phoneNumbersDialog.setOnItemClickListener(new OnDialogItemClickListener() {
                    @Override
                    public void onItemClick(DialogInterface dialog, int which, long id, DialogItem item) {
                        PhoneCallHelper.call(getActivity(), item.name);
                    }
                });
            }
            phoneNumbersDialog.show();
        } else if (viewData != null && !TextUtils.isEmpty(viewData.phone)) {// 如果只有一个联系电话
            // The message is the owner name, a space and the phone; owner "Li" with phone "123"
            // gives "Li 123". With no owner name the message starts with the space. If viewData
            // has no phone, nothing is shown.
            String callText = "";
            if (TextUtils.isEmpty(viewData.ownerName)) {
                callText = "";
            } else
                callText = viewData.ownerName;
            callText += " " + viewData.phone;
            callOptionsDialog.setMessage(callText);
            callOptionsDialog.show();
        }
    }

    /**
     * The phone action returns true without reaching super. Every other id runs its handler and
     * then returns whatever super returns.
     */
    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int actionId) {

        if (actionId == TitleBarAction.ID_PHONE) {
            // 直接拨打电话
            showCallOptions();
        } else {
            if (actionId == 1001) {
                // 刷新
                showLoadingDialog();
                // A refresh success only shows a toast and hides the dialog; it does not reload
                // the info shown here.
                LeagueController.getInstance().refreshLeague(leagueId);
            } else if (actionId == 1002) {
                // 资源更新
                LeagueController.getInstance().gotoLeagueEdit(this, leagueId);
            } else if (actionId == 1003) {
                // 关闭信息
                if (closeConfirmDialog == null) {
                    closeConfirmDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(activity);
                    closeConfirmDialog.setMessage("关闭后信息不可见，确定关闭吗？");
                    closeConfirmDialog.setButtonTexts(R.string.xw_btn_no, R.string.xw_btn_yes);
                    closeConfirmDialog.setDialogClickListener(new DialogClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int button) {
                            dialog.dismiss();
                            // The close request is sent only for BUTTON_NEGATIVE; any other button
                            // just dismisses the dialog.
                            if (button == DialogInterface.BUTTON_NEGATIVE) {
                                showLoadingDialog();
                                LeagueController.getInstance().closeLeague(leagueId);
                            }
                        }
                    });
                }
                closeConfirmDialog.show();
            } else if (actionId == 1004) {
                // 申请接任
                UserData userData = UserController.getInstance().getUserInfo();
                // Permission 1127 is checked at click time, not when the button is built; with it,
                // the input dialog from initDialogs collects the text that onPasswordInputListener
                // sends.
                if (userData.getPermissions().containsKey(1127)) {
                    requestDialog.show();
                } else {
                    showToast("您暂无请求权限");
                }
            } else if (actionId == 1005) {
                // 取消申请
                showLoadingDialog();
                // The 1005 button is built only for the invitation creator, which requires a
                // non-null invitation at build time.
                LeagueController.getInstance().cancelRequireReception(viewData.invitation.invitationId);
            } else if (actionId == 1006) {
                // 接方放弃接任
                if (abortReceptionDialog == null) {
                    List<DialogItem> dialogItems = new ArrayList<DialogItem>();

                    abortReceptionDialog = ServiceLocator.getInstance().getDialogFactory().createIdentityDialog(activity);
                    // Both identity dialogs share onDialogItemListener, which tells them apart by
                    // comparing the dialog reference.
                    abortReceptionDialog.setOnItemClickListener(onDialogItemListener);
                }
                abortReceptionDialog.show();
            } else if (actionId == 1007) {
                // 任方放弃服务
                if (viewData.achievementCount != 0)
                    showToast("该业务已登记业绩");
                else {
                    if (viewData.invitation.requireReception == 2) {
                        showToast("正在接待中");
                    } else {
                        if (abortServiceDialog == null) {
                            List<DialogItem> dialogItems = new ArrayList<DialogItem>();

                            abortServiceDialog = ServiceLocator.getInstance().getDialogFactory().createIdentityDialog(activity);
                            abortServiceDialog.setOnItemClickListener(onDialogItemListener);
                        }
                        abortServiceDialog.show();
                    }
                }
            } else if (actionId == 1008) {
                // 客服放弃
                showLoadingDialog();
                // Passes the employee's id field, not its userId; the BatchOperate_AfterSale
                // result then reloads the after-sale tab.
                LeagueController.getInstance().batchOperateAfterSale(1, viewData.employee.id);
            } else if (actionId == 1009) {
                // 订制服务
                EmployeeController.getInstance().startSearchForResult(this, SearchEmployeeListFragment.class.getName(), RequestCodes.REQUEST_SELECT_EMPLOYEE);
            } else if (actionId == 1010) {
                // 取消订制
                showLoadingDialog();
                // Cancelling custom service sends a zero user and empty name and mobile; the
                // employee-selected branch of onActivityResult sends the chosen values with the
                // other mode values.
                LeagueController.getInstance().updateEmployee(leagueId, 1, 0, "", "", 2);
            }
            return super.onTitleBarNavigationButtonClick(v, actionId);
        }
        return true;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super creates the view, initViews needs the injected tab indicator and pager, and
        // initDialogs captures activity, which the close and identity dialogs and setResult depend
        // on.
        View view = super.onCreateContentView(inflater, container, savedInstanceState);
        initViews(view);
        initDialogs();
        return view;

    }

    private void initViews(View view) {
        ViewInjector.inject(this, view);
        tabIndicator.setClickable(true);
        tabIndicator.notifyDataSetChanged();
        // A limit of 3 keeps all three tab fragments alive, so getFragments can notify each one.
        viewPager.setOffscreenPageLimit(3);
        tabIndicator.setOnTabReselectedListener(this);// 重复点击tab回调
        // The progress images are only made visible, in updateInfo; nothing in this class hides
        // them again.
        progressStep1 = (ImageView) view.findViewById(R.id.xwc_iv_progress_step1);
        progressStep2 = (ImageView) view.findViewById(R.id.xwc_iv_progress_step2);
        progressStep3 = (ImageView) view.findViewById(R.id.xwc_iv_progress_step3);
    }

    private void initDialogs() {
        activity = getActivity();// 经历了生命周期后不为null
        // Text confirmed in this dialog, capped at 260 characters, goes through
        // onPasswordInputListener to requestReception.
        requestDialog = ServiceLocator.getInstance().getDialogFactory().createInputDialog(getActivity(), null, "", onPasswordInputListener);
        requestDialog.setInputMode(0);
        requestDialog.setMaxLength(260);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object dataState) {
        // The first updateTitleBar runs before any data exists, so it removes all right-side
        // actions.
        showNormalView();
        updateTitleBar();

        // 刷新数据
        pendingTabIndex = TAB_ALL;
        showLoadingDialog();
        loadLeagueInfo();
    }

    private void loadLeagueInfo() {
        // The handlers accept a League_GetInfo result only when its bundle KEY_TYPE is 1, the same
        // value passed here.
        LeagueController.getInstance().getLeagueInfo(leagueId, 1);
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only these action types reach the two updateViewWith methods below.
        registerControllerAction(LeagueController.getInstance(), ActionType.League_GetInfo,
                ActionType.League_Refresh, ActionType.League_Delete,
                ActionType.Require_Reception, ActionType.Cancel_Require_Reception,
                ActionType.Abort_Reception, ActionType.Abort_Invitation,
                ActionType.BatchOperate_AfterSale, ActionType.Abort_AfterSale);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction request, com.xw.fwcore.interfaces.ActionType type, ResponseData successData,
                                          Bundle bundle) {
        if (ActionType.League_GetInfo.equals(type)) {
            // Only this branch hides the loading dialog on info success, so requests whose success
            // triggers a reload leave their dialog up until this point.
            if (bundle != null && bundle.getInt(BundleKeys.KEY_TYPE) == 1) {
                hideLoadingDialog();// 结束主对话框
                viewData = (LeagueInfoViewData) successData;
                updateInfo(viewData);
                updateTitleBar();
            }
        } else if (ActionType.League_Refresh.matches(type)) {
            hideLoadingDialog();
            showToast("刷新成功");
        } else if (ActionType.League_Delete.matches(type)) {
            hideLoadingDialog();
            showToast("信息已关闭；返回上一页");
            // Tells the launching screen the record was closed before the activity finishes.
            activity.setResult(RequestCodes.RESULT_LEAGUE_DELETED);
            finishActivity();
        } else if (ActionType.Require_Reception.matches(type)) {
            // Here and in the branches below, success sets the tab to update and reloads the info;
            // the loading dialog shown before the request is hidden by that reload's
            // League_GetInfo success.
            loadLeagueInfo();
            pendingTabIndex = TAB_CUSTOM;
            showToast("请求成功");
        } else if (ActionType.Cancel_Require_Reception.matches(type)) {
            loadLeagueInfo();
            pendingTabIndex = TAB_CUSTOM;
            showToast("取消成功");
        } else if (ActionType.Abort_Reception.matches(type)) {
            pendingTabIndex = TAB_CUSTOM;
            showToast("已放弃");
            loadLeagueInfo();
        } else if (ActionType.Abort_Invitation.matches(type)) {
            pendingTabIndex = TAB_CUSTOM;
            showToast("已放弃");
            loadLeagueInfo();
        } else if (ActionType.BatchOperate_AfterSale.matches(type)) {
            // KEY_TYPE 1 reloads silently and KEY_TYPE 2 shows a toast first; both refresh only
            // the after-sale tab.
            if (bundle != null && bundle.getInt(BundleKeys.KEY_TYPE) == 1) {
                // 类型1不提示
            } else if (bundle != null && bundle.getInt(BundleKeys.KEY_TYPE) == 2) {
                showToast("客服已取消");
            }
            pendingTabIndex = TAB_AFTER_SALE;
            loadLeagueInfo();
        } else if (ActionType.Abort_AfterSale.matches(type)) {
            showToast("服务已放弃");
            pendingTabIndex = TAB_AFTER_SALE;
            loadLeagueInfo();
        }
    }

    /**
     * Failures leave viewData and pendingTabIndex unchanged and trigger no reload. A KEY_TYPE 1
     * info failure replaces the content with the error view instead of a toast.
     */
    @Override
    public void updateViewWithFailData(RequestAction request, com.xw.fwcore.interfaces.ActionType type, ErrorInfo errorInfo,
                                       Bundle bundle) {
        if (ActionType.League_GetInfo.equals(type)) {
            if (bundle != null && bundle.getInt(BundleKeys.KEY_TYPE) == 1) {
                showErrorView(errorInfo);
            }
        } else if (ActionType.League_Refresh.matches(type)) {
            hideLoadingDialog();
            showToast(errorInfo);
        } else if (ActionType.League_Delete.matches(type)) {
            hideLoadingDialog();
            showToast(errorInfo);
        } else if (ActionType.Require_Reception.matches(type)) {
            hideLoadingDialog();
            showToast(errorInfo);
        } else if (ActionType.Cancel_Require_Reception.matches(type)) {
            hideLoadingDialog();
            showToast(errorInfo);
        } else if (ActionType.Abort_Reception.matches(type)) {
            hideLoadingDialog();
            showToast(errorInfo);
        } else if (ActionType.Abort_Invitation.matches(type)) {
            hideLoadingDialog();
            showToast(errorInfo);
        } else if (ActionType.BatchOperate_AfterSale.matches(type)) {
            if (bundle != null && bundle.getInt(BundleKeys.KEY_TYPE) == 1) {
                hideLoadingDialog();
                showToast(errorInfo);
            } else if (bundle != null && bundle.getInt(BundleKeys.KEY_TYPE) == 2) {
                hideLoadingDialog();
                showToast(errorInfo);
            }
        } else if (ActionType.Abort_AfterSale.matches(type)) {
            hideLoadingDialog();
            showToast(errorInfo);
        }
    }

    @Override
    protected TabPageIndicator.ViewHolderCreator createViewHolderCreator() {
        // Each tab in the indicator is drawn by a TabButtonHolder.
        return new TabPageIndicator.ViewHolderCreator() {
            @Override
            public TabPageIndicator.ViewHolderBase createViewHolder() {
                return new TabButtonHolder();
            }
        };
    }

    protected class TabButtonHolder extends TabPageIndicator.ViewHolderBase {

        private TextView tabNameText;
        private View tabLine;

        @Override
        public View createView(LayoutInflater layoutInflater, int i) {
            View view = layoutInflater.inflate(R.layout.xwc_view_information_tab_btn, null);
            // A weight of 1 gives every tab an equal share of the indicator width.
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            tabNameText = (TextView) view.findViewById(R.id.xwc_tv_name);
            tabLine = view.findViewById(R.id.xwc_bellow_line);
            // If the tab index has no entry in progressTabNames, the exception is caught and the
            // tab keeps the layout's default text.
            try {
                // 根据标签列表设置名称
                tabNameText.setText(progressTabNames[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

        @Override
        public void updateView(int i, boolean b) {
            // The selected tab shows its underline and the highlight color, and the others hide
            // the line and turn gray.
            tabLine.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
            if (b) {
                tabLine.setVisibility(View.VISIBLE);
                tabNameText.setTextColor(getResources().getColor(R.color.xwc_dialog_negative));
            } else {
                tabLine.setVisibility(View.INVISIBLE);
                tabNameText.setTextColor(getResources().getColor(R.color.xw_textcolorGray8));
            }
        }
    }

    /**
     * 输入回调事件
     */
    private InputDialog.InputDialogListener onPasswordInputListener = new InputDialog.InputDialogListener() {
        @Override
        public void onConfirm(String password) {
            if (viewData != null && viewData.invitation != null) {
                showLoadingDialog();
                LeagueController.getInstance().requestReception(viewData.invitation.invitationId, password);
            }
        }
    };

    /**
     * 选项回调事件
     */
    private OnDialogItemClickListener onDialogItemListener = new OnDialogItemClickListener() {

        @Override
        public void onItemClick(DialogInterface dialog, int which, long id, DialogItem item) {
            // The chosen item's name is passed as the reason, with the invitation id for
            // abort-service and the reception id for abort-reception.
            if (abortServiceDialog == dialog) {
                // 放弃服务：邀请id、原因
                LeagueController.getInstance().abortService(viewData.invitation.invitationId, item.name);
            } else if (abortReceptionDialog == dialog) {
                LeagueController.getInstance().abortReception(viewData.reception.receptionId, item.name);
            }
        }
    };

    /**
     * 更新摘要信息区域
     *
     * @param viewData
     */
    protected void updateInfo(LeagueInfoViewData viewData) {
        // Handles each successful info load. The first time, it creates the three tabs in the
        // order pre-sale, signing, servicing, matching TAB_CUSTOM 0, TAB_SIGN 1 and TAB_AFTER_SALE
        // 2. Then it notifies the tabs, fills the summary, shows the progress marks and selects
        // the tab.
        if (viewData != null) {
            if (!tabsLoaded) {
                tabsLoaded = true;
                List<Fragment> fragments = new ArrayList<Fragment>();
                fragments.add(LeaguePreSaleTabFragment.newInstance(leagueId));
                fragments.add(LeagueSigningTabFragment.newInstance(leagueId));
                fragments.add(LeagueServicingTabFragment.newInstance(leagueId));
                pagerAdapter.setFragments(fragments);
                tabIndicator.notifyDataSetChanged();
            }
            Logger.log("update child ui");
            notifyTabFragments(viewData);

            updateSummary(viewData);

            // Without a source hint, the highest progress reached picks the tab. For example, a
            // count of 2 shows steps 1 and 2 and selects TAB_SIGN, while a count of 0 leaves
            // currentTabIndex unchanged.
            if (viewData.getProgressCount() >= 1) {
                progressStep1.setVisibility(View.VISIBLE);
                if (sourceTabHint == SOURCE_TAB_NONE) {
                    currentTabIndex = TAB_CUSTOM;
                }
            }

            if (viewData.getProgressCount() >= 2) {
                progressStep2.setVisibility(View.VISIBLE);
                if (sourceTabHint == SOURCE_TAB_NONE) {
                    currentTabIndex = TAB_SIGN;
                }
            }

            if (viewData.getProgressCount() >= 3) {
                progressStep3.setVisibility(View.VISIBLE);
                if (sourceTabHint == SOURCE_TAB_NONE) {
                    currentTabIndex = TAB_AFTER_SALE;
                }
            }
            // Clearing the hint after the first load keeps later reloads on the tab the user last
            // chose, which is recorded by onTabReselected(int).
            sourceTabHint = 0;
            selectPage(currentTabIndex);
        }
    }

    /**
     * 配置tab fragment界面的数据
     *
     * @param viewData
     */
    private void notifyTabFragments(LeagueInfoViewData viewData) {

        // 数据不为空并且tab对象合法。合法的tab对象：-1（全部）到3
        if (viewData != null && pendingTabIndex >= TAB_ALL && pendingTabIndex <= 3) {
            // TAB_ALL notifies every fragment that implements UpdateViewListener, and an index
            // from 0 to 2 notifies just that fragment. The index is then reset to TAB_RELOAD. For
            // example, Abort_AfterSale sets 2, so only the servicing tab gets the new data.
            List<Fragment> fragments = getFragments();
            if (TAB_ALL == pendingTabIndex) {
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment fragment = fragments.get(i);
                    if (fragment instanceof UpdateViewListener) {
                        ((UpdateViewListener) fragment).updateView(viewData);
                    }
                }
            } else {
                Fragment fragment = fragments.get(pendingTabIndex);
                if (fragment instanceof UpdateViewListener) {
                    ((UpdateViewListener) fragment).updateView(viewData);
                }
            }

            pendingTabIndex = TAB_RELOAD;
        }
    }

    /**
     * 更新摘要信息
     *
     * @param viewData
     */
    private void updateSummary(LeagueInfoViewData viewData) {
        // Needs contentView to exist. The ViewStub can be found only before it is inflated, so the
        // summary views are looked up and the click listener set once, and later calls only reset
        // the texts.
        if (viewData != null && contentView != null) {
            ViewStub cardDetailViewStub = (ViewStub) contentView.findViewById(R.id.xwc_vs_siting);
            if (cardDetailViewStub != null) {
                cardDetailViewStub.inflate();
                summaryLayout = (RelativeLayout) contentView.findViewById(R.id.xwc_rl_summary);
                summaryLayout.setOnClickListener(this);
                summaryTitleView = (TextView) contentView.findViewById(R.id.xwc_tv_title);
                summaryMiddleView = (TextView) contentView.findViewById(R.id.xwc_tv_info_middle);
                summaryBottomView = (TextView) contentView.findViewById(R.id.xwc_tv_info_bottom);
            }
            summaryTitleView.setText(viewData.getSummaryTitle());
            summaryMiddleView.setText(viewData.getSummaryMiddle());
            summaryBottomView.setText(viewData.getSummaryBottom());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A changed record in the detail screen is reported to this screen's caller as
        // RESULT_LEAGUE_DELETED, without reloading here.
        if (requestCode == RequestCodes.REQUEST_LEAGUE_DETAIL && resultCode == RequestCodes.RESULT_LEAGUE_CHANGED) {
            activity.setResult(RequestCodes.RESULT_LEAGUE_DELETED);
        } else if (RequestCodes.REQUEST_SELECT_EMPLOYEE == requestCode && RequestCodes.RESULT_EMPLOYEE_SELECTED == resultCode) {
            // The nickname, "mobile" and "id" extras come from the employee search screen; a
            // missing id becomes 0.
            String employName = intent.getStringExtra(BundleKeys.NICKNAME);
            String mobile = intent.getStringExtra("mobile");
            int userId = intent.getIntExtra("id", 0);
            showLoadingDialog();
            LeagueController.getInstance().updateEmployee(leagueId, 0, userId, employName, mobile, 1);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    protected List<Fragment> createFragments() {
        // Starts with no tabs; updateInfo supplies the three fragments once the first data
        // arrives.
        return new ArrayList<Fragment>();
    }

    /**
     * 事件响应
     *
     * @param view
     */

    @Override
    public void onClick(View view) {
        if (summaryLayout == view) {
            Logger.log("跳转到加盟详情");
            // Opens the detail screen for this record when the summary card, the only view
            // registered here, is clicked.
            LeagueController.getInstance().openLeagueDetail(this, leagueId);
        }
    }

    @Override
    public void updateContainerUI(Object result) {
        // 加载信息，并由{@code LeagueMainInfoFragment#notifyTabFragments(LeagueInfoViewData)}更新子界面
        pendingTabIndex = TAB_ALL;
        if (result instanceof Integer) {
            pendingTabIndex = (Integer) result;
        }
        loadLeagueInfo();
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        // Only the single-number confirmation dialog is handled, and it dials the current
        // viewData.phone on BUTTON_NEGATIVE.
        if (callOptionsDialog == dialog) {
            if (button == DialogInterface.BUTTON_NEGATIVE) {
                if (viewData != null && !TextUtils.isEmpty(viewData.phone)) {
                    PhoneCallHelper.call(getActivity(), viewData.phone);
                }
            }
        }
    }

    // 记录当前tab位置
    @Override
    public void onTabReselected(int index) {
        // The stored index is what updateInfo passes to selectPage on later reloads, once the
        // source hint is cleared.
        this.currentTabIndex = index;
    }
}
