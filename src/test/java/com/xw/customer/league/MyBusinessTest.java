/*
 * Opens my-business management through BusinessController and taps its lobby button. The logged-in
 * example account reaches the lobby. The second account, logged in directly through
 * LoginController, gets the verification message instead and stays on the management screen.
 */
package com.xw.customer.league;

import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.LoginController;
import com.xw.customer.view.mybusiness.MyBusinessManageFragment;
import com.xw.customer.view.opportunity.LobbyEntranceCommonFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My businesses by type, and the way to the lobby (for a verified identity only).
 */
public class MyBusinessTest extends LeagueTestCase {

    /** The tabs list my businesses; a verified user goes to the lobby. */
    @Test
    public void myBusinessesAndTheLobby() {
        started();
        BusinessController.getInstance().open(host.top());
        host.settle();
        assertTrue(fragment() instanceof MyBusinessManageFragment);
        assertTrue(texts("tv_my_bu_name").contains("茶语时光"));
        assertTrue(texts("tv_my_bu_contact").contains("冯女士"));

        // Each tab has its own lobby button; the last one is tapped, with its index taken from the
        // count.
        host.tap("btn_gotoLobby", texts("btn_gotoLobby").size() - 1);
        assertTrue(fragment() instanceof LobbyEntranceCommonFragment);
    }

    /** 李娜's identity is not verified: the lobby button asks for the verification instead. */
    @Test
    public void lobbyNeedsAVerifiedIdentity() {
        // The second account is logged in before host.start(), so the app starts with that user
        // rather than with the started() account.
        loginTime();
        LoginController.getInstance().requestLogin("13800000002", PASSWORD);
        host.settle();
        host.start();
        BusinessController.getInstance().open(host.top());
        host.settle();
        host.tap("btn_gotoLobby", texts("btn_gotoLobby").size() - 1);
        // The refusal comes as a dialog message rather than a toast, and the management screen
        // stays on top.
        assertEquals("请先完成身份认证", text("message"));
        assertTrue(fragment() instanceof MyBusinessManageFragment);
    }
}
