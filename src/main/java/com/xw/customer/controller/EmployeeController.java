/*
 * Starts the employee screens and sends the employee requests of the manager's work pages. Screen
 * methods fill a Bundle and start a fragment, most of them for a result so the caller sees an
 * answer when the screen closes. startEmployeeInfo and typed are shared helpers, so the entrance
 * code and the Bundle tag are set in one place. Request methods send a path with a parameter map
 * and hand an ActionType, a bean class and an optional Bundle to the inherited request or
 * requestList, whose broadcast the screens listen for. Every field change goes through update and
 * so answers under the single Employee_Update action.
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.constant.ExtraKeys;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.protocolbean.employee.EmployeeItem;
import com.xw.customer.protocolbean.employee.EmployeePositionListBean;
import com.xw.customer.view.common.BaseSearchMainFragment;
import com.xw.customer.view.work.employee.EditEmployeeInfoFragment;
import com.xw.customer.view.work.employee.EmployeeDisplayFragment;
import com.xw.customer.view.work.employee.EmployeeInfoFragment;
import com.xw.customer.view.work.employee.EmployeeUpdateFragment;
import com.xw.customer.view.work.employee.MyManagedEmployeeListFragment;
import com.xw.customer.view.work.employee.MyManagedNonEmployeeListFragment;
import com.xw.customer.viewdata.employee.EmployeePositionMapViewData;
import com.xw.customer.viewdata.employee.EmployeeViewData;
import com.xw.fwcore.model.RemarkData;

import java.util.Map;

/**
 * Employees: the employees and other users the logged-in manager looks after, an employee's
 * record and its changes (department, identity, hire date, position, work city, medals, master),
 * and a user's public profile. An employee's id is the id of his user account.
 */
public class EmployeeController extends BaseController {

    private EmployeeController() {
    }

