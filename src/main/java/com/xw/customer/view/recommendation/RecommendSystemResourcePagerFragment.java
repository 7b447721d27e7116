/*
 * Shows a titled two-tab pager whose tabs hold a "latest" list and a "reference" list of matched
 * resources. onCreateContentView first reads the plugin id, an ID and a from-type from the
 * activity's parameter bundle. setupViews then injects the views, styles the tab strip and uses
 * the plugin id to choose which list fragment class fills both tabs. setupPager adds the two tab
 * titles and binds the adapter to the ViewPager and the tab strip, while a tab strip listener
 * keeps currentPage in step with the selected tab. The fragment registers no controller actions,
 * its response handlers do nothing, and onViewCreatedComplete just shows the normal view.
 */
package com.xw.customer.view.recommendation;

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
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.Logger;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.ResourceListType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.pagerstrip.PagerWeightTabStrip;
import com.xw.customer.R;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台匹配列表（转让铺、店面）
 */
public class RecommendSystemResourcePagerFragment extends BaseViewFragment {

    @ViewInject(id = R.id.mViewPagerResource)
    private ViewPager viewPager;
    @ViewInject(id = R.id.mTab)
    private PagerWeightTabStrip tabStrip;
    private List<String> pageTitles = new ArrayList<>();
    private List<BaseViewFragment> pageFragments = new ArrayList<>();
    private FragmentActivity activity = null;
    private int currentPage = 0;
    private RecommendPagerAdapter pagerAdapter;
    /**
     * Used only when there is no activity bundle; if a bundle exists, Bundle.getString replaces
     * this with the bundle's value, or with null when the key is absent.
     */
    private String pluginId = "xw:siting";//默认值
    private int paramId;

    private int fromType = 0;

    @Override
    public TitleBar2 onCreateTitleBar(){
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle("平台匹配");

        return titleBar;
    }



    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.xwc_frag_recommend_system_resource_pager, null);

        // The bundle must be read before setupViews runs, because setupViews picks the tab
        // fragments from pluginId and passes paramId to them.
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            pluginId = bundle.getString("plugin_id");
            paramId = bundle.getInt("ID");
            fromType = bundle.getInt(ExtraKeys.FROM_TYPE,0);

            Logger.e("robin","fromType:"+fromType);
        }

        // The order matters: setupViews injects viewPager and tabStrip and sets activity, and
        // setupPager needs all three.
        setupViews(content);
        setPageChangeListener();
        setupPager();
        return content;
    }

    private void setupViews(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();
        tabStrip.setIndicatorVisibility(true);
        tabStrip.setDividerVisibility(false);
        tabStrip.setTabTextColorPress(getResources().getColor(R.color.xwc_titlebar_bg));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.xwc_titlebar_bg));
        tabStrip.setBgColor(getResources().getColor(R.color.color_ffffff));
        tabStrip.setTabTextColorNormal(getResources().getColor(R.color.xw_wallet_radius_font));

        // A TransferShop plugin id fills the tabs with siting list fragments, and a FindShop
        // plugin id fills them with transfer list fragments. Each pair is built with the
        // LatestInfo and ReferenceInfo types and the same paramId. For any other id the list stays
        // empty, and the adapter's getCount then returns 0.
        if (PluginType.TransferShop.getValue().equals(pluginId)) {
            pageFragments.add(RecommendSitingResourceListFragment.newInstance(ResourceListType.LatestInfo.getValue(), paramId));
            pageFragments.add(RecommendSitingResourceListFragment.newInstance(ResourceListType.ReferenceInfo.getValue(), paramId));
        } else if (PluginType.FindShop.getValue().equals(pluginId)) {
            pageFragments.add(RecommendTransferResourceListFragment.newInstance(ResourceListType.LatestInfo.getValue(), paramId));
            pageFragments.add(RecommendTransferResourceListFragment.newInstance(ResourceListType.ReferenceInfo.getValue(), paramId));
        } else {
            Logger.e("pluginId 有误！");
        }

    }

    private void setPageChangeListener() {
        tabStrip.setMyOnPageChangeListener(new PagerWeightTabStrip.MyOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                currentPage = index;
            }
        });
    }

    private void setupPager() {
        // Titles are added in the same order as the fragments, so index 0 is the latest-info tab
        // and index 1 is the reference-info tab.
        pageTitles.add(activity.getString(R.string.xwc_recommend_latest_info));
        pageTitles.add(activity.getString(R.string.xwc_recommend_reference_info));

        pagerAdapter = new RecommendPagerAdapter(activity.getSupportFragmentManager(),
                pageTitles, pageFragments);

        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // On first setup currentPage is still its initial 0, so the first tab is shown.
        viewPager.setCurrentItem(currentPage);

    }

    private static class RecommendPagerAdapter extends FragmentPagerAdapter {
        /**
         * Keyed by page position and filled from the list in the constructor. instantiateItem
         * later overwrites entries with the fragment instances the pager actually attaches.
         */
        private SparseArray<BaseViewFragment> fragments = new SparseArray<>();
        private List<String> titles = null;

        public RecommendPagerAdapter(FragmentManager fm, List<String> titles,
                                     List<BaseViewFragment> fragments) {
            super(fm);
            this.titles = titles;
            for (int i = 0; i < fragments.size(); i++) {
                this.fragments.put(i, fragments.get(i));
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count is limited to the pages that have both a title and a fragment.
            return Math.min(titles.size(), fragments.size());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may return a fragment already held by the FragmentManager
            // instead of calling getItem. Storing that instance keeps getItem returning the
            // fragment that is on screen.
            BaseViewFragment fragment = (BaseViewFragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState,
            Object netContent) {
        super.onViewCreatedComplete(contentView, savedInstanceState, netContent);

        showNormalView();

    }

    @Override
    protected void onRegisterControllerActions(){
    }


    @Override
    public void updateViewWithSuccessData(RequestAction action, final ActionType actionType, ResponseData data, final Bundle bundle) {
    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo error, Bundle bundle) {
    }
}
