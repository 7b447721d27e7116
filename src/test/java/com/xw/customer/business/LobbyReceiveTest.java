/*
 * Drives a lobby opportunity's detail screen through the host to receive it or leave it. It then
 * checks the screen shown, the toast and the opportunity's record on the server. Each test opens
 * the detail with openLobbyDetail, which picks the siting or the reservation detail by plugin id.
 */
package com.xw.customer.business;

import android.os.Bundle;

import com.xw.common.constant.ExtraKeys;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.view.business.MyBusinessFindshopDetailFragment;
import com.xw.customer.view.business.OpportunityFindshopDetailFragment;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A lobby opportunity is read and received as my business; a plugin whose quota is used
 * up is refused with the quota dialog.
 */
public class LobbyReceiveTest extends BusinessTestCase {

    /**
     * Opens with an empty bundle; the test that needs extra keys passes its own.
     */
    private void openLobbyDetail(int opportunityId, String pluginId) {
        openLobbyDetail(opportunityId, pluginId, new Bundle());
    }

    private void openLobbyDetail(int opportunityId, String pluginId, Bundle bundle) {
        bundle.putInt("OPPORTUNITY_ID", opportunityId);
        bundle.putString("PLUGIN_ID", pluginId);
        bundle.putInt("status", 1);
        // Only xw:siting goes to the siting detail; any other plugin id, such as xw:reservation,
        // opens the reservation detail.
        if ("xw:siting".equals(pluginId)) {
            BusinessController.getInstance().gotoSitingDetail(fragment(), bundle, ExtraKeys.REQUEST_CODE_DETAIL);
        } else {
            BusinessController.getInstance().gotoReservationDetail(fragment(), bundle, ExtraKeys.REQUEST_CODE_DETAIL);
        }
        // Lets the detail load its data before the caller reads views.
        host.settle();
    }

    @Test
    public void receivesAnOpportunityAsMyBusiness() throws Exception {
        started();
        openLobbyDetail(9102, "xw:siting");
        assertEquals("东城区找茶饮店铺", text("tv_l_fde_title"));
        assertEquals("品牌：一点茶", text("tv_l_fde_brand"));

        // The quota is read before receiving, so the toast's remainder is total minus received
        // minus the one just taken. For example, total 5 and get 2 give 2.
        JSONObject quota = ask("business/quota", "{}").getJSONObject("xw:siting");
        host.tap("btn_lobby_receive");
        int left = quota.getInt("total") - quota.getInt("get") - 1;
        assertEquals("领取成功，剩余额度" + left + "个", toast());
        assertTrue(fragment() instanceof MyBusinessFindshopDetailFragment);
        assertEquals("东城区找茶饮店铺", text("tv_l_fde_title"));
        assertEquals(1001, opportunity(9102).getInt("salesId"));
    }

    @Test
    public void aUsedUpQuotaIsRefused() throws Exception {
        started();
        openLobbyDetail(9104, "xw:reservation");
        assertEquals("指尖美甲到店约惠", text("tv_l_rev_title"));

        host.tap("btn_lobby_receive");
        assertTrue(host.screen(), host.screen().contains("您的领取额度已用完"));
        // Status still 0: the refused receive left the opportunity in the lobby.
        assertEquals(0, opportunity(9104).getInt("status"));
    }

    /** 留在大厅 goes back to the lobby and receives nothing. */
    @Test
    public void stayingInTheLobbyReceivesNothing() throws Exception {
        started();
        Bundle bundle = new Bundle();
        // The business and receiver names ride in the bundle next to the opportunity keys.
        bundle.putString(ExtraKeys.KEY_BUSINESS_NAME, "东城区找茶饮店铺");
        bundle.putString(ExtraKeys.KEY_RECEIVER_NAME, "李娜");
        openLobbyDetail(9102, "xw:siting", bundle);
        host.tap("btn_lobby_go_lobby");
        assertFalse(fragment() instanceof OpportunityFindshopDetailFragment);
        assertEquals(0, opportunity(9102).getInt("status"));
    }
}
