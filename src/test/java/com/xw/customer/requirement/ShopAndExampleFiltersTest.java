/*
 * Checks the distance and sort options of the reservation shop list and the service-day and sort
 * filters of the examples list. The device position is given through the system properties
 * xw.location.lat and xw.location.lng, and locate() asks the location manager to locate again. For
 * this reason the properties must be set before locating and cleared afterwards. The @After method
 * removes them and locates once more, so no later test starts out placed at 望京.
 */
package com.xw.customer.requirement;

import com.xw.common.constant.PluginType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.controller.ExampleController;
import com.xw.customer.view.example.NewExampleListFragment;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The reservation shops with their distance from where I am, sorted as chosen;
 * the examples' filter applies the service days it asks, and its sort.
 */
public class ShopAndExampleFiltersTest extends RequirementTestCase {

    /** The device locates itself again (with the settings' location, or the default one after). */
    private void locate() {
        ServiceLocator.getInstance().getLocationManager().startLocation();
        host.settle();
    }

    /**
     * Runs even when a test fails, so the coordinates set by one test never leak into the next.
     */
    @After
    public void forgetLocation() {
        System.clearProperty("xw.location.lat");
        System.clearProperty("xw.location.lng");
        locate();
    }

    /** At 望京 the nearest shop comes first with its distance; 最新发布 puts the newest first. */
    @Test
    public void reservationShopsByDistanceAndByDate() {
        // Set before started() and locate(), so the position read on locating is 望京 and not the
        // default one.
        System.setProperty("xw.location.lat", "39.99");
        System.setProperty("xw.location.lng", "116.47");
        started();
        locate();
        host.tap("rl_reservation");
        assertEquals(Arrays.asList("望京烤鸭坊", "望京小厨", "三里屯咖啡", "中关村咖啡馆"), texts("tv_reservation_name"));
        // The two lists are index-aligned: the nearest shop, 望京烤鸭坊, is at 0km and the farthest,
        // 中关村咖啡馆, is at 14km.
        assertEquals(Arrays.asList("0km", "0.9km", "5.8km", "14km"), texts("tv_reservation_distance"));

        // Opens the filter tab at index 2, where the 最新发布 tag is picked. Picking it reorders the
        // same four shops, moving 中关村咖啡馆 from last to first.
        host.tap("xw_filter_tab", 2);
        tapText("tv_tag", "最新发布");
        assertEquals(Arrays.asList("中关村咖啡馆", "望京烤鸭坊", "望京小厨", "三里屯咖啡"), texts("tv_reservation_name"));
    }

    /** 服务天数 15-20 keeps the 15- and 20-day transfer cases only. */
    @Test
    public void examplesByServiceDays() {
        started();
        ExampleController.getInstance().showExamples(host.top(), PluginType.TransferShop.getValue(), 110100);
        host.settle();
        postTitleAction(1001);
        // With min 15 and max 20, both the 15-day and the 20-day cases are kept, which shows that
        // both bounds count as inside the range.
        host.type("et_min_service_time", "15");
        host.type("et_max_service_time", "20");
        host.tap("xwc_confirm");
        // Confirming must return to NewExampleListFragment before the titles are read from it.
        assertEquals(NewExampleListFragment.class, fragment().getClass());
        assertEquals(Arrays.asList("朝阳区火锅店15天成功转让", "朝阳区便利店20天转出"), texts("tv_example_title"));
    }

    /** The examples' sort as its dialog offers it: 最近结束 puts the case that ended last first. */
    @Test
    public void examplesByEndTime() {
        started();
        ExampleController.getInstance().showExamples(host.top(), PluginType.TransferShop.getValue(), 110100);
        host.settle();
        postTitleAction(1001);
        host.tap("tv_sort");
        choose("最近结束");
        host.tap("xwc_confirm");
        // Only the first row is checked, since the test asserts nothing about the order of the
        // other cases.
        assertEquals("朝阳区便利店20天转出", texts("tv_example_title").get(0));
    }
}
