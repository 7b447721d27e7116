/*
 * Gives the recommendation tests helpers for reading and driving the views of host.top().
 * dialogText cuts the dialog out of host.screen(). row climbs from a visible TextView up to the
 * row that sits directly in an AdapterView. in searches a row for a visible view by its id's entry
 * name. click and clickRow run a view click or a list item click, then settle. The screen is made
 * very tall so that the lists lay out their rows as views, since a list only makes views for
 * positions that fit.
 */
package com.xw.customer.recommendation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.xw.customer.AppTestCase;

import org.robolectric.annotation.Config;

/**
 * The recommendation part's tests: logged in with the example account, screens opened the way
 * the app opens them.
 */
@Config(qualifiers = "w400dp-h4000dp")
abstract class RecommendationTestCase extends AppTestCase {

    /** The text of the dialog over the screen (as AppHost.screen prints it), or "". */
    protected String dialogText() {
        String screen = host.screen();
        // The dialog section runs up to the next line that starts with "["; the search begins
        // after the first character so the leading "[dialog]" itself is skipped. For
        // "[dialog]A\n[x]B" the result is "[dialog]A". A screen with no "[dialog]" prefix gives
        // "", and the method expects another section after the dialog.
        return screen.startsWith("[dialog]") ? screen.substring(0, screen.indexOf("\n[", 1)) : "";
    }

    /** The list row showing this text (the example data of other parts shares the lists). */
    protected View row(String text) {
        // The search is depth-first, so if the same text appears twice, the first visible match in
        // view order decides the row.
        View view = withText(host.top().getWindow().getDecorView(), text);
        while (view != null && !(view.getParent() instanceof AdapterView)) {
            // The climb stops at the first ancestor whose parent is an AdapterView. Passing the
            // window root gives null, because the root's parent is not a View, and that case is
            // reported below.
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            // The exception carries the screen dump, so a failing test shows what the lists held.
            throw new IllegalArgumentException("no row " + text + "\n" + host.screen());
        }
        return view;
    }

    /** The visible view with this id name inside the row, or null. */
    protected View in(View row, String idName) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so buttons hidden after a
        // recommendation are reported as null.
        if (row.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Views are matched by their id's entry name, which lets the tests name ids as strings;
        // views with no id are skipped.
        if (row.getId() != View.NO_ID && idName.equals(row.getResources().getResourceEntryName(row.getId()))) {
            return row;
        }
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                View found = in(((ViewGroup) row).getChildAt(i), idName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected void click(View view) {
        view.performClick();
        // settle runs after the click, so whatever the click starts has finished before the caller
        // reads the screen.
        host.settle();
    }

    /** Clicks the row as its list's item. */
    protected void clickRow(View row) {
        // The cast needs a row whose parent is the list, and row() always returns exactly such a
        // view.
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        // performItemClick calls the list's OnItemClickListener with the row's position and id,
        // which performClick on the row would not reach.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        host.settle();
    }

    private static View withText(View view, String text) {
        // Invisible subtrees are skipped here too, so row() never picks text from a hidden view.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match the whole TextView exactly, so a title that only contains the text
        // does not match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
