/*
 * Opens find-shop and transfer requirement details through InfoDialogController and works their
 * owner actions and title actions. Title actions are posted by number: 1004 edits, 1005 refreshes
 * and 1007 forwards. The last test reads updateTime and title from the server before and after, so
 * a refresh or edit counts only once the server has it.
 */
package com.xw.customer.requirement;

import com.xw.common.widget.LeftLabelEditText;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.ui.requirement.ForwardFragment;
import com.xw.customer.view.requirement.EditSitingFragment;
import com.xw.customer.view.requirement.FindshopDetailFragment;
import com.xw.customer.view.requirement.TransfershopDetailFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A find-shop or transfer requirement, an invitation and a message to its
 * owner, forwarding it; my own requirement refreshed and edited.
 */
public class RequirementDetailTest extends RequirementTestCase {

    /** Invitation and message to the owner; an empty message is refused. */
    @Test
    public void ownerIsInvitedAndMessagedButNotWithNothing() {
        started();
        // Requirement 8001 belongs to another owner; the null arguments are passed as they stand.
        InfoDialogController.getInstance().gotoSitingDetail(fragment(), 8001, 0, null, null, null);
        host.settle();
        assertTrue(fragment() instanceof FindshopDetailFragment);
        assertEquals("朝阳区找火锅店铺", text("tv_fd_de_title"));
        assertEquals("要临街铺", text("tv_fd_de_content"));

        // The invitation takes no input and answers with a toast.
        host.tap("rl_invitation");
        assertEquals("邀请看店成功", toast());
        host.tap("rl_message");
        host.type("edit", "周末方便看店吗");
        // button2 sends the typed message.
        host.tap("button2");
        assertEquals("留言成功", toast());

        host.tap("rl_message");
        // A lone space is refused under the 1-50 character rule, so blank text is not a message.
        host.type("edit", " ");
        host.tap("button2");
        assertEquals("留言内容为1-50个字", toast());
    }

    /** A transfer's 转发 hands its text to the forward screen. */
    @Test
    public void transferIsForwarded() {
        started();
        // requirement_query is the mode the transfer detail is opened in.
        InfoDialogController.getInstance().gotoTransferDetails(fragment(), 8003, 0, null, "requirement_query");
        host.settle();
        assertTrue(fragment() instanceof TransfershopDetailFragment);
        assertEquals("朝阳区中餐馆转让", text("tv_tr_de_title"));
        postTitleAction(1007);
        assertTrue(fragment() instanceof ForwardFragment);
        // The forward text starts with the requirement's title.
        assertTrue(text("xwc_forward_content").startsWith("朝阳区中餐馆转让"));
    }

    /**
     * My find-shop requirement is refreshed, then edited; a lowest
     * rent above the highest is refused before anything is sent.
     */
    @Test
    public void myRequirementIsRefreshedAndEdited() throws Exception {
        started();
        // updateTime is read before the refresh so that the later value can be compared with it.
        long before = ask("requirement/detail", "{\"requirementId\": 16001}").getLong("updateTime");
        // requirement_update opens 16001 as my own requirement, which has the refresh and edit
        // actions.
        InfoDialogController.getInstance().gotoFindShopDetails(fragment(), 16001, 0, null, "requirement_update");
        host.settle();
        assertEquals("东城区找咖啡店铺", text("tv_fd_de_title"));
        postTitleAction(1005);
        assertEquals("找店信息已刷新", toast());
        assertTrue(ask("requirement/detail", "{\"requirementId\": 16001}").getLong("updateTime") > before);

        postTitleAction(1004);
        assertTrue(fragment() instanceof EditSitingFragment);
        ((LeftLabelEditText) host.find("mLLETTitle")).setContentText("东城区找精品咖啡铺");
        host.type("mETMinRent", "9000");
        // Minimum rent 9000 above maximum 5000.
        host.type("mETMaxRent", "5000");
        host.tap("xwc_tv_save");
        assertEquals("最低租金不能大于最高租金", toast());
        // The server still holds the old title, so the changed title was not sent along with the
        // refused rents.
        assertEquals("东城区找咖啡店铺", ask("requirement/detail", "{\"requirementId\": 16001}").getString("title"));

        host.type("mETMinRent", "5000");
        host.type("mETMaxRent", "9000");
        // With the rents in order, the save goes through and returns to the detail, which shows
        // the new title.
        host.tap("xwc_tv_save");
        assertTrue(fragment() instanceof FindshopDetailFragment);
        assertEquals("东城区找精品咖啡铺", ask("requirement/detail", "{\"requirementId\": 16001}").getString("title"));
        assertEquals("东城区找精品咖啡铺", text("tv_fd_de_title"));
    }
}
