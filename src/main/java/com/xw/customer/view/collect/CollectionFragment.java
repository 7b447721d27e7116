/*
 * Hosts four collection list pages in a view pager with a tab strip above it, all built in
 * onCreateContentView. Each page is created through its class's newInstance with a type code (1,
 * 3, 10 and 4). Paging on the pager is turned off, so page changes come from tab taps calling
 * setCurrentItem. The nested adapter serves the pages by position from a SparseArray that it keeps
 * in step with the instances the fragment manager actually attaches.
 */
package com.xw.customer.view.collect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.view.SimpleViewPager;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CustomPagerSlidingTabStrip;
import com.xw.customer.R;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends BaseViewFragment {

    private CustomPagerSlidingTabStrip tabStrip;
    private SimpleViewPager viewPager;

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType, ResponseData responseData,
            Bundle bundle) {

    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType, ErrorInfo errorInfo,
            Bundle bundle) {

    }

    @Override
    protected void onRegisterControllerActions() {

    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
        showNormalView();
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.showBottomLine = false;
        titleBar.setTitle("我的收藏");
        return titleBar;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_frag_collection_manage, null);
        initViews(contentView);
        initTabs();
        bindListeners();
        return contentView;
    }

    private void initViews(View contentView) {
        tabStrip = (CustomPagerSlidingTabStrip) contentView.findViewById(R.id.pagerStrip);
        viewPager = (SimpleViewPager) contentView.findViewById(R.id.pager);
        // With paging off, onClickTab switches pages with smoothScroll set to false.
        viewPager.setPagingEnable(false);
    }

    private void initTabs() {
        List<BaseViewFragment> pages = new ArrayList<BaseViewFragment>();
        pages.add(TransferCollectionListFragment.newInstance(1));
        pages.add(SitingCollectionListFragment.newInstance(3));
        pages.add(InvestmentCollectionListFragment.newInstance(10));
        pages.add(ExampleCollectionListFragment.newInstance(4));

        // getChildFragmentManager is used because the pages are nested inside this fragment.
        CollectionPagerAdapter adapter = new CollectionPagerAdapter(getChildFragmentManager(), pages);

        viewPager.setAdapter(adapter);
        // With four pages, a limit of 3 keeps every other page in range of whichever page is
        // current, so once created, no page is torn down when tabs switch, and each keeps its
        // loaded list.
        viewPager.setOffscreenPageLimit(3);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnClickTabListener(new CustomPagerSlidingTabStrip.OnClickTabListener() {

            @Override
            public void onClickTab(View view, int position) {
                viewPager.setCurrentItem(position, false);
            }
        });
    }


    private void bindListeners() {
    }

    private class CollectionPagerAdapter extends FragmentPagerAdapter {

        /**
         * Keyed by page position; it starts with the instances passed in and is overwritten by
         * instantiateItem.
         */
        private SparseArray<BaseViewFragment> fragments = new SparseArray<BaseViewFragment>();

        public CollectionPagerAdapter(FragmentManager fm, List<BaseViewFragment> pages) {
            super(fm);
            for (int i = 0; i < pages.size(); i++) {
                fragments.put(i, pages.get(i));
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter reuses a fragment that the fragment manager already holds, for
            // example after a restore, so the returned instance may differ from the one in the
            // map; storing it keeps getItem pointing at the attached page.
            BaseViewFragment fragment = (BaseViewFragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }
    }

}
