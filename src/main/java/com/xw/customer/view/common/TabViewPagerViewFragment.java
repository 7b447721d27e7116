/*
 * Gives subclasses a tabbed ViewPager: they supply the page fragments and a tab view holder
 * creator, and this class wires the pager, adapter and TabPageIndicator together in
 * onCreateContentView. The adapter keeps a position-to-fragment map seeded from the list and
 * updated with the fragments the pager actually attaches. Page changes from the indicator run
 * through onPageChanged, selectPage and moveToPage, which call onLeavePage on the old page and
 * onEnterPage on the new one. Pages must be BaseFragment instances because moveToPage casts them.
 */
package com.xw.customer.view.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.base.util.Logger;
import com.xw.base.view.SimpleViewPager;
import com.xw.common.fragment.BaseFragment;
import com.xw.customer.R;
import com.xw.customer.view.BaseViewFragment;

import in.srain.cube.views.pager.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带tab的ViewPager主fragment
 */
public abstract class TabViewPagerViewFragment extends BaseViewFragment {
    public class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps positions to fragments; seeded from the constructor list and updated in
         * instantiateItem.
         */
        private SparseArray<Fragment> fragmentMap = new SparseArray<Fragment>();

        public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);

            for (int i = 0; i < fragments.size(); i++) {
                fragmentMap.put(i, fragments.get(i));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a state restore the manager can return a recreated fragment instead of the one
            // in the list, so the map is updated to the instance actually attached.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentMap.put(position, fragment);
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for a position that was never stored.
            return fragmentMap.get(position);
        }

        @Override
        public int getCount() {
            return fragmentMap.size();
        }

        /**
         * Positions 0 to n-1 are overwritten with the new list before the pager is told to
         * refresh.
         */
        public void setFragments(List<Fragment> fragments) {
            for (int i = 0; i < fragments.size(); i++) {
                fragmentMap.put(i, fragments.get(i));
            }
            notifyDataSetChanged();
        }

        public List<Fragment> getFragments() {
            List<Fragment> list = new ArrayList<Fragment>();
            // Reads keys 0 to size-1, which matches the map because it is only ever filled from
            // index 0 upward.
            for (int i = 0; i < fragmentMap.size(); i++) {
                list.add(fragmentMap.get(i));
            }
            return list;
        }
    }

    protected FragmentViewPagerAdapter pagerAdapter;
    protected SimpleViewPager viewPager;
    protected TabPageIndicator tabIndicator;
    protected View contentView;
    private List<Fragment> fragments;
    private TabPageIndicator.ViewHolderCreator viewHolderCreator;
    protected Map<String, Object> extraParams = new HashMap<String, Object>();

    // 是否允许用户直接滑动切换tab
    private boolean pagingEnabled = false;
    /**
     * initialPage is selected when the view is built; a currentPage of -1 means no page has been
     * selected yet, so moveToPage uses the pager's current item.
     */
    private int initialPage = 0;
    private int currentPage = -1;

    protected abstract List<Fragment> createFragments();// 构造fragment

    protected int getLayoutId() {
        return R.layout.xw_frag_common_step_view_pager;
    }

    protected abstract TabPageIndicator.ViewHolderCreator createViewHolderCreator();

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutId(), null);
        tabIndicator = (TabPageIndicator) contentView.findViewById(R.id.xw_view_pager_tab_indicator);
        viewPager = (SimpleViewPager) contentView.findViewById(R.id.xw_pager);

        // Swiping is off by default, so pages change only through the tabs or moveToPage.
        viewPager.setPagingEnable(pagingEnabled);

        fragments = createFragments();
        viewHolderCreator = createViewHolderCreator();

        // The child fragment manager is used here, so pages follow this fragment's lifecycle.
        pagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);

        tabIndicator.setViewHolderCreator(viewHolderCreator);
        tabIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }
        });

        tabIndicator.setViewPager(viewPager);
        // Reset so that a recreated view does not treat a page from the previous view as the
        // current one.
        currentPage = -1;
        selectPage(initialPage);
        return contentView;
    }

    protected void onPageChanged(int position) {
        selectPage(position);
    }

    public void selectPage(int index) {
        moveToPage(index, false);
    }

    public void moveToPage(int index, boolean smoothScroll) {
        // Out-of-range indexes are clamped; with 3 pages, -2 becomes 0 and 5 becomes 2.
        if (index < 0) {
            index = 0;
        }
        if (index >= pagerAdapter.getCount()) {
            index = pagerAdapter.getCount() - 1;
        }
        int currentItem = currentPage >= 0 ? currentPage : viewPager.getCurrentItem();
        // The cast fails for pages that are not BaseFragment, and the fragment is null if the
        // position was never stored.
        BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(currentItem);
        Logger.log((Object) ("currentItem:" + currentItem + " position:" + index));
        // onLeavePage runs only on a real change, while onEnterPage always runs. The previous page
        // is the last index moved to, since onPageSelected runs after the pager has changed.
        if (currentItem != index && fragment != null) {
            fragment.onLeavePage();
        }
        fragment = (BaseFragment) pagerAdapter.getItem(index);
        if (fragment != null) {
            fragment.onEnterPage();
        }
        currentPage = index;
        // If the pager reports this change back through onPageSelected, currentPage already equals
        // index, so onLeavePage is not called again.
        viewPager.setCurrentItem(index, smoothScroll);
    }

    public List<Fragment> getFragments() {
        // Returns an empty list before the view has been created.
        return pagerAdapter != null ? pagerAdapter.getFragments() : new ArrayList<Fragment>();
    }
}
