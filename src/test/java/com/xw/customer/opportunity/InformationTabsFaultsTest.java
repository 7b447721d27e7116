/*
 * Opens workbenches the way a user reaches them, from a 找店 lobby row or the 我的业务 list, and checks
 * what each tab shows or hides. Hidden parts are checked by count, where 0 means no such view is
 * laid out, and visible ones by their text. The shared helper taps a tab's details arrow and
 * asserts it is still shown afterwards, so a tap that hides it fails.
 */
package com.xw.customer.opportunity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.xw.customer.R;
import com.xw.customer.view.opportunity.InformationMainFragment;
import com.xw.customer.view.opportunity.PreSaleTabFragment;
import com.xw.customer.view.opportunity.ServicingTabFragment;
import com.xw.customer.view.quote.QuoteSignFragment2;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The tabs of a business's workbench show what the code sets for the
 * record (the first allocation, no paid deal's actions on an unpaid deal, no deal parts without a
 * quote, the take button), keep their details arrow, and quote a siting.
 */
public class InformationTabsFaultsTest extends OpportunityTestCase {

    /** Taps the details arrow of the tab; it must stay to be tapped again. */
    private void assertArrowStays(Class<? extends Fragment> tab) {
        // The arrow is looked up inside the given tab's own view, so an arrow with the same id on
        // another tab cannot satisfy the check.
        View arrow = page(tab).getView().findViewById(R.id.xwc_iv_expand);
        arrow.performClick();
        host.settle();
        // isShown is false if the arrow or any parent was hidden by the tap; the tab's simple name
        // is the failure message.
        assertTrue(tab.getSimpleName(), arrow.isShown());
    }

    /** 找店 → an allocated, unpaid deal: its first allocation, and none of the paid deal's actions. */
    @Test
    public void allocatedUnpaidDealShowsItsFirstAllocationOnly() {
        started();
        host.tap("rl_siting");
        tapText("tv_title", "东城区找面馆铺位");
        assertOn(InformationMainFragment.class);
        // The allocation block names the first allocation's person, her department and its parent.
        assertEquals("李娜", text("tv_allocation_name"));
        assertEquals("北京销售一部", text("xwc_department"));
        assertEquals("北京分公司", text("xwc_department_parent"));
        // Each id is an action of a paid deal; each must count 0, and the id is the assertion
        // message so a failure names the action that appeared.
        for (String action : new String[] {"xwc_tv_supply_achievement", "xwc_tv_apply_for_refund", "xwc_tv_allocation",
                "xwc_tv_apply_for_pause", "xwc_tv_apply_postpone", "xwc_tv_close_service", "xwc_tv_reonline", "xwc_tv_expand"}) {
            assertEquals(action, 0, count(action));
        }
        // The arrow check runs last, on the servicing tab of the same workbench.
        assertArrowStays(ServicingTabFragment.class);
    }

    /** 找店 → an opportunity in business: the pre-sale tab's details arrow stays (领取 of a waiting one: PreSaleStateTest). */
    @Test
    public void preSaleArrowStays() {
        started();
        host.tap("rl_siting");
        tapText("tv_title", "海淀区找咖啡店铺");
        assertArrowStays(PreSaleTabFragment.class);
    }

    /** 我的业务 → a complete siting business without a quote: no deal parts; 去报价 opens the quote. */
    @Test
    public void completeSitingBusinessIsQuoted() {
        started();
        host.tap("xw_titlebar_right");
        host.tap("iv_business");
        tapText("tv_my_bu_name", "朝阳区找烧烤店铺");
        assertOn(InformationMainFragment.class);
        // Parts that only a quoted deal has; none may exist before a quote.
        for (String part : new String[] {"xwc_ll_bargain_info", "ll_qr_code", "xwc_btn_re_bargain", "xwc_btn_pay_under_line",
                "xwc_ll_allocation_info"}) {
            assertEquals(part, 0, count(part));
        }

        // With no deal parts shown, the quote button is what leads on, and it opens the quote
        // screen.
        host.tap("xwc_btn_goto_bargain");
        assertOn(QuoteSignFragment2.class);
    }
}
