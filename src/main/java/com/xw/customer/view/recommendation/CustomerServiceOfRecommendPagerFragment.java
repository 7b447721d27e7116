/*
 * Hosts a tabbed pager of recommendation lists for one service, with five tabs: all, collected,
 * unprocessed, following up and excluded. The plugin id read in onCreateTitleBar decides whether
 * the pages are the transfer list fragments or the siting list fragments, and any other plugin
 * gets no pages. initView builds the child fragments, and initPager pairs them with titles in an
 * adapter that caches them by position; the tab strip then drives the pager. The strip's page
 * listener tracks the selected tab, onSaveInstanceState saves it and onCreate restores it, so the
 * pager can reopen on that tab.
 */
package com.xw.customer.view.recommendation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.widget.pagerstrip.PagerWeightTabStrip;
import com.xw.customer.R;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.error.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：客服管家/订单推荐 列表
 */
public class CustomerServiceOfRecommendPagerFragment extends BaseViewFragment implements View.OnClickListener {

    @ViewInject(id = R.id.mTab)
    private PagerWeightTabStrip tabStrip;
    @ViewInject(id = R.id.pager_reserve_odr)
    private ViewPager viewPager;

    private RecommendPagerAdapter pagerAdapter;
    /**
     * Fixed at -1 and passed to every child fragment.
     */
    private int checkStatus = -1;
    private int serviceId;
    /**
     * This default is kept only when the activity intent carries no extras bundle.
     */
    private String pluginId = "all:all";
    /**
     * The adapter counts pages from titles but looks each page up by its index in fragments, so
     * the two lists must line up position for position.
     */
    private List<String> titles = new ArrayList<>();
    private List<BaseViewFragment> fragments = new ArrayList<>();
    private FragmentActivity activity = null;
    private int selectedPosition = 0; //选中位置

