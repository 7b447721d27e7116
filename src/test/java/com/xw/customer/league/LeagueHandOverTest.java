/*
 * Walks a league through the hand-over actions posted on the title bar of its management screen.
 * Each action is followed by its dialog and by the toast and button text it leaves behind. The
 * tests rely on the example leagues' starting state: 20002 is claimed by the logged-in user, and
 * 20003 carries a colleague's reception request.
 */
package com.xw.customer.league;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Handing a league over (asking for a reception, taking it back; a colleague takes one and
 * gives it up) and giving the league up.
 */
public class LeagueHandOverTest extends LeagueTestCase {

    /** The claimer asks for a reception; he may not take it himself; then he takes the request back. */
    @Test
    public void askForAReceptionThenTakeItBack() {
        started();
        openLeague(20002);
        // The posted title action opens a text dialog; typing into edit and tapping button2 sends
        // the request.
        postTitleAction(1004);
        host.type("edit", "周六请帮忙接待");
        host.tap("button2");
        assertEquals("请求成功", toast());
        // After the request, the button reads 接任, yet the requester is refused when he taps it
        // next.
        assertEquals("接任", text("xwc_tv_get_opportunity"));

        host.tap("xwc_tv_get_opportunity");
        assertEquals("您不能领取自己请求的接待", toast());

        // Cancelling the request restores the plain claimed status, and the button disappears.
        postTitleAction(1005);
        assertEquals("取消成功", toast());
        assertTrue(text("xwc_tv_current_status").endsWith("王晓明领取"));
        // An empty texts list means no view with that id is shown.
        assertTrue(texts("xwc_tv_get_opportunity").isEmpty());
    }

    /** A colleague's asked reception is taken, then given up with a reason. */
    @Test
    public void takeAColleaguesReceptionThenGiveItUp() {
        started();
        openLeague(20003);
        host.tap("xwc_tv_get_opportunity");
        assertEquals("已成功领取接待", toast());
        assertTrue(text("xwc_tv_current_status").endsWith("王晓明领取接待"));

        postTitleAction(1006);
        // choose picks the reason by its text, and the give-up goes through only after that pick.
        choose("对方已无意向");
        assertEquals("已放弃", toast());
        assertEquals("接任", text("xwc_tv_get_opportunity"));
    }

    /** The claimer gives the league up; it is claimable again. */
    @Test
    public void giveTheLeagueUp() {
        started();
        openLeague(20002);
        postTitleAction(1007);
        choose("联系不上对方");
        assertEquals("已放弃", toast());
        // Giving up turns the button back to 领取, so the league can be claimed again.
        assertEquals("领取", text("xwc_tv_get_opportunity"));
    }
}
