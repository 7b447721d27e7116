/*
 * Drives the guide shown after an upgrade, opened through UpgradeController with
 * RequestCodes.UPGRADE, and also the demo screen. Each test calls start() first and settles the
 * host after each navigation, so the new screen is laid out before its views are found by id,
 * tapped or read.
 */
package com.xw.customer.user;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.UpgradeController;
import com.xw.customer.view.demo.DemoFragment;
import com.xw.customer.view.splash.GuidFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The guide shown after an upgrade, and the developers' demo log in.
 */
public class GuideDemoTest extends UserTestCase {

    /**
     * Jumps the pager to index 3 without animation so the guide's button is reached directly.
     * After the tap, the guide activity must be finishing and must hand Activity.RESULT_OK back to
     * its caller.
     */
    @Test
    public void guideIsLeftFromItsLastPage() {
        start();
        UpgradeController.getInstance().start(fragment(), RequestCodes.UPGRADE);
        host.settle();
        assertTrue(fragment() instanceof GuidFragment);
        // Captured before the tap, since the assertions concern this activity even after another
        // one is on top.
        Activity guide = host.top();
        ((ViewPager) host.find("xw_vp_guid")).setCurrentItem(3, false);
        host.settle();
        host.tap("xw_bn_guid");
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
    }

    /** Turning the phone makes the guide anew: its pages come back with their pictures. */
    @Test
    public void aTurnedGuideStillShowsItsPictures() {
        start();
        UpgradeController.getInstance().start(fragment(), RequestCodes.UPGRADE);
        host.settle();
        // recreate() destroys and rebuilds the activity as a configuration change does, and the
        // settle lets the rebuilt pager create its pages.
        host.top().recreate();
        host.settle();
        ViewPager pages = (ViewPager) host.find("xw_vp_guid");
        // The child-count check keeps the loop below from passing on an empty pager.
        assertTrue(pages.getChildCount() > 0);
        for (int i = 0; i < pages.getChildCount(); i++) {
            assertNotNull("page " + i + " shows a picture", ((ImageView) pages.getChildAt(i)).getDrawable());
        }
    }

    /** The guide's pages are its own: removing the guide from its screen leaves none behind. */
    @Test
    public void aRemovedGuideLeavesNoPagesInItsScreen() {
        start();
        UpgradeController.getInstance().start(fragment(), RequestCodes.UPGRADE);
        host.settle();
        FragmentManager manager = ((FragmentActivity) host.top()).getSupportFragmentManager();
        // commitNow applies the removal at once, so the fragment list read next already reflects
        // it.
        manager.beginTransaction().remove(fragment()).commitNow();
        assertTrue(manager.getFragments().toString(), manager.getFragments().isEmpty());
    }

    /**
     * Opens DemoFragment without arguments; the tap must fill the name view.
     */
    @Test
    public void demoLogsInAndShowsTheAnswer() {
        start();
        open(DemoFragment.class, null);
        host.tap("xwc_demo_btn");
        assertEquals("演示用户", text("xwc_demo_name"));
    }
}
