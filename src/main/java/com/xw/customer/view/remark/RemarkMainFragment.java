/*
 * Hosts two remark pages, a RemarkCurrentFragment and a RemarkRelativeFragment, in a pager
 * switched by a two-sided SelectView instead of a tab bar. onCreate reads the opportunity id and
 * starting tab from the activity's parameter bundle and turns off the notification bar.
 * onCreateContentView injects the views, wires the back button and the selector, and builds the
 * pager. Both pages receive the same id and tab position. The fragment sends no requests of its
 * own, so its controller callbacks are empty.
 */
package com.xw.customer.view.remark;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.activity.NotificationBarActivity;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.NoScrollViewPager;
import com.xw.common.widget.SelectView;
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
 * desc: 备注管理主界面
 */
public class RemarkMainFragment extends BaseViewFragment implements
        View.OnClickListener {
    @ViewInject(id = R.id.iv_back)
    private ImageView backButton;
    
    @ViewInject(id = R.id.selectView)
    private SelectView selectView;
    
    @ViewInject(id = R.id.pager)
    private NoScrollViewPager pager;
    /**
     * Adds each page to the fragment manager the first time it is shown and puts its view into the
     * pager.
     */
    private MyPagerAdapter pagerAdapter;

    private FragmentActivity activity;
    
    private int opportunityId;
    
    /**
     * Pages in pager order: the left choice shows index 0 and the right choice shows index 1.
     */
    private List<BaseViewFragment> fragments = new ArrayList<BaseViewFragment>();
    
    private int tabPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getActivityParamBundle();
        if(bundle != null) {
            opportunityId = bundle.getInt(BundleKeys.OPPORTUNITY_ID);
            tabPosition = bundle.getInt("recommend_tab_position");
        }
        activity = getActivity();
        // The notification bar is turned off only when the host is a NotificationBarActivity.
        if (activity instanceof NotificationBarActivity) {
            ((NotificationBarActivity) activity).setNotificationBarEnabled(false);
        }
    }
    
    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getTitle());
        return titleBar;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.xwc_frag_remark_manage_main, null);
        initView(mainView);
        initListeners();
        setupPager();
        return mainView;
    }
    
    private void initView(View mainView) {
        ViewInjector.inject(this, mainView);
        // The screen's own back button and selector stand in for the title bar.
        hideTitleBar();
        pager.setScanScroll(false);
    }
    
    private void initListeners() {
        backButton.setOnClickListener(this);
        selectView.setOnCheckedListener(checkedListener);
    }
    
    /**
     * The right side shows page 1 and the left side shows page 0; the checked flag is not used.
     */
    private SelectView.OnCheckedListener checkedListener = new SelectView.OnCheckedListener() {
        
        @Override
        public void onRightChecked(boolean isChecked) {
            pager.setCurrentItem(1);
        }
        
        @Override
        public void onLeftChecked(boolean isChecked) {
            pager.setCurrentItem(0);
        }
    };
    
    private void setupPager() {
        selectView.setLeftText("\u5f53\u524d");
        selectView.setRightText("\u5173\u8054");
        
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Pages already held by the activity's fragment manager, for example after the activity is
        // recreated, are reused so that no duplicates are added.
        List<Fragment> list = fragmentManager.getFragments();
        if(list != null && !list.isEmpty()) {
            for(Fragment frag : list) {
                if(frag instanceof RemarkCurrentFragment || frag instanceof RemarkRelativeFragment) {
                    fragments.add((BaseViewFragment)frag);
                }
            }
        }
        
        // Both pages are created, current first and then relative, only when none was found.
        if(fragments.isEmpty()) {
            fragments.add(RemarkCurrentFragment.newInstance(opportunityId, tabPosition));
            fragments.add(RemarkRelativeFragment.newInstance(opportunityId, tabPosition));
        }
        
        pagerAdapter = new MyPagerAdapter(fragmentManager);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
    }
    
    @Override
    public void onViewCreatedComplete(View mainView, Bundle savedInstanceState,Object customParams_v1_1_0) {
        // Nothing is loaded here, so the normal view is shown at once.
        super.showNormalView();
    }
    
    @Override
    protected void onRegisterControllerActions() {}

    @Override
    public void updateViewWithSuccessData(RequestAction action,
            ActionType actionType, ResponseData resultObj, Bundle bundle) {}

    @Override
    public void updateViewWithFailData(RequestAction action,
            ActionType actionType, ErrorInfo error, Bundle bundle) {}
    
    public class MyPagerAdapter extends PagerAdapter {
        /**
         * The two empty titles set the page count to two; no title text is shown.
         */
        private final String[] titles = {"",""};
        private FragmentManager fragmentManager;

        public MyPagerAdapter(FragmentManager fm) {
            fragmentManager = fm;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached; the fragment stays added, so instantiateItem can put the
            // same view back later.
            BaseViewFragment fragment = fragments.get(position);
            container.removeView(fragment.getView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = fragments.get(position);
            // A page is added to the manager without a container so that it creates its view, and
            // executePendingTransactions runs that at once because getView is needed right below.
            if (!fragment.isAdded()) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(fragment, fragment.getClass().getSimpleName());
                ft.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }

            // A view that is already in the container is not added again.
            if (fragment.getView().getParent() == null) {
                container.addView(fragment.getView());
            }

            // The page view itself is the key, and isViewFromObject compares it by identity.
            return fragment.getView();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // The back button closes the whole activity.
            finishActivity();
        }
    }
}
