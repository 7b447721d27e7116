/*
 * Reaches the change-of-password form through the side menu and the settings, types a new password
 * too short to accept, and taps the disabled confirm anyway.
 */
package com.xw.customer.user;

import com.xw.customer.controller.UserController;
import com.xw.customer.view.user.ModifyPasswordFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A disabled button does nothing when tapped: the change of password's 确定 stays off while the
 * new password is too short, and a tap on it changes nothing.
 */
public class DisabledButtonTest extends UserTestCase {

    @Test
    public void aDisabledConfirmChangesNoPassword() {
        started();
        menu();
        host.tap("iv_setting");
        host.tap("xw_setting_change_pwd");
        host.type("ed_old_password", PASSWORD);
        host.type("ed_new_password", "12");
        host.type("ed_new_password_again", "12");
        assertFalse(host.find("xw_titlebar_right").isEnabled());
        // Read once before the tap, so that the empty check afterwards concerns only what the tap
        // produced.
        host.toasts();
        host.tap("xw_titlebar_right");
        assertOn(ModifyPasswordFragment.class);
        assertTrue(host.toasts().isEmpty());
        // The stored password is still the old one.
        assertEquals(PASSWORD, UserController.getInstance().getUserInfo().getPassword());
    }
}