    /**
     * Returns the shared instance, which the holder's class initialization builds once, on the
     * first call.
     */
    public static EmployeeController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final EmployeeController INSTANCE = new EmployeeController();
    }

    // ---------------------------------------------------------------- screens

    /**
     * Opens the employees I manage (filters: city, position, hire time).
     */
    public void startEmployeeList(Context context) {
        startNormalActivity(context, MyManagedEmployeeListFragment.class, null);
    }

    /**
     * Opens the users who are not employees (filters: city, order).
     */
    public void startNonEmployeeList(Context context) {
        startNormalActivity(context, MyManagedNonEmployeeListFragment.class, null);
    }

    /**
     * Opens a keyword search whose result list is the fragment named (an {@link
     * com.xw.customer.view.common.ISearchList}); the list gets TYPE / KEY_TYPE 1 (a search, no
     * filter menus) and answers the caller through the search screen's result.
     */
    public void startSearchForResult(Fragment fragment, String className, int requestCode) {
        Bundle args = new Bundle();
        // Both keys are set to 1 to match the two tags the list requests below use: TYPE for
        // employee lists and KEY_TYPE for non-employee lists.
        args.putInt(BundleKeys.TYPE, 1);
        args.putInt(BundleKeys.KEY_TYPE, 1);
        // The outer Bundle is read by the search screen. The target class names the list to build,
        // the hint fills the search box, and search_bundle carries the arguments for that list.
        Bundle bundle = new Bundle();
        bundle.putString(ExtraKeys.KEY_TARGET_CLASS, className);
        bundle.putString("key_hint", "请输入姓名或手机号");
        bundle.putBundle("search_bundle", args);
        startNormalActivityForResult(fragment, BaseSearchMainFragment.class, bundle, requestCode);
    }

    /**
     * Opens an employee I manage (with the actions my permissions allow).
     */
    public void gotoEmployeeDetail(Fragment fragment, int employeeId, int requestCode) {
        startEmployeeInfo(fragment, employeeId, 2, requestCode);
    }

    /**
     * Opens a colleague's employee card (no actions).
     */
    public void showEmployeeDetail(Fragment fragment, int employeeId, int requestCode) {
        startEmployeeInfo(fragment, employeeId, 1, requestCode);
    }

    /**
     * Opens a user who is not an employee yet.
     */
    public void openEntry(Fragment fragment, int userId, int requestCode) {
        startEmployeeInfo(fragment, userId, 3, requestCode);
    }

    private void startEmployeeInfo(Fragment fragment, int id, int entrance, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("employeeId", id);
        bundle.putInt(BundleKeys.TYPE, entrance);
        startNormalActivityForResult(fragment, EmployeeInfoFragment.class, bundle, requestCode);
    }

    /**
     * Opens a user's public profile (medals, rating, department).
     */
    public void gotoEmployeeDetail(Context context, int userId) {
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        startNormalActivity(context, EmployeeDisplayFragment.class, bundle);
    }

    /**
     * Opens the editor of an employee's data (employeeId), or of a user's identity (userId, when
     * employeeId is 0).
     */
    public void startEditEmployee(Fragment fragment, int employeeId, int userId, int requestCode) {
        Bundle bundle = new Bundle();
        // Both ids are always put. The editor tells the two cases apart by employeeId being 0, so
        // a caller editing only a user's identity must pass 0 for employeeId.
        bundle.putInt("employeeId", employeeId);
        bundle.putInt("userId", userId);
        startNormalActivityForResult(fragment, EmployeeUpdateFragment.class, bundle, requestCode);
    }

    /**
     * Opens the editor of one field (EDIT_TYPE 1 nickname, 2 mobile, 3 SMS, 4 medals, 5 master);
     * a save answers CHANGE_EMPLOYEE_RESULT.
     */
    public void gotoEditEmployee(Fragment fragment, EmployeeViewData data, int editType) {
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.EDIT_TYPE, editType);
        bundle.putSerializable("extras_data", data);
        // The request code is fixed to CHANGE_EMPLOYEE for every edit type. The caller's
        // onActivityResult therefore sees the same code whatever field was edited.
        startNormalActivityForResult(fragment, EditEmployeeInfoFragment.class, bundle, RequestCodes.CHANGE_EMPLOYEE);
    }

    // ---------------------------------------------------------------- requests

    /**
     * Loads the positions by first level (EmployeePositionMap; the Bundle's TYPE is flag).
     */
    public void requestPositionMap(int flag) {
        // params is called with no keys. flag travels only in the Bundle, which lets two screens
        // that both ask for the position map tell their answers apart.
        request("employee/positions", params(), ActionType.EmployeePositionMap, EmployeePositionListBean.class,
                EmployeePositionMapViewData.class, typed(BundleKeys.TYPE, flag));
    }

    /**
     * The first page of the employees I manage (Employee_My_Managed_List; the Bundle's TYPE is
     * type). cityId 0 is every city (a province id: its cities), positionCode 0 every position,
     * entryTime an entry time option (-1 or 0: any).
     */
    public void refreshMyManagedEmployees(String keyword, int cityId, int positionCode, int entryTime, int type) {
        // Example: refreshMyManagedEmployees("", 0, 0, -1, 2) asks for page one across every city,
        // every position and any entry time, and the answer carries TYPE 2.
        managedEmployees(keyword, cityId, positionCode, entryTime, type, false);
    }

    public void loadMoreMyManagedEmployees(String keyword, int cityId, int positionCode, int entryTime, int type) {
        managedEmployees(keyword, cityId, positionCode, entryTime, type, true);
    }

    private void managedEmployees(String keyword, int cityId, int positionCode, int entryTime, int type, boolean more) {
        Map<String, Object> params = params("keyword", keyword, "cityId", cityId, "positionCode", positionCode, "entryTime", entryTime);
        // The same four parameters go out for both pages, and more is the only difference. When
        // loading more, the caller must repeat the filters it used for the first page, or pages
        // built on different filters get mixed.
        requestList("employee/managed", params, ActionType.Employee_My_Managed_List, EmployeeItem.class, null, more,
                typed(BundleKeys.TYPE, type));
    }

    /**
     * Every employee whose name or mobile holds the keyword (Employee_My_Managed_List).
     */
    public void requestEmployeeList(String keyword) {
        // The search answers under the same action as the managed list and always tags TYPE 1. A
        // listener therefore cannot tell it from refreshMyManagedEmployees called with type 1 by
        // the broadcast alone.
        requestList("employee/search", params("keyword", keyword), ActionType.Employee_My_Managed_List, EmployeeItem.class,
                null, false, typed(BundleKeys.TYPE, 1));
    }

    public void requestMoreEmployeeList(String keyword) {
        requestList("employee/search", params("keyword", keyword), ActionType.Employee_My_Managed_List, EmployeeItem.class,
                null, true, typed(BundleKeys.TYPE, 1));
    }

    /**
     * The first page of the users in my cities who are not employees
     * (Employee_My_Managed_List_Non; the Bundle's KEY_TYPE is type); order 1 newest first, 2
     * oldest first.
     */
    public void requestNonEmployeeList(String keyword, int cityId, int order, int type) {
        // Here the tag goes under KEY_TYPE, not TYPE. A listener for Employee_My_Managed_List_Non
        // must read that key.
        requestList("employee/nonEmployees", params("keyword", keyword, "cityId", cityId, "order", order),
                ActionType.Employee_My_Managed_List_Non, EmployeeItem.class, null, false, typed(BundleKeys.KEY_TYPE, type));
    }

    public void requestMoreNonEmployeeList(String keyword, int cityId, int order, int type) {
        requestList("employee/nonEmployees", params("keyword", keyword, "cityId", cityId, "order", order),
                ActionType.Employee_My_Managed_List_Non, EmployeeItem.class, null, true, typed(BundleKeys.KEY_TYPE, type));
    }

    /**
     * Makes a user an employee (Employee_Entry, a RemarkData: the employee's id).
     */
    public void entryEmployee(int userId) {
        // Only the bean class RemarkData is given, with no view-data class, as in every update
        // below.
        request("employee/entry", params("userId", userId), ActionType.Employee_Entry, RemarkData.class, null, null);
    }

    /**
     * Loads an employee (Employee_Get, an EmployeeViewData; the Bundle's TYPE is flag).
     */
    public void requestEmployee(int employeeId, int flag) {
        request("employee/get", params("employeeId", employeeId), ActionType.Employee_Get, EmployeeViewData.class, null,
                typed(BundleKeys.TYPE, flag));
    }

    /**
     * Moves an employee to a department, 0 for none (Employee_Update, a RemarkData whose value is
     * the employee's id; so are the other changes).
     */
    public void updateDepartment(int userId, int departmentId) {
        update("employee/department", params("userId", userId, "departmentId", departmentId));
    }

    /**
     * Makes a user an employee (1) or not (2).
     */
    public void updateIdentity(int userId, int identity) {
        update("employee/identity", params("userId", userId, "identity", identity));
    }

    public void updateHiredDate(int userId, int year, int month, int day) {
        // The date is sent as three separate int parameters rather than one value.
        update("employee/hiredDate", params("userId", userId, "year", year, "month", month, "day", day));
    }

    public void updatePosition(int userId, int positionCode) {
        update("employee/position", params("userId", userId, "positionCode", positionCode));
    }

    public void updateWorkCity(int userId, int cityId) {
        update("employee/workCity", params("userId", userId, "cityId", cityId));
    }

    /**
     * Sets an employee's medal levels (0 none ... 7 diamond) per business.
     */
    public void updateMedals(int employeeId, int transfer, int findShop, int recruitment, int reservation) {
        // The employee id is sent under the key userId, the same key the other changes use for the
        // person being changed.
        update("employee/medals", params("userId", employeeId, "transfer", transfer, "findShop", findShop,
                "recruitment", recruitment, "reservation", reservation));
    }

    /**
     * Sets the mobile of an employee's master (the colleague who trains him); empty for none.
     */
    public void updateMasterPhone(int employeeId, String phone) {
        update("employee/masterPhone", params("userId", employeeId, "masterPhone", phone));
    }

    /**
     * All changes share Employee_Update and a RemarkData answer. A screen that sends several
     * changes at once cannot tell from the broadcast which one has finished.
     */
    private void update(String path, Map<String, Object> params) {
        request(path, params, ActionType.Employee_Update, RemarkData.class, null, null);
    }

    /**
     * Builds a one-entry Bundle that is sent along with a request, so its listener can see which
     * caller or mode the answer belongs to, such as TYPE 1 for searches.
     */
    private static Bundle typed(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }
}
