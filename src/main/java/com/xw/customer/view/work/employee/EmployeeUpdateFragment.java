/*
 * Shows one staff member's profile and lets the viewer edit it one field at a time, with each edit
 * gated by a permission key in the logged-in user's permission map. Once the view exists it loads
 * either the employee record, when a nonzero employeeId came in the activity bundle, or plain user
 * info. Controller responses arrive in updateViewWithSuccessData and updateViewWithFailData, which
 * fill the rows and, for employees, fetch the position tree for the position dialog. Edits go
 * through the identity, hire-date and position dialogs, through other screens opened by the
 * controllers, or through a city picker. Update successes and edit-screen results set dataChanged
 * and call refreshView, and onBackPressed then returns the employee id and status to the caller.
 */
package com.xw.customer.view.work.employee;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.bean.authorization.EmployeeAuthorizationItemBeanViewData;
import com.xw.common.bean.model.NameCodePair;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.common.widget.dialog.PositionDialog;
import com.xw.common.widget.dialog.TimeDialog;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.DepartmentController;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.employee.EmployeePositionItem;
import com.xw.customer.protocolbean.employee.EmployeePositionMapBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.employee.EmployeeViewData;
import com.xw.customer.viewdata.user.UserInfoViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.RemarkData;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so that a single onClick handles every row by comparing the
 * clicked view with each injected field.
 */
public class EmployeeUpdateFragment extends BaseViewFragment implements View.OnClickListener {
    /**
     * The injected views stay null until ViewInjector.inject runs in initViews, so nothing may
     * touch them before onCreateContentView.
     */
    @ViewInject(id = R.id.xwc_tv_name)
    private LeftLabelTextView nameView;
    @ViewInject(id = R.id.xwc_tv_phone)
    private LeftLabelTextView phoneView;
    @ViewInject(id = R.id.xwc_tv_identity)
    private LeftLabelTextView identityView;
    @ViewInject(id = R.id.xwc_tv_time)
    private LeftLabelTextView timeView;
    @ViewInject(id = R.id.xwc_tv_position)
    private LeftLabelTextView positionView;
    @ViewInject(id = R.id.xwc_tv_city)
    private LeftLabelTextView cityView;
    @ViewInject(id = R.id.xwc_tv_medal)
    private LeftLabelTextView medalView;
    @ViewInject(id = R.id.xwc_tv_sms)
    private LeftLabelTextView smsView;
    @ViewInject(id = R.id.xwc_tv_master)
    private LeftLabelTextView masterView;
    @ViewInject(id = R.id.xwc_tv_department)
    private LeftLabelTextView departmentView;
    @ViewInject(id = R.id.tv_submit)
    private TextView submitView;//提交按钮
    @ViewInject(id = R.id.ll_department_employee)
    private LinearLayout departmentLayout;//是否是员工时的可视按钮

    /**
     * A nonzero value selects the employee loading path in onViewCreatedComplete. It is replaced
     * by the value in each Employee_Update response and returned in the back-press result.
     */
    private int employeeId;
    /**
     * Read from the bundle, then overwritten by fillEmployeeInfo with the loaded record's userId;
     * every update request is keyed on it.
     */
    private int userId;

    /**
     * Copied from the employee record so the position dialog can preselect the current position
     * once the tree arrives.
     */
    private int positionCode;
    private String positionName;
    /**
     * The current work city, compared with the picked city in onActivityResult so an unchanged
     * pick sends no request.
     */
    private int cityId;

    /**
     * Stays null when the user holds neither 1006 nor 1007; onClick shows it only when one of
     * those keys is present, so it is never shown while null.
     */
    private IdentityDialog identityDialog;
    private TimeDialog timeDialog;
    private PositionDialog positionDialog;

