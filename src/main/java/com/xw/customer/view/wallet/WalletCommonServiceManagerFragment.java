/*
 * Shows a user's service customers in three pager tabs and shows the count for the selected tab in
 * the title. onCreate restores the selected tab and reads userId. onCreateContentView then injects
 * views, builds three list fragments, attaches the page listener and binds the adapter, in that
 * order. The adapter attaches each list fragment to the activity's fragment manager when its page
 * is first needed and puts the fragment's root view straight into the pager. Counts arrive through
 * updateContainerUI as WalletTabInfoBean objects and are kept per tab id. The title then shows the
 * count for the tab at currentPosition, which the page listener keeps current.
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
import com.xw.common.fragment.UpdateContainerListener;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.calendar.CalendarUtils;
import com.xw.common.widget.pagerstrip.PagerWeightTabStrip;
import com.xw.customer.R;
import com.xw.customer.protocolbean.wallet.WalletTabInfoBean;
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
 * 服务客户Fragment
 */
public class WalletCommonServiceManagerFragment extends BaseViewFragment implements View.OnClickListener, UpdateContainerListener {

    @ViewInject(id = R.id.tab_wallet_opportunity)
    private PagerWeightTabStrip tabStrip;// 选项卡类
    @ViewInject(id = R.id.pager_wallet_opportunity)
    private ViewPager viewPager;

    private MyPagerAdapter pagerAdapter;// 适配器
    /**
     * Kept from onCreateTitleBar for updateContainerUI, which therefore needs onCreateTitleBar to
     * have run first.
     */
    private TitleBar2 titleBar;//头部
    private String className = "";//类名称
    /**
     * Index-aligned with pageTitles: positions 0, 1 and 2 sit under the three titles added in
     * setupPager, in that order.
     */
    private List<WalletServiceTransferSitingListFragment> fragments = new ArrayList<WalletServiceTransferSitingListFragment>();
    private Resources resources = null;
    private FragmentActivity activity = null;
    private List<String> pageTitles = new ArrayList<String>();//选项卡标题
    private int currentPosition = 0;
    /**
     * Stored from tabId 0 and shown while position 0 is selected.
     */
    private int pendingCount = 0;
    /**
     * Stored from tabId 1 and shown while position 1 is selected.
     */
    private int ingCount = 0;
    /**
     * Stored from tabId 2, and shown for any selected position other than 0 and 1.
     */
    private int abandonCount = 0;//已放弃个数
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
            // Restored before the view exists so setupPager can reselect this tab.
            currentPosition = savedInstanceState.getInt("key_select_position", 0);
        }
        className = getClass().getSimpleName();

        Bundle paramBundle = getActivityParamBundle();
        if (null != paramBundle) {
            // userId stays 0 without a parameter bundle or key; it is read here because setupViews
            // later passes it to every tab fragment.
            userId = paramBundle.getInt("userId");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three calls below must keep their order: setupViews fills activity, resources and
        // fragments, which setupPager and the adapter read.
        View contentView = inflater.inflate(R.layout.xwc_frag_wallet_opportunity_manage_list, null);

        //得到页面中的控件
        setupViews(contentView);
        //绑定点击事件
        bindPageListener();
        //绑定适配器
        setupPager();

        return contentView;
    }

    /**
     * 获取所有控件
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

        //初始化时间
        DatePair paramDate = CalendarUtils.getDatePair(new Date());
        //加载碎片
        fragments.add(WalletServiceTransferSitingListFragment.newInstance(userId , 1, paramDate.getFirst(), paramDate.getSecond()));
        // Only the first tab gets today's date pair; the tabs of kind 2 and 3 pass 0 for both date
        // bounds.
        fragments.add(WalletServiceTransferSitingListFragment.newInstance(userId , 2,0,0));
        fragments.add(WalletServiceTransferSitingListFragment.newInstance(userId , 3,0,0));
    }

    /**
     * 标题点击事件
     */
    private void bindPageListener() {
        tabStrip.setMyOnPageChangeListener(new PagerWeightTabStrip.MyOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Set before updateTabCount, so any updateContainerUI call it triggers already
                // picks the count for the new tab.
                currentPosition = position;
                WalletServiceTransferSitingListFragment fragment = fragments.get(position);
                if (null != fragment) {
                    fragment.updateTabCount(position);
                }
            }
        });
    }

    /**
     * 绑定适配器
     */
    private void setupPager() {
        //添加标题
        pageTitles.add(resources.getString(R.string.xwm_service_status_finished));
        pageTitles.add(resources.getString(R.string.xwc_my_service_ing));
        pageTitles.add(resources.getString(R.string.xwc_service_abandon));

        //绑定适配器
        pagerAdapter = new MyPagerAdapter(activity.getSupportFragmentManager());
        // pageTitles must be filled first because getCount returns its size; the three titles
        // match the three fragments.
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Applies the index restored in onCreate, or 0 on a fresh start.
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        //头部
        titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        // The first title has no count; updateContainerUI adds one in brackets once a tab reports.
        String title = getString(R.string.xwc_service_customer);
        titleBar.setTitle(title);
        titleBar.rightAction = null;
        return titleBar;
    }

    @Override
    public void updateContainerUI(Object object) {
        // The cast throws ClassCastException for anything other than a WalletTabInfoBean, and a
        // null argument fails on getTabId.
        WalletTabInfoBean walletTabInfoBean = (WalletTabInfoBean) object;
        // Ids outside 0 to 2 match no case and store nothing, yet the title below is still
        // rebuilt.
        switch (walletTabInfoBean.getTabId()) {
            case 0:
                pendingCount = walletTabInfoBean.getCount();
                break;
            case 1:
                ingCount = walletTabInfoBean.getCount();
                break;
            case 2:
                abandonCount = walletTabInfoBean.getCount();
                break;
        }
        // Count picked by the selected tab: position 0 shows pendingCount, 1 shows ingCount, and
        // any other position shows abandonCount. For example, pending 4, ing 2 and abandon 7 with
        // currentPosition 2 gives a suffix of (7).
        String title = getString(R.string.xwc_service_customer) + "(" + (currentPosition == 0 ? pendingCount : (currentPosition == 1 ? ingCount : abandonCount)) + ")";
        titleBar.setTitle(title);
        refreshTitleBar(titleBar);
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
            // Only detaches the view; the fragment stays added, so a later instantiateItem reuses
            // the same view.
            container.removeView(fragments.get(position).getView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = fragments.get(position);
            try {
                // On the first visit the fragment is added with no container, and
                // executePendingTransactions runs the add at once so that its view can be read on
                // the next line.
                if (!fragment.isAdded()) {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    // All three fragments are the same class, so they share this tag and it cannot
                    // tell the tabs apart.
                    ft.add(fragment, fragment.getClass().getSimpleName());
                    ft.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                }
                // Skips a view that still has a parent, since addView throws for a child that
                // already has one.
                if (fragment.getView().getParent() == null) {
                    container.addView(fragment.getView());
                }
            } catch (Exception exp) {
                // Exceptions are printed and swallowed; the pager still receives whatever
                // getView() returns.
                exp.printStackTrace();
            }
            // The root view is the page key, so isViewFromObject only needs an identity check.
            return fragment.getView();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
