/*
 * Searches teams by keyword from the popular list's search field and checks two things: the result
 * rows and the static history list on SearchTeamHistoryFragment. The base class clears that list
 * before each test. The history keeps the newest keyword first, and tapping a history word runs
 * that search again.
 */
package com.xw.customer.team;

import com.xw.customer.view.team.TeamDetailsFragment;
import com.xw.customer.view.team.search.SearchTeamHistoryFragment;
import com.xw.customer.view.team.search.SearchTeamMainFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Searching teams by name, with the search history.
 */
public class TeamSearchTest extends TeamTestCase {

    @Test
    public void searchByNameKeepsTheHistory() {
        entrance(MOBILE);
        host.tap("ll_view_more_team");
        host.tap("tv_team_search_filed");
        assertTrue(fragment() instanceof SearchTeamMainFragment);

        host.type("edt_search", "转店");
        // tv_search_stub runs the search with the field's current text.
        host.tap("tv_search_stub");
        assertEquals(Arrays.asList("朝阳转店先锋队"), texts("tv_item_team_title"));

        // an empty keyword searches nothing and keeps no history
        host.type("edt_search", "");
        host.tap("tv_search_stub");
        assertEquals(Collections.singletonList("转店"), SearchTeamHistoryFragment.searchHistory);

        host.type("edt_search", "立信");
        host.tap("tv_search_stub");
        assertEquals(Arrays.asList("立信销售团队"), texts("tv_item_team_title"));
        // The newer keyword goes in front of the older one.
        assertEquals(Arrays.asList("立信", "转店"), SearchTeamHistoryFragment.searchHistory);

        // back shows the history; a word of it searches again
        host.back();
        assertEquals(Arrays.asList("立信", "转店"), texts("tv_search_history"));
        // Index 1 is the older keyword, which brings back the first search's result.
        host.tap("tv_search_history", 1);
        assertEquals(Arrays.asList("朝阳转店先锋队"), texts("tv_item_team_title"));
        host.tap("tv_item_team_title");
        assertTrue(fragment() instanceof TeamDetailsFragment);
        assertEquals("郭峰", text("tv_creater_name"));
    }
}
