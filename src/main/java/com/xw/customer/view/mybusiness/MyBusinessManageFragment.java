/*
 * Shows the user's business lists as a pager of tab fragments under a fixed title bar, plus a
 * lobby button. onCreateContentView injects the views, builds the pages and then wires the
 * listeners, in that order, because the later steps use the injected pager, strip and button. The
 * tabFragments list feeds both the tab labels and the adapter, so a label and its page always
 * share a position. The lobby button opens the lobby for users whose profile identity is 1. Other
 * users get a dialog that leads to the quota rule page or to certification.
 */
package com.xw.customer.view.mybusiness;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.activity.NotificationBarActivity;
import com.xw.common.config.AppConfig;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CustomPagerSlidingTabStrip;
import com.xw.common.widget.NoScrollViewPager;
import com.xw.common.widget.TabItemView;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.CertificationController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.UserController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的业务列表分页Fragment
 */
public class MyBusinessManageFragment extends BaseViewFragment implements View.OnClickListener {

    @ViewInject(id = R.id.pager)
    private NoScrollViewPager viewPager;

    @ViewInject(id = R.id.pagerStrip)
    private CustomPagerSlidingTabStrip tabStrip;

    @ViewInject(id = R.id.btn_gotoLobby)
    private Button gotoLobbyButton;

    private MyPagerAdapter pagerAdapter;

    private FragmentActivity activity;

    /**
     * Shared by the tab factory and MyPagerAdapter, so a fragment's position here is both its tab
     * index and its page index.
     */
    private List<BaseMyBusinessTabListFragment> tabFragments = new ArrayList<BaseMyBusinessTabListFragment>();

    /**
     * Every button press first hides the loading dialog. The positive button opens the quota rule
     * page, and the negative button starts certification with request code
     * ExtraKeys.CERTIFICATION. Any other button only hides the dialog.
     */
    protected DialogClickListener dialogListener = new DialogClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            hideLoadingDialog();

            if (which == DialogInterface.BUTTON_POSITIVE) {
                // 积分规则
                BusinessController.getInstance().openWebPage(getActivity(),
                        getString(R.string.xwc_quota_rule),
                        AppConfig.getQuotaRuleUrl());
            }

            if (which == DialogInterface.BUTTON_NEGATIVE) {
                // 前往认证
                CertificationController.getInstance().gotoCertification(MyBusinessManageFragment.this, ExtraKeys.CERTIFICATION);
            }
        }
    };

    @Override
    protected void onRegisterControllerActions() {

    }

    @Override
    public void onViewCreatedComplete(View mainContentView, Bundle savedInstanceState, Object userData) {
        // The container issues no request of its own, so the normal view is shown at once.
        super.showNormalView();
    }

    @Override
    public void updateViewWithSuccessData(RequestAction request, ActionType actionType, ResponseData rst, Bundle userData) {

    }

    @Override
    public void updateViewWithFailData(RequestAction request, ActionType actionType, ErrorInfo errorInfo, Bundle userData) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the tab factory, which builds TabItemView instances from it.
        activity = getActivity();
        // Only a NotificationBarActivity host has its notification bar disabled. Other hosts are
        // left unchanged.
        if (activity instanceof NotificationBarActivity) {
            ((NotificationBarActivity) activity).setNotificationBarEnabled(false);
        }
    }


    @Override
    public TitleBar2 onCreateTitleBar() {

        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle("我的业务");

        return titleBar;
    }


    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xwc_frag_mybusiness_manage, null);
        // Must run before setupPages and setListeners, which dereference the injected viewPager,
        // tabStrip and gotoLobbyButton.
        injectViews(rootView);
        setupPages();
        setListeners();
        return rootView;
    }

    private void injectViews(View rootView) {
        ViewInjector.inject(this, rootView);
        viewPager.setScanScroll(false);
    }

    private void setListeners() {

        gotoLobbyButton.setOnClickListener(this);
        tabStrip.setOnClickTabListener(new CustomPagerSlidingTabStrip.OnClickTabListener() {
            @Override
            public void onClickTab(View v, int position) {
                // Passing false jumps straight to the tapped page without the scroll animation.
                viewPager.setCurrentItem(position, false);
            }
        });
    }


    /**
     * Fragments come from this fragment's child FragmentManager, and the adapter uses the same manager.
     */
    private void setupPages() {

        // 复用已存在的Tab Fragment，没有则新建
        FragmentManager fm = getChildFragmentManager();
        // After recreation the child manager may still hold restored tab fragments. Reusing them
        // keeps new copies from sitting beside the restored ones. The null and type checks skip a
        // missing list and any fragments that are not tabs.
        List<Fragment> fragments = fm.getFragments();
        tabFragments.clear();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseMyBusinessTabListFragment) {
                    tabFragments.add((BaseMyBusinessTabListFragment) fragment);
                }
            }
        }

        // Runs only when nothing was restored, and this order fixes the positions: 0 transfer, 1
        // siting, 2 league, 3 recruitment, 4 reservation.
        if (tabFragments.isEmpty()) {
            tabFragments.add(TransferMyBusinessListFragment.newInstance());
            tabFragments.add(SitingMyBusinessListFragment.newInstance());
            tabFragments.add(LeagueMyBusinessListFragment.newInstance());
            tabFragments.add(RecruitmentMyBusinessListFragment.newInstance());
            tabFragments.add(ReservationMyBusinessListFragment.newInstance());
        }

        tabStrip.setTabViewFactory(new CustomPagerSlidingTabStrip.TabViewFactory() {

            @Override
            public void populateTabs(ViewGroup tabContainer, int count) {

                // Ignores count and adds one TabItemView per entry in tabFragments, labelled with
                // that fragment's title, with 12 padding at top and bottom.
                for (BaseMyBusinessTabListFragment tab : tabFragments) {
                    TabItemView tabItemView = new TabItemView(MyBusinessManageFragment.this.activity);
                    tabItemView.setText(tab.title);
                    tabItemView.setTabPadding(0, 12, 0, 12);
                    tabContainer.addView(tabItemView);
                }
            }
        });

        tabStrip.setViewPager(viewPager);
        // With the five fresh tabs a limit of 5 keeps every page alive, so switching tabs never
        // rebuilds a list.
        viewPager.setOffscreenPageLimit(5);

        pagerAdapter = new MyPagerAdapter(fm);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }


    /**
     * Maps each position straight to the tabFragments entry at that position, and the page count
     * is the list size.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }


        @Override
        public int getCount() {

            return tabFragments.size();
        }


    }


    @Override
    public void onClick(View v) {
        if (v == gotoLobbyButton) {
            goToLobby();
        }
    }

    /**
     * 前往大厅
     */
    private void goToLobby() {
        try {
            // Identity 1 counts as certified here. If any link in this chain throws, for example
            // because of missing user info, the catch prints the trace and the click does nothing
            // more.
            if (UserController.getInstance().getUserInfo().getUserProfile().getIdentity() == 1) {
                // 是认证用户，打开大厅
                OpportunityController.getInstance().gotoLobby(this, 0);
            } else {
                // 不是认证用户
                CallDialog dialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
                dialog.setMessage(getResources().getString(R.string.xwc_lobby_need_identiy_verification));
                dialog.setButtonTexts(getString(R.string.xwc_quota_rule), getString(R.string.xwc_go_authentication));
                // The dialog's button codes are routed by dialogListener: positive opens the quota
                // rule page and negative opens certification.
                dialog.setDialogClickListener(dialogListener);
                dialog.show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
