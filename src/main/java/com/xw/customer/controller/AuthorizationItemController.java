/*
 * Opens the permission screens and sends the permission requests for the current user, the groups
 * and one employee. Screens are keyed by an employee or group id in a one-entry Bundle built by
 * employee() or group(), and the editing screens open for a result under the caller's code.
 * Requests go through the base controller's request or requestList. Some list answers carry a
 * "tag" in the Bundle, either a caller string or the employee id as text, so each listener can
 * keep only its own answer. Group saves send permission codes collected from the chosen items.
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.bean.authorization.EmployeeAuthorizationItemBeanViewData;
import com.xw.customer.constants.ActionType;
import com.xw.customer.protocolbean.authorization.AuthorizationManagerBean;
import com.xw.customer.protocolbean.authorization.CityItem;
import com.xw.customer.protocolbean.authorization.EmployeeGroupInfoBean;
import com.xw.customer.protocolbean.authorization.EmployeeGroupItemBean;
import com.xw.customer.protocolbean.department.DepartmentItemBean;
import com.xw.customer.view.authorization.AuthorizationGroupAwardFragment;
import com.xw.customer.view.authorization.AuthorizationGroupDetailFragment;
import com.xw.customer.view.authorization.AuthorizationGroupEditFragment;
import com.xw.customer.view.authorization.AuthorizationGroupFragment;
import com.xw.customer.view.authorization.AuthorizationManagerFragment;
import com.xw.customer.view.authorization.AuthorizationRangeFragment;
import com.xw.customer.viewdata.authorization.AuthorizationViewData;
import com.xw.customer.viewdata.authorization.EmployeeGroupViewData;
import com.xw.customer.viewdata.authorization.GroupInfoViewData;
import com.xw.fwcore.model.RemarkData;

import java.util.ArrayList;
import java.util.List;

/**
 * Authorization: my own permissions, the permission groups, and an employee's permissions (his
 * authorised range of departments and cities, his groups and the operations granted him).
 */
public class AuthorizationItemController extends BaseController {

    private AuthorizationItemController() {
    }

