/*
 * Opens the work overview through WorkManageController and checks its range, employee count and
 * department line, then taps each entry and goes back, checking which screen each one opens. With
 * the second example account, the entries guarded by permissions answer with a toast and the
 * overview stays.
 */
package com.xw.customer.work;

import com.xw.customer.controller.WorkManageController;
import com.xw.customer.view.authorization.AuthorizationGroupFragment;
import com.xw.customer.view.work.WorkManageMainFragment;
import com.xw.customer.view.work.department.DepartmentDetailFragment;
import com.xw.customer.view.work.department.DepartmentManageFragment;
import com.xw.customer.view.work.employee.MyManagedEmployeeListFragment;
import com.xw.customer.view.work.employee.MyManagedNonEmployeeListFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The work overview: my range, my employees and the entries to the departments, the
 * employees, the users who are not employees and the permission groups.
 */
public class WorkManageTest extends WorkTestCase {

    /** The overview shows my range and employees and opens the sub-areas. */
    @Test
    public void showsMyWorkAndItsEntries() throws Exception {
        WorkManageController.getInstance().open(started());
        host.settle();
        assertOn(WorkManageMainFragment.class);
        assertEquals("北京分公司、北京市", text("xwc_tv_authorization_range"));
        // The count is compared with the server's workmanage/info figure rather than a fixed
        // number, so the check follows the example data.
        assertEquals(String.valueOf(ask("workmanage/info", "{}").getInt("employeeCount")), text("xwc_tv_employee_count"));
        assertEquals("北京分公司", text("xwc_tv_name"));
        assertEquals("主管 陈建国", text("xwc_tv_department_owner"));

        host.tap("xwc_ll_authorization_range");
        // Tapping the range shows the same text again in a dialog; back closes it before the next
        // entry is tapped.
        assertEquals("北京分公司、北京市", text("message"));
        host.back();

        // Each entry is followed by back so that the next tap finds the overview again.
        host.tap("xwc_tv_name");
        assertOn(DepartmentDetailFragment.class);
        host.back();
        host.tap("xwc_tv_more");
        assertOn(DepartmentManageFragment.class);
        host.back();
        host.tap("xwc_ll_employee");
        assertOn(MyManagedEmployeeListFragment.class);
        host.back();
        host.tap("xwc_ll_not_employee");
        assertOn(MyManagedNonEmployeeListFragment.class);
        host.back();
        host.tap("xwc_tv_authorization_group");
        assertOn(AuthorizationGroupFragment.class);
    }

    /** Without their permissions the users and the groups stay closed. */
    @Test
    public void entriesNeedTheirPermissions() {
        WorkManageController.getInstance().open(startedAs("13800000002"));
        host.settle();
        host.tap("xwc_ll_not_employee");
        assertEquals("您没有该操作的权限", toast());
        host.tap("xwc_tv_authorization_group");
        assertEquals("您没有该操作的权限", toast());
        // Both refusals leave the overview on top.
        assertOn(WorkManageMainFragment.class);
    }
}
