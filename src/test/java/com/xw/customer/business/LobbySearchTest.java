/*
 * Checks the lobby keyword search and its history, which lives in a static list on the search
 * history fragment. It then checks the transfer lobby's sort and area filter. Both are judged by
 * pulling numbers out of each row's summary text with a regex, so the assertions depend on how the
 * summary words area and rent.
 */
package com.xw.customer.business;

import com.xw.common.constant.ExtraKeys;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.view.business.SearchOpportunityHistoryFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The business lobby searched by keyword, keeping the keyword in the history; an
 * empty keyword lists everything and is not kept. 筛选 sorts it by area and by rent; 面积 filters it.
 */
public class LobbySearchTest extends BusinessTestCase {

    @Test
    public void searchesTheLobbyByKeyword() {
        started();
        // The history is static, so it is cleared first; otherwise entries left by an earlier test
        // in the same process would shift index 0 and the size.
        SearchOpportunityHistoryFragment.historyList.clear();
        BusinessController.getInstance().gotoSearch(fragment(), ExtraKeys.REQUEST_CODE_SEARCH);
        host.settle();
        host.type("edt_search", "烘焙");
        host.tap("tv_search_stub");
        String screen = host.screen();
        assertTrue(screen, screen.contains("西城区烘焙店转让"));
        assertFalse(screen, screen.contains("东城区找茶饮店铺"));
        // The newest keyword sits at index 0.
        assertEquals("烘焙", SearchOpportunityHistoryFragment.historyList.get(0));

        host.type("edt_search", "");
        host.tap("tv_search_stub");
        // The size stays 1, so the empty search was not added.
        assertEquals(1, SearchOpportunityHistoryFragment.historyList.size());
    }

    /** 我的业务 → 去大厅领取业务 → 转店 → 筛选: 面积从小到大 and 租金从低到高 list the smallest first. */
    @Test
    public void sortsTheLobbyByAreaAndByRent() {
        openTransferLobby();
        host.tap("xwc_mBTNSearchFilter");
        choose("面积从小到大");
        // Rows are ascending with ties kept; a row whose summary lacks a match would show as -1
        // and break the expected list.
        assertEquals(Arrays.asList(30, 30, 30, 35), numbers("(\\d+)平米"));
        host.tap("xwc_mBTNSearchFilter");
        choose("租金从低到高");
        assertEquals(Arrays.asList(5000, 5000, 7000, 9000), numbers("租金(\\d+)元"));
    }

    /** 我的业务 → 去大厅领取业务 → 转店 → 面积 50-100㎡: only the shops of that size show. */
    @Test
    public void filtersTheLobbyByArea() {
        openTransferLobby();
        // Filter tab 3 opens the area choices.
        host.tap("xw_filter_tab", 3);
        tapText("tv_tag", "50-100㎡");
        List<Integer> areas = numbers("(\\d+)平米");
        assertFalse(areas.isEmpty());
        for (int area : areas) {
            // Both bounds are inclusive, so rows of exactly 50 or 100 pass.
            assertTrue(areas.toString(), area >= 50 && area <= 100);
        }
    }

    /** 我的业务 → 去大厅领取业务 (the lobby with 筛选) → 分类 转店. */
    private void openTransferLobby() {
        started();
        host.tap("xw_titlebar_right");
        host.tap("iv_business");
        host.tap("btn_gotoLobby");
        // The lobby is entered through the recruitment entry and then narrowed to 转店 by the first
        // filter tab.
        host.tap("ll_recruitment");
        host.tap("xw_filter_tab", 0);
        tapText("tv_tag", "转店");
    }

    /** The number each visible row's summary holds where the pattern's group is. */
    private List<Integer> numbers(String pattern) {
        List<Integer> found = new ArrayList<Integer>();
        for (String summary : texts("tv_ser_op_content")) {
            // The pattern is compiled again for every row, and only the first match in each
            // summary counts.
            Matcher m = Pattern.compile(pattern).matcher(summary);
            // A row with no match adds -1, so the list length always equals the row count; for
            // example, (\d+)平米 on a summary starting "30平米" yields 30.
            found.add(m.find() ? Integer.parseInt(m.group(1)) : -1);
        }
        return found;
    }
}
