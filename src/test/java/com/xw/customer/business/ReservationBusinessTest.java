/*
 * Logs in as another example account, opens one reservation business from my business list, and
 * checks that its detail shows the shop's name and address.
 */
package com.xw.customer.business;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * 赵敏's reservation business opens with its shop.
 */
public class ReservationBusinessTest extends BusinessTestCase {

    @Test
    public void reservationBusinessShowsItsShop() {
        startedAs("13800001401");
        host.tap("xw_titlebar_right");
        host.tap("iv_business");
        tapText("tv_my_bu_name", "西湖小馆到店约惠");
        assertEquals("店名：西湖小馆", text("tv_l_rev_shopName"));
        assertEquals("地址：西湖区北山街18号", text("tv_l_rev_address"));
    }
}
