package com.xw.customer.business;

import com.xw.common.constant.ExtraKeys;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.view.business.SearchOpportunityHistoryFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * JOP6, JOP7: the business lobby searched by keyword, keeping the keyword in the history; an
 * empty keyword lists everything and is not kept.
 */
public class LobbySearchTest extends BusinessTestCase {

    @Test
    public void searchesTheLobbyByKeyword() {
        started();
        SearchOpportunityHistoryFragment.historyList.clear();
        BusinessController.getInstance().gotoSearch(fragment(), ExtraKeys.REQUEST_CODE_SEARCH);
        host.settle();
        host.type("edt_search", "烘焙");
        host.tap("tv_search_stub");
        String screen = host.screen();
        assertTrue(screen, screen.contains("西城区烘焙店转让"));
        assertFalse(screen, screen.contains("东城区找茶饮店铺"));
        assertEquals("烘焙", SearchOpportunityHistoryFragment.historyList.get(0));

        host.type("edt_search", "");
        host.tap("tv_search_stub");
        assertEquals(1, SearchOpportunityHistoryFragment.historyList.size());
    }
}
