/*
 * Exercises the employee lists reached through EmployeeController: the managed employees with
 * their filter tabs and keyword search, the users who are not employees and the button that makes
 * one an employee, the picker that hands an employee back to its caller, and a list that loads
 * after a failed request. Filters and searches are checked by the names left in the list, and
 * entries through the server's employeeType.
 */
package com.xw.customer.work;

import android.app.Activity;
import android.content.Intent;

import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.config.UrlConfig;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.view.work.employee.MyManagedEmployeeListFragment;
import com.xw.customer.view.work.employee.MyManagedNonEmployeeListFragment;
import com.xw.customer.view.work.employee.SearchEmployeeListFragment;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding employees, the users who are not employees and making one an employee, and
 * picking an employee.
 */
public class EmployeeListTest extends WorkTestCase {

    /** The employees of my range, by hire time and position, and by a keyword. */
    @Test
    public void findsManagedEmployees() {
        EmployeeController.getInstance().startEmployeeList(started());
        host.settle();
        assertOn(MyManagedEmployeeListFragment.class);
        List<String> names = texts("xwc_tv_user_name");
        assertTrue(names.toString(), names.containsAll(Arrays.asList("王晓明", "李娜", "陈建国", "刘强", "周敏")));
        // The list covers only the manager's range, so an employee of another city stays out.
        assertTrue("another city's employee is not mine", !names.contains("赵新机"));
        assertEquals("北京销售一部", text("xwc_tv_department"));

        // Tab 2 filters by time since hiring; tab 1 filters by position, first a group and then a
        // position in it. The filters add up: of the two hired over a year ago, only the sales
        // manager is left.
        host.tap("xw_filter_tab", 2);
        tapText("tv_tag", "一年以上");
        assertEquals(Arrays.asList("王晓明", "陈建国"), texts("xwc_tv_user_name"));
        host.tap("xw_filter_tab", 1);
        tapText("tv_tag", "销售");
        tapText("tv_tag", "销售经理");
        assertEquals(Arrays.asList("王晓明"), texts("xwc_tv_user_name"));

        // The right title button opens the keyword search, whose match replaces the filtered rows.
        postTitleAction(TitleBarAction.RIGHT_BUTTON);
        host.type("edt_search", "刘强");
        host.tap("tv_search_stub");
        assertEquals(Arrays.asList("刘强"), texts("xwc_tv_user_name"));
    }

    /** When the positions fail to load (the network drops), the list still loads. */
    @Test
    public void listLoadsAfterThePositionsFailed() throws Exception {
        Activity home = started();
        // Port 0 takes any free port; nothing accepts on this socket, so requests sent there get
        // no response.
        ServerSocket silent = new ServerSocket(0);
        UrlConfig.setBaseUrl("http://127.0.0.1:" + silent.getLocalPort() + "/");
        EmployeeController.getInstance().startEmployeeList(home);
        host.settle();
        // The base URL is set back before the socket closes, so whatever is sent after the failure
        // reaches the test server; the second settle lets the list finish loading.
        UrlConfig.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
        silent.close();
        host.settle();
        assertTrue(texts("xwc_tv_user_name").contains("周敏"));
    }

    /** A user is made an employee from the list; the list is ordered newest first. */
    @Test
    public void makesAUserAnEmployee() throws Exception {
        EmployeeController.getInstance().startNonEmployeeList(started());
        host.settle();
        assertOn(MyManagedNonEmployeeListFragment.class);
        // The default order puts the demo user first; only the disabled user carries a status
        // label.
        assertEquals(Arrays.asList("演示用户", "孙丽", "吴磊", "郑爽"), texts("xwc_tv_user_name"));
        assertEquals(Arrays.asList("已禁用"), texts("xwc_tv_status"));

        host.tap("xw_filter_tab", 1);
        tapText("tv_tag", "最新发布");
        assertEquals(Arrays.asList("郑爽", "孙丽", "吴磊", "演示用户"), texts("xwc_tv_user_name"));

        // In the newest-first order index 1 is user 1008, whose row then reads 已入职 beside the
        // disabled user's 已禁用, and whose employeeType becomes 1.
        host.tap("xwc_rtv_entry", 1);
        assertEquals("入职成功", toast());
        assertEquals(Arrays.asList("已入职", "已禁用"), texts("xwc_tv_status"));
        assertTrue(ask("employee/get", "{\"employeeId\":1008}").getInt("employeeType") == 1);
    }

    /** Without the permission to make employees, the entry button only says so. */
    @Test
    public void entryNeedsItsPermission() throws Exception {
        // The second example account lacks the entry permission, so the tap ends in a toast and
        // the server's employeeType stays 0.
        EmployeeController.getInstance().startNonEmployeeList(startedAs("13800000002"));
        host.settle();
        host.tap("xwc_rtv_entry", 1);
        assertEquals("您没有该操作的权限", toast());
        assertEquals(0, ask("employee/get", "{\"employeeId\":1008}").getInt("employeeType"));
    }

    /** An employee is picked by a keyword and handed back (id, name, mobile). */
    @Test
    public void picksAnEmployee() {
        started();
        EmployeeController.getInstance().startEmployeeList(host.top());
        host.settle();
        EmployeeController.getInstance().startSearchForResult(fragment(), SearchEmployeeListFragment.class.getName(),
                RequestCodes.REQUEST_SELECT_EMPLOYEE);
        host.settle();
        host.type("edt_search", "周");
        host.tap("tv_search_stub");
        assertEquals(Arrays.asList("周敏"), texts("xwc_tv_user_name"));
        // The search activity is kept before the tap because the chosen row returns its result
        // through that activity's result code and intent.
        Activity search = host.top();
        host.tap("xwc_tv_user_name");
        assertEquals(RequestCodes.RESULT_EMPLOYEE_SELECTED, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals(1007, result.getIntExtra("id", 0));
        assertEquals("周敏", result.getStringExtra(BundleKeys.NICKNAME));
        assertEquals("13800001007", result.getStringExtra("mobile"));
    }
}
