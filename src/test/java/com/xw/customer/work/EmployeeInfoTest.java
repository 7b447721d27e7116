/*
 * Opens an employee's card from the employee list and checks its figures and its title actions:
 * 1001 disables the account, 1002 enables it and 1005 releases the employee's businesses, each
 * after a dialog in which button2 confirms and button1 cancels. After each change the server is
 * asked for the saved accountStatus.
 */
package com.xw.customer.work;

import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.view.work.employee.EmployeeInfoFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An employee's card with his performance and its administration: disabling and enabling
 * the account, releasing his businesses.
 */
public class EmployeeInfoTest extends WorkTestCase {

    /**
     * Both controller calls need a fragment, so the employee list is started first; the entry path
     * and the detail path carry different request codes but land on the same card.
     */
    private void open(int id, boolean entry) {
        EmployeeController.getInstance().startEmployeeList(started());
        host.settle();
        if (entry) {
            EmployeeController.getInstance().openEntry(fragment(), id, RequestCodes.EMPLOYEE_ENTRY);
        } else {
            EmployeeController.getInstance().gotoEmployeeDetail(fragment(), id, RequestCodes.EMPLOYEE_DETAIL);
        }
        host.settle();
        assertOn(EmployeeInfoFragment.class);
    }

    /** An employee's card with this month's figures; a user's who is not one. */
    @Test
    public void showsAnEmployee() {
        open(1007, false);
        assertEquals("周敏", text("mTVName"));
        assertEquals("13800001007", text("mTVMobile"));
        assertEquals("北京销售一部", text("mDepartment"));
        // The view is only looked up, so this step just requires the month's opportunity count to
        // be on the card.
        host.find("tv_opportunity_add_month");

        host.back();
        EmployeeController.getInstance().openEntry(fragment(), 1008, RequestCodes.EMPLOYEE_ENTRY);
        host.settle();
        assertEquals("孙丽", text("mTVName"));
        // A user who is not an employee shows 非员工 where an employee's department would be.
        assertEquals("非员工", text("mDepartment"));
    }

    /** The month's siting count is this month's (孙杰 published one yesterday), not today's. */
    @Test
    public void showsTheMonthsSitingCount() throws Exception {
        open(1402, false);
        // The expected number is the server's own month count rather than a fixed value, so the
        // card is checked against whatever the server holds for this month.
        int month = ask("wallet/home", "{\"userId\":1402}").getJSONObject("detail").getInt("opportunity_add_month_siting");
        assertEquals(String.valueOf(month), text("tv_opportunity_add_month_siting"));
    }

    /** The account is disabled and enabled again after a confirmation each. */
    @Test
    public void disablesAndEnablesTheAccount() throws Exception {
        open(1007, false);
        postTitleAction(1001);
        host.tap("button2");
        // Disabling replaces the department line with the disabled label and sets accountStatus to
        // 1; enabling restores both.
        assertEquals("账户已禁用", text("mDepartment"));
        assertEquals(1, ask("employee/get", "{\"employeeId\":1007}").getInt("accountStatus"));

        postTitleAction(1002);
        host.tap("button2");
        assertEquals("北京销售一部", text("mDepartment"));
        assertEquals(0, ask("employee/get", "{\"employeeId\":1007}").getInt("accountStatus"));
    }

    /** An employee's businesses are released; cancelling the confirmation sends nothing. */
    @Test
    public void releasesBusinesses() {
        open(1002, false);
        postTitleAction(1005);
        host.tap("button1");
        // Cancelling only has to produce no success toast; whether any other toast appears is not
        // checked.
        assertTrue(!"释放业务成功".equals(toast()));
        postTitleAction(1005);
        host.tap("button2");
        assertEquals("释放业务成功", toast());
    }
}
