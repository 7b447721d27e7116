/*
 * Fills in the department forms as a WorkTestCase user and checks both what the screens show and
 * what the server stored. Adding goes through the form's checks in order, then the
 * parent-department tree, the manager list and the address picker; each returns its choice into a
 * row of the form. Changing loads an existing department's fields into the edit form and saves a
 * new name. The address picker's result is also read straight from its activity, so the saved
 * coordinates can be compared with the ones it answered.
 */
package com.xw.customer.work;

import android.app.Activity;
import android.content.Intent;

import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.customer.controller.DepartmentController;
import com.xw.customer.view.work.department.AddDepartmentFragment;
import com.xw.customer.view.work.department.DepartmentManageFragment;
import com.xw.customer.view.work.department.EditDepartmentFragment;
import com.xw.customer.view.work.department.NewSelectDepartmentFragment;
import com.xw.customer.view.work.department.SelectDepartmentOwnerFragment;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding and changing a department with the department picker and the manager picker.
 */
public class DepartmentFormTest extends WorkTestCase {

    /**
     * Sets the name field's text as if it had been typed.
     */
    private void name(String name) {
        ((LeftLabelEditText) host.find("xwc_llet_name")).setContentText(name);
    }

    /**
     * A department is added under 北京销售一部 with 刘强 as its manager; the form
     * checks its name, kind and city first.
     */
    @Test
    public void addsADepartment() throws Exception {
        DepartmentController.getInstance().startDepartmentList(started(), 0);
        host.settle();
        // The list's right title button opens the add form.
        postTitleAction(TitleBarAction.RIGHT_BUTTON);
        assertOn(AddDepartmentFragment.class);

        // Submit refuses in order: no name, then no type, then no city.
        host.tap("tv_submit");
        assertEquals("请填写名称", toast());
        name("北京销售三部");
        host.tap("tv_submit");
        assertEquals("请选择类型", toast());
        host.tap("xwc_lltv_type");
        tapText("text1", "销售部");
        host.tap("tv_submit");
        assertEquals("请选择城市", toast());
        // The owner type is chosen from the same kind of text1 list; the server later holds
        // ownerType 2 for this choice.
        host.tap("xwc_llet_ownertype");
        tapText("text1", "直营店");

        // The parent is picked from the tree; nothing chosen is refused
        host.tap("xwc_lltv_parent_department");
        assertOn(NewSelectDepartmentFragment.class);
        // The tree first shows only its two top entries.
        assertEquals("[不分配部门, 北京分公司]", texts("tv_name").toString());
        // Submitting with nothing checked is refused, and the picker stays open.
        host.tap("btn_submit");
        assertEquals("请选择行业", toast());
        // Expands the second top entry so that its departments can be checked.
        host.tap("ll_expand", 1);
        host.tap("iv_check", texts("tv_name").indexOf("北京销售一部"));
        host.tap("btn_submit");
        assertOn(AddDepartmentFragment.class);
        assertTrue(rowText("xwc_lltv_parent_department"), rowText("xwc_lltv_parent_department").contains("北京销售一部"));

        // The manager is picked from the employees I manage
        host.tap("xwc_lltv_department_owner");
        assertOn(SelectDepartmentOwnerFragment.class);
        assertTrue(texts("xwc_tv_user_name").contains("刘强"));
        tapText("xwc_tv_user_name", "刘强");
        host.tap("btn_submit");
        assertTrue(rowText("xwc_lltv_department_owner").contains("刘强"));

        // the address: city, area and street from the address picker
        host.tap("lltv_address");
        host.tap("xwc_rl_city");
        tapText("xw_city_name", "北京市");
        host.tap("xwc_rl_area");
        host.tap("button2");
        host.type("xwc_et_address", "东直门南大街1号");
        // Kept so its result code and intent can still be read after it closes.
        Activity picker = host.top();
        tapTitle("确定");
        // the host matches a result to its request by the intent, and the picker's own city
        // picker (another CommonActivity intent) took that match: hand the picker's answer on
        if (!rowText("lltv_address").contains("东直门南大街1号")) {
            fragment().onActivityResult(ExtraKeys.REQUEST_CODE_ADDRESS, shadowOf(picker).getResultCode(),
                    shadowOf(picker).getResultIntent());
        }
        assertTrue(rowText("lltv_address"), rowText("lltv_address").contains("东直门南大街1号"));

        host.tap("tv_submit");
        assertEquals("部门创建成功", toast());
        assertOn(DepartmentManageFragment.class);
        JSONObject added = ask("department/search", "{\"keyword\":\"北京销售三部\"}").getJSONArray("list").getJSONObject(0);
        // The saved parent, manager and city are the ids of the department, employee and city
        // picked above.
        assertEquals(1, added.getInt("parentId"));
        assertEquals(1006, added.getInt("ownerId"));
        assertEquals(2, added.getInt("ownerType"));
        assertEquals(110100, added.getInt("cityId"));
        // the place the picker answered, latitude kept as latitude
        JSONObject info = ask("department/info", "{\"departmentId\":" + added.getInt("id") + "}");
        Intent place = shadowOf(picker).getResultIntent();
        // Compared within 1e-6, since the doubles pass through the server and back.
        assertEquals(place.getDoubleExtra(ExtraKeys.LATITUDE, 0), info.getDouble("latitude"), 1e-6);
        assertEquals(place.getDoubleExtra(ExtraKeys.LONGITUDE, 0), info.getDouble("longitude"), 1e-6);
    }

    /** A department's data are loaded into the form and saved changed. */
    @Test
    public void changesADepartment() throws Exception {
        DepartmentController.getInstance().startDepartmentList(started(), 0);
        host.settle();
        // Department 5 is opened for change from the list.
        DepartmentController.getInstance().openDepartmentModify(fragment(), 5);
        host.settle();
        assertOn(EditDepartmentFragment.class);
        // Every field of the form is filled from the stored department.
        assertEquals("北京销售二部", ((LeftLabelEditText) host.find("xwc_llet_name")).getContent());
        assertTrue(rowText("xwc_lltv_type").contains("销售部"));
        assertTrue(rowText("xwc_lltv_parent_department").contains("北京分公司"));
        assertTrue(rowText("xwc_lltv_department_owner").contains("刘强"));
        assertTrue(rowText("lltv_address"), rowText("lltv_address").contains("海淀区中关村大街27号"));

        name("北京中关村销售部");
        host.tap("tv_submit");
        assertEquals("修改成功", toast());
        // The server returns the new name for the same id.
        assertEquals("北京中关村销售部", ask("department/info", "{\"departmentId\":5}").getString("name"));
    }

    /** A district without business areas, picked for the address, is named once in both. */
    @Test
    public void addressNamesThePickedDistrict() {
        DepartmentController.getInstance().startDepartmentList(started(), 0);
        host.settle();
        // Department 3, whose address is changed through the picker.
        DepartmentController.getInstance().openDepartmentModify(fragment(), 3);
        host.settle();
        host.tap("lltv_address");
        host.tap("xwc_rl_area");
        // Confirming the area dialog without choosing a business area leaves the district itself
        // as the area.
        host.tap("button2");
        assertEquals("东城区", text("xwc_tv_area"));
        host.type("xwc_et_address", "学院路柳岸大厦七层");
        tapTitle("确定");
        // The full address is city, district and street, with the district named only once.
        assertEquals("北京市东城区学院路柳岸大厦七层", ((LeftLabelTextView) host.find("lltv_address")).getContent());
    }
}
