package com.xw.customer.audit;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.xw.base.ui.titlebar.TitleBar;
import com.xw.common.config.UrlConfig;
import com.xw.customer.AppTestCase;
import com.xw.customer.controller.UserController;

import org.json.JSONObject;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The audits part's tests: logged in with the example account (王晓明, who holds the audit
 * permissions), screens opened the way the app opens them; what the server now holds is asked of
 * it directly. The part's example data: opportunities 13001 (西城区烤鸭店转让, a 20000 yuan
 * contract) and 13002 (东城区找面馆铺位), their requests and contracts, reports 13851 and 13852.
 */
@Config(qualifiers = "w400dp-h4000dp")
abstract class AuditTestCase extends AppTestCase {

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

    /** Taps the list row whose title (xwc_tv_title) is this text. */
    protected void tapRow(String title) {
        int index = texts("xwc_tv_title").indexOf(title);
        if (index < 0) {
            throw new AssertionError("no row " + title + "\n" + host.screen());
        }
        View row = host.find("xwc_tv_title", index);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.isClickable()) {
            row.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        host.settle();
    }

    /** The status shown on the row of this title. */
    protected String statusOf(String title) {
        return texts("xwc_tv_status").get(texts("xwc_tv_title").indexOf(title));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the right button of the screen's title bar. */
    protected void tapTitleRight() {
        titleBar(host.top().getWindow().getDecorView()).getRightButton().performClick();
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

    /** A record of an audit (1 achievement, 2 allocation, 3 refund, 4 delay, 5 pause) as held. */
    protected JSONObject record(int id, int kind) throws Exception {
        return ask("audit/detail", "{\"id\": " + id + ", \"entranceType\": " + kind + "}").getJSONObject("supplyAchievementInfoBean");
    }
}
