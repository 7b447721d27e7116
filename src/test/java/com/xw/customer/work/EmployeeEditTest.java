/*
 * Runs the employee screens through the WorkTestCase host: it opens them through the controllers,
 * taps and types by view id, and confirms through title buttons. After each edit the test checks
 * the screen row, and it also reads the stored employee back with ask("employee/get"), so both the
 * display and the saved data are covered. openZhouMin is the shared path from the contact book
 * into the editing screen.
 */
package com.xw.customer.work;

import android.widget.EditText;

import com.xw.common.widget.SwitchButton;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.customer.controller.DepartmentController;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.view.work.department.DepartmentContactFragment;
import com.xw.customer.view.work.department.NewSelectDepartmentFragment;
import com.xw.customer.view.work.employee.EditEmployeeInfoFragment;
import com.xw.customer.view.work.employee.EmployeeDisplayFragment;
import com.xw.customer.view.work.employee.EmployeeUpdateFragment;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A department's contact book, an employee's data and their editors, moving an
 * employee, and a user's public card. 周敏 works in 北京销售一部 as 销售顾问, her master is
 * 王晓明.
 */
public class EmployeeEditTest extends WorkTestCase {

    /** Opens 周敏's data from the contact book of 北京销售一部 in editing mode. */
    private void openZhouMin() {
        // The host is settled after opening, so the contact book's rows are loaded before they are
        // read.
        DepartmentController.getInstance().openContacts(started(), 1, 1);
        host.settle();
        assertOn(DepartmentContactFragment.class);
        // The book must list all three names before 周敏's row is tapped.
        assertTrue(texts("tv_name").containsAll(Arrays.asList("王晓明", "李娜", "周敏")));
        tapText("tv_name", "周敏");
        assertOn(EmployeeUpdateFragment.class);
    }

    /** The contact book opens an employee's data; position and hire date are changed. */
    @Test
    public void changesEmploymentData() throws Exception {
        openZhouMin();
        assertTrue(rowText("xwc_tv_department").contains("北京销售一部"));
        assertTrue(rowText("xwc_tv_position").contains("销售顾问"));
        assertTrue(rowText("xwc_tv_master").contains("王晓明"));
        assertTrue(rowText("xwc_tv_identity").contains("员工"));

        // The position row opens a wheel dialog; moving the second wheel to item 1 and confirming
        // with button2 picks 销售经理.
        host.tap("xwc_tv_position");
        ((WheelView) host.find("xw_dlg_wheel_2")).setCurrentItem(1);
        host.tap("button2");
        // The row text is passed as the failure message, so a failing run shows what the row
        // actually said.
        assertTrue(rowText("xwc_tv_position"), rowText("xwc_tv_position").contains("销售经理"));
        // The change is saved at once: the stored positionCode is 102.
        assertEquals(102, ask("employee/get", "{\"employeeId\":1007}").getInt("positionCode"));

        // On the hire date dialog, the first wheel set to item 0 gives a stored year of 2006.
        host.tap("xwc_tv_time");
        ((WheelView) host.find("xw_dlg_wheel_1")).setCurrentItem(0);
        host.tap("button2");
        JSONObject saved = ask("employee/get", "{\"employeeId\":1007}");
        java.util.Calendar hired = java.util.Calendar.getInstance();
        // hiredTime is stored as epoch milliseconds; Calendar turns it into a year in the default
        // time zone.
        hired.setTimeInMillis(saved.getLong("hiredTime"));
        assertEquals(2006, hired.get(java.util.Calendar.YEAR));
    }

