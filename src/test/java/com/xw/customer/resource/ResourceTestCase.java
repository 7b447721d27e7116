package com.xw.customer.resource;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.base.ui.titlebar.TitleBar;
import com.xw.common.config.UrlConfig;
import com.xw.customer.AppTestCase;
import com.xw.customer.controller.UserController;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The resources-and-collections part's tests: logged in with the example account (王晓明), screens
 * opened the way the app opens them; what the server now holds is asked of it through the same
 * calls the app makes.
 */
abstract class ResourceTestCase extends AppTestCase {

    /** Logs in and starts the app; returns the screen to open the part's screens from. */
    protected Activity started() {
        login();
        host.start();
        return host.top();
    }

    /** The top screen's fragment (what a fragment opens screens from). */
    protected Fragment fragment() {
        return ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments().get(0);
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

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the right button of the screen's title bar. */
    protected void tapTitleRight() {
        titleBar(host.top().getWindow().getDecorView()).getRightButton().performClick();
        host.settle();
    }

    /** The first list within a view (a screen's or a page's). */
    protected static android.widget.ListView list(View view) {
        if (view instanceof android.widget.ListView && view.getVisibility() == View.VISIBLE) {
            return (android.widget.ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list of the top screen. */
    protected android.widget.ListView list() {
        return list(host.top().getWindow().getDecorView());
    }

    /**
     * The titles of all the rows a list holds (also those scrolled out of sight): each row item's
     * getTitle() or title.
     */
    protected static java.util.List<String> titles(android.widget.ListView list) {
        java.util.List<String> titles = new java.util.ArrayList<String>();
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item != null) {
                titles.addAll(titlesOf(item));
            }
        }
        return titles;
    }

    /** Clicks the list row whose item has this title, as a tap on it does. */
    protected void clickRow(android.widget.ListView list, String title) {
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int position = 0; position < adapter.getCount(); position++) {
            Object item = adapter.getItem(position);
            if (item != null && titlesOf(item).contains(title)) {
                list.setSelection(position);
                host.settle();
                list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, adapter.getItemId(position));
                host.settle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static java.util.List<String> titlesOf(Object item) {
        java.util.List<String> one = new java.util.ArrayList<String>();
        try {
            one.add(String.valueOf(item.getClass().getMethod("getTitle").invoke(item)));
        } catch (Exception e) {
            try {
                one.add(String.valueOf(item.getClass().getField("title").get(item)));
            } catch (Exception ignored) {
                // no title
            }
        }
        return one;
    }

    /** Taps the title bar button of this action id (the right button or one beside it). */
    protected void tapTitleAction(int actionId) {
        View button = actionButton(titleBar(host.top().getWindow().getDecorView()), actionId);
        if (button == null) {
            throw new AssertionError("no title bar button " + actionId);
        }
        button.performClick();
        host.settle();
    }

    private static View actionButton(View view, int actionId) {
        if (view.getTag() instanceof com.xw.base.ui.titlebar.TitleBarAction
                && ((com.xw.base.ui.titlebar.TitleBarAction) view.getTag()).id == actionId && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = actionButton(((ViewGroup) view).getChildAt(i), actionId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the right button of the screen's title bar may be tapped. */
    protected boolean titleRightEnabled() {
        return titleBar(host.top().getWindow().getDecorView()).getRightButton().isEnabled();
    }

    /** The text of the right button of the screen's title bar. */
    protected String titleRightText() {
        return titleBar(host.top().getWindow().getDecorView()).getRightButton().getText().toString();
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
     * Asks the server stand-in with the session of the logged-in user; returns the answer's data.
     */
    protected JSONObject ask(String path, String json) throws Exception {
        JSONObject body = new JSONObject(json);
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
        JSONObject answer = new JSONObject(bytes.toString("UTF-8"));
        if (answer.getInt("code") != 0) {
            throw new AssertionError(path + ": " + answer.getString("message"));
        }
        return answer.optJSONObject("data");
    }
}
