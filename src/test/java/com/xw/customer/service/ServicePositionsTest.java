/*
 * Walks from the title bar through service orders into the lobby's recruitment list and opens one
 * recruitment service. It then checks that the service's shop shows the same positions, each as
 * its own row.
 */
package com.xw.customer.service;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * A recruitment service's shop lists the positions the service recruits for (在招职位), as its
 * agreement names them.
 */
public class ServicePositionsTest extends ServiceTestCase {

    /** 服务大厅 → 招聘 → 海底捞望京店招聘服务员 (服务员,传菜员) → 查看店铺. */
    @Test
    public void theShopListsTheServicesPositions() {
        started();
        host.tap("xw_titlebar_right");
        host.tap("服务订单");
        host.tap("btn_gotoLobby", 0);
        host.tap("ll_recruitment");
        tapText("tv_title", "海底捞望京店招聘服务员");
        assertEquals("服务员,传菜员", text("tv_recruitment_position_content"));
        host.tap("ll_look_shop");
        // The detail shows the positions as one comma-joined line. The shop shows one row per
        // position with its head count, in the same order.
        assertEquals(Arrays.asList("服务员 5名", "传菜员 2名"), texts("tv_remark_title"));
    }
}
