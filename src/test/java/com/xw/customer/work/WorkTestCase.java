package com.xw.customer.work;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.common.activity.BaseActivity;
import com.xw.common.config.UrlConfig;
import com.xw.common.fragment.BaseFragment;
import com.xw.customer.AppTestCase;
import com.xw.customer.controller.LoginController;
import com.xw.customer.controller.UserController;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The work management part's tests: logged in with the example account (王晓明, manager of 北京销售一部,
 * authorised for 北京分公司 and its departments and for 北京市; his groups 部门经理 and 业务主管 hold the
 * organisation permissions), screens opened the way the app opens them; what the server now holds
 * is asked of it directly. The part's example data: departments 北京分公司 (3) over 北京销售一部 (1, over
 * 朝阳加盟店), 北京销售二部 (5) and 北京客服部 (7); employees 王晓明, 李娜, 陈建国, 刘强, 周敏; users who are
 * not employees 孙丽, 吴磊 (disabled), 郑爽; permission groups 部门经理, 业务主管, 客服专员.
 */
@Config(qualifiers = "w400dp-h4000dp")
abstract class WorkTestCase extends AppTestCase {

    /** Logs in and starts the app; returns the screen to open the part's screens from. */
    protected Activity started() {
        login();
        host.start();
        return host.top();
    }

    /** Logs in as another staff account and starts the app. */
    protected Activity startedAs(String mobile) {
        LoginController.getInstance().updataLoginTime(RuntimeEnvironment.getApplication());
        LoginController.getInstance().requestLogin(mobile, PASSWORD);
        host.settle();
        assertTrue("logged in", UserController.getInstance().getUserInfo().isLogin());
        host.start();
        return host.top();
    }

    /** The top screen's fragment (what a fragment opens screens from). */
    protected Fragment fragment() {
        return ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments().get(0);
    }

    protected String text(String idName) {
        return ((TextView) host.find(idName)).getText().toString();
    }

    /** The text of a LeftLabelTextView / LeftLabelEditText row: the texts of its views. */
    protected String rowText(String idName) {
        return texts(host.find(idName)).toString();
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

    private static List<String> texts(View view) {
        List<String> found = new ArrayList<String>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** Taps the index-th view with this id whose text is this text. */
    protected void tapText(String idName, String text) {
        int index = texts(idName).indexOf(text);
        if (index < 0) {
            throw new AssertionError("no " + idName + " " + text + "\n" + host.screen());
        }
        host.tap(idName, index);
    }

    /** Checks the dialog list's row with this text (a choice list: clicked as the list's item). */
    protected void choose(String text) {
        android.widget.ListView list = (android.widget.ListView) host.find("xw_dlg_list");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                host.settle();
                return;
            }
        }
        throw new AssertionError("no row " + text + "\n" + host.screen());
    }

    /** Taps the title bar button with this action id, as the title bar does. */
    protected void tapTitleAction(int actionId) {
        ((BaseFragment) fragment()).postOnNavigationButtonClick(null, actionId);
        host.settle();
    }

    /** Taps the title bar's button with this text. */
    protected void tapTitleText(String text) {
        TextView button = find(((BaseActivity) host.top()).getTitleBar(), text);
        if (button == null) {
            throw new AssertionError("no title button " + text + "\n" + host.screen());
        }
        button.performClick();
        host.settle();
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected void assertOn(Class<? extends Fragment> screen) {
        if (!screen.isInstance(fragment())) {
            throw new AssertionError("on " + fragment().getClass().getSimpleName() + ", not " + screen.getSimpleName()
                    + "\n" + host.screen());
        }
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
}
