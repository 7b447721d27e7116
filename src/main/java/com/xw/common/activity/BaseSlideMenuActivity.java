/*
 * Wraps BaseActivity's title bar and fragment content in a DrawerLayout, with a second, opaque
 * white container as a sliding menu 80% of the screen wide. The menu container's generated id is
 * saved and restored like the fragment container's, so a menu fragment is restored into it after
 * recreation. setMenuFragment fills it; setDrawerMode, setDrawerEnabled and toggleMenu change its
 * edge, lock and open state, and all need createContentView to have run.
 */
package com.xw.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * An activity whose fragment screen has a menu that slides in from a side.
 */
public class BaseSlideMenuActivity extends BaseActivity {

    private DrawerLayout mDrawerLayout;
    private static final String KEY_MENU_ID = "base_slide_menu_id";

    private int mMenuId = View.generateViewId();
    private int mMenuGravity = Gravity.RIGHT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Read before super.onCreate, whose createContentView gives the menu this id and whose
            // fragment restore puts a menu fragment back into it.
            mMenuId = savedInstanceState.getInt(KEY_MENU_ID, mMenuId);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_MENU_ID, mMenuId);
    }

    @Override
    protected View createContentView() {
        View content = super.createContentView();
        mDrawerLayout = new DrawerLayout(this);
        // DrawerLayout treats its child without a drawer gravity as the main content; the menu
        // added next with a gravity becomes the drawer.
        mDrawerLayout.addView(content, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        android.widget.FrameLayout menu = new android.widget.FrameLayout(this);
        menu.setId(mMenuId);
        menu.setBackgroundColor(0xFFFFFFFF);
        // E.g. a screen 1080 pixels wide gives a menu 864 pixels wide.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
        // The menu starts on the right edge; setDrawerMode can move it only after these views
        // exist.
        mDrawerLayout.addView(menu, new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, mMenuGravity));
        return mDrawerLayout;
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    /**
     * Shows the fragment in the menu; a menu that listens for the drawer hears it open and close.
     */
    public void setMenuFragment(Fragment fragment) {
        // replace drops any earlier menu fragment, and commitNow runs at once, so the new
        // fragment's view exists when this returns.
        getSupportFragmentManager().beginTransaction().replace(mMenuId, fragment).commitNow();
        if (fragment instanceof DrawerLayout.DrawerListener) {
            mDrawerLayout.addDrawerListener((DrawerLayout.DrawerListener) fragment);
        }
    }

    /**
     * @param left whether the menu slides in from the left
     * @param right whether the menu slides in from the right
     */
    public void setDrawerMode(boolean left, boolean right) {
        // Only left true with right false selects LEFT; both, neither or right alone select RIGHT,
        // e.g. (true, true) gives RIGHT.
        mMenuGravity = left && !right ? Gravity.LEFT : Gravity.RIGHT;
        View menu = mDrawerLayout.findViewById(mMenuId);
        ((DrawerLayout.LayoutParams) menu.getLayoutParams()).gravity = mMenuGravity;
        // The new gravity takes effect on the next layout; toggleMenu reads mMenuGravity, so it
        // opens and closes the menu on the new edge.
        menu.requestLayout();
    }

    public void setDrawerEnabled(boolean enabled) {
        // Locked closed keeps swipes from opening the menu; the app can still open it through
        // toggleMenu.
        mDrawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void toggleMenu() {
        if (mDrawerLayout.isDrawerOpen(mMenuGravity)) {
            mDrawerLayout.closeDrawer(mMenuGravity);
        } else {
            mDrawerLayout.openDrawer(mMenuGravity);
        }
    }
}
