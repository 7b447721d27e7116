/*
 * Two tests move team membership through its states and read each step back from the server with
 * ask. The first applies with a reason and withdraws the application. The second asks to quit as a
 * member and withdraws that request. After each tap the screen's buttons change, and the team
 * detail's status shows the server's side.
 */
package com.xw.customer.team;

import com.xw.customer.controller.TeamController;
import com.xw.customer.view.team.TeamDetailsFragment;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Applying to a team and withdrawing; a member asking to quit and withdrawing that.
 */
public class JoinTeamTest extends TeamTestCase {

    /** 王晓明 applies to 立信销售团队 with a reason, then withdraws the application. */
    @Test
    public void applyWithAReasonThenWithdraw() throws Exception {
        entrance(MOBILE);
        host.tap("ll_view_more_team");
        host.tap("tv_item_team_title", 1);
        host.tap("btn_handle");
        assertEquals("请输入申请理由", text("title"));
        host.type("edit", "想学习海淀区的找店经验");
        // Taps the dialog's button2, which sends the application with the typed reason.
        host.tap("button2");

        assertEquals("取消申请", text("tv_cancel"));
        assertFalse(shown("btn_handle"));
        // The statistic flag adds applicantCount to the detail; it counts the application just
        // sent.
        JSONObject team = ask("team/detail", "{\"creatorId\": 1951, \"statistic\": true}");
        assertEquals(4, team.getInt("status"));
        assertEquals(1, team.getInt("applicantCount"));

        host.tap("tv_cancel");
        assertEquals("申请加入", text("btn_handle"));
        assertEquals(0, ask("team/statistic", "{\"creatorId\": 1951}").getInt("applicantCount"));
    }

    /**
     * 李娜 opens the team she joined, asks to quit (after confirming), withdraws that; another
     * team offers her nothing while she is a member.
     */
    @Test
    public void memberAsksToQuitThenStays() throws Exception {
        entrance(MEMBER_MOBILE);
        assertEquals("晓明精英团队", text("tv_join_t_name"));
        assertEquals("查看更多", text("tv_view_more_lable"));
        host.tap("ll_join_t_item");
        assertTrue(fragment() instanceof TeamDetailsFragment);
        assertEquals("申请退出", text("tv_cancel"));

        host.tap("tv_cancel");
        assertEquals("确定要退出该团队吗？退出后需重新申请才能加入", text("message"));
        // button1 confirms the quit dialog. The quit request is then pending, so btn_team_cancel
        // replaces tv_cancel.
        host.tap("button1");
        assertTrue(shown("btn_team_cancel"));
        assertFalse(shown("tv_cancel"));
        // The status the server reports is 2 after the quit request and 1 again after the
        // withdrawal, as the next block checks.
        assertEquals(2, ask("team/detail", "{\"creatorId\": 1001}").getInt("status"));

        host.tap("btn_team_cancel");
        assertEquals("申请退出", text("tv_cancel"));
        assertEquals(1, ask("team/detail", "{\"creatorId\": 1001}").getInt("status"));

        // Opens another team directly through the controller, by its creator id. While the account
        // belongs to a team, none of the join, quit or withdraw buttons is shown there.
        TeamController.getInstance().gotoTeamDetail(fragment(), 1951);
        host.settle();
        assertEquals("陈立", text("tv_creater_name"));
        assertFalse(shown("btn_handle"));
        assertFalse(shown("tv_cancel"));
        assertFalse(shown("btn_team_cancel"));
    }
}
