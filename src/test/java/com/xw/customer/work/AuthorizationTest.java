/*
 * Walks the employee-authorisation and permission-group screens as a WorkTestCase user, then asks
 * the server what it stored. Each manager test first opens the employee list, so that fragment()
 * has a screen to start the authorisation manager from, for ZHOU_MIN or another employee id. The
 * manager's rows lead to the operation chooser, the range tree, the city picker and the group
 * chooser. Each confirmation returns to the manager with its row rewritten. The group tests list,
 * show, rename and add groups, and check the editor's refusals in the order it makes them.
 */
package com.xw.customer.work;

import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.customer.controller.AuthorizationItemController;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.view.authorization.AuthorizationGroupAwardFragment;
import com.xw.customer.view.authorization.AuthorizationGroupDetailFragment;
import com.xw.customer.view.authorization.AuthorizationGroupEditFragment;
import com.xw.customer.view.authorization.AuthorizationGroupFragment;
import com.xw.customer.view.authorization.AuthorizationManagerFragment;
import com.xw.customer.view.authorization.AuthorizationRangeFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An employee's permissions, his authorised range and groups; the permission
 * groups and their editor. 周敏 (1007) is authorised for 北京销售一部 and is in the group
 * 客服专员; she was granted no operation of her own.
 */
public class AuthorizationTest extends WorkTestCase {

    /**
     * The employee id these tests authorise.
     */
    private static final int ZHOU_MIN = 1007;

    private void openManager(android.app.Activity from) {
        // The employee list is opened first only so that fragment() returns a fragment to start
        // the manager from.
        EmployeeController.getInstance().startEmployeeList(from);
        host.settle();
        AuthorizationItemController.getInstance().startAuthorizationManager(fragment(), ZHOU_MIN, 1);
        host.settle();
        assertOn(AuthorizationManagerFragment.class);
    }

