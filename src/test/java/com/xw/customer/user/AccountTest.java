/*
 * Each test starts at the log-in screen, drives one account path through the screens, then checks
 * the result on UserController's user info or on the screen reached. The SMS code each screen
 * needs is read back with smsCode for the phone it was sent to, so no code is hard-coded. The
 * log-ins after the password change go directly through LoginController.
 */
package com.xw.customer.user;

import com.xw.common.fragment.WebFragment;
import com.xw.customer.controller.LoginController;
import com.xw.customer.controller.UserController;
import com.xw.customer.view.user.LoginActivity;
import com.xw.customer.view.user.LoginExceptionActivity;
import com.xw.customer.view.user.LoginLimitFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * From the log-in screen: register, find a forgotten password, confirm an unusual log in, and an
 * account that may not use this app.
 */
public class AccountTest extends UserTestCase {

    private static final String NEW_MOBILE = "13900001111";

    @Test
    public void registerWithTheSmsCodeLogsTheNewAccountIn() {
        start();
        host.tap("tv_register");
        assertEquals("注册", text("tv_title"));
        host.type("edit_phone", NEW_MOBILE);
        host.tap("countDownBtn");
        // The code is read after countDownBtn has asked for it for this phone.
        host.type("edit_verification_code", smsCode(NEW_MOBILE));
        host.type("edit_new_pwd", "pass1234");
        // With every field filled, submit stays disabled until the protocol checkbox is ticked.
        assertFalse("protocol not yet accepted", host.find("btn_request").isEnabled());
        host.tap("m_cb_select");
        host.tap("btn_request");
        assertTrue(UserController.getInstance().getUserInfo().isLogin());
        assertEquals(NEW_MOBILE, UserController.getInstance().getUserInfo().getAccount());
        // The new account's nickname ends with its phone's last four digits, 1111 here.
        assertEquals("用户1111", UserController.getInstance().getUserInfo().getNickname());
    }

    @Test
    public void registerRefusesAWrongCodeAndAKnownPhone() {
        start();
        host.tap("tv_register");
        host.type("edit_phone", MOBILE);
        host.tap("countDownBtn");
        assertEquals("该手机号已注册", toast());
        host.type("edit_phone", NEW_MOBILE);
        host.tap("countDownBtn");
        // Types a code sure to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        host.type("edit_verification_code", "000000".equals(smsCode(NEW_MOBILE)) ? "111111" : "000000");
        host.type("edit_new_pwd", "pass1234");
        host.tap("m_cb_select");
        host.tap("btn_request");
        assertEquals("验证码错误", toast());
        assertFalse(UserController.getInstance().getUserInfo().isLogin());
    }

    @Test
    public void findPasswordSetsANewOneAndHandsTheAccountBack() {
        start();
        host.tap("tv_find_pwd");
        assertEquals("找回密码", text("tv_title"));
        host.type("edit_phone", MOBILE);
        host.tap("countDownBtn");
        host.type("edit_verification_code", smsCode(MOBILE));
        host.type("edit_new_pwd", "newpass1");
        host.tap("btn_request");
        assertTrue(host.top() instanceof LoginActivity);
        // The log-in screen comes back with the account already filled in.
        assertEquals(MOBILE, text("edit_account"));
        // Logs in through the controller rather than the form to try each password directly;
        // settle lets each request finish before the state is read.
        LoginController.getInstance().requestLogin(MOBILE, PASSWORD);
        host.settle();
        assertFalse("old password refused", UserController.getInstance().getUserInfo().isLogin());
        LoginController.getInstance().requestLogin(MOBILE, "newpass1");
        host.settle();
        assertTrue(UserController.getInstance().getUserInfo().isLogin());
    }

    @Test
    public void unusualLoginIsConfirmedWithTheSmsCode() {
        start();
        host.type("edit_account", "13800000004");
        host.type("edit_pwd", PASSWORD);
        host.tap("tv_login");
        // This account's log in is flagged as unusual, so the password alone does not log it in.
        assertEquals("登录异常，请验证手机号", toast());
        // The verification screen is opened by the test itself after the toast.
        open(LoginExceptionActivity.class);
        assertEquals("13800000004", text("tv_phone"));
        host.tap("countDownBtn");
        host.type("edit_c", smsCode("13800000004"));
        host.type("edit_pwd", PASSWORD);
        host.tap("btn_commit");
        assertTrue(UserController.getInstance().getUserInfo().isLogin());
        assertEquals("13800000004", UserController.getInstance().getUserInfo().getAccount());
    }

    @Test
    public void aMerchantAccountGetsTheLimitScreenAndTheMerchantAppsPage() {
        start();
        host.type("edit_account", "13800000003");
        host.type("edit_pwd", PASSWORD);
        host.tap("tv_login");
        // The account is refused: the limit screen shows and the user info stays logged out.
        assertTrue(currentFragment() instanceof LoginLimitFragment);
        assertFalse(UserController.getInstance().getUserInfo().isLogin());
        host.tap("tv_merchant_app");
        assertTrue(fragment() instanceof WebFragment);
        // Checks only that the web fragment received arguments, not what they hold.
        assertNotNull(fragment().getArguments());
    }
}
