/*
 * Hosts two tabbed pages under a recommend title, a manual recommendation list and a merchant
 * collection list, both picked by plugin. onCreateTitleBar reads values from the activity's intent
 * bundle, and initViews uses them to build the child fragments. setupPager hands the titles and
 * fragments to a FragmentPagerAdapter and binds the tab strip to the pager. The tab strip's
 * listener tracks the selected tab, which is saved in onSaveInstanceState and restored in
 * onCreate.
 */
package com.xw.customer.view.business;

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

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.widget.pagerstrip.PagerWeightTabStrip;
import com.xw.customer.R;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 经纪人推荐列表分页
 */
public class SalesManRecommendPagerFragment extends BaseViewFragment implements View.OnClickListener {

    @ViewInject(R.id.mTab)
    private PagerWeightTabStrip tabStrip;
    @ViewInject(R.id.mViewPagerSalesManRecommend)
    private ViewPager viewPager;

    private int businessId;
    private int serviceId;
    private int checkStatus = -1;
    private int resourceId;
    private int shopId;
    private String pluginId = "all:all";
    /**
     * setupPager fills this with exactly two titles, and the adapter's page count follows its
     * size.
     */
    private List<String> titles = new ArrayList<String>();
    private List<BaseViewFragment> fragments = new ArrayList<BaseViewFragment>();
    private RecommendPagerAdapter pagerAdapter;
    private FragmentActivity activity = null;

    private int selectPosition = 0;// 切换的position
    private static final String KEY_SELECT_POSITION = "key_select_position";// 切换的position的key

    @Override
    public TitleBar2 onCreateTitleBar() {
        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle extras = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (extras != null) {
                // The fields keep their defaults when the intent or its bundle is missing.
                resourceId = extras.getInt("resourceId");
                serviceId = extras.getInt("SERVICE_ID");
                pluginId = extras.getString("PLUGIN_ID");
                shopId = extras.getInt("shopId");
                checkStatus = extras.getInt("checkStatus");
                businessId = extras.getInt("BUSINESS_ID");
            }
        }
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        String title = getResources().getString(R.string.xwc_btn_recommend);
        titleBar.setTitle(title);
        return titleBar;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_salesman_recommend_pager, null);
        initViews(view);
        setListeners();
        setupPager();
        return view;
    }

    private void initViews(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();

        tabStrip.setIndicatorVisibility(true);
        tabStrip.setDividerVisibility(false);
        tabStrip.setTabTextColorPress(getResources().getColor(R.color.xwc_titlebar_bg));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.xwc_titlebar_bg));
        tabStrip.setBgColor(getResources().getColor(R.color.color_ffffff));
        tabStrip.setTabTextColorNormal(getResources().getColor(R.color.xw_wallet_radius_font));
        
        // The list is cleared first so a rebuilt view does not add a second pair. Each plugin adds
        // its recommendation page, then its collection page, matching title order. The resource id
        // fills the collection fragment's businessId parameter.
        fragments.clear();
        if (pluginId.equals(PluginType.TransferShop.getValue())) {
            fragments.add(SalesManRecommendationTransferListFragment.newInstance(pluginId,resourceId, serviceId, shopId, checkStatus,businessId));
            fragments.add(SalesManCollectTransferListFragment.newInstance(pluginId,resourceId, serviceId, shopId, checkStatus));
        } else if (pluginId.equals(PluginType.FindShop.getValue())) {
            fragments.add(SalesManRecommendationSitingListFragment.newInstance(pluginId,resourceId, serviceId, shopId, checkStatus,businessId));
            fragments.add(SalesManCollectSitingListFragment.newInstance(pluginId,resourceId, serviceId, shopId, checkStatus));
        }

    }

    private void setListeners() {
        tabStrip.setMyOnPageChangeListener(new PagerWeightTabStrip.MyOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Kept so onSaveInstanceState can store the current tab.
                selectPosition = position;
            }
        });
    }

    private void setupPager() {
        // The title order must match the fragments list: index 0 is the recommendation page and
        // index 1 the collection page.
        titles.clear();
        titles.add(activity.getString(R.string.xwc_my_business_manual_recommendation));
        titles.add(activity.getString(R.string.xwc_my_business_merchant_collection));
        // The child fragment manager ties the pages to this fragment's lifecycle.
        pagerAdapter = new RecommendPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Restores the tab read in onCreate, which is 0 when nothing was saved.
        viewPager.setCurrentItem(selectPosition);
  
    }

    @Override
    protected void onRegisterControllerActions() {

    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object ctData) {
        super.onViewCreatedComplete(view, savedInstanceState, ctData);
        showNormalView();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void updateViewWithSuccessData(RequestAction request, ActionType actionType, ResponseData responseData,
            Bundle extras) {

    }

    @Override
    public void updateViewWithFailData(RequestAction request, ActionType actionType, ErrorInfo errorInfo,
            Bundle extras) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SELECT_POSITION, selectPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            // Falls back to the first tab when the key is absent.
            selectPosition = savedInstanceState.getInt(KEY_SELECT_POSITION, 0);
        }
    }

    /**
     * Serves pages from a position-to-fragment map seeded from the list. instantiateItem
     * overwrites each entry with the fragment the manager returns, which after recreation may be a
     * restored instance rather than the seeded one.
     */
    private static class RecommendPagerAdapter extends FragmentPagerAdapter {

        private List<String> titles;
        private SparseArray<BaseViewFragment> fragmentMap = new SparseArray<BaseViewFragment>();

        public RecommendPagerAdapter(FragmentManager fm, List<String> titles, List<BaseViewFragment> fragments) {
            super(fm);
            this.titles = titles;
            for (int i = 0; i < fragments.size(); ++i) {
                fragmentMap.put(i, fragments.get(i));
            }
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists for the position yet.
            return fragmentMap.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from titles, not from the fragment map.
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseViewFragment fragment = (BaseViewFragment) super.instantiateItem(container, position);
            fragmentMap.put(position, fragment);
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Logs the displayed object next to the mapped entry for the same position.
            Logger.d("setPrimaryItem new :" + object);
            Logger.d("setPrimaryItem old :" + fragmentMap.get(position));
        }
    }
}
