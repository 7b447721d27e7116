package com.xw.customer.service;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.base.ui.titlebar.TitleBar;
import com.xw.common.config.UrlConfig;
import com.xw.customer.AppTestCase;
import com.xw.customer.controller.ServiceOrderController;
import com.xw.customer.controller.UserController;

import org.json.JSONObject;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The services part's tests: logged in with the example account (王晓明, 1001), the app started,
 * screens opened the way the app opens them.
 */
@Config(qualifiers = "w400dp-h1600dp")
abstract class ServiceTestCase extends AppTestCase {

    /** The signed transfer service of opportunity 8005 (the signing tab's service). */
    static final int SIGNED_SERVICE = 8751;

    /**
     * Logs in, starts the app and opens my services (the menu's item); returns its screen's
     * fragment, to open the part's other screens from.
     */
    protected Fragment startedInMyServices() {
        login();
        host.start();
        ServiceOrderController.getInstance().open(host.top());
        host.settle();
        return fragment();
    }

    /** The top screen's fragment (what a fragment opens screens from). */
    protected Fragment fragment() {
        List<Fragment> fragments = ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments();
        return fragments.get(0);
    }

    protected String text(String idName, int index) {
        return ((TextView) host.find(idName, index)).getText().toString();
    }

    protected String text(String idName) {
        return text(idName, 0);
    }

    /** How many views with this id name are visible. */
    protected int count(String idName) {
        int n = 0;
        try {
            while (true) {
                host.find(idName, n);
                n++;
            }
        } catch (IllegalArgumentException e) {
            return n;
        }
    }

    /** The texts of the visible views with this id name, in order. */
    protected List<String> texts(String idName) {
        List<String> found = new java.util.ArrayList<String>();
        for (int i = 0; i < count(idName); i++) {
            found.add(text(idName, i));
        }
        return found;
    }

    /** Taps the visible view with this id name showing that text (a dialog's or a filter's row). */
    protected void choose(String idName, String itemText) {
        int index = texts(idName).indexOf(itemText);
        if (index < 0) {
            throw new AssertionError("no " + idName + " " + itemText + " in " + texts(idName));
        }
        host.tap(idName, index);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String string(int resId) {
        return host.top().getString(resId);
    }

    protected TitleBar titleBar() {
        return titleBar(host.top().getWindow().getDecorView());
    }

    /** Taps the title bar's button showing that text (the right one or one beside it). */
    protected void tapTitle(String buttonText) {
        TextView button = titleButton(titleBar(), buttonText);
        if (button == null) {
            throw new AssertionError("no title button " + buttonText + "\n" + host.screen());
        }
        button.performClick();
        host.settle();
    }

    /** Taps the title bar's button of that action id (an icon button has no text). */
    protected void tapTitleAction(int actionId) {
        View button = titleAction(titleBar(), actionId);
        if (button == null) {
            throw new AssertionError("no title action " + actionId);
        }
        button.performClick();
        host.settle();
    }

    private static View titleAction(View view, int actionId) {
        if (view.getVisibility() == View.VISIBLE && view.getTag() instanceof com.xw.base.ui.titlebar.TitleBarAction
                && ((com.xw.base.ui.titlebar.TitleBarAction) view.getTag()).id == actionId) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = titleAction(((ViewGroup) view).getChildAt(i), actionId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The title bar's visible button showing that text, or null. */
    protected TextView titleButton(View view, String buttonText) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && buttonText.equals(((TextView) view).getText().toString()) && view.isClickable()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = titleButton(((ViewGroup) view).getChildAt(i), buttonText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the right button of the screen's title bar. */
    protected void tapTitleRight() {
        titleBar().getRightButton().performClick();
        host.settle();
    }

    private static TitleBar titleBar(View view) {
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TitleBar found = titleBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Asks the server stand-in directly (as the logged-in user): what it now holds.
     */
    protected JSONObject call(String path, JSONObject body) throws Exception {
        body.put("sessionId", UserController.getInstance().getUserInfo().getSessionId());
        HttpURLConnection connection = (HttpURLConnection) new URL(UrlConfig.getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new JSONObject(bytes.toString("UTF-8"));
    }
}
