/*
 * Opens the department list through DepartmentController and checks that rows are added and
 * removed as departments are expanded and collapsed.
 */
package com.xw.customer.work;

import com.xw.customer.controller.DepartmentController;
import com.xw.customer.view.work.department.DepartmentManageFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The department tree of my range.
 */
public class DepartmentTreeTest extends WorkTestCase {

    /** The top of my range, opened; a department's children load when it is opened. */
    @Test
    public void browsesTheTree() {
        DepartmentController.getInstance().startDepartmentList(started(), 0);
        host.settle();
        assertOn(DepartmentManageFragment.class);
        assertEquals("[北京分公司]", texts("tv_name").toString());
        assertEquals("主管 陈建国", text("tv_department_manager"));

        host.tap("ll_expand");
        assertEquals("[北京分公司, 北京销售一部, 北京销售二部, 北京客服部]", texts("tv_name").toString());
        assertTrue(texts("tv_department_type").contains("直营店"));

        // The second argument picks the n-th expand control in screen order: index 1 is the first
        // sales department, whose child is inserted right after it; collapsing index 0, the top,
        // hides every row under it, the opened grandchild included.
        host.tap("ll_expand", 1);
        assertEquals("[北京分公司, 北京销售一部, 朝阳加盟店, 北京销售二部, 北京客服部]", texts("tv_name").toString());
        host.tap("ll_expand", 0);
        assertEquals("[北京分公司]", texts("tv_name").toString());
    }
}
