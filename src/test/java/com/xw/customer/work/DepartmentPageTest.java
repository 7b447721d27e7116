/*
 * Drives the department screens the way the app reaches them and checks them against the example
 * data: a department's detail page and the lists it opens, dissolving a department with and
 * without departments under it, and the owner's own department page. Each test starts the app,
 * opens a page through DepartmentController, taps, and then compares the visible texts or asks the
 * server what it now holds. In these dialogs button2 confirms, and title action 1002 starts the
 * dissolve.
 */
package com.xw.customer.work;

import com.xw.customer.controller.DepartmentController;
import com.xw.customer.view.work.department.DepartmentContactFragment;
import com.xw.customer.view.work.department.DepartmentDetailFragment;
import com.xw.customer.view.work.department.DepartmentManageFragment;
import com.xw.customer.view.work.department.DepartmentSignListFragment;
import com.xw.customer.view.work.department.MyDepartmentDetailsFragment;
import com.xw.customer.view.work.employee.EmployeeInfoFragment;

import org.json.JSONArray;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A department's page, dissolving one, my own department, its signed deals
 * and its contact book. 北京销售一部: manager 王晓明, 3 employees, 5 signed deals
 * (64.5 thousand yuan), over 朝阳加盟店.
 */
public class DepartmentPageTest extends WorkTestCase {

    private void openDetail(int departmentId) {
        // The detail page is opened from a fragment, so the department list is started first and
        // its fragment hosts the call; settling after each step lets the opened screen appear
        // before the next step runs.
        DepartmentController.getInstance().startDepartmentList(started(), 0);
        host.settle();
        DepartmentController.getInstance().openDepartmentDetail(fragment(), departmentId);
        host.settle();
        assertOn(DepartmentDetailFragment.class);
    }

    /** The page of 北京销售一部, its child departments and all its signed deals. */
    @Test
    public void showsADepartment() {
        openDetail(1);
        assertEquals("北京销售一部", text("xwc_tv_department_name"));
        assertEquals("销售部", text("xwc_tv_department_type"));
        assertEquals("王晓明", text("xwc_tv_department_owner"));
        assertEquals("(13800000001)", text("xwc_tv_department_owner_mobile"));
        assertEquals("3", text("xwc_tv_employee_count"));
        // The five deals make 64.5 thousand yuan, which is 6.45 in ten thousands; the page shows
        // 6.4, so one decimal is kept without rounding up.
        assertEquals("6.4", text("xwc_tv_quota"));
        assertEquals("朝阳加盟店", text("xwc_tv_name"));
        // The detail page lists only the first three of the five deals; xwc_tv_all opens the full
        // list.
        assertEquals(Arrays.asList("朝阳区便利店转让", "海淀区奶茶店转让", "丰台区超市转让"), texts("xwc_tv_title"));

        host.tap("xwc_tv_all");
        assertOn(DepartmentSignListFragment.class);
        assertEquals(Arrays.asList("朝阳区便利店转让", "海淀区奶茶店转让", "丰台区超市转让", "东城区找面馆铺位", "西城区烤鸭店转让"),
                texts("tv_title"));
        host.back();
        host.tap("xwc_tv_contacts");
        assertOn(DepartmentContactFragment.class);
        host.back();
        host.tap("xwc_tv_department_all");
        assertOn(DepartmentManageFragment.class);
        // The manage list opened from here holds only the one child department, not the department
        // itself.
        assertEquals(Arrays.asList("朝阳加盟店"), texts("tv_name"));
    }

    /** A department with none under it is dissolved after the confirmation. */
    @Test
    public void dissolvesADepartment() throws Exception {
        openDetail(6);
        // Department 6 has nothing under it, so the confirmed dissolve succeeds and the app
        // returns to the manage list; the search afterwards finds no department by that name.
        postTitleAction(1002);
        assertEquals("确定解散该部门吗？", text("message"));
        host.tap("button2");
        assertOn(DepartmentManageFragment.class);
        JSONArray left = ask("department/search", "{\"keyword\":\"朝阳加盟店\"}").getJSONArray("list");
        assertEquals(0, left.length());
    }

    /** A department with departments under it stays, and the server says why. */
    @Test
    public void aDepartmentOverOthersStays() throws Exception {
        openDetail(1);
        postTitleAction(1002);
        host.tap("button2");
        // The server refuses while a child department exists; the toast carries its reason, the
        // page stays, and the department is still found by name.
        assertEquals("请先解散下级部门", toast());
        assertOn(DepartmentDetailFragment.class);
        assertEquals(1, ask("department/search", "{\"keyword\":\"北京销售一部\"}").getJSONArray("list").length());
    }

    /** After its own dissolve failed, a department's page stays open when a child department is dissolved. */
    @Test
    public void aChildsDissolveLeavesTheParentOpen() {
        openDetail(1);
        postTitleAction(1002);
        host.tap("button2");
        // The failed dissolve leaves the parent's page open, so its child row opens the child on
        // top of it; the child's dissolve then returns to that parent page, not to the manage list
        // as in dissolvesADepartment.
        host.tap("xwc_tv_name");
        assertEquals("朝阳加盟店", text("xwc_tv_department_name"));
        postTitleAction(1002);
        host.tap("button2");
        assertOn(DepartmentDetailFragment.class);
        assertEquals("北京销售一部", text("xwc_tv_department_name"));
    }

    /** My own department, its deals, and a colleague's card from its contact book. */
    @Test
    public void showsMyDepartment() {
        // This controller call opens the owner's own department view straight from the activity;
        // there the name and mobile share one text view, and three deal rows are shown.
        DepartmentController.getInstance().openDetail(started(), 1);
        host.settle();
        assertOn(MyDepartmentDetailsFragment.class);
        assertEquals("北京销售一部", text("tv_department"));
        assertEquals("王晓明 (13800000001)", text("tv_director_name_phone"));
        assertEquals(3, texts("tv_title").size());

        host.tap("xwc_tv_contacts");
        assertOn(DepartmentContactFragment.class);
        // Reached from this page, a colleague in the contact book opens the employee card, whereas
        // the contact book opened through openContacts in EmployeeEditTest opens the editor.
        tapText("tv_name", "周敏");
        assertOn(EmployeeInfoFragment.class);
        assertEquals("周敏", text("mTVName"));
    }
}
