package com.xw.customer;

import com.xw.common.config.UrlConfig;
import com.xw.customer.controller.LoginController;
import com.xw.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertTrue;

/**
 * A test of the app against a fresh server stand-in holding the example data. The app runs with
 * {@link AppHost} doing the host's part.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** The example data's first staff account. */
    protected static final String MOBILE = "13800000001";
    protected static final String PASSWORD = "abc123";

    protected StubServer server;
    protected AppHost host;

    @Before
    public void startServer() {
        server = StubServer.start(0, new File("stubs/server/data/example"));
        UrlConfig.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
        host = new AppHost();
    }

    @After
    public void stopServer() {
        host.close();
        server.stop();
    }

    /**
     * Logs in through the app's log-in controller with the example account.
     */
    protected void login() {
        // as the log-in screen does: the login time, then the request
        LoginController.getInstance().updataLoginTime(org.robolectric.RuntimeEnvironment.getApplication());
        LoginController.getInstance().requestLogin(MOBILE, PASSWORD);
        host.settle();
        assertTrue("logged in", com.xw.customer.controller.UserController.getInstance().getUserInfo().isLogin());
    }
}
