/*
 * Checks the keyword search for resources and the history of recent searches. Each test first
 * clears any history left by earlier runs, so the counts start from zero. A search opens a results
 * page, recognised by its xwc_btn_award button, and going back returns to the history list.
 * Repeating a term must not add it again, and only the ten newest searches are kept.
 */
package com.xw.customer.resource;

import com.xw.common.constant.PluginType;
import com.xw.customer.controller.ResourceController;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Searching resources for a service by keyword, with the recent searches kept.
 */
public class ResourceSearchTest extends ResourceTestCase {

    /** A search shows the matching resources; back returns to the history, which has it once. */
    @Test
    public void searchesAndKeepsTheHistory() {
        started();
        // The arguments are passed as they stand.
        ResourceController.getInstance().openResourceSearch(fragment(), PluginType.FindShop.getValue(), 501, 1);
        host.settle();
        // The clear button is tapped only when it is shown, so an already empty history is left as
        // it is.
        if (count("ll_search_clear") > 0) {
            host.tap("ll_search_clear");
        }
        android.app.Activity search = host.top();

        host.type("edt_search", "火锅");
        host.tap("tv_search_stub");
        // xwc_btn_award appears only on the results page, so its count tells which page is on top.
        assertEquals("the results page", 1, count("xwc_btn_award"));
        assertEquals("朝阳区火锅店整体转让", text("tv_title"));

        host.back();
        assertEquals(0, count("xwc_btn_award"));
        assertEquals(1, count("tv_search_history"));
        assertEquals("火锅", text("tv_search_history"));

        // Searching the same term again from the history must not add a second 火锅 entry.
        host.tap("tv_search_history");
        host.back();
        assertEquals("no duplicate", 1, count("tv_search_history"));
        assertTrue(host.top() == search);
    }

    /** At most ten recent searches are kept, newest first. */
    @Test
    public void keepsTenSearches() {
        started();
        ResourceController.getInstance().openResourceSearch(fragment(), PluginType.FindShop.getValue(), 501, 1);
        host.settle();
        if (count("ll_search_clear") > 0) {
            host.tap("ll_search_clear");
        }
        // Eleven searches are made: 店11 is expected first, 店2 tenth, and 店1 is the one left out.
        for (int i = 1; i <= 11; i++) {
            host.type("edt_search", "店" + i);
            host.tap("tv_search_stub");
            host.back();
        }
        // The history is read from the list's adapter, so the check covers every stored entry, not
        // only the rows drawn on screen.
        android.widget.ListAdapter history = list().getAdapter();
        assertEquals(10, history.getCount());
        assertEquals("店11", history.getItem(0));
        assertEquals("店2", history.getItem(9));
    }
}