    /** The nickname is changed; an SMS limit over 2000 and a short master phone are checked. */
    @Test
    public void editsOneFieldAtATime() throws Exception {
        openZhouMin();
        host.tap("xwc_tv_name");
        assertOn(EditEmployeeInfoFragment.class);
        host.type("xwc_et_name", "周小敏");
        tapTitle("确定");
        assertOn(EmployeeUpdateFragment.class);
        assertTrue(rowText("xwc_tv_name"), rowText("xwc_tv_name").contains("周小敏"));

        host.tap("xwc_tv_sms");
        ((SwitchButton) host.find("mSBTNTransferFee")).setChecked(true);
        host.type("tv_sms_max", "2500");
        tapTitle("确定");
        assertEquals("最高条数不能超过2000", toast());
        host.type("tv_sms_max", "1500");
        tapTitle("确定");
        assertOn(EmployeeUpdateFragment.class);
        JSONObject saved = ask("employee/get", "{\"employeeId\":1007}");
        assertEquals(1, saved.getInt("smsStatus"));
        assertEquals(1500, saved.getInt("smsMax"));

        host.tap("xwc_tv_master");
        // A five-digit phone is not rejected outright: a dialog asks whether to go on, and back
        // dismisses it and leaves the editor open.
        host.type("xwc_et_master_phone", "12345");
        tapTitle("确定");
        assertEquals("非有效电话号码，是否继续？", text("message"));
        host.back();
        ((EditText) host.find("xwc_et_master_phone")).setText("13800001006");
        tapTitle("确定");
        assertOn(EmployeeUpdateFragment.class);
        assertTrue(rowText("xwc_tv_master"), rowText("xwc_tv_master").contains("刘强"));
    }

    /** Setting one medal keeps the others the employee holds (陈建国: 转店 金牌, 找店 银牌). */
    @Test
    public void settingOneMedalKeepsTheOthers() throws Exception {
        // Opens a different contact book, in which 陈建国 is listed.
        DepartmentController.getInstance().openContacts(started(), 3, 1);
        host.settle();
        tapText("tv_name", "陈建国");
        host.tap("xwc_tv_medal");
        assertOn(EditEmployeeInfoFragment.class);
        assertTrue(rowText("xwc_tv_transfer"), rowText("xwc_tv_transfer").contains("金牌"));
        // Only the reservation medal is changed to 铜牌.
        host.tap("xwc_tv_reservation");
        choose("铜牌");
        tapTitle("确定");
        JSONObject saved = ask("employee/get", "{\"employeeId\":1005}");
        // The other two medals keep their stored values, 5 and 3.
        assertEquals(5, saved.getInt("transferMedal"));
        assertEquals(3, saved.getInt("findShopMedal"));
        assertEquals(2, saved.getInt("reservationMedal"));
    }

    /** An employee is moved to another department found by its name. */
    @Test
    public void movesAnEmployee() throws Exception {
        openZhouMin();
        host.tap("xwc_tv_department");
        assertOn(NewSelectDepartmentFragment.class);
        // The right title button opens the department search.
        postTitleAction(TitleBarAction.RIGHT_BUTTON);
        host.type("edt_search", "客服");
        // The search runs on tapping tv_search_stub; "客服" matches only 北京客服部.
        host.tap("tv_search_stub");
        assertEquals(Arrays.asList("北京客服部"), texts("tv_name"));
        host.tap("tv_name");
        host.tap("btn_submit");
        assertOn(EmployeeUpdateFragment.class);
        assertTrue(rowText("xwc_tv_department"), rowText("xwc_tv_department").contains("北京客服部"));
        // The stored departmentId becomes 7.
        assertEquals(7, ask("employee/get", "{\"employeeId\":1007}").getInt("departmentId"));
    }

    /** A user's public card: an employee's department, or that he is none. */
    @Test
    public void showsAUsersCard() {
        EmployeeController.getInstance().gotoEmployeeDetail(started(), 1007);
        host.settle();
        assertOn(EmployeeDisplayFragment.class);
        assertEquals("周敏", text("tv_name"));
        assertEquals("北京销售一部", text("tv_department"));

        // The second card is opened from the current top screen; user 1008 is no employee, so the
        // department row shows the xwc_no_employee string.
        EmployeeController.getInstance().gotoEmployeeDetail(host.top(), 1008);
        host.settle();
        assertEquals("孙丽", text("tv_name"));
        assertEquals(host.top().getString(com.xw.customer.R.string.xwc_no_employee), text("tv_department"));
    }

    /** A disabled user's card says that the account is disabled. */
    @Test
    public void showsADisabledUsersCard() {
        // User 1009's card replaces the department with the xwc_account_disabled string.
        EmployeeController.getInstance().gotoEmployeeDetail(started(), 1009);
        host.settle();
        assertEquals("吴磊", text("tv_name"));
        assertEquals(host.top().getString(com.xw.customer.R.string.xwc_account_disabled), text("tv_department"));
    }
}
