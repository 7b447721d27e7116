package com.xw.customer.user;

import android.app.Activity;
import android.os.Looper;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v4.widget.DrawerLayout;

import com.xw.common.activity.BaseActivity;
import com.xw.common.activity.BaseSlideMenuActivity;
import com.xw.customer.AppTestCase;
import com.xw.customer.controller.LoginController;
import com.xw.customer.controller.UserController;
import com.xw.customer.data.UserData;
import com.xw.stubserver.SmsGateway;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The user and settings part's tests: the app started the way a person starts it, screens
 * reached through the app's own buttons and controllers.
 */
abstract class UserTestCase extends AppTestCase {

    /** A fresh app: no user from an earlier test (the user's controller outlives a test). */
    @Before
    public void forgetTheUser() {
        UserData user = UserController.getInstance().getUserInfo();
        user.setSessionId(null);
        user.setUserProfile(null);
        user.setUserId(0);
        user.setAccount(null);
        user.setPassword(null);
        user.setCityId(0);
    }

    /** Logs in and starts the app: the main screen. */
    protected Activity started() {
        login();
        // as the log-in screen does: the log in counts for the next 30 days (automatic log in)
        LoginController.getInstance().updataLoginTime(RuntimeEnvironment.getApplication());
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

    /** Lets the screens' delayed steps run (AppHost.settle waits half a second). */
    protected void later() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            host.settle();
        }
    }

    /** The top screen's fragment (what a fragment opens screens from). */
    protected Fragment fragment() {
        return ((BaseActivity) host.top()).getCurrentFragment();
    }

    /** Opens an activity of the app as another app (or the system) would. */
    protected void open(Class<? extends Activity> activity) {
        host.top().startActivity(new Intent(host.top(), activity));
        host.settle();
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

    /** Taps the view with this id name whose text is text. */
    protected void tapText(String idName, String text) {
        int index = texts(idName).indexOf(text);
        if (index < 0) {
            throw new AssertionError("no " + idName + " \"" + text + "\" in " + texts(idName));
        }
        host.tap(idName, index);
    }

    /**
     * Opens the side menu (the main screen's right title button), then runs the drawer's slide,
     * which the host (drawing no frames) doesn't run by itself.
     */
    protected void menu() {
        tapTitle(true);
        DrawerLayout drawer = ((BaseSlideMenuActivity) host.top()).getDrawerLayout();
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        host.settle();
    }

    /** Taps the right (or left) button of the screen's title bar. */
    protected void tapTitle(boolean right) {
        BaseActivity activity = (BaseActivity) host.top();
        (right ? activity.getTitleBar().getRightButton() : activity.getTitleBar().getLeftButton()).performClick();
        host.settle();
    }

    /** Taps the title bar's button of this text (the buttons beside the right one). */
    protected void tapTitle(String text) {
        TextView button = titleButton(((BaseActivity) host.top()).getTitleBar(), text);
        if (button == null) {
            throw new AssertionError("no title button " + text);
        }
        button.performClick();
        host.settle();
    }

    private static TextView titleButton(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = titleButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first text field of the screen. */
    protected EditText firstEditText() {
        return firstEditText(host.top().getWindow().getDecorView());
    }

    private static EditText firstEditText(View view) {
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

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
