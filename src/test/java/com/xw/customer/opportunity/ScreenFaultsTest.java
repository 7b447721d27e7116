/*
 * Runs on a wide, very tall screen so that all tab content is laid out. The first test pays deal
 * 13501 offline through the request path, passes its contract's three audits on the audit screen,
 * then reads 13001's signing tab and its allocation screen. The second adds a contact remark from
 * the pre-sale tab's menu and reads it on return.
 */
package com.xw.customer.opportunity;

import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.customer.controller.AllocationAuditController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.view.achievement.AlloctionBusinessFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The workbench's signing tab once a deal's three contract audits passed, its allocation screen,
 * and a contact remark added from the pre-sale tab.
 */
@Config(qualifiers = "w400dp-h4000dp")
public class ScreenFaultsTest extends OpportunityTestCase {

    /** Contract audits pass on 2: the tab shows 已通过 for each; 业绩分配 lists 分单记录. */
    @Test
    public void signingTabOfADealWhoseAuditsPassed() throws Exception {
        started();
        // The offline payment comes first; the audits then run on this deal's contract from the
        // audit list.
        ask("sign/payOffline", "{\"businessId\": 13501, \"payMode\": 1, \"year\": 2024, \"month\": 6, \"day\": 25,"
                + " \"remark\": \"现金收款\"}");
        AllocationAuditController.getInstance().startContractAudit(host.top());
        host.settle();
        tapText("xwc_tv_title", "西城区烤鸭店转让");
        // One pass per audit step, read back below as chief, finance and validation.
        host.tap("btn_passed");
        host.tap("btn_passed");
        host.tap("btn_passed");

        OpportunityController.getInstance().openDetail(host.top(), 13001, 2);
        host.settle();
        assertEquals(Arrays.asList("已通过", "已通过", "已通过"),
                Arrays.asList(text("xwc_tv_chief_result"), text("xwc_tv_finance_result"), text("xwc_tv_validation_result")));

        host.tap("xwc_tv_allocation");
        assertOn(AlloctionBusinessFragment.class);
        // The allocation screen titles its history 分单记录.
        assertEquals("分单记录", text("tv_history_hint"));
    }

    /** 更多备注 → 联系备注: the saved remark is shown on return. */
    @Test
    public void aContactRemarkShowsOnReturn() {
        OpportunityController.getInstance().openDetail(started(), 8002, 1);
        host.settle();
        host.tap("xwc_tv_more_remark");
        choose("联系备注");
        host.tap("tv_contact_way");
        choose("电话");
        host.type("et_content", "约了周五看店");
        postTitleAction(TitleBarAction.RIGHT_BUTTON);
        // No reopen here: the remark must appear on the workbench the form returns to.
        assertTrue(texts("tv_remark_content").toString(), texts("tv_remark_content").contains("约了周五看店"));
    }
}
