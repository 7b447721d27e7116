/*
 * Covers the two ways a business is ended from the screens the business controller opens: giving
 * up with chosen and typed reasons, and reporting it invalid. Each test checks the toast or dialog
 * text, then reads the business and its opportunity back from the server. A business under
 * assistance keeps its status, and the dialog shows the assist person's contact instead.
 */
package com.xw.customer.business;

import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.constant.PluginType;
import com.xw.common.fragment.BaseFragment;
import com.xw.customer.controller.BusinessController;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Giving up a business with a reason (the opportunity goes back to the lobby),
 * reporting one as invalid (the opportunity is closed), and the assist person to call when it
 * may not be given up.
 */
public class GiveUpTest extends BusinessTestCase {

    /**
     * Confirming posts the title bar's right-button action, the same button whose enabled state
     * the give-up test checks.
     */
    private void confirm() {
        postTitleAction(TitleBarAction.RIGHT_BUTTON);
    }

    @Test
    public void givesUpWithAReason() throws Exception {
        started();
        BusinessController.getInstance().gotoAbortBusiness(fragment(), 9501, PluginType.FindShop, 300);
        host.settle();
        // the last reason needs typed text before it may be confirmed
        pickReason(3);
        // With the last reason picked and no text typed, confirm stays disabled; typing text
        // enables it.
        assertFalse(((BaseFragment) fragment()).getActivityTitleBar().getRightButton().isEnabled());
        host.type("xwc_input_reason_abandon", "客户改做外卖");
        assertTrue(((BaseFragment) fragment()).getActivityTitleBar().getRightButton().isEnabled());

        // Switching to the first reason keeps the typed text, and the stored reason joins the
        // picked reason and the typed text with a comma.
        pickReason(0);
        confirm();
        assertEquals("业务已关闭", toast());
        // Status 4 is what both a give-up and an invalid report leave on the business.
        assertEquals(4, business(9501).getInt("status"));
        assertEquals("客户已找到,客户改做外卖", business(9501).getString("reason"));
        // given up, the opportunity is back in the lobby
        assertEquals(0, opportunity(9106).getInt("status"));
    }

    @Test
    public void anAssistedBusinessNamesTheAssistPerson() throws Exception {
        started();
        BusinessController.getInstance().gotoAbortBusiness(fragment(), 9503, PluginType.TransferShop, 300);
        host.settle();
        pickReason(0);
        confirm();
        assertTrue(host.screen(), host.screen().contains("李娜13800000002"));
        // The business keeps status 1, so the dialog came instead of the give-up rather than after
        // it.
        assertEquals(1, business(9503).getInt("status"));
    }

    @Test
    public void reportsABusinessInvalidOnceAReasonIsPicked() throws Exception {
        started();
        BusinessController.getInstance().reportInvalidBusiness(fragment(), 9501, PluginType.FindShop, 500);
        host.settle();
        // Submit starts disabled and only enables once a reason is picked.
        assertFalse(host.find("xwc_submit").isEnabled());
        pickReason(1);
        host.tap("xwc_submit");
        assertEquals(4, business(9501).getInt("status"));
        assertEquals("重复信息", business(9501).getString("reason"));
        // A give-up returns the opportunity to status 0, but an invalid report sets the
        // opportunity to 4 as well.
        assertEquals(4, opportunity(9106).getInt("status"));
    }
}
