/*
 * Hosts one fragment below a TitleBar, in a container whose view id is generated per instance and
 * kept through saved state. On first creation it instantiates the fragment named by
 * getFragmentClassName with the intent's bundle and adds it at once; after recreation the fragment
 * manager restores it into the same container id. Title-bar clicks and back presses go to the
 * current BaseFragment first, and fall back to back handling only when the fragment does not
 * consume them.
 */
package com.xw.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.xw.base.ui.titlebar.TitleBar;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.fragment.BaseFragment;

/**
 * An activity that shows one fragment under the app's title bar. The fragment's class is
 * {@link #getFragmentClassName()}; it gets the activity's parameter bundle as its arguments.
 */
public class BaseActivity extends FragmentActivity implements TitleBar.TitleBarListener {

    /** The intent extra that names the fragment class to show. */
    public static final String EXTRA_FRAGMENT = "com.xw.common.EXTRA_FRAGMENT";

    /** The colour resource of the app's theme. */
    public static int themeColorRes;

    private TitleBar mTitleBar;
    /**
     * A generated id is unique only within this process run; onSaveInstanceState stores it and
     * onCreate restores it, because a restored fragment is put back into the container by this id.
     */
    private int mContainerId = View.generateViewId();

    private static final String STATE_CONTAINER_ID = "com.xw.common.STATE_CONTAINER_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Read before super.onCreate restores the fragments, so the container made next
            // carries the id those fragments were saved with.
            mContainerId = savedInstanceState.getInt(STATE_CONTAINER_ID, mContainerId);
        }
        super.onCreate(savedInstanceState);
        setContentView(createContentView());
        // Only on first creation: after recreation the fragment manager already holds the
        // fragment, and adding another would put two in the container.
        if (savedInstanceState == null) {
            String name = getFragmentClassName();
            // A null name leaves the container empty and getCurrentFragment returning null.
            if (name != null) {
                Fragment fragment = Fragment.instantiate(this, name, getIntent().getBundleExtra(ExtraKeys.BUNDLE));
                if (fragment instanceof BaseFragment) {
                    // The activity's one fragment is entered from the start: it sets up the title
                    // bar when it attaches, before its view is made.
                    ((BaseFragment) fragment).setThePageEnter(true);
                }
                // commitNow adds the fragment synchronously, so getCurrentFragment finds it by
                // onPostCreate.
                getSupportFragmentManager().beginTransaction().add(mContainerId, fragment).commitNow();
            }
        }
    }

    /**
     * The title bar above a container for the fragment.
     */
    protected View createContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new TitleBar(this);
        mTitleBar.setTitleBarListener(this);
        root.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(mContainerId);
        // Height 0 with weight 1 lets the container fill the height the title bar leaves.
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CONTAINER_ID, mContainerId);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        BaseFragment fragment = getCurrentFragment();
        // Calls onEnterPage only for a fragment whose isThePageEnter() is false, which skips the
        // fragment marked in onCreate.
        if (fragment != null && !fragment.isThePageEnter()) {
            fragment.onEnterPage();
        }
    }

    /**
     * @return the class name of the fragment to show: by default the one the intent names
     */
    public String getFragmentClassName() {
        return getIntent().getStringExtra(EXTRA_FRAGMENT);
    }

    public BaseFragment getCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(mContainerId);
        return fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void onTitleBarClick(View view, int actionId) {
        BaseFragment fragment = getCurrentFragment();
        // The fragment sees every action first; only an unconsumed navigation button falls back to
        // onBackPressed, and other unconsumed actions do nothing.
        boolean consumed = fragment != null && fragment.postOnNavigationButtonClick(view, actionId);
        if (!consumed && actionId == TitleBarAction.NAVIGATION_BUTTON) {
            onBackPressed();
        }
    }

    /**
     * Leaves this screen for the one the task started from.
     */
    public void finishToRoot() {
        finish();
    }

    @Override
    public void onBackPressed() {
        BaseFragment fragment = getCurrentFragment();
        // A fragment returning true keeps the activity from its default back handling.
        if (fragment != null && fragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
