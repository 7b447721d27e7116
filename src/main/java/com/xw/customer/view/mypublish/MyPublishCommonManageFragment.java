/*
 * Shows a tabbed pager of five publish lists, one MyPublishListFragment per category, under a
 * title bar with no right action. onCreate restores the selected tab index before
 * onCreateContentView inflates the layout, injects the views, builds the pager and wires tab
 * clicks, and onSaveInstanceState writes currentTab back under the same key. The pager adapter is
 * filled from the fragments list, and the tab strip is bound to the pager while its click listener
 * also moves the pager. The controller callbacks are empty here because each child list fragment
 * makes and handles its own requests.
 */
package com.xw.customer.view.mypublish;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.view.SimpleViewPager;
import com.xw.common.constant.PluginType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CustomPagerSlidingTabStrip;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：我的发布管理：公共的fragment
 */
public class MyPublishCommonManageFragment extends BaseViewFragment implements View.OnClickListener {
    @ViewInject(id = R.id.tab_my_publish)
    private CustomPagerSlidingTabStrip tabStrip;
    @ViewInject(id = R.id.pager_my_publish)
    private SimpleViewPager viewPager;

    private List<BaseViewFragment> fragments = new ArrayList<>();
    private TabPagerAdapter adapter;
    /**
     * Index of the page shown when the pager is built; defaults to 0 and is replaced in onCreate
     * when a saved bundle holds TAB_INDEX.
     */
    private int currentTab = 0;
    private FragmentActivity activity = null;
    private Resources resources = null;
    private List<String> titles = new ArrayList<>();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores currentTab under TAB_INDEX so onCreate can read it back when the fragment is
        // recreated.
        outState.putInt(BundleKeys.TAB_INDEX, currentTab);
    }
    @Override
    protected void onRegisterControllerActions() {
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType actionType, ResponseData responseData, Bundle bundle) {
    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo error, Bundle bundle) {
    }

    @Override
    public void onViewCreatedComplete(View viewLayout, Bundle savedInstanceState, Object parameter) {
        // No request is made at this level, so the normal content view is shown at once; loading
        // and error views belong to the child fragments.
        super.showNormalView();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_my_publish_manage_list, null);
        // The order matters: initViews injects tabStrip and viewPager, which setupViewPager and
        // setupTabListener then dereference.
        initViews(view);
        setupViewPager();
        setupTabListener();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first creation there is no bundle, so currentTab stays 0 and the first tab opens.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt(BundleKeys.TAB_INDEX, 0);
        }
    }

    @Override
    public void onClick(View view) {

    }

    private void initViews(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();
        // getActivity is dereferenced directly, so this relies on running while the fragment is
        // attached, as it does from onCreateContentView.
        resources = activity.getResources();
    }
    private void setupTabListener() {
        tabStrip.setOnClickTabListener(new CustomPagerSlidingTabStrip.OnClickTabListener() {
            @Override
            public void onClickTab(View v, int nextPosition) {
                // A tap on a tab scrolls the pager to that page smoothly.
                viewPager.setCurrentItem(nextPosition, true);
            }
        });
    }

    private void setupViewPager() {
        // Clearing first keeps the list at five entries if the content view is built again. List
        // order is page order: 0 transfer, 1 find shop, 2 blank, 3 recruitment, 4 reservation, and
        // currentTab indexes into it.
        fragments.clear();
        fragments.add(MyPublishListFragment.newInstance(PluginType.TransferShop.getValue()));
        fragments.add(MyPublishListFragment.newInstance(PluginType.FindShop.getValue()));
        fragments.add(MyPublishListFragment.newInstance(PluginType.Blank.getValue()));//联盟求加盟发布
        fragments.add(MyPublishListFragment.newInstance(PluginType.Recruitment.getValue()));//招聘
        fragments.add(MyPublishListFragment.newInstance(PluginType.Reservation.getValue()));//约惠，团购

        // The child fragment manager makes this fragment the owner of the page fragments.
        adapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        // Set after the adapter so the index names an existing page; a restored value of 3, for
        // example, opens the recruitment list.
        viewPager.setCurrentItem(currentTab);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pager adapter that serves pages from a position-keyed SparseArray instead of the list it was
     * built from.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        private SparseArray<BaseViewFragment> fragmentMap = new SparseArray<>();

        public TabPagerAdapter(FragmentManager fm, List<BaseViewFragment> l) {
            super(fm);
            for (int i = 0; i < l.size(); i++) {
                // Keys are the list indices 0 to size-1, so getCount equals the number of
                // fragments passed in.
                fragmentMap.put(i, l.get(i));
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentMap.get(position);
        }

        @Override
        public int getCount() {
            return fragmentMap.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can return a fragment the manager already holds, such as one
            // restored after recreation, instead of calling getItem; writing it back keeps
            // fragmentMap pointing at the instance actually shown.
            BaseViewFragment fragment = (BaseViewFragment) super.instantiateItem(container, position);
            fragmentMap.put(position, fragment);
            return fragment;
        }
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xwc_my_publish_list);
        // Clearing rightAction leaves the title bar with no right-side action.
        titleBar.rightAction=null;
        return titleBar;
    }
}
