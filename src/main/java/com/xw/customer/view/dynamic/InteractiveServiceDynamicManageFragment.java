/*
 * Hosts the three service-dynamic lists as swipeable tabs. setUpPager builds the invitation,
 * contact-change and message list fragments with types 1, 2 and 3. All three share the type and
 * mobile values that onCreateTitleBar reads from the activity intent's bundle. The fragments go to
 * a FragmentPagerAdapter on the child fragment manager, and the tab strip is tied to the pager.
 * This fragment requests no data and registers no controller actions, so its callbacks are empty
 * and each child list loads its own data.
 */
package com.xw.customer.view.dynamic;

import android.content.Intent;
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
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CustomPagerSlidingTabStrip;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 代办服务动态管理列表
 */
public class InteractiveServiceDynamicManageFragment extends BaseViewFragment {

    private CustomPagerSlidingTabStrip tabStrip;
    private SimpleViewPager viewPager;
    private ArrayList<BaseViewFragment> fragments = null;
    private ManagePagerAdapter pagerAdapter = null;
    /**
     * Read from BundleKeys.TARGET_ID and passed to each child as its target id. It stays 0 if the
     * intent carries no bundle.
     */
    private int type;
    private String mobile;

    @Override
    public void onViewCreatedComplete(View createdView, Bundle savedInstanceState, Object dataLoadedFromActivity) {
        // Nothing is fetched at this level, so the normal view is shown at once.
        super.showNormalView();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_frag_interactive_service_dynamic_manage, null);
        // setUpPager uses viewPager and tabStrip, so initViews has to run before it.
        initViews(contentView);
        setUpPager();
        return contentView;
    }

    /**
     * 初始化视图
     */
    private void initViews(View contentView) {
        tabStrip = (CustomPagerSlidingTabStrip) contentView.findViewById(R.id.pagerStrip);
        viewPager = (SimpleViewPager) contentView.findViewById(R.id.pager);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        // type and mobile are set only here. setUpPager sees them only if the title bar is created
        // before the content view; otherwise the children get 0 and null.
        Intent mIntent = getActivityIntent();
        if (mIntent != null) {
            Bundle bundle = mIntent.getBundleExtra(ExtraKeys.BUNDLE);
            if (bundle != null) {
                type = bundle.getInt(BundleKeys.TARGET_ID);
                mobile = bundle.getString("mobile");
            }
        }
        TitleBar2 mTitleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(this.getActivity());
        mTitleBar2.setTitle(R.string.xwc_service_dynamic_title);
        mTitleBar2.rightAction = null;
        return mTitleBar2;
    }

    private void setUpPager() {
        fragments = new ArrayList<BaseViewFragment>();
        //邀请动态列表
        fragments.add(InteractiveServiceDynamicInvitationListFragment.newInstance(type, 1, mobile));
        //联系方式变化动态列表
        fragments.add(InteractiveServiceDynamicContactListFragment.newInstance(type, 2, mobile));
        //消息动态列表
        fragments.add(InteractiveServiceDynamicMessageListFragment.newInstance(type, 3, mobile));

        // The child fragment manager is used because the pages live inside this fragment, not
        // directly in the activity.
        pagerAdapter = new ManagePagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The strip is attached after the adapter is set, so the pager already has its pages and
        // titles.
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnClickTabListener(new CustomPagerSlidingTabStrip.OnClickTabListener() {
            @Override
            public void onClickTab(View tab, int position) {
                // Tapping a tab selects the page at the same index.
                viewPager.setCurrentItem(position);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRegisterControllerActions() {

    }

    @Override
    public void updateViewWithSuccessData(RequestAction act, ActionType action, ResponseData data, Bundle bundle) {

    }

    @Override
    public void updateViewWithFailData(RequestAction act, ActionType action, ErrorInfo error, Bundle bundle) {

    }

    /***
     * ViewPager适配器
     *
     */
    private class ManagePagerAdapter extends FragmentPagerAdapter {

        /**
         * Maps page index to fragment. It is filled from the constructor list and later
         * overwritten by instantiateItem.
         */
        private SparseArray<BaseViewFragment> pages = new SparseArray<BaseViewFragment>();

        public ManagePagerAdapter(FragmentManager fm, List<BaseViewFragment> pagerList) {
            super(fm);
            for (int i = 0; i < pagerList.size(); i++) {
                pages.put(i, pagerList.get(i));
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment. FragmentPagerAdapter calls this only when the manager
            // does not already hold a fragment for the position.
            return this.pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are looked up by index in xwc_service_dynamic_tabs, so that array needs at
            // least one entry per page, three here.
            return getResources().getStringArray(R.array.xwc_service_dynamic_tabs)[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore the manager can hand back an existing fragment instead of calling
            // getItem. Storing it here keeps pages pointing at the fragment actually shown.
            BaseViewFragment createdFragment = (BaseViewFragment) super.instantiateItem(container, position);
            this.pages.put(position, createdFragment);
            return createdFragment;
        }
    }

}
