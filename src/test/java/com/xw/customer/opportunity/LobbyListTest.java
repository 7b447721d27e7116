/*
 * Drives the lobbies and the find-shop and transfer lists through the controller and taps, reading
 * the rows by their tv_title texts. Only rows that are laid out can be read, so tests that need
 * more than the newest rows run on a taller screen through the h3000dp qualifier. The filter tests
 * open the filter with the shared helper, type into its fields and confirm.
 */
package com.xw.customer.opportunity;

import com.xw.customer.controller.OpportunityController;
import com.xw.customer.view.opportunity.InformationMainFragment;
import com.xw.customer.view.opportunity.OpportunitySearchSitingListFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The lobbies, the find-shop / transfer lists with their filter, claiming from a
 * list, and the opportunities published under a mobile.
 */
public class LobbyListTest extends OpportunityTestCase {

    /**
     * The business lobby opens the city's find-shop opportunities not yet charged (a tall
     * screen: on the default one only the two newest rows are laid out).
     */
    @Test
    @Config(qualifiers = "h3000dp")
    public void businessLobbyOpensTheFindShopList() {
        started();
        // The second argument picks the lobby: 0 here, 1 in the service-lobby test.
        OpportunityController.getInstance().gotoLobby(fragment(), 0);
        host.settle();
        host.tap("ll_siting");
        assertTrue(fragment() instanceof OpportunitySearchSitingListFragment);
        List<String> titles = texts("tv_title");
        assertTrue(titles.toString(), titles.contains("朝阳区找火锅店铺"));
        assertTrue(titles.contains("海淀区找咖啡店铺"));
        // A transfer row must not appear in the find-shop list.
        assertFalse(titles.contains("朝阳区中餐馆转让"));
    }

    /** The service lobby's transfer list holds the charged ones only. */
    @Test
    public void serviceLobbyOpensTheChargedTransferList() {
        started();
        OpportunityController.getInstance().gotoLobby(fragment(), 1);
        host.settle();
        // ll_transfer here and ll_siting above open the two lists from their lobbies.
        host.tap("ll_transfer");
        List<String> titles = texts("tv_title");
        assertTrue(titles.toString(), titles.contains("朝阳区便利店转让"));
        // The same transfer row the find-shop test excludes is also missing from the charged list.
        assertFalse(titles.contains("朝阳区中餐馆转让"));
    }

    /** The filter refuses a maximum area under the minimum, then searches by keyword. */
    @Test
    public void filterChecksTheAreaThenSearchesByKeyword() {
        started();
        openFindShopFilter();
        host.type("et_min_area", "100");
        host.type("et_max_area", "50");
        host.tap("xwc_confirm");
        // A maximum of 50 under a minimum of 100 is refused with a toast, and no search runs.
        assertEquals("最大面积不能小于最小面积", toast());

        // Both area fields are emptied first, so the refused range does not narrow the keyword
        // search.
        host.type("et_min_area", "");
        host.type("et_max_area", "");
        host.type("edt_search", "火锅");
        host.tap("xwc_confirm");
        // 火锅 leaves exactly one row; comparing whole lists also fails on any extra row.
        assertEquals(Collections.singletonList("朝阳区找火锅店铺"), texts("tv_title"));
    }

    /**
     * Only an unclaimed row offers 领取; claiming it opens its workbench (a tall screen: the
     * unclaimed row is the third newest).
     */
    @Test
    @Config(qualifiers = "h3000dp")
    public void claimsAnUnclaimedOpportunity() {
        started();
        OpportunityController.getInstance().openSiting(fragment(), null, 1);
        host.settle();
        // The titles are read once, before any menu opens, so an index into them picks the
        // matching iv_view_more button.
        List<String> titles = texts("tv_title");
        host.tap("iv_view_more", titles.indexOf("海淀区找咖啡店铺"));
        // The row already in business must not offer 领取; back closes its menu before the next
        // row's menu is opened.
        assertFalse("already a business", texts("text1").contains("领取"));
        host.back();

        host.tap("iv_view_more", titles.indexOf("朝阳区找火锅店铺"));
        choose("领取");
        // Claiming leaves the list for the claimed opportunity's workbench.
        assertTrue(fragment() instanceof InformationMainFragment);
    }

    /** The find-shop opportunities published under a mobile. */
    @Test
    public void listsWhatIsPublishedUnderAMobile() {
        started();
        OpportunityController.getInstance().reopen(fragment(), "13911118001", 1);
        host.settle();
        // Exactly one find-shop row is published under this mobile.
        assertEquals(Collections.singletonList("朝阳区找火锅店铺"), texts("tv_title"));
    }

    /** A rent with a decimal part is searched. */
    @Test
    public void filterSearchesADecimalRent() {
        started();
        openFindShopFilter();
        // A minimum rent with a .5 part must not be refused: after confirm, the list is still the
        // screen, with the screen dump as the failure message.
        host.type("et_min_rent", "4999.5");
        host.type("et_max_rent", "9000");
        host.tap("xwc_confirm");
        assertTrue(host.screen(), fragment() instanceof OpportunitySearchSitingListFragment);
    }
}
