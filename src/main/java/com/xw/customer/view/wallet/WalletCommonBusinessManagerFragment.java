/*
 * Shows three tabbed lists of business records for one user in a ViewPager, under a fixed title.
 * onCreate restores the selected tab and reads userId from the activity's parameter bundle.
 * onCreateContentView then injects views, builds one list fragment per tab, attaches the page
 * listener and binds the adapter, in that order. The adapter attaches each list fragment to the
 * activity's fragment manager when its page is first needed and puts the fragment's root view
 * straight into the pager. currentPosition holds the selected tab: the page listener writes it,
 * onSaveInstanceState stores it and setupPager applies it.
 */
package com.xw.customer.view.wallet;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.calendar.CalendarUtils;
import com.xw.common.widget.pagerstrip.PagerWeightTabStrip;
import com.xw.customer.R;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import util.date.DatePair;

/**
 * 业务签约Fragment
 */
public class WalletCommonBusinessManagerFragment extends BaseViewFragment implements View.OnClickListener {

    @ViewInject(id = R.id.tab_wallet_opportunity)
    private PagerWeightTabStrip tabStrip;// 选项卡类
    @ViewInject(id = R.id.pager_wallet_opportunity)
    private ViewPager viewPager;

    private MyPagerAdapter pagerAdapter;// 适配器
    private String className = "";//类名称
    /**
     * Index-aligned with pageTitles: pager position i shows fragments.get(i) under
     * pageTitles.get(i), so both lists must keep the same length and order.
     */
    private List<WalletBusinessTransferSitingListFragment> fragments = new ArrayList<WalletBusinessTransferSitingListFragment>();//加载的碎片
    private Resources resources = null;
    private FragmentActivity activity = null;
    private List<String> pageTitles = new ArrayList<String>();//选项卡标题
    private int currentPosition = 0;
    /**
     * Stays 0 when the activity passes no parameter bundle; Bundle.getInt also gives 0 when the
     * key is missing.
     */
    private int userId = 0;

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object error) {
        super.showNormalView();
    }

    @Override
    protected void onRegisterControllerActions() {

    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType actionType, ResponseData data, Bundle argments) {

    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo error, Bundle argments) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_select_position", currentPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            // Restored before the view exists, so setupPager can reselect this tab once the
            // adapter is bound.
            currentPosition = savedInstanceState.getInt("key_select_position", 0);
        }
        className = getClass().getSimpleName();

        // Read here because onCreateContentView runs later and setupViews passes userId into every
        // tab fragment.
        Bundle paramBundle = getActivityParamBundle();
        if (null != paramBundle) {
            userId = paramBundle.getInt("userId");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_frag_wallet_opportunity_manage_list, null);

        // Order matters: setupViews fills activity, resources and the fragment list, and
        // setupPager and the adapter depend on all three.
        setupViews(contentView);
        bindPageListener();
        setupPager();

        return contentView;
    }

    /**
     * 获取控件
     */
    private void setupViews(View contentView) {
        ViewInjector.inject(this, contentView);
        activity = getActivity();
        resources = activity.getResources();

        //设置title样式
        tabStrip.setIndicatorVisibility(true);//设置显示指针
        tabStrip.setDividerVisibility(true);//设置显示分割线
        tabStrip.setTabTextColorPress(getResources().getColor(R.color.xwc_titlebar_bg));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.xwc_titlebar_bg));
        tabStrip.setBgColor(getResources().getColor(R.color.color_ffffff));
        tabStrip.setTabTextColorNormal(getResources().getColor(R.color.xw_wallet_radius_font));

        //初始化日期
        DatePair paramDate = CalendarUtils.getDatePair(new Date());
        //加载碎片
        fragments.add(WalletBusinessTransferSitingListFragment.newInstance(userId, 1, paramDate.getFirst(), paramDate.getSecond()));
        // Only the first tab gets today's date pair; the tabs of kind 2 and 3 get 0 for both date
        // bounds.
        fragments.add(WalletBusinessTransferSitingListFragment.newInstance(userId, 2, 0, 0));
        fragments.add(WalletBusinessTransferSitingListFragment.newInstance(userId, 3, 0, 0));
    }

    /**
     * 标题点击事件
     */
    private void bindPageListener() {
        tabStrip.setMyOnPageChangeListener(new PagerWeightTabStrip.MyOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only records the index, which onSaveInstanceState later writes to the saved
                // state.
                currentPosition = position;
            }
        });
    }

    /**
     * 绑定适配器
     */
    private void setupPager() {
        //添加标题
        pageTitles.add(resources.getString(R.string.xwc_service_done));
        pageTitles.add(resources.getString(R.string.xwc_service_signing));
        pageTitles.add(resources.getString(R.string.xwc_business_abandon));

        //绑定适配器
        pagerAdapter = new MyPagerAdapter(activity.getSupportFragmentManager());
        // The titles must be filled before this call because getCount returns pageTitles.size();
        // the three titles match the three fragments.
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Applies the index restored in onCreate, or 0 on a fresh start.
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 t = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        t.setTitle("业务签约");
        t.rightAction = null;
        return t;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 适配器
     */
    public class MyPagerAdapter extends PagerAdapter {
        /**
         * The activity's support FragmentManager, so the tab fragments are added at activity level
         * rather than as children of this fragment.
         */
        private FragmentManager fragmentManager;

        public MyPagerAdapter(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        @Override
        public int getCount() {
            return pageTitles.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the fragment stays added, so instantiateItem can put the
            // same view back later without a new transaction.
            container.removeView(fragments.get(position).getView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = fragments.get(position);
            try {
                // On the first visit the fragment is added with no container, and
                // executePendingTransactions runs the add at once so that its view can be read
                // right after.
                if (!fragment.isAdded()) {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    // All three fragments are the same class, so they share one tag and the tag
                    // alone does not tell the tabs apart.
                    ft.add(fragment, fragment.getClass().getSimpleName());
                    ft.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                }
                // A view that already has a parent is not added again, since addView throws for a
                // child that has a parent.
                if (fragment.getView().getParent() == null) {
                    container.addView(fragment.getView());
                }
            } catch (Exception exp) {
                // Exceptions are printed and swallowed; the method still returns whatever
                // getView() gives.
                exp.printStackTrace();
            }
            // The root view itself is the page key, which is why isViewFromObject compares by
            // identity.
            return fragment.getView();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


    }
}
