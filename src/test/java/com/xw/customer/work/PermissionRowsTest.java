/*
 * Opens the permission groups, adds a permission to the third group through the checkable dialog,
 * and checks the chosen item both on screen and in the server's group list.
 */
package com.xw.customer.work;

import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.customer.controller.AuthorizationItemController;
import com.xw.customer.view.authorization.AuthorizationGroupDetailFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A permission is ticked by tapping its row in the permission dialog (a
 * multi-choice list whose rows are checkable) and the group keeps it.
 */
public class PermissionRowsTest extends WorkTestCase {

    @Test
    public void aTappedRowIsGrantedAndSaved() throws Exception {
        AuthorizationItemController.getInstance().startAuthorizationGroup(started(), 0);
        host.settle();
        // Tapping by text opens the group; the right title button then opens its editor, and
        // tv_auth opens the permission dialog.
        host.tap("客服专员");
        postTitleAction(TitleBarAction.RIGHT_BUTTON);
        host.tap("tv_auth");
        host.tap("查看售前信息");
        host.tap("button2");
        // The new permission joins the one the group already held; after saving it comes first
        // both on the page and in the server's items, which now number five.
        assertTrue(rowText("tv_auth"), rowText("tv_auth").contains("查看售前信息、释放员工服务"));
        host.tap("btn_confirm");
        assertOn(AuthorizationGroupDetailFragment.class);
        assertEquals("查看售前信息", texts("tv_content").get(0));
        JSONObject group = ask("authorization/groups", "{\"employeeId\":0}").getJSONArray("list").getJSONObject(2);
        JSONArray items = group.getJSONArray("items");
        assertEquals("客服专员", group.getString("groupName"));
        assertEquals("查看售前信息", items.getJSONObject(0).getString("name"));
        assertEquals(5, items.length());
    }
}