    /**
     * Joins one field from each object, each followed by a space, so the expected strings below
     * end in a space.
     */
    private static String names(JSONArray items, String field) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            sb.append(items.getJSONObject(i).get(field)).append(' ');
        }
        return sb.toString();
    }

    /** Her permissions; two operations are granted her. */
    @Test
    public void grantsOperations() throws Exception {
        openManager(started());
        assertEquals("北京销售一部", text("tv_range"));
        assertEquals("客服专员", text("tv_group"));
        // Before any change, no operation is shown as granted.
        assertEquals("暂无", text("tv_operation"));

        host.tap("llayout_operation");
        chooseListRow("员工入职");
        chooseListRow("修改职位");
        // button2 confirms the chooser. The row then lists the chosen operations joined with 、, in
        // the order chosen.
        host.tap("button2");
        assertEquals("员工入职、修改职位", text("tv_operation"));
        JSONArray granted = ask("authorization/manager", "{\"employeeId\":1007}").getJSONArray("employeeAuthorizationItems");
        // The server holds the two grants by their codes, in that same order.
        assertEquals("1006 1057 ", names(granted, "code"));
    }

    /** Who may not authorise is told so. */
    @Test
    public void authorisingNeedsItsPermission() {
        // Opened as a different user, who lacks the right to authorise.
        openManager(startedAs("13800000002"));
        host.tap("llayout_range");
        assertEquals("您没有权限", toast());
        assertOn(AuthorizationManagerFragment.class);
    }

    /** A department is added to her range. */
    @Test
    public void setsTheRange() throws Exception {
        openManager(started());
        host.tap("llayout_range");
        assertOn(AuthorizationRangeFragment.class);
        host.tap("ll_expand");
        assertTrue(texts("tv_name").containsAll(Arrays.asList("北京分公司", "北京销售一部", "北京客服部")));
        // The check is tapped on the row whose name matches, found by its index in the expanded
        // tree.
        host.tap("iv_check", texts("tv_name").indexOf("北京客服部"));
        tapTitle("确定");
        assertOn(AuthorizationManagerFragment.class);
        // The added department is listed ahead of the one already held, both on screen and on the
        // server.
        assertEquals("北京客服部、北京销售一部", text("tv_range"));
        JSONArray departments = ask("authorization/departments", "{\"employeeId\":1007}").getJSONArray("list");
        assertEquals("北京客服部 北京销售一部 ", names(departments, "name"));
    }

    /** 李娜's range (北京市) gets 上海市 from the city picker; both keep their ids. */
    @Test
    public void addsACity() throws Exception {
        EmployeeController.getInstance().startEmployeeList(started());
        host.settle();
        // Employee 1002, whose range already holds one city.
        AuthorizationItemController.getInstance().startAuthorizationManager(fragment(), 1002, 1);
        host.settle();
        host.tap("llayout_range");
        host.tap("切换城市");
        // First the region is tapped, then the city within it.
        tapText("xw_mTVName", "上海");
        tapText("xw_mTVName", "上海市");
        tapTitle("确定");
        assertEquals("北京市、上海市", text("tv_range"));
        JSONArray cities = ask("authorization/cities", "{\"employeeId\":1002}").getJSONArray("list");
        // The server keeps the old city's code and adds the new one: 110100, then 310100.
        assertEquals("110100 310100 ", names(cities, "code"));
    }

    /** She is put into a second group. */
    @Test
    public void assignsGroups() throws Exception {
        openManager(started());
        host.tap("llayout_group");
        assertOn(AuthorizationGroupAwardFragment.class);
        assertEquals(Arrays.asList("部门经理", "业务主管", "客服专员"), texts("tv_title"));
        tapText("tv_title", "部门经理");
        tapTitle("确定");
        assertOn(AuthorizationManagerFragment.class);
        // The row lists both groups in the order the chooser shows them, not the order in which
        // they were chosen.
        assertEquals("部门经理、客服专员", text("tv_group"));
    }

    /** With the groups not loaded (no network), confirming leaves the screen as it is. */
    @Test
    public void confirmingUnloadedGroupsChangesNothing() {
        openManager(started());
        // The server is stopped before the group screen opens, so the screen has no groups to
        // load.
        server.stop();
        host.tap("llayout_group");
        tapTitle("确定");
        // Confirming with nothing loaded does not return to the manager.
        assertOn(AuthorizationGroupAwardFragment.class);
    }

    /** A group is shown by kind, then renamed; a new group needs a name and permissions. */
    @Test
    public void keepsGroups() throws Exception {
        // Opens the group list directly; the 0 matches the employeeId later sent to the server.
        AuthorizationItemController.getInstance().startAuthorizationGroup(started(), 0);
        host.settle();
        assertOn(AuthorizationGroupFragment.class);
        assertEquals(Arrays.asList("部门经理", "业务主管", "客服专员"), texts("tv_title"));

        tapText("tv_title", "客服专员");
        assertOn(AuthorizationGroupDetailFragment.class);
        assertTrue(rowText("tv_name").contains("客服专员"));
        // The detail's third content row lists the group's operations joined with 、, while its
        // first row shows that one kind holds none.
        assertEquals("释放员工服务、修改服务案例、关闭服务、重新上线", texts("tv_content").get(2));
        assertEquals("无权限", texts("tv_content").get(0));

        // The title bar's right button opens the editor for the group shown.
        postTitleAction(TitleBarAction.RIGHT_BUTTON);
        assertOn(AuthorizationGroupEditFragment.class);
        ((LeftLabelEditText) host.find("et_name")).setContentText("售后客服");
        host.tap("btn_confirm");
        assertOn(AuthorizationGroupDetailFragment.class);
        assertTrue(rowText("tv_name").contains("售后客服"));

        // Goes back to the list, whose ADD action opens an empty editor.
        host.back();
        postTitleAction(TitleBarAction.ADD);
        assertOn(AuthorizationGroupEditFragment.class);
        // The editor refuses a missing name first, then missing permissions.
        host.tap("btn_confirm");
        assertEquals("请填写名称", toast());
        ((LeftLabelEditText) host.find("et_name")).setContentText("审核专员");
        host.tap("btn_confirm");
        assertEquals("请选择权限", toast());
        host.tap("tv_auth");
        chooseListRow("合同审核");
        host.tap("button2");
        host.tap("btn_confirm");
        assertOn(AuthorizationGroupFragment.class);
        assertTrue(texts("tv_title").toString(), texts("tv_title").contains("审核专员"));
        // The new group comes fourth in the server's list, after the three already there, and
        // holds only the one permission picked.
        JSONObject group = ask("authorization/groups", "{\"employeeId\":0}").getJSONArray("list").getJSONObject(3);
        assertEquals("审核专员", group.getString("groupName"));
        assertEquals("合同审核 ", names(group.getJSONArray("items"), "name"));
    }
}
