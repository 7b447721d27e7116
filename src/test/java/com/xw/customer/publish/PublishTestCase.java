package com.xw.customer.publish;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.common.activity.BaseActivity;
import com.xw.common.config.UrlConfig;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.customer.AppTestCase;
import com.xw.customer.controller.LoginController;
import com.xw.customer.controller.PublishController;
import com.xw.customer.controller.UserController;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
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
 * The publishing part's tests: logged in with the example account (王晓明, 北京), step one opened
 * as the main screen's publish button opens it, then the forms used through their views.
 */
abstract class PublishTestCase extends AppTestCase {

    /** A mobile the example data holds nowhere. */
    protected static final String NEW_MOBILE = "13912345678";

    /** Logs in and starts the app (its start screen's steps come a second apart). */
    protected void started() {
        startedAs(MOBILE);
    }

    /** Logs in with the account (password as the example account's) and starts the app. */
    protected void startedAs(String mobile) {
        LoginController.getInstance().updataLoginTime(RuntimeEnvironment.getApplication());
        LoginController.getInstance().requestLogin(mobile, PASSWORD);
        host.settle();
        assertTrue("logged in", UserController.getInstance().getUserInfo().isLogin());
        host.start();
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            host.settle();
        }
    }

    /** Opens step one with the main screen's publish button. */
    protected void openStepOne() {
        started();
        host.tap("xwc_btn_publish");
    }

    /** Opens step one (again) over the screen on top. */
    protected void openStepOneAgain() {
        PublishController.getInstance().showPublish(host.top());
        host.settle();
    }

    /** Logs in; in step one types the mobile, checks the type (a radio button id name), taps Next. */
    protected void stepOne(String mobile, String typeId) {
        openStepOne();
        host.type("xwc_input", mobile);
        host.tap(typeId);
        tapTitle(true);
    }

    /** Step one (again) over the screen on top: the mobile, the type, Next. */
    protected void stepOneAgain(String mobile, String typeId) {
        openStepOneAgain();
        host.type("xwc_input", mobile);
        host.tap(typeId);
        tapTitle(true);
    }

    /** Fails, showing the screen, unless the top screen's fragment is of the class. */
    protected void assertOn(Class<?> fragmentClass) {
        assertTrue("not on " + fragmentClass.getSimpleName() + ":\n" + host.screen(), fragmentClass.isInstance(fragment()));
    }

    protected Fragment fragment() {
        return ((BaseActivity) host.top()).getCurrentFragment();
    }

    protected String text(String idName) {
        return ((TextView) host.find(idName)).getText().toString();
    }

    /** The content of a labelled row (LeftLabelTextView or LeftLabelEditText). */
    protected String content(String idName) {
        View row = host.find(idName);
        return row instanceof LeftLabelTextView ? ((LeftLabelTextView) row).getContent() : ((LeftLabelEditText) row).getContent();
    }

    /** Types into the edit field of a labelled row (LeftLabelEditText). */
    protected void fill(String idName, String text) {
        ((LeftLabelEditText) host.find(idName)).setContentText(text);
        host.settle();
    }

    /** Taps the right (or left) button of the screen's title bar. */
    protected void tapTitle(boolean right) {
        BaseActivity activity = (BaseActivity) host.top();
        (right ? activity.getTitleBar().getRightButton() : activity.getTitleBar().getLeftButton()).performClick();
        host.settle();
    }

    /** Taps the title bar's button with this text. */
    protected void tapTitle(String text) {
        TextView button = titleButton(((BaseActivity) host.top()).getTitleBar(), text);
        if (button == null) {
            throw new AssertionError("no title button " + text + "\n" + host.screen());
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

    /** The texts of every visible view with this id name (dialog first). */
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

    /** Taps the visible view of this id name whose text is the one given. */
    protected void tapText(String idName, String text) {
        int index = texts(idName).indexOf(text);
        if (index < 0) {
            throw new AssertionError("no " + idName + " " + text + " in " + texts(idName));
        }
        host.tap(idName, index);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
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

    /** The newest opportunity I published, as the server holds it (my publishes' list). */
    protected JSONObject lastPublished() throws Exception {
        return ask("mypublish/list", "{}").getJSONArray("list").getJSONObject(0);
    }
}
