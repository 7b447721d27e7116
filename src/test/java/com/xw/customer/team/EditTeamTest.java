/*
 * Drives the creator through the team's edit form. A name of spaces only is refused with a toast
 * and the form stays open. A real name is saved, shown in the details title and returned by the
 * server.
 */
package com.xw.customer.team;

import com.xw.customer.view.team.TeamDetailsFragment;
import com.xw.customer.view.team.TeamDetailsUpdataFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The creator edits the team's profile; a blank name is refused.
 */
public class EditTeamTest extends TeamTestCase {

    @Test
    public void creatorRenamesTheTeam() throws Exception {
        entrance(MOBILE);
        host.tap("ll_my_t_item");
        // For the creator, tv_cancel reads 修改团队资料 and opens the edit form.
        host.tap("tv_cancel");
        assertTrue(fragment() instanceof TeamDetailsUpdataFragment);
        assertEquals("晓明精英团队", text("xwc_lle_content"));
        assertEquals("北京市朝阳区建国路88号", text("xwc_lle_content", 1));

        // Two spaces rather than an empty field, so the refusal covers a name that is blank only
        // after trimming.
        host.type("xwc_lle_content", "  ");
        host.tap("btn_commit");
        assertEquals("请填写团队名称", toast());
        assertTrue(fragment() instanceof TeamDetailsUpdataFragment);

        host.type("xwc_lle_content", "晓明王牌团队");
        host.tap("btn_commit");
        assertEquals("修改成功", toast());
        assertTrue(fragment() instanceof TeamDetailsFragment);
        assertEquals("晓明王牌团队", titleText());
        // The server is asked by creator id, so the new name is checked where it was stored, not
        // only on screen.
        assertEquals("晓明王牌团队", ask("team/detail", "{\"creatorId\": 1001}").getString("name"));
    }
}
