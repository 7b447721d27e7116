/*
 * Checks the collections screen, which holds a page per kind: transfer and rent, siting, franchise
 * and example. Each page is found by its fragment class and its rows are read from that page's own
 * view, so titles shown on the other pages cannot be mixed in. The two private helpers locate
 * views by their resource-id name within one page. clickRow clicks through the list the way the
 * user would, going through the AdapterView, so the row's own item listener opens the detail.
 */
package com.xw.customer.resource;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.xw.customer.controller.CollectController;
import com.xw.customer.view.collect.ExampleCollectionListFragment;
import com.xw.customer.view.collect.InvestmentCollectionListFragment;
import com.xw.customer.view.collect.SitingCollectionListFragment;
import com.xw.customer.view.collect.TransferCollectionListFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My collections by kind (transfer / rent, siting, franchise, example) and opening one.
 */
public class CollectionsTest extends ResourceTestCase {

    /**
     * Resolves the id name in the app's package and searches only the page's view tree, returning
     * the first match.
     */
    private View find(Fragment page, String idName) {
        return page.getView().findViewById(page.getResources().getIdentifier(idName, "id", page.getActivity().getPackageName()));
    }

    /** Clicks the list row holding the index-th view named idName within a page. */
    private void clickRow(Fragment page, String idName, int index) {
        // Collects the matching visible views in tree order, so index counts only the rows
        // currently shown. For example, index 1 is the second visible title.
        List<View> views = new ArrayList<View>();
        views(page.getView(), page.getResources().getIdentifier(idName, "id", page.getActivity().getPackageName()), views);
        View child = views.get(index);
        // Climbs from the matched view to the child that sits directly inside the AdapterView,
        // because performItemClick and getPositionForView expect a row view and not a view nested
        // inside one.
        while (!(child.getParent() instanceof android.widget.AdapterView)) {
            child = (View) child.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) child.getParent();
        int position = list.getPositionForView(child);
        // Passes the adapter's own item id, so the listener receives the same values a real tap
        // would give it.
        list.performItemClick(child, position, list.getItemIdAtPosition(position));
        host.settle();
    }

    /**
     * A depth-first search that adds a view before its children. Hidden views and their entire
     * subtrees are skipped, so rows on a tab that is not shown never count.
     */
    private static void views(View view, int id, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** Each kind lists what I collected of it, newest first; the rent tab holds the let shops. */
    @Test
    public void listsMyCollectionsByKind() {
        CollectController.getInstance().open(started());
        host.settle();
        // The transfer page is kept in a variable because it is checked again after its rent tab
        // is clicked.
        Fragment transfer = page(TransferCollectionListFragment.class);
        assertEquals(Arrays.asList("朝阳区中餐馆转让", "海淀区奶茶店转让"), textsIn(transfer.getView(), "tv_title"));
        assertEquals(Arrays.asList("海淀区找咖啡店铺"), textsIn(page(SitingCollectionListFragment.class).getView(), "tv_title"));
        assertEquals(Arrays.asList("茶语时光奶茶加盟"), textsIn(page(InvestmentCollectionListFragment.class).getView(), "tv_collection_name"));
        assertEquals(Arrays.asList("朝阳区火锅店15天成功转让"), textsIn(page(ExampleCollectionListFragment.class).getView(), "tv_example_title"));

        // Clicking the rent tab replaces the transfer rows on the same page with the let shops.
        find(transfer, "tv_collection_rent").performClick();
        host.settle();
        assertEquals(Arrays.asList("海淀区便利店转让"), textsIn(transfer.getView(), "tv_title"));
    }

    /** The 招商 tab of franchises sends no request and stays empty. */
    @Test
    public void theInvestmentTabStaysEmpty() {
        CollectController.getInstance().open(started());
        host.settle();
        Fragment investment = page(InvestmentCollectionListFragment.class);
        // The page's tv_collection_transferShop tab is clicked, and afterwards no
        // tv_collection_name row may be present.
        find(investment, "tv_collection_transferShop").performClick();
        host.settle();
        assertTrue(textsIn(investment.getView(), "tv_collection_name").isEmpty());
    }

    /** A collected shop opens its detail. */
    @Test
    public void opensACollectedShop() {
        CollectController.getInstance().open(started());
        host.settle();
        // The top activity is saved so that opening the detail can be detected as a change of
        // screen.
        android.app.Activity collections = host.top();
        // Index 1 is the second transfer title, 海淀区奶茶店转让, which the screen text is then checked
        // for.
        clickRow(page(TransferCollectionListFragment.class), "tv_title", 1);
        assertTrue("the shop's detail is open", host.top() != collections);
        assertTrue(host.screen().contains("海淀区奶茶店转让"));
    }
}
