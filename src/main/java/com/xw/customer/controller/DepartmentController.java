/*
 * Opens the department screens and sends the department requests, all through the BaseController
 * helpers. Screens that work on one department get a Bundle from department(), which stores the id
 * under "departmentId". Pickers return their choice through the request codes named in their
 * comments. Tree and lookup requests put a caller-chosen tag or id into the answer's Bundle, so
 * several views listening to the same action can each pick out their own answer. Add and update
 * turn a DepartmentInfoBean's JSONObject into the parameter map through toParams.
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.constant.ExtraKeys;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.protocolbean.basedata.DataDictionaryItemBean;
import com.xw.customer.protocolbean.department.DepartmentEmployeeContactItemBean;
import com.xw.customer.protocolbean.department.DepartmentInfoBean;
import com.xw.customer.protocolbean.department.DepartmentItemBean;
import com.xw.customer.protocolbean.department.DepartmentManageComboBean;
import com.xw.customer.protocolbean.department.DepartmentNewsItemBean;
import com.xw.customer.view.common.BaseSearchMainFragment;
import com.xw.customer.view.work.department.AddDepartmentFragment;
import com.xw.customer.view.work.department.DepartmentContactFragment;
import com.xw.customer.view.work.department.DepartmentDetailFragment;
import com.xw.customer.view.work.department.DepartmentManageFragment;
import com.xw.customer.view.work.department.DepartmentSignListFragment;
import com.xw.customer.view.work.department.EditDepartmentFragment;
import com.xw.customer.view.work.department.MyDepartmentDetailsFragment;
import com.xw.customer.view.work.department.NewSelectDepartmentFragment;
import com.xw.customer.view.work.department.SelectDepartmentOwnerFragment;
import com.xw.fwcore.model.RemarkData;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Departments: the tree of the departments in my authorised range, a department's page, its
 * signed deals and contact book, adding, changing and dissolving departments, and the pickers of
 * a department and of its manager.
 */
public class DepartmentController extends BaseController {

    private DepartmentController() {
    }

