/*
 * Every test opens the creator's member list through members() and works from there, reading the
 * server back with ask where a change matters. Removing a member needs the confirm dialog's
 * button1. A removal the server refuses leaves the rows as they were. Accepting an application
 * moves the applicant into the list. Recycled list rows must not carry the quit flag over to
 * another member.
 */
package com.xw.customer.team;

import com.xw.customer.view.team.TeamMemberApplyFragment;
import com.xw.customer.view.team.TeamMemberDetailsFragment;
import com.xw.customer.view.team.TeamMemberListFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The members (the creator removes one), the applications, a member's profile.
 */
public class TeamMembersTest extends TeamTestCase {

    /** The creator opens the team's members. */
    private void members() {
        entrance(MOBILE);
        host.tap("ll_my_t_item");
        host.tap("llayout_members");
        assertTrue(fragment() instanceof TeamMemberListFragment);
    }

    /** Contributions, the quit flag and the applicants' badge; removing after confirming. */
    @Test
    public void creatorRemovesAMember() throws Exception {
        members();
        assertEquals(Arrays.asList("李娜", "刘洋"), texts("tv_name"));
        assertEquals(Arrays.asList("12500.00", "5200.00"), texts("tv_money"));
        // Only one row shows the quit flag, that of the member who asked to leave.
        assertEquals(1, texts("tv_exit").size());
        assertEquals("1", text("tv_new_members_num"));
        assertEquals("共2位成员", text("xwc_footer_text"));

        // Index 1 is the second row's delete button, so the second member goes and the first
        // stays.
        host.tap("delete", 1);
        assertEquals("确定将该成员移出团队吗？", text("message"));
        host.tap("button1");
        assertEquals("已移出团队", toast());
        assertEquals(Collections.singletonList("李娜"), texts("tv_name"));
        // The server's member count drops to one, matching the list.
        assertEquals(1, ask("team/statistic", "{\"creatorId\": 1001}").getInt("memberCount"));
    }

    /** After the rows move up, a row that showed 刘洋's quit flag shows 何静 without it. */
    @Test
    public void quitFlagDoesNotStayOnAReusedRow() {
        members();
        // Accepting the applicant first makes a third row. Removing the first member then shifts
        // the rows up, so the row that held the quit flag now holds the new member.
        host.tap("llayout_new_members");
        host.tap("tv_take_in");
        host.back();
        host.tap("delete", 0);
        host.tap("button1");
        assertEquals(Arrays.asList("刘洋", "何静"), texts("tv_name"));
        // Exactly one quit flag remains, on the member who asked to quit, now in the first row.
        assertEquals(1, count("tv_exit"));
    }

    /** A member removed meanwhile: the server's refusal is shown and the rows stay. */
    @Test
    public void removingAMemberAlreadyGoneShowsTheRefusal() throws Exception {
        members();
        // Deletes the second member on the server first, so the app's list is out of date when its
        // delete is confirmed.
        ask("team/member/delete", "{\"userId\": 1952}");
        host.tap("delete", 1);
        host.tap("button1");
        assertEquals("成员不存在", toast());
        assertEquals(Arrays.asList("李娜", "刘洋"), texts("tv_name"));
    }

    /** Accepting 何静's application; the member list then holds her. */
    @Test
    public void creatorAcceptsAnApplication() throws Exception {
        members();
        host.tap("llayout_new_members");
        assertTrue(fragment() instanceof TeamMemberApplyFragment);
        assertEquals(Collections.singletonList("何静"), texts("tv_name"));
        assertEquals("想跟王经理学习店铺转让", text("tv_remark"));

        host.tap("tv_take_in");
        // The accepted application leaves the applications list empty.
        assertTrue(texts("tv_name").isEmpty());
        host.back();
        assertTrue(fragment() instanceof TeamMemberListFragment);
        assertEquals(Arrays.asList("李娜", "刘洋", "何静"), texts("tv_name"));
        // No pending applications remain, so the badge is gone.
        assertFalse(shown("tv_new_members_num"));
        assertEquals(3, ask("team/statistic", "{\"creatorId\": 1001}").getInt("memberCount"));
    }

    /** A member's profile with the contribution, and calling the member. */
    @Test
    public void memberProfileOffersACall() {
        members();
        // Index 0 opens the first member's profile.
        host.tap("tv_name", 0);
        assertTrue(fragment() instanceof TeamMemberDetailsFragment);
        assertEquals("李娜", text("tv_team_member_name"));
        assertEquals("12500.00", text("tv_contrubution"));
        assertEquals("3000.00", text("tv_pumped_into"));
        assertEquals("2", text("tv_sign"));
        assertEquals("9", text("tv_service"));

        // The contact action shows the member's phone number as a dialog message.
        tapTitle("联系TA");
        assertEquals("13800000002", text("message"));
    }
}
