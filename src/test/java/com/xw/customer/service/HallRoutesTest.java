/*
 * Walks the menu route into the hall twice. The page button at index 1 opens the find-shop hall;
 * after going back, the button at index 3 opens the recruitment hall, where a service is taken.
 * The location property is set in the test and cleared after it.
 */
package com.xw.customer.service;

import com.xw.customer.view.myservice.RecruitmentServiceDetailsFragment;
import com.xw.customer.view.myservice.ServiceHallListFragment;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * 服务订单 → a page of my services → 进入抢单大厅: the service hall of that page's type (types the
 * lobby entrance doesn't take), its services of that type (the device in Beijing: its one waiting
 * find-shop service); a hall service is taken (领取).
 */
public class HallRoutesTest extends ServiceTestCase {

    @After
    public void forgetTheLocation() {
        System.clearProperty("xw.location.city");
    }

    @Test
    public void aPageOfMyServicesOpensTheHallOfItsTypeWhereAServiceIsTaken() {
        // Set before started(), so the hall sees Beijing as the device's city.
        System.setProperty("xw.location.city", "北京市");
        started();
        host.tap("xw_titlebar_right");
        tapText("tv_title", "服务订单");
        host.tap("btn_gotoLobby", 1);
        assertOn(ServiceHallListFragment.class);
        assertEquals("找店", text("xw_filter_tab"));
        assertEquals(Arrays.asList("找店"), texts("tv_my_service_type"));
        // Going back returns to my services, so the second lobby button can be tapped on the same
        // screen.
        host.back();

        host.tap("btn_gotoLobby", 3);
        assertEquals("招聘", text("xw_filter_tab"));
        assertEquals(Arrays.asList("上海南京路店招聘导购", "海底捞望京店招聘服务员"),
                texts("tv_title"));
        tapText("tv_title", "海底捞望京店招聘服务员");
        assertEquals("领取", text("btn_my_service_de_mark_case"));
        host.tap("btn_my_service_de_mark_case");
        // After taking, the screen stays on the recruitment details instead of returning to the
        // hall.
        assertEquals("领取成功", toast());
        assertOn(RecruitmentServiceDetailsFragment.class);
    }
}
