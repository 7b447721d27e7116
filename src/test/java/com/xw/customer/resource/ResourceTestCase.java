/*
 * Helpers shared by the resource tests: they find the visible list on a screen, read its rows'
 * titles by reflection, click a row by its title and read the title bar's right button. list(View)
 * walks the view tree depth first. titles and clickRow both match rows through titlesOf, so a row
 * is clickable by a title exactly when titles reports that title.
 */
package com.xw.customer.resource;

import android.view.View;
import android.view.ViewGroup;

import com.xw.customer.AppTestCase;

/**
 * The resources-and-collections part's tests: logged in with the example account (王晓明), screens
 * opened the way the app opens them; what the server now holds is asked of it through the same
 * calls the app makes.
 */
abstract class ResourceTestCase extends AppTestCase {

    /** The first list within a view (a screen's or a page's). */
    protected static android.widget.ListView list(View view) {
        // A ListView that is not VISIBLE is not returned, but because it is also a ViewGroup its
        // children are still searched below.
        if (view instanceof android.widget.ListView && view.getVisibility() == View.VISIBLE) {
            return (android.widget.ListView) view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in order and depth first, so the first visible ListView in
            // layout order wins; null comes back when there is none.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list of the top screen. */
    protected android.widget.ListView list() {
        return list(host.top().getWindow().getDecorView());
    }

    /**
     * The titles of all the rows a list holds (also those scrolled out of sight): each row item's
     * getTitle() or title.
     */
    protected static java.util.List<String> titles(android.widget.ListView list) {
        java.util.List<String> titles = new java.util.ArrayList<String>();
        android.widget.ListAdapter adapter = list.getAdapter();
        // Rows are read from the adapter rather than from child views, so rows scrolled off screen
        // still count; null items are skipped, and an item without a title adds nothing.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item != null) {
                titles.addAll(titlesOf(item));
            }
        }
        return titles;
    }

    /** Clicks the list row whose item has this title, as a tap on it does. */
    protected void clickRow(android.widget.ListView list, String title) {
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int position = 0; position < adapter.getCount(); position++) {
            Object item = adapter.getItem(position);
            if (item != null && titlesOf(item).contains(title)) {
                // setSelection scrolls the row into view and settling lays it out, so getChildAt
                // finds it. For example, position 12 with first visible position 10 gives child 2.
                // Without the scroll, a far row would have no child view.
                list.setSelection(position);
                host.settle();
                list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, adapter.getItemId(position));
                host.settle();
                return;
            }
        }
        // When no item matches, the test fails here instead of doing nothing.
        throw new AssertionError("no row " + title);
    }

    private static java.util.List<String> titlesOf(Object item) {
        java.util.List<String> one = new java.util.ArrayList<String>();
        try {
            // getTitle() is tried first. Any exception, whether there is no such public method or
            // the method throws, falls back to a public title field. A null title becomes the
            // string "null".
            one.add(String.valueOf(item.getClass().getMethod("getTitle").invoke(item)));
        } catch (Exception e) {
            try {
                one.add(String.valueOf(item.getClass().getField("title").get(item)));
            } catch (Exception ignored) {
                // no title
            }
        }
        // The list holds zero or one entry, so callers can use addAll and contains without null
        // checks.
        return one;
    }

    /** Whether the right button of the screen's title bar may be tapped. */
    protected boolean titleRightEnabled() {
        return titleBar().getRightButton().isEnabled();
    }

    /** The text of the right button of the screen's title bar. */
    protected String titleRightText() {
        return titleBar().getRightButton().getText().toString();
    }
}
