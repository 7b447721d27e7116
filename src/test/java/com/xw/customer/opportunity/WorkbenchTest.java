/*
 * Opens workbenches for several opportunities through openDetail and checks the title, remarks,
 * title menu and tab buttons each one shows. Menu items are found in the screen dump, toasts
 * confirm actions, and host.find is used where only presence matters. A separate screen sets which
 * numbers are shown, and reopening it reads the choice back.
 */
package com.xw.customer.opportunity;

import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.view.dynamic.CustomerDetailFragment;
import com.xw.customer.view.opportunity.InformationMainFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * An opportunity's workbench with its tabs, its title menu and the
 * numbers it shows.
 */
public class WorkbenchTest extends OpportunityTestCase {

    /**
     * The workbench of the user's find-shop business shows its summary and
     * latest remarks, refreshes, and offers no assist item without permission 1052.
     */
    @Test
    public void workbenchOfABusiness() {
        OpportunityController.getInstance().openDetail(started(), 8002, 1);
        host.settle();
        assertTrue(fragment() instanceof InformationMainFragment);
        assertEquals("海淀区找咖啡店铺", text("xwc_tv_title"));
        assertTrue(texts("tv_remark_content").contains("客户要求临地铁站"));
        String screen = host.screen();
        // The screen dump holds the menu texts, so both presence and absence are read from it.
        assertTrue(screen, screen.contains("刷新"));
        // The assist item must be missing for this account.
        assertFalse(screen.contains("申请协助"));

        postTitleAction(1001);
        // Title action 1001 leads to this refresh toast.
        assertEquals("找店信息已刷新", toast());
    }

    /** 6101's service is closed, so its workbench has no menu; the member button is still there. */
    @Test
    public void aWorkbenchWithoutMenuHasTheMemberButton() {
        OpportunityController.getInstance().openDetail(started(), 6101, 4);
        host.settle();
        // The member button is tapped even though there is no menu; the customer screen opening
        // proves it is there.
        tapTitleAction(TitleBarAction.ID_USER);
        assertOn(CustomerDetailFragment.class);
    }

    /** An opportunity that is no longer there: the error is told and the screen is not left under the spinner. */
    @Test
    public void aFailedSummaryLeavesNoSpinner() {
        // 99999 is an id with no record behind it.
        OpportunityController.getInstance().openDetail(started(), 99999, 1);
        host.settle();
        assertEquals("记录不存在", toast());
        // No dialog is left once the error is told, so the loading spinner was dismissed.
        assertNull(host.dialog());
    }

    /** A transfer business with no recommendation and no quote yet. */
    @Test
    public void recommendAndSigningTabsOfAFreshBusiness() {
        OpportunityController.getInstance().openDetail(started(), 8004, 3);
        host.settle();
        assertEquals("海淀区奶茶店转让", text("xwc_tv_title"));
        // With no recommendation, the recommend tab shows its empty text.
        assertTrue(host.screen().contains("暂无推荐"));
        // Only the quote button's presence is looked up.
        host.find("xwc_btn_goto_bargain");
    }

    /** A charged transfer opportunity served by the user opens on its servicing tab. */
    @Test
    public void servicingTabOfAServedOpportunity() {
        OpportunityController.getInstance().openDetail(started(), 8005, 2);
        host.settle();
        assertEquals("朝阳区便利店转让", text("xwc_tv_title"));
        // Only the presence of the add-service-record button is looked up.
        host.find("xwc_tv_add_service_record");
    }

    /** Showing another number needs one; the choice is kept. */
    @Test
    public void choosesTheNumbersShown() {
        started();
        OpportunityController.getInstance().gotoNumberDisplay(fragment(), 8002);
        host.settle();
        // Turns on the second switch, which needs another number.
        host.tap("xwc_switchbtn2");
        host.tap("btn_commit");
        // Committing with that field empty is refused.
        assertEquals("请填写其他电话号码", toast());

        host.type("et_other_phone", "13912345678");
        host.tap("btn_commit");
        assertEquals("号码已显示", toast());
        // Reopening the screen shows the saved number filled in.
        OpportunityController.getInstance().gotoNumberDisplay(fragment(), 8002);
        host.settle();
        assertEquals("13912345678", text("et_other_phone"));
    }

    /** A find-shop requirement recommended to a transfer shows its area range. */
    @Test
    public void aRecommendedRequirementShowsItsAreaRange() {
        OpportunityController.getInstance().openDetail(started(), 1, 3);
        host.settle();
        // The area range 30-60 is followed by 面议 for the rent.
        assertTrue(texts("xwc_tv_info_bottom").toString(), texts("xwc_tv_info_bottom").contains("30-60 ㎡ 面议"));
    }
}
