/*
 * Shows the user's resource lists as pages in a ViewPager, under a title bar with add and search
 * actions; only a resume list page and its title are added. onCreateContentView injects the views,
 * builds the page and title lists, hides the tab strip and filter button, then binds the adapter
 * and moves to selectedPosition. The tab strip's page listener keeps selectedPosition current, and
 * the search and filter clicks send their request to the adapter's page at that index.
 * selectedPosition is saved in the instance-state bundle and read back in onCreate, which runs
 * before the view is built.
 */
package com.xw.customer.view.myresource;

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
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.pagerstrip.PagerWeightTabStrip;
import com.xw.customer.R;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的资源界面
 */
public class MyResourcePagerFragment extends BaseViewFragment implements View.OnClickListener {

    @ViewInject(R.id.mViewPagerResource)
    private ViewPager viewPager;

    @ViewInject(R.id.mTab)
    private PagerWeightTabStrip tabStrip;

    @ViewInject(R.id.xwc_mBTNFilter)
    private TextView filterButton;

    /**
     * Created in initAdapter, so title-bar and filter clicks only reach a page once
     * onCreateContentView has run.
     */
    private ResourcePagerAdapter pagerAdapter;

    /**
     * Paired by index with fragments; the adapter's page count comes from this list, so a title
     * without a matching fragment makes getItem return null.
     */
    private List<String> titles = new ArrayList<String>();
    private List<BaseViewFragment> fragments = new ArrayList<BaseViewFragment>();

    private FragmentActivity activity = null;//当前的activity

    /**
     * Restored in onCreate and applied as the current item at the end of initAdapter.
     */
    private int selectedPosition = 0;//当前选中的页面位置

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getResources().getString(R.string.xwc_my_resource));

        // The add action takes the single right slot and search goes in the rightActions list; its
        // icon is set through get(0) because singletonList does not allow replacing the element.
        titleBar.rightAction = new TitleBarAction(TitleBarAction.ID_ADD);
        titleBar.rightAction.iconResId = R.drawable.xwc_ic_add;
        titleBar.rightActions = java.util.Collections.singletonList(new TitleBarAction(TitleBarAction.ID_SEARCH));
        titleBar.rightActions.get(0).iconResId = R.drawable.xwc_title_search;
        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int identity) {
        // Stays true for the two actions handled here; any other id is passed to the base class.
        boolean handle = true;
        if (identity == TitleBarAction.ID_ADD) {
            Logger.log((Object) "sam add resource");
            //添加
            ResourceController.getInstance().gotoAddResource(activity);
        } else if (identity == TitleBarAction.ID_SEARCH) {
            // The page at selectedPosition is cast to BaseMyResourceListFragment, so every page
            // put into the pager must be of that type.
            Logger.log((Object) "sam search");
            // 搜索
            ((BaseMyResourceListFragment) pagerAdapter.getItem(selectedPosition)).gotoSearchMyResourceFragment();
        } else {
            handle = super.onTitleBarNavigationButtonClick(v, identity);
        }
        return handle;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.xwc_frag_my_resource_pager, null);
        // initViews must come first: it injects the fields and sets activity, which initAdapter
        // uses for the title string.
        initViews(contentView);
        initListeners();
        initAdapter();
        return contentView;
    }

    private void initViews(View contentView) {
        ViewInjector.inject(this, contentView);
        activity = getActivity();
        tabStrip.setIndicatorVisibility(true);

        tabStrip.setDividerVisibility(false);
        tabStrip.setTabTextColorPress(getResources().getColor(R.color.xwc_titlebar_bg));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.xwc_titlebar_bg));
        tabStrip.setBgColor(getResources().getColor(R.color.color_ffffff));
        tabStrip.setTabTextColorNormal(getResources().getColor(R.color.xw_wallet_radius_font));

        // Cleared before adding so that building the view again on the same instance does not
        // leave two resume pages in the list.
        fragments.clear();
        fragments.add(ResumeListFragment.newInstance());
    }

    private void initListeners() {
        // Keeps selectedPosition in step with the pager so later clicks go to the visible page,
        // and hides the filter button on every page change.
        tabStrip.setMyOnPageChangeListener(new PagerWeightTabStrip.MyOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                if (filterButton != null) {
                    filterButton.setVisibility(View.GONE);
                }
            }
        });

        filterButton.setOnClickListener(this);

        // Both controls start hidden; with a single page there is nothing to switch between.
        tabStrip.setVisibility(View.GONE);
        filterButton.setVisibility(View.GONE);
    }

    private void initAdapter() {
        titles.clear();
        titles.add(activity.getString(R.string.xwc_my_resource_resume));
        // The child fragment manager nests the pages inside this fragment, so they are restored
        // along with it.
        pagerAdapter = new ResourcePagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        //设置默认展示界面
        viewPager.setCurrentItem(selectedPosition);
    }

    @Override
    protected void onRegisterControllerActions() {
        //空实现
    }

    @Override
    public void onViewCreatedComplete(View view,
                                      Bundle savedInstanceState, Object viewData) {
        super.onViewCreatedComplete(view, savedInstanceState, viewData);
        showNormalView();
    }

    @Override
    public void updateViewWithSuccessData(RequestAction request,
                                          ActionType type, ResponseData data, Bundle extra) {
        //空实现
    }

    @Override
    public void updateViewWithFailData(RequestAction request, ActionType type,
                                       ErrorInfo error, Bundle extra) {
        //空实现
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that onCreate reads.
        super.onSaveInstanceState(outState);
        //保存选择的位置
        outState.putInt("key_select_position", selectedPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on a first launch, and 0 is also used when the key is absent.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("key_select_position", 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the filter button is registered, but the check keeps any other view from triggering
        // the filter call.
        if (v == filterButton) {
            Logger.log((Object) "sam 筛选");
            ((BaseMyResourceListFragment) pagerAdapter.getItem(selectedPosition)).gotoFilterFragment();
        }
    }

    /**
     * Maps each position to its page, seeded from the list passed in and then overwritten with
     * whatever instance the pager actually attaches.
     */
    private static class ResourcePagerAdapter extends FragmentPagerAdapter {

        private List<String> titles;
        private SparseArray<BaseViewFragment> fragmentMap = new SparseArray<BaseViewFragment>();

        public ResourcePagerAdapter(FragmentManager fm,
                                    List<String> titles, List<BaseViewFragment> fragments) {
            super(fm);
            this.titles = titles;
            // Seeds position i with fragments[i]; for the single resume page this is {0 ->
            // ResumeListFragment}.
            for (int i = 0; i < fragments.size(); i++) {
                fragmentMap.put(i, fragments.get(i));
            }
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the manager holds no fragment for the
            // position; after a restore, instantiateItem records the restored instance, so later
            // calls from the search and filter clicks get the live page.
            return fragmentMap.get(position);
        }

        @Override
        public int getCount() {
            // Page count follows titles, not fragmentMap.
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseViewFragment fragment = (BaseViewFragment) super.instantiateItem(container, position);
            // Replaces the seeded entry with the instance that is attached, whether it was newly
            // created or restored.
            fragmentMap.put(position, fragment);
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            super.setPrimaryItem(container, position, object);
            // Debug output comparing the primary page with the one recorded for its position.
            Logger.debug("setPrimaryItem new :" + object);
            Logger.debug("setPrimaryItem old :" + fragmentMap.get(position));
        }
    }

}
