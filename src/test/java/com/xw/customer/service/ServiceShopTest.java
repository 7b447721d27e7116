/*
 * Opens two of my services' shops from the services list, one for recruitment and one for
 * reservation, and checks each shop screen's title. The recruitment case sets the device location
 * through system properties and checks the distance label.
 */
package com.xw.customer.service;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * 查看店铺 on my services opens the service's shop; a recruiting shop's
 * distance is measured from where the device is, straight after log in.
 */
public class ServiceShopTest extends ServiceTestCase {

    @After
    public void forgetTheLocation() {
        // System properties outlive a test in the same JVM, so both coordinates are cleared after
        // every test; otherwise the next test would start with this location.
        System.clearProperty("xw.location.lat");
        System.clearProperty("xw.location.lng");
    }

    /** The device a kilometre east of 西贝莜面中关村店 (116.32, 39.98). */
    @Test
    public void recruitmentServiceOpensItsShopWithItsDistance() {
        System.setProperty("xw.location.lat", "39.98");
        // 0.0117 degrees of longitude east, at latitude 39.98, is about 1.0 km, which the label
        // shows as 1km.
        System.setProperty("xw.location.lng", "116.3317");
        startedInMyServices();
        tapText("tv_my_service_name", "西贝莜面中关村店");
        host.tap("ll_look_shop");
        assertEquals("西贝莜面中关村店", text("tv_recr_shop_title"));
        assertEquals("1km", text("tv_recr_shop_distance"));
    }

    @Test
    public void reservationServiceOpensItsShop() {
        startedInMyServices();
        tapText("tv_my_service_name", "三里屯咖啡");
        host.tap("ll_look_shop");
        assertEquals("三里屯咖啡", text("tv_reservation_title"));
    }
}