    @Override
    public TitleBar2 onCreateTitleBar() {
        // serviceId and pluginId are read here, not in onCreate. initView uses them to build the
        // child fragments, so they take effect only if the title bar is created before the content
        // view.
        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle extras = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (extras != null) {
                serviceId = extras.getInt("serviceId");
                pluginId = extras.getString("plugin_id");
            }
        }
        TitleBar2 tb = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        tb.setTitle(getResources().getString(R.string.xwc_btn_recommend));
        return tb;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_customer_service_recommend_pager, null);
        initView(view);
        initPageListener();
        initPager();
        return view;
    }

    private void initView(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();
        tabStrip.setIndicatorVisibility(true); //指示器可见
        tabStrip.setDividerVisibility(false); //分隔线不可见
        tabStrip.setTabTextColorPress(getResources().getColor(R.color.xwc_titlebar_bg));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.xwc_titlebar_bg));
        tabStrip.setBgColor(getResources().getColor(R.color.color_ffffff));
        tabStrip.setTabTextColorNormal(getResources().getColor(R.color.xw_wallet_radius_font));

        // Each plugin adds five fragments in tab order: list type 0, then the collect list, then
        // list types 1, 2 and 3. This order matches the titles added in initPager.
        if (pluginId.equals(PluginType.TransferShop.getValue())) {
            fragments.add(CustomerServiceOfTransferRecommendListFragment.newInstance(pluginId, serviceId, checkStatus, 0)); //全部
            fragments.add(CustomerServiceOfTransferCollectListFragment.newInstance(pluginId, serviceId, checkStatus)); //我的收藏
            fragments.add(CustomerServiceOfTransferRecommendListFragment.newInstance(pluginId, serviceId, checkStatus, 1)); //未处理
            fragments.add(CustomerServiceOfTransferRecommendListFragment.newInstance(pluginId, serviceId, checkStatus, 2)); //跟进中
            fragments.add(CustomerServiceOfTransferRecommendListFragment.newInstance(pluginId, serviceId, checkStatus, 3)); //不选择
        } else if (pluginId.equals(PluginType.FindShop.getValue())) {
            fragments.add(CustomerServiceOfSitingRecommendListFragment.newInstance(pluginId, serviceId, checkStatus, 0)); //全部
            fragments.add(CustomerServiceOfSitingCollectListFragment.newInstance(pluginId, serviceId, checkStatus)); //我的收藏
            fragments.add(CustomerServiceOfSitingRecommendListFragment.newInstance(pluginId, serviceId, checkStatus, 1)); //未处理
            fragments.add(CustomerServiceOfSitingRecommendListFragment.newInstance(pluginId, serviceId, checkStatus, 2)); //跟进中
            fragments.add(CustomerServiceOfSitingRecommendListFragment.newInstance(pluginId, serviceId, checkStatus, 3)); //不选择
        }
    }

    private void initPageListener() {
        // Only records the index. The tab strip is what switches the pager itself.
        tabStrip.setMyOnPageChangeListener(new PagerWeightTabStrip.MyOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
            }
        });
    }

    private void initPager() {

        //初始化全部、我的收藏、未处理、跟进中、不选择
        titles.add(activity.getString(R.string.xwc_my_order_all));
        titles.add(activity.getString(R.string.xwc_recommend_collect));
        titles.add(activity.getString(R.string.xwc_recommend_untreated));
        titles.add(activity.getString(R.string.xwc_recommend_follow_up));
        titles.add(activity.getString(R.string.xwc_recommend_exclude));

        // When no fragments were built, an empty title list is passed. getCount then returns 0, so
        // getItem is never asked for a page the cache does not hold.
        pagerAdapter = new RecommendPagerAdapter(activity.getSupportFragmentManager(),
                fragments.isEmpty() ? new ArrayList<String>() : titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Reopens the tab restored in onCreate, or tab 0 on a fresh start.
        viewPager.setCurrentItem(selectedPosition);
    }

    @Override
    protected void onRegisterControllerActions() {

    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object parameter) {
        super.onViewCreatedComplete(view, savedInstanceState, parameter);
        // No request is made here because each child page loads its own data, so the normal view
        // is shown straight away.
        showNormalView();
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType actionType,
                                          ResponseData data, Bundle savedInstanceState) {

    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo
            error, Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read back in onCreate.
        outState.putInt("key_select_position", selectedPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The default of 0 covers a saved state that lacks the key.
            selectedPosition = savedInstanceState.getInt("key_select_position", 0);
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Serves the prebuilt fragments by position and keeps fragmentCache pointing at whichever
     * instance the FragmentManager actually shows.
     */
    private static class RecommendPagerAdapter extends FragmentPagerAdapter {
        private List<String> titles;

        private SparseArray<BaseViewFragment> fragmentCache =
                new SparseArray<BaseViewFragment>();

        /**
         * Seeds the cache so that index i holds fragment i, which makes page 0 the first fragment
         * built in initView.
         */
        public RecommendPagerAdapter(FragmentManager fm, List<String> mTitles, List<BaseViewFragment> fragmentList) {
            super(fm);
            this.titles = mTitles;
            for (int i = 0; i < fragmentList.size(); i++) {
                fragmentCache.put(i, fragmentList.get(i));
            }
        }

        @Override
        public Fragment getItem(int postion) {
            return fragmentCache.get(postion);
        }

        @Override
        public int getCount() {
            Logger.log((Object) ("size :" + titles.size()));
            // The page count follows titles, not the cache. With five titles and no fragments,
            // getItem would return null, which is why initPager passes an empty title list in that
            // case.
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter reuses a fragment that the FragmentManager already holds for
            // this position, and calls getItem only when it holds none. After a state restore the
            // returned object can therefore differ from the prebuilt one, and storing it keeps the
            // cache on the live instance.
            Object object = super.instantiateItem(container, position);
            fragmentCache.put(position, (BaseViewFragment) object);
            return object;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Logs the shown fragment next to the cached one so the two can be compared.
            Logger.debug("setPrimaryItem new :" + object);
            Logger.debug("setPrimaryItem old :" + fragmentCache.get(position));
        }
    }

}
