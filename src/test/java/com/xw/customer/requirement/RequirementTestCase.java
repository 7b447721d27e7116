package com.xw.customer.requirement;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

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
import java.util.ArrayList;
import java.util.List;

/**
 * The requirements, reservations and examples part's tests: logged in with the example account
 * (王晓明, 北京), the app started, screens opened the way the app opens them; what the server now
 * holds is asked of it directly.
 */
abstract class RequirementTestCase extends AppTestCase {

    /** Logs in and starts the app (its main screen). */
    protected void started() {
        login();
        host.start();
    }

    /** The top screen's fragment (what a fragment opens screens from). */
    protected Fragment fragment() {
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                return f;
            }
        }
        throw new AssertionError("no screen");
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

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Asks the server stand-in with the logged-in user's session; returns the answer's data. */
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