    /**
     * Starts empty and is replaced by fillEmployeeInfo or rebuilt by fillUserInfo. It is handed to
     * the edit screens, and its status goes into the back-press result.
     */
    private EmployeeViewData employeeData = new EmployeeViewData();
    /**
     * Set only after an update succeeded or an edit screen reported a change; onBackPressed sets
     * an activity result only when it is true.
     */
    private boolean dataChanged = false;
    /**
     * Set by the first EmployeePositionMap response of type 1, even an empty one, so later
     * employee reloads skip the request.
     */
    private boolean positionMapLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the bundle is null, both ids stay 0 and onViewCreatedComplete falls back to
        // requesting user info for userId 0.
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            employeeId = bundle.getInt("employeeId");
            userId = bundle.getInt("userId");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.xwc_frag_employee_update, null);
        // Order matters: initViews injects the views and initDialogs creates timeDialog and
        // positionDialog, and bindListeners dereferences all of them.
        initViews(view);
        initDialogs();
        bindListeners();
        return view;
    }

    private void initViews(View view) {
        // Must run before the showTriangle calls below, which dereference the injected fields.
        ViewInjector.inject(this, view);
        showTriangle(nameView);
        showTriangle(phoneView);
        showTriangle(medalView);
        showTriangle(identityView);
        showTriangle(smsView);
        showTriangle(departmentView);
        showTriangle(timeView);
        showTriangle(positionView);
        showTriangle(cityView);
        showTriangle(masterView);
    }

    private void showTriangle(LeftLabelTextView leftLabelTextView) {
        leftLabelTextView.setTriangleVisibility(true);
    }

    private void initDialogs() {
        // Picks the identity dialog's last argument from two permission keys: both 1006 and 1007
        // give 3, only 1006 gives 1, only 1007 gives 2, and neither creates no dialog.
        if (UserController.getInstance().getUserInfo().getPermissions().
                containsKey(1006) &&
                UserController.getInstance().getUserInfo().getPermissions().
                        containsKey(1007)) {
            identityDialog = ServiceLocator.getInstance().getDialogFactory().
                    createIdentityDialog(getActivity(), new DialogItem("", -1), 3);
            identityDialog.setOnItemClickListener(identityListener);
        } else if (UserController.getInstance().getUserInfo().getPermissions().
                containsKey(1006)) {
            identityDialog = ServiceLocator.getInstance().getDialogFactory().
                    createIdentityDialog(getActivity(), new DialogItem("", -1), 1);
            identityDialog.setOnItemClickListener(identityListener);
        } else if (UserController.getInstance().getUserInfo().getPermissions().
                containsKey(1007)) {
            identityDialog = ServiceLocator.getInstance().getDialogFactory().
                    createIdentityDialog(getActivity(), new DialogItem("", -1), 2);
            identityDialog.setOnItemClickListener(identityListener);
        }
        timeDialog = ServiceLocator.getInstance().getDialogFactory().createTimeDialog(getActivity());
        timeDialog.setMode(7);
        timeDialog.setMinYear(2006);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so the +1 turns it into 1 to 12 (March is 2 and is passed
        // as 3). The dialog opens on today at 0:00.
        timeDialog.setTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), 0, 0);
        positionDialog = ServiceLocator.getInstance().getDialogFactory().
                createPositionDialog(getActivity());
    }

    private void bindListeners() {
        timeDialog.setTimeListener(timeListener);
        positionDialog.setPositionListener(positionListener);
        nameView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        identityView.setOnClickListener(this);
        medalView.setOnClickListener(this);
        smsView.setOnClickListener(this);
        departmentView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        positionView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        masterView.setOnClickListener(this);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getString(R.string.xwc_service_update_info));
        return titleBar;
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle bundle, Object o) {
        // Only Employee_Get responses whose bundle TYPE is 2 are rendered, and this request passes
        // 2; the user-info path is taken when no employee id was given.
        if (employeeId != 0) {
            EmployeeController.getInstance().requestEmployee(employeeId, 2);
        } else {
            UserController.getInstance().requestUserInfo(userId);
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only these four actions reach the two update callbacks below.
        super.registerControllerAction(
                EmployeeController.getInstance(), CustomerAction.Employee_Get, CustomerAction.Employee_Update,
                CustomerAction.EmployeePositionMap);
        super.registerControllerAction(UserController.getInstance(), CustomerAction.User_GetUserInfo);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType, ResponseData responseData, Bundle bundle) {
        if (CustomerAction.Employee_Get.matches(actionType)) {
            // Employee responses whose TYPE is not 2 are ignored here. fillEmployeeInfo runs
            // before the position-map request, so positionName and positionCode are already set
            // when that response preselects them.
            if (bundle != null && bundle.getInt(BundleKeys.TYPE) == 2) {
                fillEmployeeInfo((EmployeeViewData) responseData);
                // The position map is fetched until one response has arrived. Later reloads
                // keep the tree the dialog already holds.
                if (!positionMapLoaded) {
                    EmployeeController.getInstance().requestPositionMap(1);
                }
            }
        } else if (CustomerAction.Employee_Update.matches(actionType)) {
            // The update response carries the employee id as its RemarkData value, and storing it
            // keeps the back-press result current.
            employeeId = ((RemarkData) responseData).getValue();
            dataChanged = true;
            showToast(getString(R.string.xwc_my_resource_update_name_success));
            hideLoadingDialog();
            refreshView();
        } else if (CustomerAction.User_GetUserInfo.matches(actionType)) {
            showNormalView();
            fillUserInfo((UserInfoViewData) responseData);
        } else if (CustomerAction.EmployeePositionMap.matches(actionType) && 1 ==
                bundle.getInt(BundleKeys.TYPE)) {
            showNormalView();
            // Marked as loaded before the emptiness check, so an empty or null map also stops
            // further requests and leaves the dialog without data.
            positionMapLoaded = true;
            EmployeePositionMapBean employeePositionMapBean = (EmployeePositionMapBean) responseData;
            if (employeePositionMapBean.getPositionMap() == null ||
                    employeePositionMapBean.getPositionMap().size() == 0) {
                return;
            }
            Map<EmployeePositionItem, List<EmployeePositionItem>> dataMap = employeePositionMapBean.getPositionMap();
            // A LinkedHashMap keeps the top-level entries in the iteration order of the response
            // map. For example, keys A then B appear in the dialog as A then B, each with its
            // children converted to NameCodePair in list order.
            Map<NameCodePair, List<NameCodePair>> Map = new LinkedHashMap<>();
            for (EmployeePositionItem topItem : dataMap.keySet()) {
                List<EmployeePositionItem> data = dataMap.get(topItem);
                List<NameCodePair> pairList = new ArrayList<>();
                for (EmployeePositionItem item : data) {
                    pairList.add(new NameCodePair(item.name, item.code));
                }
                Map.put(new NameCodePair(topItem.name,
                        topItem.code), pairList);
            }
            positionDialog.setData(Map);
            // Preselects the employee's current position by the name and code stored in
            // fillEmployeeInfo.
            positionDialog.setSelected(new NameCodePair(positionName, positionCode));
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
        // A failed load replaces the content with an error view. A failed update only hides the
        // spinner and shows a toast, leaving the current values on screen.
        if (CustomerAction.Employee_Get.matches(actionType)) {
            showErrorView(errorInfo);
        } else if (CustomerAction.Employee_Update.matches(actionType)) {
            hideLoadingDialog();
            showToast(errorInfo);
        } else if (CustomerAction.User_GetUserInfo.matches(actionType)) {
            showErrorView(errorInfo);
        } else if (CustomerAction.EmployeePositionMap.matches(actionType)) {
            showErrorView(errorInfo);
        }
    }

    /**
     * Caches the record, fills every row and stores cityId, positionCode and positionName for
     * later dialogs and comparisons.
     */
    private void fillEmployeeInfo(EmployeeViewData employeeViewData) {
        userId = employeeViewData.userId;
        employeeData = employeeViewData;
        nameView.setContentText(employeeViewData.name);
        phoneView.setContentText(employeeViewData.mobile);
        // An empty or null department name shows the xwc_resume_datanull placeholder instead of a
        // blank; the medal and master rows below follow the same rule.
        departmentView.setContentText(TextUtils.isEmpty(employeeViewData.departmentName) ?
                getString(R.string.xwc_resume_datanull) : employeeViewData.departmentName);
        identityView.setContentText(employeeViewData.getIdentityText(getActivity()));
        medalView.setContentText(TextUtils.isEmpty(employeeViewData.getMedalText(getActivity())) ?
                getString(R.string.xwc_resume_datanull) : employeeViewData.getMedalText(getActivity()));
        smsView.setContentText(employeeViewData.getSmsText(getActivity()));
        timeView.setContentText(DateUtils.formatDate(employeeViewData.hiredTime));
        positionView.setContentText(employeeViewData.positionName);
        masterView.setContentText(TextUtils.isEmpty(employeeViewData.masterName) ?
                getString(R.string.xwc_resume_datanull) : employeeViewData.masterName);
        cityView.setContentText(employeeViewData.cityName);
        cityId = employeeViewData.cityId;
        positionCode = employeeViewData.positionCode;
        positionName = employeeViewData.positionName;
        // Status 1 shows the employee-only rows. Any other value, such as 0 or 2, hides the same
        // eight views that fillUserInfo hides.
        if (employeeViewData.status != 1) {
            departmentLayout.setVisibility(View.GONE);
            medalView.setVisibility(View.GONE);
            smsView.setVisibility(View.GONE);
            departmentView.setVisibility(View.GONE);
            masterView.setVisibility(View.GONE);
            positionView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            cityView.setVisibility(View.GONE);
        } else {
            departmentLayout.setVisibility(View.VISIBLE);
            medalView.setVisibility(View.VISIBLE);
            smsView.setVisibility(View.VISIBLE);
            departmentView.setVisibility(View.VISIBLE);
            masterView.setVisibility(View.VISIBLE);
            positionView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);
            cityView.setVisibility(View.VISIBLE);
        }
    }

    private void fillUserInfo(UserInfoViewData userInfoViewData) {
        // Builds a fresh record holding only userId, name and mobile, so the name and phone edit
        // screens opened from onClick get those values. Its status keeps the EmployeeViewData
        // default.
        employeeData = new EmployeeViewData();
        employeeData.userId = userInfoViewData.getId();
        employeeData.name = userInfoViewData.getNickname();
        employeeData.mobile = userInfoViewData.getMobile();

        nameView.setContentText(userInfoViewData.getNickname());
        phoneView.setContentText(userInfoViewData.getMobile());
        // The identity row shows the xwc_employee_no string, and all employee-only rows are hidden
        // unconditionally.
        identityView.setContentText(getResources().getString(R.string.xwc_employee_no));

        departmentLayout.setVisibility(View.GONE);
        medalView.setVisibility(View.GONE);
        smsView.setVisibility(View.GONE);
        departmentView.setVisibility(View.GONE);
        positionView.setVisibility(View.GONE);
        masterView.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);
        cityView.setVisibility(View.GONE);
    }

    private OnDialogItemClickListener identityListener = new OnDialogItemClickListener() {
        @Override
        public void onItemClick(DialogInterface dialogInterface, int postion, long l, DialogItem dialogItem) {
            // The spinner shown here is hidden in the Employee_Update success and failure
            // branches.
            showLoadingDialog();
            // The chosen item's tag is sent as the new identity value, cast to Integer.
            EmployeeController.getInstance().updateIdentity(userId, (Integer) dialogItem.tag);
        }
    };

    private TimeDialog.TimeListener timeListener = new TimeDialog.TimeListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onTimeSelected(String year, String month, String day, String hour, String minute) {
            showLoadingDialog();
            // Only year, month and day are parsed and sent; the hour and minute strings are
            // dropped.
            EmployeeController.getInstance().updateHiredDate(
                    userId, Integer.parseInt(year), Integer.parseInt(month),
                    Integer.parseInt(day));
        }
    };

    private PositionDialog.PositionListener positionListener = new PositionDialog.PositionListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onPositionSelected(NameCodePair nameCodePair) {
            showLoadingDialog();
            // Only the chosen node's code is sent, not its name.
            EmployeeController.getInstance().updatePosition(userId, nameCodePair.code);
        }
    };

    @Override
    public void onClick(View v) {
        // Each row checks its permission keys in the current user's map and shows the
        // no-permission toast without them. The last argument to gotoEditEmployee tells the edit
        // screen which field to edit: 1 name, 2 phone, 3 sms, 4 medal, 5 master.
        if (nameView == v) {
            if (UserController.getInstance().getUserInfo().getPermissions().
                    containsKey(1001)) {
                EmployeeController.getInstance().gotoEditEmployee(this, employeeData, 1);
            } else {
                showToast(R.string.xwc_department_has_no_permission);
            }
        } else if (phoneView == v) {
            if (UserController.getInstance().getUserInfo().getPermissions().
                    containsKey(1002)) {
                EmployeeController.getInstance().gotoEditEmployee(this, employeeData, 2);
            } else {
                showToast(R.string.xwc_department_has_no_permission);
            }
        } else if (identityView == v) {
            if (UserController.getInstance().getUserInfo().getPermissions().
                    containsKey(1006) ||
                    UserController.getInstance().getUserInfo().getPermissions().
                            containsKey(1007)) {
                identityDialog.show();
            } else {
                showToast(R.string.xwc_department_has_no_permission);
            }
        } else if (medalView == v) {
            Map<Integer, EmployeeAuthorizationItemBeanViewData> map = UserController.getInstance().getUserInfo().getPermissions();
            // Any one of these seven keys is enough to open the medal editor.
            if (map.containsKey(1049) ||
                    map.containsKey(1021) ||
                    map.containsKey(1022) ||
                    map.containsKey(1050) ||
                    map.containsKey(1023) ||
                    map.containsKey(1024) ||
                    map.containsKey(1051)) {
                EmployeeController.getInstance().gotoEditEmployee(this, employeeData, 4);
            } else {
                showToast(R.string.xwc_department_has_no_permission);
            }
        } else if (smsView == v) {
            if (UserController.getInstance().getUserInfo().getPermissions().
                    containsKey(1019)) {
                EmployeeController.getInstance().gotoEditEmployee(this, employeeData, 3);
            } else {
                showToast(R.string.xwc_department_has_no_permission);
            }
        } else if (departmentView == v) {
            if (UserController.getInstance().getUserInfo().getPermissions().
                    containsKey(1008)) {
                // The department editor receives userId rather than employeeData.
                DepartmentController.getInstance().gotoEditDepartment(this, userId);
            } else {
                showToast(R.string.xwc_department_has_no_permission);
            }
        } else if (timeView == v) {
            if (UserController.getInstance().getUserInfo().getPermissions().
                    containsKey(1055)) {
                timeDialog.show();
            } else {
                showToast(R.string.xwc_department_has_no_permission);
            }
        } else if (positionView == v) {
            if (UserController.getInstance().getUserInfo().getPermissions().
                    containsKey(1057)) {
                positionDialog.show();
            } else {
                showToast(R.string.xwc_department_has_no_permission);
            }
        } else if (cityView == v) {
            if (UserController.getInstance().getUserInfo().getPermissions().
                    containsKey(1058)) {
                // The picked city comes back through onActivityResult under REQUEST_SELECT_CITY.
                UserController.getInstance().selectCity(this, ExtraKeys.REQUEST_SELECT_CITY);
            } else {
                showToast(R.string.xwc_department_has_no_permission);
            }
        } else if (masterView == v) {
            if (UserController.getInstance().getUserInfo().getPermissions().
                    containsKey(1056)) {
                EmployeeController.getInstance().gotoEditEmployee(this, employeeData, 5);
            } else {
                showToast(R.string.xwc_department_has_no_permission);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Edit screens report a change with CHANGE_EMPLOYEE_RESULT, which marks the data changed
        // and reloads; other result codes for this request are ignored.
        if (requestCode == RequestCodes.CHANGE_EMPLOYEE && resultCode ==
                RequestCodes.CHANGE_EMPLOYEE_RESULT) {
            dataChanged = true;
            refreshView();
        } else if (requestCode == ExtraKeys.REQUEST_SELECT_CITY && data != null) {
            // A missing extra reads as 0. If the current cityId is 12, picking 12 sends nothing,
            // while picking 15 calls updateWorkCity(userId, 15); a null intent is skipped
            // entirely.
            int cityId = data.getIntExtra("city_id", 0);
            if (this.cityId != cityId) {
                showLoadingDialog();
                EmployeeController.getInstance().updateWorkCity(userId, cityId);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // A result is set only after something was saved. The status is sent under TYPE next
        // to the employee id.
        if (dataChanged) {
            Intent data = new Intent();
            data.putExtra("employeeId", employeeId);
            data.putExtra(BundleKeys.TYPE, employeeData.status);
            getActivity().setResult(RequestCodes.CHANGE_EMPLOYEE_RESULT, data);
        }
        // The base class's return value is passed through whether or not a result was set.
        return super.onBackPressed();
    }
}
