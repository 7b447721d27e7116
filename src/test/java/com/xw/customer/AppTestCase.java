/*
 * Base for tests that drive the real app against a local stub server. Before each test a
 * StubServer is started from the example data, the app's base URL is pointed at it and a new
 * AppHost is made; after each test both are closed. A test logs in through the app's own
 * controllers, starts the host, then uses the helpers, which all read the host's current top
 * activity and so only work after start. Actions end with host.settle() so that what a tap or
 * request sets off has run before the next read. The server helpers post JSON straight to the stub
 * with the logged-in session, to check what the app stored.
 */
package com.xw.customer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.base.ui.titlebar.TitleBar;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.activity.ActivityLauncher;
import com.xw.common.activity.BaseActivity;
import com.xw.common.config.UrlConfig;
import com.xw.common.constant.PluginType;
import com.xw.common.fragment.BaseFragment;
import com.xw.customer.controller.LoginController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.UserController;
import com.xw.customer.parameter.TransferSitingQueryJsonParam;
import com.xw.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A test of the app against a fresh server stand-in holding the example data. The app runs with
 * {@link AppHost} doing the host's part; the helpers below start it, read and tap its screens and
 * ask the server directly what it now holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** The example data's first staff account. */
    protected static final String MOBILE = "13800000001";
    /**
     * loginAs uses this password for every mobile it is given, so any account logged in that way
     * must have it.
     */
    protected static final String PASSWORD = "abc123";

    /**
     * Both fields are replaced in startServer, so each test gets its own server and host.
     */
    protected StubServer server;
    protected AppHost host;

    @Before
    public void startServer() {
        // Port 0 leaves the port choice to the server; the port it actually took is read back
        // through getPort() just below.
        server = StubServer.start(0, new File("stubs/server/data/example"));
        UrlConfig.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
        host = new AppHost();
    }

    @After
    public void stopServer() {
        // The host is closed while the server is still up, and the server is stopped last.
        host.close();
        server.stop();
    }

    // ---------------------------------------------------------------- logging in, starting

    /**
     * Logs in through the app's log-in controller with the example account.
     */
    protected void login() {
        // as the log-in screen does: the login time, then the request
        loginTime();
        // loginTime must come first: loginAs alone records no login time, which is what startAs
        // relies on.
        loginAs(MOBILE);
    }

    /** Keeps the log-in time as the log-in screen does (a log in by hand counts for 30 days). */
    protected void loginTime() {
        LoginController.getInstance().updataLoginTime(RuntimeEnvironment.getApplication());
    }

    /** Logs in with the account (password as the example account's), without a log-in time. */
    protected void loginAs(String mobile) {
        LoginController.getInstance().requestLogin(mobile, PASSWORD);
        // Settling before the check lets the login request's answer be handled, so isLogin
        // reflects it; a refused login fails the test here.
        host.settle();
        assertTrue("logged in", UserController.getInstance().getUserInfo().isLogin());
    }

    /** Logs in and starts the app; returns the screen to open the part's screens from. */
    protected Activity started() {
        login();
        host.start();
        // The activity the host shows on top right after start is returned, which is the screen
        // the test goes on from.
        return host.top();
    }

    /** Logs in as another staff account (with the log-in time) and starts the app. */
    protected Activity startedAs(String mobile) {
        loginTime();
        loginAs(mobile);
        host.start();
        return host.top();
    }

    /**
     * Logs in with the account (no log-in time) and starts the app, letting the start screen's
     * steps end; screens are opened from its first screen.
     */
    protected void startAs(String mobile) {
        loginAs(mobile);
        host.start();
        // later() lets the start screen's delayed steps finish before the test looks at the
        // screen.
        later();
    }

    /** Lets the screens' delayed steps (a second apart) run (AppHost.settle waits half a second). */
    protected void later() {
        // Each round advances the main looper's clock by one second and then settles. Three rounds
        // cover three seconds in all, so steps chained up to three deep, a second apart, have all
        // run.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            host.settle();
        }
    }

    // ---------------------------------------------------------------- screens

    /** The top screen's fragment (the first its activity holds: what a fragment opens screens from). */
    protected Fragment fragment() {
        // This fails with a ClassCastException if the top activity is not a FragmentActivity, and
        // with an IndexOutOfBoundsException if it holds no fragment yet.
        return ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments().get(0);
    }

    /** The fragment the top screen's activity shows in its container. */
    protected Fragment currentFragment() {
        // The top activity must be a BaseActivity; its own getCurrentFragment decides which
        // fragment counts as current.
        return ((BaseActivity) host.top()).getCurrentFragment();
    }

    /** The fragment of that class the top screen holds (e.g. one page of a pager). */
    protected Fragment page(Class<? extends Fragment> type) {
        for (Fragment f : fragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        // A missing page fails the test with the page class's name rather than returning null.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The top screen's fragments, each followed by those it holds (a pager's pages). */
    protected List<Fragment> fragments() {
        List<Fragment> all = new ArrayList<Fragment>();
        // The list is in depth-first pre-order: each fragment comes just before its children, so a
        // pager's pages follow their pager.
        addWithChildren(((FragmentActivity) host.top()).getSupportFragmentManager().getFragments(), all);
        return all;
    }

    private static void addWithChildren(List<Fragment> fragments, List<Fragment> all) {
        for (Fragment f : fragments) {
            all.add(f);
            // A fragment that is not added is still listed, but its child fragment manager is
            // never asked for.
            if (f.isAdded()) {
                addWithChildren(f.getChildFragmentManager().getFragments(), all);
            }
        }
    }

    /** Opens the lobby's find-shop list (北京) and, from it, its filter screen. */
    protected void openFindShopFilter() {
        // The list is opened from the current top fragment. fragment() is then read again after
        // settling, so the filter screen is opened from the list's screen.
        OpportunityController.getInstance().openSiting(fragment(), null, 1);
        host.settle();
        TransferSitingQueryJsonParam param = new TransferSitingQueryJsonParam();
        param.setCityId(110100);
        OpportunityController.getInstance().gotoSearch(fragment(), PluginType.FindShop.getValue(), param);
        host.settle();
    }

    /** Opens a screen that nothing in the app opens (as its controller would). */
    protected void open(Class<? extends Fragment> screen, Bundle bundle) {
        // The screen is opened from whichever activity is on top, and the new screen is settled
        // before returning.
        ActivityLauncher.startFragment(host.top(), screen, bundle);
        host.settle();
    }

    /** Fails, showing the screen, unless the top screen's fragment is of the class. */
    protected void assertOn(Class<?> fragmentClass) {
        Fragment fragment = fragment();
        // The message names the class found (or null for a null entry) and dumps the screen. An
        // activity with no fragments has already thrown inside fragment().
        assertTrue("not on " + fragmentClass.getSimpleName() + " but " + (fragment == null ? null : fragment.getClass().getSimpleName())
                + ":\n" + host.screen(), fragmentClass.isInstance(fragment));
    }

    // ---------------------------------------------------------------- views

    protected String text(String idName, int index) {
        // Index counts matches in host.find's order. A view that is not a TextView throws
        // ClassCastException.
        return ((TextView) host.find(idName, index)).getText().toString();
    }

    protected String text(String idName) {
        return text(idName, 0);
    }

    /** The texts of every visible view with this id name (dialog first), in order. */
    protected List<String> texts(String idName) {
        List<String> found = new ArrayList<String>();
        try {
            // The loop has no end test; it ends when host.find throws IllegalArgumentException
            // past the last match. Three matches give indices 0, 1 and 2, then the throw at 3
            // returns the three texts.
            for (int i = 0; ; i++) {
                found.add(((TextView) host.find(idName, i)).getText().toString());
            }
        } catch (IllegalArgumentException e) {
            return found;
        }
    }

    /** How many views with this id name are visible. */
    protected int count(String idName) {
        // The same throw ends the count: with no match the first find throws and 0 is returned.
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

    /** The texts of the visible text views with this id name inside the view (e.g. one page of a pager). */
    protected static List<String> textsIn(View view, String idName) {
        // The id name is resolved in the view's own package, and the lookup uses the view's
        // resources.
        return textsIn(view, view.getResources().getIdentifier(idName, "id", view.getContext().getPackageName()));
    }

    /** The texts of the visible text views with this id inside the view. */
    protected static List<String> textsIn(View view, int id) {
        List<String> found = new ArrayList<String>();
        collect(view, id, found);
        return found;
    }

    private static void collect(View view, int id, List<String> found) {
        // An invisible or gone view ends the walk for its whole subtree, so text inside a hidden
        // parent is never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id && view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** Picks the item of the filter-th filter tab (xw_filter_tab) inside the view (e.g. one page of a pager). */
    protected void filterIn(View view, int filter, String item) {
        List<View> tabs = new ArrayList<View>();
        // Unlike collect, collectViews does not check visibility, so hidden tabs still take up an
        // index.
        collectViews(view, view.getResources().getIdentifier("xw_filter_tab", "id", view.getContext().getPackageName()), tabs);
        // filter is zero-based in depth-first order: 0 is the first tab found. An index past the
        // last tab throws IndexOutOfBoundsException.
        tabs.get(filter).performClick();
        host.settle();
        // After the tab's click has settled, the item is picked by its text among the visible
        // tv_tag views.
        tapText("tv_tag", item);
    }

    private static void collectViews(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectViews(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** Taps the visible view with this id name whose text is the one given (a dialog's or a filter's row). */
    protected void tapText(String idName, String text) {
        // indexOf takes the first of any duplicate texts. The index lines up with host.find
        // because texts() was built from host.find in that same order.
        int index = texts(idName).indexOf(text);
        if (index < 0) {
            throw new AssertionError("no " + idName + " \"" + text + "\" in " + texts(idName) + "\n" + host.screen());
        }
        host.tap(idName, index);
    }

    /** Chooses the dialog's item of that text. */
    protected void choose(String itemText) {
        // Dialog items are matched through the id name text1 by their exact text.
        tapText("text1", itemText);
    }

    protected static String toast() {
        // Only the most recent toast's text is returned; earlier ones are not.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(int resId) {
        // Strings are read through the application's resources, so they match what the app shows.
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    // ---------------------------------------------------------------- the title bar

    /** The title bar of the top screen. */
    protected TitleBar titleBar() {
        // The search starts at the window's decor view, so any TitleBar in the activity's window
        // is found.
        return titleBar(host.top().getWindow().getDecorView());
    }

    private static TitleBar titleBar(View view) {
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The walk is depth-first and stops at the first TitleBar it meets. null means
                // none was found, and callers that use the result then throw NullPointerException.
                TitleBar found = titleBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the right (or left) button of the screen's title bar. */
    protected void tapTitle(boolean right) {
        (right ? titleBar().getRightButton() : titleBar().getLeftButton()).performClick();
        // titleBar() is looked up afresh for the branch taken. The click is settled so whatever it
        // opens is in place before the next read.
        host.settle();
    }

    /** Taps the right button of the screen's title bar. */
    protected void tapTitleRight() {
        tapTitle(true);
    }

    /** Taps the title bar's button showing that text (the right one or one beside it). */
    protected void tapTitle(String buttonText) {
        TextView button = titleButton(buttonText);
        if (button == null) {
            // A missing button fails with the current screen dump so the test output shows what
            // was there.
            throw new AssertionError("no title button " + buttonText + "\n" + host.screen());
        }
        button.performClick();
        host.settle();
    }

    /** The title bar's visible button showing that text, or null. */
    protected TextView titleButton(String buttonText) {
        return titleButton(titleBar(), buttonText);
    }

    private static TextView titleButton(View view, String buttonText) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A view qualifies only if it is visible, is a TextView, is clickable and has exactly this
        // text. An invisible view also stops the search of everything inside it, as its first
        // check shows.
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

    /** Taps the title bar's button of that action id (the right button or one beside it; an icon has no text). */
    protected void tapTitleAction(int actionId) {
        View button = titleAction(titleBar(), actionId);
        if (button == null) {
            throw new AssertionError("no title bar button " + actionId);
        }
        button.performClick();
        host.settle();
    }

    private static View titleAction(View view, int actionId) {
        // Only the view's own visibility is tested, and a non-matching invisible view is still
        // searched inside; the match is on the TitleBarAction tag's id, so icon buttons without
        // text are found too.
        if (view.getVisibility() == View.VISIBLE && view.getTag() instanceof TitleBarAction
                && ((TitleBarAction) view.getTag()).id == actionId) {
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

    /** Hands the screen's fragment the title bar action as a tap on its button does (the button is not looked for). */
    protected void postTitleAction(int actionId) {
        ((BaseFragment) fragment()).postOnNavigationButtonClick(null, actionId);
        // The fragment receives null where the tapped view would be, then the result is settled
        // like a real tap.
        host.settle();
    }

    // ---------------------------------------------------------------- the server

    /** Asks the server stand-in directly (as the logged-in user); returns its whole answer. */
    protected JSONObject call(String path, JSONObject body) throws Exception {
        // sessionId is written into the caller's own body object, so the same object carries it
        // afterwards.
        body.put("sessionId", UserController.getInstance().getUserInfo().getSessionId());
        HttpURLConnection connection = (HttpURLConnection) new URL(UrlConfig.getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // HttpURLConnection throws an IOException here for an error status, so such an answer
        // fails the test instead of being parsed.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reading stops when read returns -1 at end of stream; the buffer is never empty, so every
        // read before that gives at least one byte.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // Decoding happens once, after all bytes are in, so a multi-byte UTF-8 character split
        // across two reads stays whole.
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /**
     * Asks the server stand-in with the session of the logged-in user; returns the answer's data
     * (fails on an answer with an error code).
     */
    protected JSONObject ask(String path, String json) throws Exception {
        JSONObject answer = call(path, new JSONObject(json));
        // A code of 0 is treated as success. Any other code fails the test with the path and the
        // answer's message, and getString throws JSONException if there is no message.
        if (answer.getInt("code") != 0) {
            throw new AssertionError(path + ": " + answer.getString("message"));
        }
        // optJSONObject gives null when data is absent or is not an object, so callers must allow
        // for a null result.
        return answer.optJSONObject("data");
    }
}
