/*
 * Makes two changes through the league screen: one claim is given up and a reception is taken.
 * Then it opens 我的业务 and reads the league tab's contacts under a series of filter picks. The
 * filters stay picked between steps, so each expected list follows from all the picks made so far.
 */
package com.xw.customer.league;

import android.view.View;

import com.xw.customer.controller.BusinessController;
import com.xw.customer.view.mybusiness.LeagueMyBusinessListFragment;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * 我的业务's league tab lists my claims by status and claim time, and the receptions I took by
 * their state. 王晓明 gives 20002 (吴女士) up and takes 李娜's asked reception of 20003 (郑先生) first;
 * his claim of the charged 20004 (冯女士) is 40 days old.
 */
public class MyLeagueBusinessFilterTest extends LeagueTestCase {

    /**
     * Lookups use the league tab's own view, so they don't pick up the other tabs' rows that share
     * the same ids.
     */
    private View tab() {
        return page(LeagueMyBusinessListFragment.class).getView();
    }

    /** Picks the item of the league tab's filter (0 role, 1 status, 2 time). */
    private void filter(int filter, String item) {
        // Picks the item in the filter at that index within the league tab.
        filterIn(tab(), filter, item);
    }

    private List<String> customers() {
        return textsIn(tab(), "tv_my_bu_contact");
    }

    @Test
    public void myLeaguesByStatusTimeAndAssistState() {
        started();
        openLeague(20002);
        postTitleAction(1007);
        choose("联系不上对方");
        host.back();
        openLeague(20003);
        host.tap("xwc_tv_get_opportunity");
        host.back();
        BusinessController.getInstance().open(host.top());
        host.settle();
        // Only the charged league is still in progress; the given-up claim has left this list.
        assertEquals("the given-up claim leaves 业务中", Collections.singletonList("冯女士"), customers());
        filter(1, "已关闭");
        assertEquals(Collections.singletonList("吴女士"), customers());
        filter(1, "已签约");
        assertEquals(Collections.singletonList("冯女士"), customers());
        // With 已签约 still set, the one-month limit drops the 40-day-old claim and leaves nothing.
        filter(2, "近1个月");
        assertEquals(Collections.emptyList(), customers());
        filter(0, "我协助的");
        assertEquals(Collections.singletonList("郑先生"), customers());
        // That reception is still in progress, so 已完成 shows nothing and 协助中 shows it.
        filter(1, "已完成");
        assertEquals(Collections.emptyList(), customers());
        filter(1, "协助中");
        assertEquals(Collections.singletonList("郑先生"), customers());
    }
}
