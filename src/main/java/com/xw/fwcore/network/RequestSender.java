/*
 * Sends each request as a JSON POST on a pooled background thread, then posts the parsed answer to
 * the main thread. There deliver picks the outcome: success with the data text, a request held
 * while the automatic login handles an expired session, or an error. Each send is first recorded
 * with RequestManager so it can be sent again after that login. A counter of requests not yet
 * delivered lets callers, tests among them, wait until every answer is in.
 */
package com.xw.fwcore.network;

import android.os.Handler;
import android.os.Looper;

import com.xw.base.util.Logger;
import com.xw.common.config.UrlConfig;
import com.xw.common.model.base.ModelRequest;
import com.xw.common.net.RequestCallback;
import com.xw.common.net.RequestError;
import com.xw.fwcore.interfaces.IAutoLogin;
import com.xw.fwcore.request.RequestManager;
import com.xw.fwcore.request.RequestRecord;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends requests to the server as JSON over HTTP POST, off the main thread, and hands each answer
 * to its callback on the main thread. An answer that says the session has expired goes to the
 * automatic login first.
 */
public class RequestSender {

    private static final String TAG = "RequestSender";

    /** The server's code for a missing or expired session. */
    public static final int CODE_SESSION_EXPIRED = -31993;

    private static final RequestSender INSTANCE = new RequestSender();

    /**
     * A cached pool gives each concurrent send its own thread and reuses idle ones; daemon threads
     * do not keep the process alive.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "RequestSender");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Raised in send before the work is queued and lowered only after deliver has run on the main
     * thread, so it never reads zero while an answer is still on its way.
     */
    private final AtomicInteger mRunning = new AtomicInteger();

    private IAutoLogin mAutoLogin;

    public static RequestSender getInstance() {
        return INSTANCE;
    }

    public void setAutoLogin(IAutoLogin autoLogin) {
        mAutoLogin = autoLogin;
    }

    /**
     * @return the number of requests sent and not yet answered on the main thread
     */
    public int getRunningCount() {
        return mRunning.get();
    }

    public void send(final ModelRequest request, final Map<String, Object> params, final RequestCallback listener) {
        // Recorded before sending, so addRequest and getPendingRequests can find this request by
        // its key and send it again.
        RequestManager.getInstance().putRecord(new RequestRecord(request, params, listener));
        mRunning.incrementAndGet();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject answer = post(request.getInfo().getPath(), new JSONObject(params));
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The finally lowers the count even when a callback throws.
                            deliver(request, answer, listener);
                        } finally {
                            mRunning.decrementAndGet();
                        }
                    }
                });
            }
        });
    }

    private void deliver(ModelRequest request, JSONObject answer, RequestCallback listener) {
        // A null answer means post failed in any way: connection, HTTP status or JSON.
        if (answer == null) {
            listener.onError(new RequestError(RequestError.NETWORK, "网络连接失败，请稍后重试", request.getInfo()));
            return;
        }
        // A missing code counts as a network error, so only an explicit 0 is a success.
        int code = answer.optInt("code", RequestError.NETWORK);
        if (code == 0) {
            Object data = answer.opt("data");
            // The data goes on as JSON text: {"code":0,"data":{"id":5}} gives {"id":5}, and absent
            // or JSON-null data gives the text "null".
            listener.onSuccess(request, data == null || data == JSONObject.NULL ? "null" : data.toString());
        } else if (code == CODE_SESSION_EXPIRED && mAutoLogin != null && mAutoLogin.loginAuto(request, answer, listener)) {
            // loginAuto has taken the request and answers it after the login, so no callback runs
            // now.
            Logger.i(TAG, "deliver>>>held until the automatic login ends: " + request.getInfo().getPath());
        } else {
            // Any other code, including an expired session that the login did not take, becomes an
            // error with the server's message and its data as text, or null when there is none.
            listener.onError(new RequestError(code, answer.optString("message"), request.getInfo()).setData(answer.isNull("data") ? null : answer.opt("data").toString()));
        }
    }

    private JSONObject post(String path, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(UrlConfig.getBaseUrl() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws for an HTTP error status, so such an answer also ends as null
            // below.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // The whole body must be one JSON object; anything else throws and gives null.
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            Logger.e(TAG, "post>>>" + path + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                // The connection is released whether the post succeeded or not.
                connection.disconnect();
            }
        }
    }
}
