/*
 * Sets up the customer app's main screen. On creation it puts an ActivityBridge for this activity
 * into the ServiceLocator, enables the drawer with MyMenuFragment as its menu, and names
 * MainFragment as the main content. Back closes an open right drawer first, and exit also calls
 * the locator's exit handler.
 */
package com.xw.customer.view.main;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.ui.bridge.ActivityBridge;

/**
 * 类描述：主activity<br/>
 */
public class MainActivity extends com.xw.common.activity.MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceLocator.getInstance().setActivityBridge(new ActivityBridge(this));
        /**是否可以滑动出抽屉菜单*/
        setDrawerEnabled(true);
        setMenuFragment(new MyMenuFragment());
        setDrawerMode(false, true);
    }

    @Override
    public String getMainFragmentName() {
        return MainFragment.class.getName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onExit() {
        super.onExit();
        ServiceLocator.getInstance().getExitHandler().onExit();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = getDrawerLayout();
        // Only the right-side drawer is checked; closeDrawers then closes every open drawer.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }
}
