/*
 * Hosts the message screen: a pager with two MessageListFragment pages under a tab strip, with the
 * user page at index 0 and the admin page at index 1. onCreateContentView binds the views and then
 * builds both pages. Each page gets a "message_type" argument and the same TabRedPointUpdater, and
 * the pages are handed to MyPagerAdapter. The adapter reads pages from the fragments list by
 * position, so that list, the titles array and the tab indices used for red dots must keep the
 * same order. The pages call back through the updater to show or hide a dot on their own tab.
 */
package com.xw.customer.view.message;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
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

public class MessageFragment extends BaseViewFragment {
    @ViewInject(id = R.id.pwts)
    private PagerWeightTabStrip tabStrip;
    @ViewInject(id = R.id.pager)
    private ViewPager viewPager;
    private FragmentActivity hostActivity = null;
    /**
     * Holds the current pages in tab order. It is rebuilt on each setupTabs call and read by index
     * from MyPagerAdapter.
     */
    private List<MessageListFragment> fragments = new ArrayList();
    private MyPagerAdapter pagerAdapter;
    private TabRedPointUpdater tabRedPointUpdater;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_message, null);
        // Injection must come first: setupTabs uses tabStrip, viewPager and hostActivity, which
        // stay null until injectViews has run.
        injectViews(view);
        setupTabs();
        initData();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.xwc_message);
    }

    @Override
    protected void onRegisterControllerActions() {
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
        super.showNormalView();
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getTitle());
        return titleBar;
    }

    private void injectViews(View view) {
        ViewInjector.inject(this, view);
        this.hostActivity = getActivity();
    }

    private void setupTabs() {
        this.tabStrip.setIndicatorVisibility(false);
        this.tabStrip.setDividerVisibility(false);
        this.tabStrip.setTabBgColorPress(getResources().getColor(R.color.color_ffffff));
        this.tabStrip.setTabBgColorNormal(getResources().getColor(R.color.color_eaeaea));
        this.tabStrip.setTabTextColorPress(getResources().getColor(R.color.xwc_titlebar_bg));
        // A single updater is shared by both pages, so either page can change the dot on any tab.
        this.tabRedPointUpdater = new TabRedPointUpdater();
        MessageListFragment frag1 = new MessageListFragment();
        MessageListFragment frag2 = new MessageListFragment();
        Bundle user = new Bundle();
        user.putInt("message_type", 0);
        Bundle admin = new Bundle();
        admin.putInt("message_type", 1);
        frag1.setArguments(user);
        frag2.setArguments(admin);
        frag1.setTabRedPointUpdater(this.tabRedPointUpdater);
        frag2.setTabRedPointUpdater(this.tabRedPointUpdater);
        // Pages from an earlier content view may still be attached to the activity's fragment
        // manager. They are removed before the list is replaced, so the new instances are not
        // shown beside stale ones, and the state-loss commit keeps this from throwing after state
        // has been saved.
        for (MessageListFragment old : this.fragments) {
            if (old.isAdded()) {
                this.hostActivity.getSupportFragmentManager().beginTransaction().remove(old).commitAllowingStateLoss();
            }
        }
        this.fragments.clear();
        this.fragments.add(frag1);
        this.fragments.add(frag2);
        // The activity's fragment manager is used, so the pages are added to the activity rather
        // than nested in this fragment.
        this.pagerAdapter = new MyPagerAdapter(this.hostActivity.getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabStrip.setViewPager(this.viewPager);
        this.viewPager.setCurrentItem(0);
    }

    private void initData() {
    }

    @Override
    public void updateViewWithSuccessData(RequestAction callFrom, ActionType action, ResponseData resData, Bundle bundle) {
    }

    @Override
    public void updateViewWithFailData(RequestAction callFrom, ActionType action, ErrorInfo errInfo, Bundle bundle) {
    }

    /**
     * Adds or removes a small red dot to the right of a tab label, where index is the tab's
     * position in the strip's container: 0 for user, 1 for admin. An index with no child gives
     * null, which fails the instanceof check, so nothing changes. The same holds for a tab view
     * that is not a TextView.
     */
    public class TabRedPointUpdater {
        public void setTabRedPoint(int index, boolean visible) {
            View v = MessageFragment.this.tabStrip.getTabContainer().getChildAt(index);
            if (v instanceof TextView) {
                if (visible) {
                    Drawable d = MessageFragment.this.hostActivity.getResources().getDrawable(R.drawable.xwc_ic_small_red_point);
                    ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                } else {
                    ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        }
    }

    public class MyPagerAdapter extends PagerAdapter {
        /**
         * These two titles set both the tab count and the order the pages in fragments must
         * follow.
         */
        private final String[] titles = new String[]{MessageFragment.this.getResources().getString(R.string.xwc_message_tab_text_user), MessageFragment.this.getResources().getString(R.string.xwc_message_tab_text_admin)};
        private Resources resources = MessageFragment.this.getResources();
        private FragmentManager fragmentManager;

        public MyPagerAdapter(FragmentManager fm) {
            this.fragmentManager = fm;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles[position];
        }

        @Override
        public int getCount() {
            return this.titles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page fragment's root view, so comparing identity with
            // the view is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the pager. The fragment stays added, so instantiateItem
            // can reattach the same view later without a new transaction.
            container.removeView(MessageFragment.this.fragments.get(position).getView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are added with a tag but no container id. The manager builds their view
            // without attaching it anywhere, and the adapter places it in the pager itself.
            Fragment fragment = (Fragment) MessageFragment.this.fragments.get(position);
            if (!fragment.isAdded()) {
                FragmentTransaction ft = this.fragmentManager.beginTransaction();
                ft.add(fragment, fragment.getClass().getSimpleName());
                ft.commitAllowingStateLoss();
                // Commits run asynchronously; executing them now ensures the fragment's view
                // exists before getView is used below.
                this.fragmentManager.executePendingTransactions();
            }
            // A view still attached to the pager is not added a second time, because adding a view
            // that already has a parent throws.
            if (fragment.getView().getParent() == null) {
                container.addView(fragment.getView());
            }
            return fragment.getView();
        }
    }
}
