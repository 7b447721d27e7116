/*
 * Base class for the user tests. It resets the shared user before each test and supplies the steps
 * the tests chain: started() for a logged-in main screen and menu() for the side drawer. It also
 * offers helpers for the top fragment, for opening an activity, for finding the first text field
 * and for reading the last SMS code. Order matters in started(): the login and its timestamp must
 * exist before start(), so that the start screen takes the automatic login path.
 */
package com.xw.customer.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.xw.common.activity.BaseSlideMenuActivity;
import com.xw.customer.AppTestCase;
import com.xw.customer.controller.UserController;
import com.xw.customer.data.UserData;
import com.xw.stubserver.SmsGateway;

import org.junit.Before;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The user and settings part's tests: the app started the way a person starts it, screens
 * reached through the app's own buttons and controllers.
 */
abstract class UserTestCase extends AppTestCase {

    /** A fresh app: no user from an earlier test (the user's controller outlives a test). */
    @Before
    public void forgetTheUser() {
        // The user data belongs to a singleton controller, so every field a login sets is cleared
        // here; otherwise a session left by the previous test could let start() skip the login
        // screen.
        UserData user = UserController.getInstance().getUserInfo();
        user.setSessionId(null);
        user.setUserProfile(null);
        user.setUserId(0);
        user.setAccount(null);
        user.setPassword(null);
        user.setCityId(0);
    }

    /** Logs in and starts the app: the main screen. */
    @Override
    protected Activity started() {
        // login() and loginTime() must both run before start(), because the start screen decides
        // between the login screen and the main screen when it starts.
        login();
        // as the log-in screen does: the log in counts for the next 30 days (automatic log in)
        loginTime();
        start();
        return host.top();
    }

    /**
     * Starts the app and lets the start screen's steps (each a second apart) run: the log-in
     * screen, or the main screen after an automatic log in.
     */
    protected void start() {
        host.start();
        later();
    }

    /** The top screen's fragment (what a fragment opens screens from). */
    @Override
    protected Fragment fragment() {
        return currentFragment();
    }

    /** Opens an activity of the app as another app (or the system) would. */
    protected void open(Class<? extends Activity> activity) {
        host.top().startActivity(new Intent(host.top(), activity));
        host.settle();
    }

    /**
     * Opens the side menu (the main screen's right title button), then runs the drawer's slide,
     * which the host (drawing no frames) doesn't run by itself.
     */
    protected void menu() {
        tapTitle(true);
        DrawerLayout drawer = ((BaseSlideMenuActivity) host.top()).getDrawerLayout();
        // 60 rounds of 20 ms advance the main looper's clock by 1200 ms in total, and each round
        // calls computeScroll so the drawer's scroller moves on toward its open position.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        host.settle();
    }

    /** The first text field of the screen. */
    protected EditText firstEditText() {
        return firstEditText(host.top().getWindow().getDecorView());
    }

    private static EditText firstEditText(View view) {
        // The search is depth-first in child order and the first visible EditText wins; only the
        // view's own visibility is checked, and null comes back when no field is found.
        if (view instanceof EditText && view.getVisibility() == View.VISIBLE) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The code the SMS gateway last sent to the phone (the phone's owner reads it). */
    protected static String smsCode(String mobile) {
        return SmsGateway.lastCode(mobile);
    }
}
