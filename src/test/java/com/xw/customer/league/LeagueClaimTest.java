/*
 * Exercises claiming a league from its management screen. The claimed league is then found in the
 * my-business list by its contact and opened from there. A user without the permission is refused.
 * Both tests open league 20001 through LeagueTestCase.openLeague.
 */
package com.xw.customer.league;

import com.xw.customer.controller.BusinessController;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A claimed league shows among my league businesses and opens
 * from there; a user without the permission can't claim.
 */
public class LeagueClaimTest extends LeagueTestCase {

    /** The claim shows in my businesses' league tab, whose row opens the league. */
    @Test
    public void claimedLeagueShowsInMyBusinesses() {
        started();
        openLeague(20001);
        host.tap("xwc_tv_get_opportunity");
        assertEquals("已成功领取业务", toast());
        // endsWith checks only the claimer's name at the end of the status text, so the rest of
        // the line may vary.
        assertTrue(text("xwc_tv_current_status").endsWith("王晓明领取"));
        host.back();

        // The business list is opened from whichever screen is on top after backing out.
        BusinessController.getInstance().open(host.top());
        host.settle();
        // The contact list serves as the failure message, so a miss shows which contacts were
        // listed.
        assertTrue(texts("tv_my_bu_contact").toString(), texts("tv_my_bu_contact").contains("周先生"));
        assertTrue(texts("tv_my_bu_contact").contains("吴女士"));
        // The row is tapped at the index of its contact text, so the list order does not matter.
        host.tap("tv_my_bu_contact", texts("tv_my_bu_contact").indexOf("周先生"));
        assertEquals("蜀香火锅", text("xwc_tv_title"));
        assertEquals("30-80万元，6个月内投资", text("xwc_tv_info_middle"));
    }

    /** 李娜 holds no claim permission: the claim is refused before anything is sent. */
    @Test
    public void claimNeedsThePermission() {
        startedAs("13800000002");
        openLeague(20001);
        host.tap("xwc_tv_get_opportunity");
        assertEquals("您暂无领取权限", toast());
        // The status still reads 待接单, which shows the claim changed nothing.
        assertEquals("待接单", text("xwc_tv_current_status"));
    }
}
