/*
 * Opens the team entrance as the creator and checks its two ways out. The first is the creator's
 * own team details, with the member, document and new-member counts and the edit button. The
 * second is the popular list, whose second entry opens another creator's team that offers to join.
 */
package com.xw.customer.team;

import com.xw.customer.view.team.TeamDetailsFragment;
import com.xw.customer.view.team.search.TeamListFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * My team, the popular teams, a team's details.
 */
public class TeamDetailsTest extends TeamTestCase {

    /** My own team, then its details with the counts and the editing button. */
    @Test
    public void myTeamOpensItsDetails() {
        entrance(MOBILE);
        assertEquals("晓明精英团队", text("tv_my_t_name"));
        // A creator has joined no other team, so the not-joined block shows and the joined-team
        // row does not.
        assertTrue(shown("ll_not_join_team"));
        assertFalse(shown("ll_join_t_item"));

        host.tap("ll_my_t_item");
        assertTrue(fragment() instanceof TeamDetailsFragment);
        assertEquals("晓明精英团队", titleText());
        assertEquals("王晓明", text("tv_creater_name"));
        assertEquals("北京市朝阳区建国路88号", text("tv_place_content"));
        // The counts match the fixtures: two members, two documents and one pending applicant.
        assertEquals("2", text("tv_members_num"));
        assertEquals("2", text("tv_document_num"));
        assertEquals("1", text("tv_new_members_num"));
        assertEquals("修改团队资料", text("tv_cancel"));
        assertFalse(shown("btn_handle"));
    }

    /** The popular teams by members; another's team offers to join. */
    @Test
    public void popularTeamsOpenAnotherTeam() {
        entrance(MOBILE);
        host.tap("ll_view_more_team");
        assertTrue(fragment() instanceof TeamListFragment);
        // The list is ordered by member count, which puts the creator's own team first here.
        assertEquals(Arrays.asList("晓明精英团队", "立信销售团队", "朝阳转店先锋队"), texts("tv_item_team_title"));

        host.tap("tv_item_team_title", 1);
        assertTrue(fragment() instanceof TeamDetailsFragment);
        assertEquals("陈立", text("tv_creater_name"));
        assertEquals("1", text("tv_members_num"));
        assertEquals("申请加入", text("btn_handle"));
        assertFalse(shown("tv_cancel"));
        // A non-member sees neither the edit button nor the new-members badge.
        assertFalse(shown("tv_new_members_num"));
    }
}
