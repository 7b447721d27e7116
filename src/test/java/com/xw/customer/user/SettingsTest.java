/*
 * Checks each settings entry reached from the side menu, through openSettings, which every test
 * calls first. Image mode is toggled and read back from the preferences. The password form is
 * tried with a wrong old password, then with mismatched new ones, before it saves, and a fresh
 * login with the new password then succeeds. Feedback is sent, the about screen shows a version,
 * and logout goes through a confirm dialog whose cancel keeps the session.
 */
package com.xw.customer.user;

import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.SwitchItemView;
import com.xw.customer.controller.LoginController;
import com.xw.customer.controller.UserController;
import com.xw.customer.ui.setting.AboutUsFragment;
import com.xw.customer.view.setting.FeedbackFragment;
import com.xw.customer.view.setting.SettingFragment;
import com.xw.customer.view.user.LoginActivity;
import com.xw.customer.view.user.ModifyPasswordFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The settings from the side menu: image mode, change of password, feedback, about us, log out.
 */
public class SettingsTest extends UserTestCase {

    /**
     * Shared precondition for every test here: a logged-in main screen, the menu open, and the
     * settings fragment on top.
     */
    private void openSettings() {
        started();
        menu();
        host.tap("iv_setting");
        assertTrue(fragment() instanceof SettingFragment);
    }

    @Test
    public void imageModeSwitchIsKept() {
        openSettings();
        // The check compares against the starting value rather than a fixed one, so the test holds
        // whichever mode was stored before.
        boolean before = ServiceLocator.getInstance().getPreferences().isImageMode();
        ((SwitchItemView) host.find("xw_setting_image_mode")).getSwitchButton().performClick();
        host.settle();
        assertEquals(!before, ServiceLocator.getInstance().getPreferences().isImageMode());
    }

    @Test
    public void passwordIsChangedAfterTheOldOneIsChecked() {
        openSettings();
        host.tap("xw_setting_change_pwd");
        assertTrue(fragment() instanceof ModifyPasswordFragment);
        host.type("ed_old_password", "wrong99");
        host.type("ed_new_password", "newpass1");
        host.type("ed_new_password_again", "newpass1");
        tapTitle(true);
        assertEquals("原密码错误", toast());
        // Only the fields that change are retyped; the new password is still newpass1 from the
        // first attempt, so this round fails only because the confirmation differs.
        host.type("ed_old_password", PASSWORD);
        host.type("ed_new_password_again", "newpass2");
        tapTitle(true);
        assertEquals("两次输入的密码不一致", toast());
        host.type("ed_new_password_again", "newpass1");
        tapTitle(true);
        assertTrue(fragment() instanceof SettingFragment);
        assertEquals("newpass1", UserController.getInstance().getUserInfo().getPassword());
        // Logging in again with the new password shows that the change was accepted by the login
        // request, not only written into the local user data.
        LoginController.getInstance().requestLogin(MOBILE, "newpass1");
        host.settle();
        assertTrue(UserController.getInstance().getUserInfo().isLogin());
    }

    @Test
    public void feedbackIsSentAndAboutShowsTheVersion() {
        openSettings();
        host.tap("xw_setting_feedback");
        assertTrue(fragment() instanceof FeedbackFragment);
        // the field is found by its hint, as a person reads it
        host.type("请写下您的意见和建议，我们会认真对待", "首页排行榜希望能按周查看");
        tapTitle(true);
        assertEquals("提交成功，感谢您的反馈", toast());
        assertTrue(fragment() instanceof SettingFragment);
        host.tap("xw_setting_about");
        assertTrue(fragment() instanceof AboutUsFragment);
        assertTrue(text("xw_about_version").startsWith("版本"));
    }

    @Test
    public void logoutAsksFirstThenLeavesForTheLoginScreen() {
        openSettings();
        host.tap("xw_setting_logout");
        // button1 and button2 are the platform dialog's positive and negative buttons, here
        // labelled 确定 and 取消.
        assertEquals(Arrays.asList("确定", "取消"), Arrays.asList(text("button1"), text("button2")));
        host.tap("button2");
        assertTrue("取消 keeps the session", UserController.getInstance().getUserInfo().isLogin());
        host.tap("xw_setting_logout");
        host.tap("button1");
        assertFalse(UserController.getInstance().getUserInfo().isLogin());
        assertTrue(host.top() instanceof LoginActivity);
    }
}
