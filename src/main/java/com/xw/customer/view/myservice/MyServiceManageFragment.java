/*
 * Hosts five service list pages, one for each service type from 1 to 5, under a tab strip and a
 * pager that cannot be swiped, so pages change only when a tab is tapped. The title bar's
 * right-hand search button opens the service search screen, and every other title button falls
 * back to the base class. Each page loads its own data, so this fragment registers no controller
 * actions and ignores replies.
 */
package com.xw.customer.view.myservice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.view.SimpleViewPager;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CustomPagerSlidingTabStrip;
import com.xw.customer.R;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的服务Fragment
 */
public class MyServiceManageFragment extends BaseViewFragment {

    private CustomPagerSlidingTabStrip tabStrip;
    private SimpleViewPager viewPager;

    @Override
    public TitleBar2 onCreateTitleBar() {
        // Adds a right-hand search icon whose tap is handled in onTitleBarNavigationButtonClick.
        TitleBar2 titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar2.setTitle(getResources().getString(R.string.xwc_my_service_title));
        titleBar2.rightAction = new TitleBarAction(TitleBarAction.RIGHT_BUTTON);
        titleBar2.rightAction.iconResId = R.drawable.xwc_title_search;
        return titleBar2;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int buttonCode) {
        // The search button counts as handled; any other button returns whatever the base class
        // returns.
        boolean rtn = true;

        if (buttonCode == TitleBarAction.RIGHT_BUTTON) {
            // 跳转到我的服务搜索界面
            ServiceController.getInstance().gotoSearch(MyServiceManageFragment.this);
        } else {
            rtn = super.onTitleBarNavigationButtonClick(view, buttonCode);
        }

        return rtn;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle instanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_my_service_manage, null);
        bindViews(view);
        setupPager();
        return view;
    }

    private void bindViews(View view) {
        tabStrip = (CustomPagerSlidingTabStrip) view.findViewById(R.id.pagerStrip);
        viewPager = (SimpleViewPager) view.findViewById(R.id.pager);
        // With swiping off, the tab click listener below is the way to change pages.
        viewPager.setPagingEnable(false);
    }

    private void setupPager() {
        List<BaseViewFragment> fragments = new ArrayList<BaseViewFragment>();
        // Types map through the plugin table of the list page: 1 transfer, 2 siting, 3 league, 4
        // recruitment, 5 reservation. Type 0, all plugins, has no page here.
        fragments.add(MyServiceListFragment.newInstance(1));// 转让
        fragments.add(MyServiceListFragment.newInstance(2));// 选址
        fragments.add(MyServiceListFragment.newInstance(3));// 加盟
        fragments.add(MyServiceListFragment.newInstance(4));// 招聘
        fragments.add(MyServiceListFragment.newInstance(5));// 预定
        ManagePagerAdapter myServicePagerAdapter = new ManagePagerAdapter(getActivity().getSupportFragmentManager(),
                fragments);

        viewPager.setAdapter(myServicePagerAdapter);
        // With five pages, a limit of 5 keeps every page alive, so each keeps its loaded list when
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(5);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnClickTabListener(new CustomPagerSlidingTabStrip.OnClickTabListener() {

            @Override
            public void onClickTab(View tabView, int tabPosition) {
                // Switches pages with no scroll animation.
                viewPager.setCurrentItem(tabPosition, false);
            }
        });
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object status) {
        showNormalView();
    }

    @Override
    protected void onRegisterControllerActions() {

    }

    @Override
    public void updateViewWithSuccessData(RequestAction request, ActionType actionType, ResponseData responseData, Bundle bundle) {
    }

    @Override
    public void updateViewWithFailData(RequestAction request, ActionType actionType, ErrorInfo error, Bundle bundle) {
    }

    /**
     * Keeps pages in a SparseArray keyed by position, filled from the constructor list and updated
     * in instantiateItem.
     */
    private class ManagePagerAdapter extends FragmentPagerAdapter {
        private SparseArray<BaseViewFragment> fragments = new SparseArray<BaseViewFragment>();

        public ManagePagerAdapter(FragmentManager fm, List<BaseViewFragment> fragmentList) {
            super(fm);
            for (int i = 0; i < fragmentList.size(); i++) {
                fragments.put(i, fragmentList.get(i));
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
            // The fragment manager can return an instance that is already attached, such as one
            // restored after recreation, rather than the one from the list; storing it here keeps
            // getItem pointing at the live page.
            BaseViewFragment fragment = (BaseViewFragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

    }

}