    public static DepartmentController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A lazily built singleton: the holder's class initialisation runs once, on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static final DepartmentController INSTANCE = new DepartmentController();
    }

    // ---------------------------------------------------------------- screens

    /**
     * Opens the department tree from a department (0: the top of my range).
     */
    public void startDepartmentList(Context context, int departmentId) {
        // The Bundle from department() carries the id under "departmentId", the key that every
        // department screen here is given.
        startNormalActivity(context, DepartmentManageFragment.class, department(departmentId));
    }

    /**
     * Opens a department's page (manager, staff, performance, child departments, signed deals).
     */
    public void openDepartmentDetail(Fragment fragment, int departmentId) {
        // fragment.getActivity() is null while the fragment is detached, so call this,
        // openAddDepartment and gotoEditDepartment only while the fragment is attached.
        startNormalActivity(fragment.getActivity(), DepartmentDetailFragment.class, department(departmentId));
    }

    /**
     * Opens my own department's page.
     */
    public void openDetail(Context context, int departmentId) {
        startNormalActivity(context, MyDepartmentDetailsFragment.class, department(departmentId));
    }

    public void openAddDepartment(Fragment fragment) {
        startNormalActivity(fragment.getActivity(), AddDepartmentFragment.class, null);
    }

    /**
     * Opens the department editor; a save answers RESULT_OK to DEPARTMENT_MODIFY.
     */
    public void openDepartmentModify(Fragment fragment, int departmentId) {
        // The editor returns to this fragment under DEPARTMENT_MODIFY, so the caller should reload
        // the department when it sees RESULT_OK under that code.
        startNormalActivityForResult(fragment, EditDepartmentFragment.class, department(departmentId), RequestCodes.DEPARTMENT_MODIFY);
    }

    /**
     * Opens a department's contact book; mode 0 opens an employee's card, another mode his editor.
     */
    public void openContacts(Context context, int departmentId, int mode) {
        Bundle bundle = department(departmentId);
        // MODE goes into the same Bundle as departmentId, so the contact screen receives both.
        bundle.putInt(BundleKeys.MODE, mode);
        startNormalActivity(context, DepartmentContactFragment.class, bundle);
    }

    public void openSignList(Context context, int departmentId) {
        startNormalActivity(context, DepartmentSignListFragment.class, department(departmentId));
    }

    /**
     * Opens the department picker; it answers RESULT_OK with "ID" (0: none) and EXTRA_NAME to
     * SELECT_PARENT_DEPARTMENT.
     */
    public void selectParentDepartment(Fragment fragment) {
        // department(0) starts the picker at the top of my range.
        startNormalActivityForResult(fragment, NewSelectDepartmentFragment.class, department(0), RequestCodes.SELECT_PARENT_DEPARTMENT);
    }

    /**
     * Opens the manager picker (the current manager chosen); it answers RESULT_OK with "ID" (0:
     * none) and EXTRA_NAME to SELECT_DEPARTMENT_OWNER.
     */
    public void selectDepartmentOwner(Fragment fragment, int employeeId) {
        Bundle bundle = new Bundle();
        bundle.putInt("employeeId", employeeId);
        startNormalActivityForResult(fragment, SelectDepartmentOwnerFragment.class, bundle, RequestCodes.SELECT_DEPARTMENT_OWNER);
    }

    /**
     * Opens the department picker that moves an employee (userId) to the department chosen.
     */
    public void gotoEditDepartment(Fragment fragment, int userId) {
        Bundle bundle = department(0);
        // The picker is opened without a request code, so the caller gets no result back. userId
        // rides in the same Bundle as departmentId 0.
        bundle.putInt("userId", userId);
        startNormalActivity(fragment.getActivity(), NewSelectDepartmentFragment.class, bundle);
    }

    /**
     * Opens the department search whose result list is the fragment named; it answers RESULT_OK
     * with "ID" and EXTRA_NAME.
     */
    public void openFragmentForResult(Fragment fragment, String className, int requestCode) {
        Bundle bundle = new Bundle();
        // The search screen receives the result fragment as a class-name string, a fixed hint and
        // an empty "search_bundle". The chosen "ID" comes back under the caller's requestCode.
        bundle.putString(ExtraKeys.KEY_TARGET_CLASS, className);
        bundle.putString("key_hint", "请输入部门名称");
        bundle.putBundle("search_bundle", new Bundle());
        startNormalActivityForResult(fragment, BaseSearchMainFragment.class, bundle, requestCode);
    }

    private static Bundle department(int departmentId) {
        Bundle bundle = new Bundle();
        bundle.putInt("departmentId", departmentId);
        return bundle;
    }

    // ---------------------------------------------------------------- the tree

    /**
     * The departments under one (0: the top departments of my range) (Department_getMyList, a
     * ListResponseData of DepartmentItemBean; the Bundle carries "tag" and "departmentId").
     */
    public void requestDepartmentList(int departmentId, String tag) {
        children(departmentId, tag, ActionType.Department_getMyList);
    }

    /**
     * The same for a node being opened (Department_getMyChildList).
     */
    public void getMyChildList(int departmentId, String tag) {
        children(departmentId, tag, ActionType.Department_getMyChildList);
    }

    /**
     * The Bundle holds both the tag and the parent departmentId, so a tree listener can tell which
     * view asked and under which node the returned children belong. The two public callers differ
     * only in the action.
     */
    private void children(int departmentId, String tag, ActionType action) {
        Bundle bundle = tagged(tag);
        bundle.putInt("departmentId", departmentId);
        requestList("department/children", params("departmentId", departmentId), action, DepartmentItemBean.class, null, false, bundle);
    }

    /**
     * Every department of my range, each with its parent (Department_getAllList; "tag").
     */
    public void getAllList(String tag) {
        // No parameters are sent. Only the tag comes back, in the Bundle, to route the answer.
        requestList("department/all", params(), ActionType.Department_getAllList, DepartmentItemBean.class, null, false, tagged(tag));
    }

    /**
     * A page of the departments of my range whose name holds the keyword
     * (New_Select_Department_Search; the Bundle's TYPE is type).
     */
    public void searchDepartments(String keyword, int cityId, int parentId, int status, int type) {
        search(keyword, type, false);
    }

    public void searchMoreDepartments(String keyword, int cityId, int parentId, int status, int type) {
        search(keyword, type, true);
    }

    /**
     * The request carries the keyword alone, and type goes back in the Bundle under
     * BundleKeys.TYPE so a listener can tell which picker searched. Example:
     * searchMoreDepartments("销售", 0, 0, 0, 2) sends keyword 销售 with load-more true and answers
     * with TYPE 2.
     */
    private void search(String keyword, int type, boolean more) {
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.TYPE, type);
        requestList("department/search", params("keyword", keyword), ActionType.New_Select_Department_Search,
                DepartmentItemBean.class, null, more, bundle);
    }

    /**
     * A page of the departments of my range (Department_getList).
     */
    public void refreshDepartmentList(int departmentId) {
        // Unlike search, this sends no keyword, so it pages through all departments of the range
        // and answers under Department_getList with no Bundle.
        requestList("department/search", params(), ActionType.Department_getList, DepartmentItemBean.class, null, false, null);
    }

    public void loadMoreDepartmentList(int departmentId) {
        requestList("department/search", params(), ActionType.Department_getList, DepartmentItemBean.class, null, true, null);
    }

    // ---------------------------------------------------------------- one department

    /**
     * A department's page (Department_get_manage_info, a DepartmentManageComboBean; the Bundle's
     * DEPARTMENT_ID is tagId).
     */
    public void requestManageInfo(int departmentId, int tagId) {
        // tagId goes back under ExtraKeys.DEPARTMENT_ID so that a page can tell its own answer
        // from one meant for another page. departmentId is the department the server is asked
        // about.
        Bundle bundle = new Bundle();
        bundle.putInt(ExtraKeys.DEPARTMENT_ID, tagId);
        request("department/manageInfo", params("departmentId", departmentId), ActionType.Department_get_manage_info,
                DepartmentManageComboBean.class, null, bundle);
    }

    /**
     * My department's page (Department_my_get_info; the Bundle's KEY_DEPARTMENT_ID is tagId).
     */
    public void getMyDepartmentInfo(int departmentId, int tagId) {
        Bundle bundle = new Bundle();
        bundle.putInt(ExtraKeys.KEY_DEPARTMENT_ID, tagId);
        // Uses the same path and answer type as requestManageInfo but a different action and
        // Bundle key (KEY_DEPARTMENT_ID). My-department screens and department pages therefore
        // never receive each other's answer.
        request("department/manageInfo", params("departmentId", departmentId), ActionType.Department_my_get_info,
                DepartmentManageComboBean.class, null, bundle);
    }

    /**
     * A department's data for its editor (Department_get_info, a DepartmentInfoBean).
     */
    public void getDepartmentInfo(int departmentId) {
        request("department/info", params("departmentId", departmentId), ActionType.Department_get_info,
                DepartmentInfoBean.class, null, null);
    }

    /**
     * The kinds of department (Department_getTypeList, a ListResponseData of
     * DataDictionaryItemBean).
     */
    public void requestTypeList() {
        requestList("department/types", params(), ActionType.Department_getTypeList, DataDictionaryItemBean.class, null, false, null);
    }

    /**
     * Adds a department (Department_Add, a RemarkData: its id); with business its place, with
     * measurePerimeter its protected radius.
     */
    public void addDepartment(DepartmentInfoBean bean, boolean business, boolean measurePerimeter) {
        // The bean's toAddParams uses the two flags to decide which fields go out, and toParams
        // copies its JSON keys into the request map.
        request("department/add", toParams(bean.toAddParams(business, measurePerimeter)), ActionType.Department_Add,
                RemarkData.class, null, null);
    }

    /**
     * Saves a department's changes (Department_Update).
     */
    public void updateDepartment(DepartmentInfoBean bean, boolean business, boolean measurePerimeter) {
        // Uses toUpdateParams rather than toAddParams and answers under Department_Update, with
        // the same RemarkData answer type as an add.
        request("department/update", toParams(bean.toUpdateParams(business, measurePerimeter)), ActionType.Department_Update,
                RemarkData.class, null, null);
    }

    /**
     * Dissolves a department (Department_Cancel).
     */
    public void cancelDepartment(int departmentId) {
        request("department/cancel", params("departmentId", departmentId), ActionType.Department_Cancel, null, null, null);
    }

    /**
     * A page of a department's signed deals, newest first (Department_NewsList).
     */
    public void refreshNewsList(int departmentId) {
        // The news list and the contact list follow one pattern: one path each, with the refresh
        // and load-more calls differing only in the flag. A load-more must therefore use the same
        // departmentId as the refresh before it.
        requestList("department/news", params("departmentId", departmentId), ActionType.Department_NewsList,
                DepartmentNewsItemBean.class, null, false, null);
    }

    public void loadMoreNewsList(int departmentId) {
        requestList("department/news", params("departmentId", departmentId), ActionType.Department_NewsList,
                DepartmentNewsItemBean.class, null, true, null);
    }

    /**
     * A page of a department's staff (Department_Contact_List).
     */
    public void refreshContactList(int departmentId) {
        requestList("department/contacts", params("departmentId", departmentId), ActionType.Department_Contact_List,
                DepartmentEmployeeContactItemBean.class, null, false, null);
    }

    public void loadMoreContactList(int departmentId) {
        requestList("department/contacts", params("departmentId", departmentId), ActionType.Department_Contact_List,
                DepartmentEmployeeContactItemBean.class, null, true, null);
    }

    private static Bundle tagged(String tag) {
        Bundle bundle = new Bundle();
        // A null tag is stored as given. The tag only lets listeners match the answer to the view
        // that asked.
        bundle.putString("tag", tag);
        return bundle;
    }

    /**
     * Copies every top-level key of the JSON object into the map from params(). Nested objects and
     * arrays are put in as the JSONObject or JSONArray itself, not flattened. Example:
     * {"name":"销售部","parentId":3} gives name→销售部 and parentId→3. A key already in the map is
     * replaced by the JSON value.
     */
    private static Map<String, Object> toParams(JSONObject json) {
        Map<String, Object> params = params();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt always finds a value here, because the key came from the object itself. An
            // explicit JSON null arrives as JSONObject.NULL, not as a Java null.
            params.put(key, json.opt(key));
        }
        return params;
    }
}
