/*
 * Shows a five-tab order list: a ViewPager whose pages are OrderListFragment instances, one per
 * order status, driven by a tab strip above it. initViews injects the views, styles the strip and
 * builds the page fragments, and setupPager builds the matching titles and attaches an adapter
 * that adds each page fragment to the child fragment manager and puts its view into the pager. The
 * selected tab index is tracked through the strip's page-change listener, saved in
 * onSaveInstanceState and read back in onCreate, so the pager reopens on the same tab. This screen
 * makes no network requests of its own.
 */
package com.xw.customer.view.order;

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

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.constant.OrderListStatus;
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

public class OrderCommonManagerFragment extends BaseViewFragment implements View.OnClickListener {
    @ViewInject(id=R.id.tab_reserve_odr)
    private PagerWeightTabStrip tabStrip;
    @ViewInject(id=R.id.pager_reserve_odr)
    private ViewPager pager;

    private MyPagerAdapter pagerAdapter;
    /**
     * Index-aligned with titles and statuses: getCount reads titles.size() while instantiateItem
     * and destroyItem index this list, so both lists must hold the same number of entries in the
     * same order.
     */
    private List<OrderListFragment> fragments = new ArrayList<OrderListFragment>();

    private Resources resources = null;
    private FragmentActivity activity = null;
    private List<String> titles = new ArrayList<String>();

    /**
     * 订单列表对应的5种状态
     */
    private final OrderListStatus[] statuses = new OrderListStatus[]{
            OrderListStatus.All, OrderListStatus.Booked, OrderListStatus.NoPayment, OrderListStatus.Shopping, OrderListStatus.OverTime};

    /**
     * Index of the current tab (0 is All); updated by the strip's listener and persisted under
     * "key_select_position".
     */
    private int selectPosition=0;

    @Override
    protected void onRegisterControllerActions() {
        //当前页面不做网络请求
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object viewData) {
        super.showNormalView();
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType actionType, ResponseData data, Bundle savedInstanceState) {
    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo info, Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putInt("key_select_position", selectPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if(savedInstanceState!=null){
            // Falls back to 0 (the All tab) when the key is absent.
            selectPosition = savedInstanceState.getInt("key_select_position",0);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_order_manage_list, null);
        //初始化view
        initViews(view);
        //设置监听器
        setPageChangeListener();
        // setupPager depends on the resources field and the fragments list that initViews fills,
        // so it has to run after initViews.
        setupPager();
        super.refreshTitleBar(onCreateTitleBar());
        return view;
    }


    private void initViews(View view) {
        // Injection must run first; every use of tabStrip and pager below relies on the injected
        // views.
        ViewInjector.inject(this, view);
        activity = getActivity();
        resources = activity.getResources();
        tabStrip.setIndicatorVisibility(false);
        tabStrip.setDividerVisibility(false);
        // Pressed tab gets red text on a white background, while unpressed tabs use a grey
        // background.
        tabStrip.setTabTextColorPress(getResources().getColor(R.color.xwc_bg_primary_red));
        tabStrip.setTabBgColorPress(getResources().getColor(R.color.color_ffffff));
        tabStrip.setTabBgColorNormal(getResources().getColor(R.color.color_eaeaea));
        // The order of adds defines the tab order and must match the title order in setupPager.
        fragments.add(OrderListFragment.newInstance(statuses[0])); //all
        fragments.add(OrderListFragment.newInstance(statuses[1]));// booked
        fragments.add(OrderListFragment.newInstance(statuses[2]));// no_payment
        fragments.add(OrderListFragment.newInstance(statuses[3]));// shopping
        fragments.add(OrderListFragment.newInstance(statuses[4]));// overtime
    }

    private void setPageChangeListener() {
        tabStrip.setMyOnPageChangeListener(new PagerWeightTabStrip.MyOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only records the index; it is read when state is saved.
                selectPosition=position;
            }
        });
    }

    private void setupPager() {

        // Titles are added in the same order as the fragments, so position N shows the label for
        // the Nth status.
        titles.add(resources.getString(R.string.xwc_my_order_all));
        titles.add(resources.getString(R.string.xwc_my_order_booked));
        titles.add(resources.getString(R.string.xwc_my_order_nopayment));
        titles.add(resources.getString(R.string.xwc_my_order_shopping));
        titles.add(resources.getString(R.string.xwc_my_order_overtime));
        // The pages are held by this fragment's child fragment manager, so they go away with
        // this fragment.
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(pager);
        // Restores the saved tab; on a fresh start this is 0.
        pager.setCurrentItem(selectPosition);
    }


    /**
     * Pages are the fragments' root views rather than the fragments themselves, which is why
     * isViewFromObject compares a view with the object by identity.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private FragmentManager fragmentManager;

        public MyPagerAdapter(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the pager; the fragment stays added to the child
            // manager, so a later instantiateItem skips the add branch and reuses the same view.
            container.removeView(fragments.get(position).getView());
        }

        /**
         * The fragment is added to the child manager without a container, replacing any
         * restored page that has the same tag.
         * executePendingTransactions runs that add at once, so getView() can be read in the same
         * call. commitAllowingStateLoss lets the add go through even after state has been saved.
         * If anything throws, the trace is printed and the possibly null view is still returned.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = fragments.get(position);
            try {
                if (!fragment.isAdded()) {
                    // The tag combines the class's simple name with the position, so each of the
                    // five pages gets a distinct tag.
                    String tag = fragment.getClass().getSimpleName() + position;
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    // After state restoration the child manager can already hold an older fragment
                    // under this tag; removing it in the same transaction keeps only the current
                    // instance.
                    Fragment restored = fragmentManager.findFragmentByTag(tag);
                    if (restored != null) {
                        ft.remove(restored);
                    }
                    ft.add(fragment, tag);
                    ft.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                }
                // The view may still be attached when this position is instantiated again, and
                // adding a view that already has a parent would throw.
                if (fragment.getView().getParent() == null) {
                    container.addView(fragment.getView());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return fragment.getView();

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page's view itself as the key object.
            return view == object;
        }
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xwc_my_order);
        // The title bar shows no right-hand action on this screen.
        titleBar.rightAction = null;
        return titleBar;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
