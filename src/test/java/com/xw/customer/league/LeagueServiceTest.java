/*
 * Takes, gives up, assigns and cancels the customer service of charged league 20004. The
 * after-sale status line is read after each step through serviceStatus.
 */
package com.xw.customer.league;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The customer service of a charged league: taken and given
 * up; assigned to a colleague and cancelled.
 */
public class LeagueServiceTest extends LeagueTestCase {

    /** The status line of the after-sale tab (the pre-sale tab has one too). */
    private String serviceStatus() {
        // Both tabs show a status line with the same id; the after-sale one comes last, so its
        // text is the last entry of the list.
        java.util.List<String> all = texts("xwc_tv_current_status");
        return all.get(all.size() - 1);
    }

    /** The after-sale service of a charged league is taken, then the customer service gives it up. */
    @Test
    public void takeTheAfterSaleServiceThenGiveItUp() {
        started();
        openLeague(20004);
        // 20004 starts with no customer service.
        assertEquals("暂无专属客服", serviceStatus());
        host.tap("xwc_tv_get_opportunity");
        assertEquals("领取成功", toast());
        assertTrue(serviceStatus().endsWith("王晓明成为客服"));
        // Once the service is taken, the take button is no longer shown.
        assertTrue(texts("xwc_tv_get_opportunity").isEmpty());

        postTitleAction(1008);
        assertEquals("服务已放弃", toast());
        assertEquals("暂无专属客服", serviceStatus());
    }

    /** The claimer picks a colleague as the customer service, then cancels it. */
    @Test
    public void assignACustomerServiceThenCancelIt() {
        started();
        openLeague(20004);
        postTitleAction(1009);
        // The colleague is found through the employee search and picked by the row's text.
        host.type("edt_search", "李娜");
        host.tap("tv_search_stub");
        host.tap("xwc_tv_user_name", texts("xwc_tv_user_name").indexOf("李娜"));
        // Picking the row assigns the service straight away; no toast or dialog is checked in
        // between.
        assertTrue(serviceStatus().endsWith("李娜成为客服"));

        postTitleAction(1010);
        assertEquals("客服已取消", toast());
        assertEquals("暂无专属客服", serviceStatus());
    }
}
