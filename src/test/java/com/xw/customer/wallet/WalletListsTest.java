/*
 * Checks the wallet's three tabbed list screens, each opened from a logged-in main screen. Every
 * tab page is a fragment of one class told apart by an argument; page() matches that argument and
 * returns the page's view, and textsIn() reads texts inside it. Tabs past the second are selected
 * first, because the pager creates a page only when it is next to the current one. The opportunity
 * page's calendar arrow reloads the same view with the previous month.
 */
package com.xw.customer.wallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.WalletController;
import com.xw.customer.view.wallet.WalletBusinessTransferSitingListFragment;
import com.xw.customer.view.wallet.WalletCommonBusinessManagerFragment;
import com.xw.customer.view.wallet.WalletCommonOpportunityManagerFragment;
import com.xw.customer.view.wallet.WalletCommonServiceManagerFragment;
import com.xw.customer.view.wallet.WalletOpportunityTransferSitingListFragment;
import com.xw.customer.view.wallet.WalletServiceTransferSitingListFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The opportunities I published (by month), my businesses and
 * my services, a tab each.
 */
public class WalletListsTest extends WalletTestCase {

    /** This month's transfers; the month before holds the older one. */
    @Test
    public void publishedOpportunitiesAreListedByMonth() {
        started();
        WalletController.getInstance().startOpportunityList(fragment(), 0);
        host.settle();
        assertTrue(fragment() instanceof WalletCommonOpportunityManagerFragment);
        // LIST_TYPE 2 holds this month's transfers and LIST_TYPE 1 the siting requests, as the
        // titles show.
        View transfers = page(WalletOpportunityTransferSitingListFragment.class, BundleKeys.LIST_TYPE, 2);
        assertEquals(Arrays.asList("拱墅区服装店转让", "西湖区湘菜馆转让"), textsIn(transfers, R.id.tv_title));
        assertEquals(Arrays.asList("拱墅区找奶茶铺位"),
                textsIn(page(WalletOpportunityTransferSitingListFragment.class, BundleKeys.LIST_TYPE, 1), R.id.tv_title));
        // The arrow reloads the list inside the same view, so the reference taken above reads the
        // earlier month's items once the host has settled.
        transfers.findViewById(R.id.calendar_left_arrow).performClick();
        host.settle();
        assertEquals(Arrays.asList("上城区面包店转让"), textsIn(transfers, R.id.tv_title));
    }

    /** The charged business with the month's total, the signed ones, the abandoned one. */
    @Test
    public void businessesAreListedChargedSignedAndAbandoned() {
        started();
        WalletController.getInstance().startBusinessList(fragment(), 0);
        host.settle();
        assertTrue(fragment() instanceof WalletCommonBusinessManagerFragment);
        View charged = page(WalletBusinessTransferSitingListFragment.class, BundleKeys.TYPE, 1);
        assertEquals(Arrays.asList("西湖区湘菜馆转让"), textsIn(charged, R.id.tv_title));
        assertEquals(Arrays.asList("韩**"), textsIn(charged, R.id.tv_contact));
        // One charged deal worth 3,000 yuan makes up the month's summary line.
        assertEquals(Arrays.asList("共 1 笔，金额 3,000 元"), textsIn(charged, R.id.tv_common_tips));
        // TYPE 2 is the signed tab: the charged deal appears again beside the older signed one.
        assertEquals(Arrays.asList("西湖区湘菜馆转让", "上城区面包店转让"),
                textsIn(page(WalletBusinessTransferSitingListFragment.class, BundleKeys.TYPE, 2), R.id.tv_title));
        // The third tab must be selected before its page exists to be found.
        host.tap("title", 2);
        assertEquals(Arrays.asList("西湖区找早餐铺"),
                textsIn(page(WalletBusinessTransferSitingListFragment.class, BundleKeys.TYPE, 3), R.id.tv_title));
    }

    /** The finished, servicing and abandoned services. */
    @Test
    public void servicesAreListedFinishedServicingAndAbandoned() {
        started();
        Bundle bundle = new Bundle();
        bundle.putInt("userId", 0);
        open(WalletCommonServiceManagerFragment.class, bundle);
        // TYPE 1 holds finished services and TYPE 2 those still being served.
        assertEquals(Arrays.asList("上城区面包店转让"),
                textsIn(page(WalletServiceTransferSitingListFragment.class, BundleKeys.TYPE, 1), R.id.tv_title));
        assertEquals(Arrays.asList("西湖区湘菜馆转让"),
                textsIn(page(WalletServiceTransferSitingListFragment.class, BundleKeys.TYPE, 2), R.id.tv_title));
        host.tap("title", 2);
        assertEquals(Arrays.asList("西湖区找早餐铺"),
                textsIn(page(WalletServiceTransferSitingListFragment.class, BundleKeys.TYPE, 3), R.id.tv_title));
    }

    /** The tab page of that class whose argument key holds value. */
    private View page(Class<? extends Fragment> type, String key, int value) {
        // Searches the top activity's fragment manager; if a page has not been created by its
        // pager yet, the test fails with the class and value named.
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getArguments().getInt(key) == value) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName() + " " + value);
    }
}
