/*
 * Checks the league management screen reached from the lobby and through openLeague. The first
 * test covers its header text, status, remarks and the owner's numbers. The second covers refresh
 * and the close confirmation. The close test ends by reopening the lobby to show that the closed
 * league is gone while the others remain.
 */
package com.xw.customer.league;

import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.view.league.LeagueMainInfoFragment;
import com.xw.customer.view.opportunity.NewOpportunityInfoLeagueFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Following one league (summary, tabs, remarks, calling its owner); refreshing and
 * closing it.
 */
public class LeagueInfoTest extends LeagueTestCase {

    /** A lobby row opens the league: its summary, who claimed it, its remarks, the owner's numbers. */
    @Test
    public void lobbyRowOpensTheLeague() {
        // started() both logs in and supplies the screen the lobby is opened from.
        OpportunityController.getInstance().openLeague(started(), 0);
        host.settle();
        // The row is picked by its contact name rather than by position, so the lobby order does
        // not matter.
        host.tap("tv_name", texts("tv_name").indexOf("吴女士"));
        assertTrue(fragment() instanceof LeagueMainInfoFragment);
        assertEquals("茶语时光", text("xwc_tv_title"));
        assertEquals("10-25万元，3个月内投资", text("xwc_tv_info_middle"));
        assertTrue(text("xwc_tv_current_status").endsWith("王晓明领取"));
        // Only the first remark row is checked.
        assertEquals("已电话沟通，约周六面谈", texts("tv_remark_content").get(0));

        // The phone action lists every owner number as a text1 row, and back closes that list.
        postTitleAction(TitleBarAction.ID_PHONE);
        assertTrue(texts("text1").contains("13911120002"));
        assertTrue(texts("text1").contains("13911120012"));
        host.back();

        // The summary row leads on to the opportunity's own detail screen.
        host.tap("xwc_rl_summary");
        assertTrue(fragment() instanceof NewOpportunityInfoLeagueFragment);
    }

    /** An unclaimed league is refreshed, then closed after the confirmation; it leaves the lobby. */
    @Test
    public void refreshThenCloseAfterConfirming() {
        started();
        openLeague(20001);
        postTitleAction(1001);
        assertEquals("刷新成功", toast());

        postTitleAction(1003);
        assertEquals("关闭后信息不可见，确定关闭吗？", text("message"));
        // button1 dismisses the confirmation and the screen stays; on the next try, button2 closes
        // the league.
        host.tap("button1");
        assertTrue(fragment() instanceof LeagueMainInfoFragment);

        postTitleAction(1003);
        host.tap("button2");
        assertEquals("信息已关闭；返回上一页", toast());
        assertFalse(fragment() instanceof LeagueMainInfoFragment);
        // The lobby is reopened from whatever screen is left on top after the close.
        OpportunityController.getInstance().openLeague(host.top(), 0);
        host.settle();
        assertTrue(texts("tv_name").contains("吴女士"));
        // The closed league's contact is gone, while the other league is still listed.
        assertFalse(texts("tv_name").contains("周先生"));
    }
}
