package com.xw.customer.team;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.common.activity.ActivityLauncher;
import com.xw.common.activity.BaseActivity;
import com.xw.common.config.UrlConfig;
import com.xw.customer.AppTestCase;
import com.xw.customer.controller.LoginController;
import com.xw.customer.controller.UserController;
import com.xw.customer.view.team.EntranceTeamMainFragment;
import com.xw.customer.view.team.search.SearchTeamHistoryFragment;

import org.json.JSONObject;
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
 * The teams part's tests: 王晓明 (13800000001) created 晓明精英团队 (members 李娜 and 刘洋, who
 * asks to quit; 何静 applies); 陈立 created 立信销售团队, 郭峰 朝阳转店先锋队. Nothing in the app
 * opens the team entrance (my team), so the tests open it as its controller would; everything
 * else is reached from there.
 */
abstract class TeamTestCase extends AppTestCase {

    /** 李娜, a member of 晓明精英团队. */
    protected static final String MEMBER_MOBILE = "13800000002";

    /** Logs in with that account, starts the app and opens the team entrance. */
    protected void entrance(String mobile) {
        SearchTeamHistoryFragment.searchHistory.clear();
        LoginController.getInstance().requestLogin(mobile, PASSWORD);
        host.settle();
        assertTrue("logged in", UserController.getInstance().getUserInfo().isLogin());
        host.start();
        ActivityLauncher.startFragment(host.top(), EntranceTeamMainFragment.class, null);
        host.settle();
        assertTrue(fragment() instanceof EntranceTeamMainFragment);
    }

    /** The top screen's fragment. */
    protected Fragment fragment() {
        return ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments().get(0);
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

    protected boolean shown(String idName) {
        try {
            host.find(idName);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Taps the right button of the screen's title bar. */
    protected void tapTitleRight() {
        ((BaseActivity) host.top()).getTitleBar().getRightButton().performClick();
        host.settle();
    }

    /** Taps the title bar's button of this text. */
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

    /** The title the screen's title bar shows. */
    protected String titleText() {
        return ((TextView) ((BaseActivity) host.top()).getTitleBar().getChildAt(1)).getText().toString();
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
