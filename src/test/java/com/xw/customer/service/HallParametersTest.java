/*
 * Checks which services the hall lists for a given device city, search range and ascription.
 * openHallIn sets the location through a system property, starts the app and walks the menu to the
 * hall. search fills and submits the hall's filter form. The @After hook clears the property so
 * one test's city does not carry into the next.
 */
package com.xw.customer.service;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * The service hall (服务订单 → 找店 → 进入抢单大厅) lists what it asks for: the services
 * of the located city (cityIds), of the range its search chose (category: 待领取, 服务中, 已结束)
 * and of the ascription (ownerType: 加盟店 the services a franchise store's salesman worked).
 */
public class HallParametersTest extends ServiceTestCase {

    @After
    public void forgetTheLocation() {
        System.clearProperty("xw.location.city");
    }

    /** Logs in with the device in the city and opens the find-shop hall. */
    private void openHallIn(String city) {
        // The property is set before started(), so it is in place from the first screen on.
        System.setProperty("xw.location.city", city);
        started();
        host.tap("xw_titlebar_right");
        tapText("tv_title", "服务订单");
        host.tap("btn_gotoLobby", 1);
    }

    /** The hall's search: the type and range chosen (the ascription too when given). */
    private void search(String type, String range, String ascription) {
        tapTitleAction(1001);
        host.tap("mLLTVType");
        choose(type);
        host.tap("mLLTVRange");
        choose(range);
        // A null ascription leaves that field untouched.
        if (ascription != null) {
            host.tap("mLLTVAscription");
            choose(ascription);
        }
        host.tap("mTVSubmit");
    }

    @Test
    public void theHallListsTheLocatedCitysServices() {
        openHallIn("杭州市");
        search("找店", "已结束", null);
        // Only the Hangzhou service comes back, so the list follows the located city.
        assertEquals(Arrays.asList("西湖区找早餐铺"), texts("tv_my_service_name"));
    }

    @Test
    public void theHallListsTheChosenRange() {
        openHallIn("北京市");
        // Before any search the hall shows its default range; the search for 服务中 replaces that
        // list.
        assertEquals(Arrays.asList("海淀区找咖啡店铺服务"), texts("tv_my_service_name"));
        search("找店", "服务中", null);
        assertEquals(Arrays.asList("东城区找咖啡店铺"), texts("tv_my_service_name"));
    }

    /** 李娜, who worked the Beijing transfers, moves to 朝阳加盟店. */
    @Test
    public void theHallListsTheChosenAscription() throws Exception {
        openHallIn("北京市");
        // The department change is sent to the server before searching, so the 加盟店 result reflects
        // it.
        ask("employee/department", "{\"userId\": 1002, \"departmentId\": 6}");
        search("转店", "已结束", "加盟店");
        assertEquals(Arrays.asList("海淀区奶茶店转让", "朝阳区火锅店转让"), texts("tv_my_service_name"));
        // Switching the ascription to 分公司 from the title bar empties the list, so the two
        // ascriptions don't share these services.
        tapTitleRight();
        choose("分公司");
        assertEquals(Collections.emptyList(), texts("tv_my_service_name"));
    }
}
