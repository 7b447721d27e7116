/*
 * Exercises assistance on pre-sale detail pages: asking for help and withdrawing the request, and
 * taking someone's open request, giving it up, and taking it again. The title-bar buttons change
 * with the assist state, and the server's assist list and the my-businesses list are checked
 * against what the screen did.
 */
package com.xw.customer.business;

import android.view.View;

import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.view.mybusiness.SitingMyBusinessListFragment;
import com.xw.customer.view.opportunity.PreSaleTabFragment;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Assistance as the workbench reads it (assistStatus 0 none, 1 asked, 2 assisted): asking names
 * no assistant and may be withdrawn; a taken assist may be given up and is open again.
 */
public class AssistStateTest extends BusinessTestCase {

    private View preSale(int opportunityId) {
        // The detail opens at tab 1, and the returned view is the pre-sale tab's view, where the
        // assist buttons live.
        OpportunityController.getInstance().openDetail(fragment(), opportunityId, 1);
        host.settle();
        return page(PreSaleTabFragment.class).getView();
    }

    /** 王晓明 asks for help on his 8002 (his group is given 1052 first); he is not his own assistant. */
    @Test
    public void anAssistRequestNamesNobodyAndMayBeWithdrawn() throws Exception {
        started();
        // The whole code list is sent, because the update replaces the group's permissions; any
        // code left out would be lost.
        ask("authorization/updateGroup", "{\"groupId\": 2, \"groupName\": \"业务主管\", \"codes\": [1017, 1054, 1062, 1013, 1014,"
                + " 1020, 1037, 1038, 1048, 1146, 1147, 1148, 1149, 1150, 1151, 1018, 1029, 1030, 1031, 1143, 1144, 1124, 1125,"
                + " 1127, 1129, 1130, 1131, 1132, 1052]}");
        // Logs in again after the group change, before the detail is opened.
        loginAs(MOBILE);
        preSale(8002);
        tapTitle("申请协助");
        host.tap("button1");
        assertEquals("请求协助成功", toast());
        // Asking for help adds nothing to the asker's own assisted list, which stays at total 0.
        assertEquals(0, ask("business/myAssistList", "{}").getInt("total"));

        tapTitle("取消协助");
        assertEquals("取消请求协助成功", toast());
        assertNotNull("申请协助 is offered again", titleButton("申请协助"));
    }

    /**
     * 王晓明 takes 李娜's open request on 8006 (his 我协助的 find-shop businesses list it), gives it
     * up, and may take it again.
     */
    @Test
    public void aTakenAssistMayBeGivenUpAndTakenAgain() {
        started();
        // Before taking, the tab offers exactly one take-assist button.
        assertEquals(Collections.singletonList("领取协助"), textsIn(preSale(8006), "xwc_tv_get_opportunity"));
        host.tap("xwc_tv_get_opportunity");
        assertEquals("领取协助业务成功", toast());
        host.back();
        BusinessController.getInstance().open(host.top());
        host.settle();
        // Filter tab 3 is chosen and then the assisted tag, so only businesses the user assists
        // are listed: exactly the one just taken.
        host.tap("xw_filter_tab", 3);
        tapText("tv_tag", "我协助的");
        assertEquals(Collections.singletonList("朝阳区找便利店铺"), textsIn(page(SitingMyBusinessListFragment.class).getView(), "tv_my_bu_name"));
        host.back();
        preSale(8006);

        // Giving up removes the title action, and the take button reappears on the same tab
        // without reopening the page.
        tapTitle("放弃协助");
        assertEquals("放弃协助成功", toast());
        assertNull(titleButton("放弃协助"));
        assertEquals(Collections.singletonList("领取协助"), textsIn(page(PreSaleTabFragment.class).getView(), "xwc_tv_get_opportunity"));
    }
}
