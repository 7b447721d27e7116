package com.xw.customer.common;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.xw.common.activity.BaseActivity;
import com.xw.customer.AppTestCase;
import com.xw.customer.controller.LoginController;
import com.xw.customer.controller.UserController;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The résumé, certification, map, search and forward part's tests: screens opened the way the
 * app opens them (their controllers, from the screen on top), then used through their views.
 */
abstract class CommonTestCase extends AppTestCase {

    /** The example data's second staff account: no résumé, identity certification refused before. */
    protected static final String MOBILE_2 = "13800000002";

    /** Logs in with the account and starts the app; screens are opened from its first screen. */
    protected void startAs(String mobile) {
        LoginController.getInstance().requestLogin(mobile, PASSWORD);
        host.settle();
        assertTrue("logged in", UserController.getInstance().getUserInfo().isLogin());
        host.start();
        // the start screen's steps come a second apart: let them end before opening screens
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            host.settle();
        }
    }

    /** Fails, showing the screen, unless the top screen's fragment is of the class. */
    protected void assertOn(Class<?> fragmentClass) {
        assertTrue("not on " + fragmentClass.getSimpleName() + ":\n" + host.screen(), fragmentClass.isInstance(fragment()));
    }

    /** The top screen's fragment. */
    protected Fragment fragment() {
        return ((BaseActivity) host.top()).getCurrentFragment();
    }

    protected String text(String idName) {
        return ((TextView) host.find(idName)).getText().toString();
    }

    /** The texts of every visible view with this id name. */
    protected List<String> texts(String idName) {
        List<String> found = new ArrayList<String>();
        try {
            for (int i = 0; ; i++) {
                found.add(((TextView) host.find(idName, i)).getText().toString());
            }
        } catch (IllegalArgumentException e) {
            return found;
        }
    }

    /** Taps the right (or left) button of the screen's title bar. */
    protected void tapTitle(boolean right) {
        BaseActivity activity = (BaseActivity) host.top();
        (right ? activity.getTitleBar().getRightButton() : activity.getTitleBar().getLeftButton()).performClick();
        host.settle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
