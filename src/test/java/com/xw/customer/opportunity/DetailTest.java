package com.xw.customer.opportunity;

import com.xw.customer.controller.OpportunityController;
import com.xw.customer.view.opportunity.LeagueListFragment;
import com.xw.customer.view.opportunity.LeagueSearchFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An opportunity's details with its dynamics, and the franchise lobby with its
 * search.
 */
public class DetailTest extends OpportunityTestCase {

    /** A transfer shop's details show its latest dynamics; a find-shop need its districts. */
    @Test
    public void detailsShowDynamicsAndDistricts() {
        started();
        OpportunityController.getInstance().gotoTransferDetail(fragment(), 8003, 0);
        host.settle();
        assertEquals("朝阳区中餐馆转让", text("tv_title"));
        assertTrue(texts("tv_content").contains("已确认店铺信息真实"));
        assertTrue(host.find("iv_callphone").isClickable());
        host.back();

        OpportunityController.getInstance().gotoSitingDetail(fragment(), 8001, 0);
        host.settle();
        assertEquals("朝阳区找火锅店铺", text("tv_title"));
        assertEquals("朝阳区、海淀区", text("tv_expect_district"));
    }

    /** The franchise lobby opens, and its search from the title bar. */
    @Test
    public void leagueLobbyAndItsSearch() {
        OpportunityController.getInstance().openLeague(started(), 0);
        host.settle();
        assertTrue(fragment() instanceof LeagueListFragment);
        postTitleAction(1001);
        assertTrue(fragment() instanceof LeagueSearchFragment);
    }

    /** A search by an investment of thousands of 万元 is kept as typed: no league asks that much. */
    @Test
    public void leagueSearchByALargeInvestment() {
        OpportunityController.getInstance().openLeague(started(), 0);
        host.settle();
        assertEquals("50-100万元", text("tv_investment"));
        postTitleAction(1001);
        host.type("et_min_investment", "2500");
        host.type("et_max_investment", "3000");
        host.tap("xwc_confirm");
        assertEquals(0, count("tv_investment"));
        postTitleAction(1001);
        assertEquals("2500", text("et_min_investment"));
        assertEquals("3000", text("et_max_investment"));
    }

    /** A shop to let (type 2) shows its rent with the unit. */
    @Test
    public void aShopToLetShowsItsRent() {
        started();
        OpportunityController.getInstance().gotoTransferDetail(fragment(), 7104, 0);
        host.settle();
        assertEquals("15000元/月", text("tv_rent"));
    }
}
