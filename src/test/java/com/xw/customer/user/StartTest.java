/*
 * Starts the app with no prepared login and works the login screen. The login button stays
 * disabled until both fields are filled. The stored account with the right password opens the main
 * activity, while a wrong password keeps the login screen up, shows the server's error toast and
 * leaves no session.
 */
package com.xw.customer.user;

import com.xw.customer.AppTestCase;
import com.xw.customer.controller.UserController;
import com.xw.customer.view.user.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app's start: splash, upgrade check, no stored account -> the log-in screen; log in there.
 */
public class StartTest extends AppTestCase {

    @Test
    public void startShowsSplashThenLogin() {
        host.start();
        assertTrue(host.top() instanceof LoginActivity);
        // Both fields start empty, which keeps the button disabled.
        assertFalse(host.find("tv_login").isEnabled());
    }

    @Test
    public void loginWithStoredAccountOpensMainScreen() {
        host.start();
        host.type("edit_account", MOBILE);
        host.type("edit_pwd", PASSWORD);
        assertTrue(host.find("tv_login").isEnabled());
        host.tap("tv_login");
        assertTrue(UserController.getInstance().getUserInfo().isLogin());
        // The main screen is recognised by its class name.
        assertEquals("com.xw.customer.view.main.MainActivity", host.top().getClass().getName());
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheServersMessage() {
        host.start();
        host.type("edit_account", MOBILE);
        host.type("edit_pwd", "wrong1");
        host.tap("tv_login");
        assertTrue(host.top() instanceof LoginActivity);
        assertEquals("账号或密码错误", toast());
        assertFalse(UserController.getInstance().getUserInfo().isLogin());
    }
}