    public static AuthorizationItemController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final AuthorizationItemController INSTANCE = new AuthorizationItemController();
    }

    // ---------------------------------------------------------------- screens

    /**
     * Opens the permission groups (employeeId 0: all of them).
     */
    public void startAuthorizationGroup(Context context, int employeeId) {
        startNormalActivity(context, AuthorizationGroupFragment.class, employee(employeeId));
    }

    /**
     * Opens an employee's permissions; changes answer RESULT_OK.
     */
    public void startAuthorizationManager(Fragment fragment, int employeeId, int requestCode) {
        // All the employee screens get the same one-key bundle; they differ only by fragment
        // class.
        startNormalActivityForResult(fragment, AuthorizationManagerFragment.class, employee(employeeId), requestCode);
    }

    /**
     * Opens the choice of an employee's authorised departments and cities; a save answers
     * RESULT_OK.
     */
    public void gotoRangeForResult(Fragment fragment, int employeeId, int requestCode) {
        startNormalActivityForResult(fragment, AuthorizationRangeFragment.class, employee(employeeId), requestCode);
    }

    /**
     * Opens the choice of an employee's permission groups; a save answers RESULT_OK.
     */
    public void gotoGroupForResult(Fragment fragment, int employeeId, int requestCode) {
        startNormalActivityForResult(fragment, AuthorizationGroupAwardFragment.class, employee(employeeId), requestCode);
    }

    /**
     * Opens a permission group's page (its permissions by kind).
     */
    public void gotoEditGroup(Context context, int groupId) {
        startNormalActivity(context, AuthorizationGroupDetailFragment.class, group(groupId));
    }

    /**
     * Opens the group editor (groupId 0: a new group).
     */
    public void gotoGroupEdit(Context context, int groupId) {
        startNormalActivity(context, AuthorizationGroupEditFragment.class, group(groupId));
    }

    /**
     * employeeId and groupId are the key names the target screens are given; a rename must change
     * both sides together.
     */
    private static Bundle employee(int employeeId) {
        Bundle bundle = new Bundle();
        bundle.putInt("employeeId", employeeId);
        return bundle;
    }

    private static Bundle group(int groupId) {
        Bundle bundle = new Bundle();
        bundle.putInt("groupId", groupId);
        return bundle;
    }

    // ---------------------------------------------------------------- my permissions, groups

    /**
     * My permissions with their kinds (AuthorizationItem, a ListResponseData of
     * EmployeeAuthorizationItemBeanViewData; the Bundle's "tag" is tag).
     */
    public void requestAuthorizationItems(String tag) {
        // params() with no pairs sends no filter. The tag is the caller's own string, so two
        // screens asking at once can each pick out their answer.
        requestList("authorization/items", params(), ActionType.AuthorizationItem, EmployeeAuthorizationItemBeanViewData.class,
                null, false, tagged(tag));
    }

    /**
     * The first page of the permission groups, an employee's or (0) all (Authorization_group_list,
     * EmployeeGroupViewData items; the Bundle's "tag" is the employee id).
     */
    public void refreshGroupList(int employeeId) {
        // refreshGroupList and requestGroupList both ask for the first page, and loadMoreGroupList
        // for the next.
        groups(employeeId, false);
    }

    public void loadMoreGroupList(int employeeId) {
        groups(employeeId, true);
    }

    /**
     * The same, for the choice of an employee's groups.
     */
    public void requestGroupList(int employeeId) {
        groups(employeeId, false);
    }

    private void groups(int employeeId, boolean more) {
        // The tag is the employee id as text; for example, employee 0 answers with tag "0". This
        // lets the all-groups list and one employee's list, which share an ActionType, be told
        // apart.
        requestList("authorization/groups", params("employeeId", employeeId), ActionType.Authorization_group_list,
                EmployeeGroupItemBean.class, EmployeeGroupViewData.class, more, tagged("" + employeeId));
    }

    /**
     * A group with its permissions (Authorization_group_getinfo, a GroupInfoViewData).
     */
    public void requestGroupInfo(int groupId) {
        request("authorization/group", params("groupId", groupId), ActionType.Authorization_group_getinfo,
                EmployeeGroupInfoBean.class, GroupInfoViewData.class, null);
    }

    /**
     * Adds a group (Authorization_group_add, a RemarkData: its id).
     */
    public void addGroup(String name, List<EmployeeAuthorizationItemBeanViewData> items) {
        // The chosen items are reduced to their codes before sending, and the name goes as
        // groupName.
        request("authorization/addGroup", params("groupName", name, "codes", codes(items)), ActionType.Authorization_group_add,
                RemarkData.class, null, null);
    }

    /**
     * Renames a group and sets its permissions (Authorization_group_update).
     */
    public void updateGroup(int groupId, String name, List<EmployeeAuthorizationItemBeanViewData> items) {
        request("authorization/updateGroup", params("groupId", groupId, "groupName", name, "codes", codes(items)),
                ActionType.Authorization_group_update, RemarkData.class, null, null);
    }

    private static List<Integer> codes(List<EmployeeAuthorizationItemBeanViewData> items) {
        // Keeps the items' order and any duplicates. An empty list gives no codes, and a null list
        // throws when the loop starts.
        List<Integer> codes = new ArrayList<Integer>();
        for (EmployeeAuthorizationItemBeanViewData item : items) {
            codes.add(item.code);
        }
        return codes;
    }

    // ---------------------------------------------------------------- an employee's permissions

    /**
     * An employee's permissions next to mine (Authorization_manager, an AuthorizationViewData).
     */
    public void getAuthorizationManager(int employeeId) {
        request("authorization/manager", params("employeeId", employeeId), ActionType.Authorization_manager,
                AuthorizationManagerBean.class, AuthorizationViewData.class, null);
    }

    /**
     * Grants an employee these operations (permission codes), in place of those I may grant
     * (Authorization_setemployeeauthorizationpermit).
     */
    public void setEmployeeAuthorizationPermit(int employeeId, List<Integer> codes) {
        // Takes the codes directly, unlike addGroup and updateGroup, which take items.
        request("authorization/setPermits", params("employeeId", employeeId, "codes", codes),
                ActionType.Authorization_setemployeeauthorizationpermit, null, null, null);
    }

    /**
     * An employee's authorised departments (Authorization_listDepartments, DepartmentItemBean
     * items).
     */
    public void listDepartments(int employeeId) {
        // No tag here, unlike the city list, so two requests under this ActionType cannot be told
        // apart by tag.
        requestList("authorization/departments", params("employeeId", employeeId), ActionType.Authorization_listDepartments,
                DepartmentItemBean.class, null, false, null);
    }

    /**
     * An employee's authorised cities, or (0) every city (Authorization_listCities, CityItem
     * items; the Bundle's "tag" is the employee id).
     */
    public void listCities(int employeeId) {
        // Tagged with the employee id as text, the same way as the group list.
        requestList("authorization/cities", params("employeeId", employeeId), ActionType.Authorization_listCities,
                CityItem.class, null, false, tagged("" + employeeId));
    }

    public void setEmployeeCityPermit(int employeeId, List<Integer> cityIds) {
        // Each of the three setters sends the whole chosen list under its own key and passes no
        // response class.
        request("authorization/setCities", params("employeeId", employeeId, "cityIds", cityIds),
                ActionType.Authorization_setEmployeeCityPermit, null, null, null);
    }

    public void setEmployeeDepartmentPermit(int employeeId, List<Integer> departmentIds) {
        request("authorization/setDepartments", params("employeeId", employeeId, "departmentIds", departmentIds),
                ActionType.Authorization_setEmployeeDepartmentPermit, null, null, null);
    }

    public void setEmployeeGroupRelation(int employeeId, List<Integer> groupIds) {
        request("authorization/setGroups", params("employeeId", employeeId, "groupIds", groupIds),
                ActionType.Authorization_setEmployeeGroupRelation, null, null, null);
    }

    private static Bundle tagged(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        // Built fresh on each call; a null tag is stored as null.
        return bundle;
    }
}
