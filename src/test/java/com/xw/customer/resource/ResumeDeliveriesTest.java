/*
 * Tests the résumé-delivery list and its detail screen. openList starts the list fragment directly
 * and a row tap opens the detail. Each change is checked on screen and, for giving up, also by
 * asking the server. Every test begins from a fresh openList.
 */
package com.xw.customer.resource;

import android.os.Bundle;

import com.xw.common.activity.ActivityLauncher;
import com.xw.customer.R;
import com.xw.customer.view.resume.ResumeDeliverListFragment;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My résumé deliveries; a delivery's positions and result, giving one up, calling the shop.
 * Nothing in the app opens the list, so it is started as the app starts any screen.
 */
public class ResumeDeliveriesTest extends ResourceTestCase {

    private void openList() {
        // An empty Bundle is passed, so the list opens without arguments.
        ActivityLauncher.startFragment(started(), ResumeDeliverListFragment.class, new Bundle());
        host.settle();
    }

    /** The deliveries list; one under way is given up from its detail and stays given up. */
    @Test
    public void givesUpADeliveryUnderWay() throws Exception {
        openList();
        assertEquals("望京小馆", text("mTVShopName", 0));
        assertEquals("西贝莜面中关村店", text("mTVShopName", 1));
        assertEquals("only the delivery under way may be given up", 1, count("mTVAbandon"));

        host.tap("mTVShopName", 0);
        assertEquals("望京小馆", text("mTVShopName"));
        assertEquals(2, count("xwc_position"));
        assertEquals("服务员", text("xwc_position", 0));
        assertEquals("厨师", text("xwc_position", 1));
        assertEquals(string(R.string.xwc_resource_deliver_result_invitation),
                text("mTVHandleResult"));
        assertEquals(0, count("mTVWarning"));

        // Giving up opens a choice; the row at index 1 is tapped. Afterwards the warning replaces
        // the abandon button and the contact is shown.
        host.tap("mTVAbandon");
        host.tap("text1", 1);
        assertEquals(string(R.string.xwc_my_service_abort_success), toast());
        assertEquals(1, count("mTVWarning"));
        assertEquals(0, count("mTVAbandon"));
        assertEquals("周店长", text("mTVContactName"));

        // The server's first delivery is read back, so the give-up is checked as stored and not
        // only as shown.
        JSONObject first = ask("resume/deliveries", "{}").getJSONArray("list").getJSONObject(0);
        assertEquals(0, first.getInt("abandon"));
    }

    /** A finished delivery shows the shop's contact; the call dialog names them. */
    @Test
    public void callsTheShopOfAFinishedDelivery() {
        openList();
        host.tap("mTVShopName", 1);
        // Unlike the first delivery, the second has no abandon button.
        assertEquals(0, count("mTVAbandon"));
        assertEquals("13911119003", text("mTVContactTelephone"));
        host.tap("mTVContact");
        // The call dialog is read through the screen text, which is expected to begin with
        // "[dialog]".
        assertTrue(host.screen().startsWith("[dialog]"));
        assertTrue(host.screen().contains("陈经理 13911119003"));
    }

    /** A delivery whose detail cannot load (no network) says so, not a lasting spinner. */
    @Test
    public void aDeliveryThatCannotLoadSaysSo() {
        openList();
        // The server is stopped after the list has loaded but before the detail asks for its data,
        // so only the detail load fails. The screen text serves as the assertion message.
        server.stop();
        host.tap("mTVShopName", 0);
        assertTrue(host.screen(), host.screen().contains("加载失败，点击重试"));
    }
}
