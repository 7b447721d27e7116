/*
 * Opens my business's detail through the business controller with a business id and plugin id,
 * then taps the detail's own buttons. Each step is checked by its toast and by reading the
 * business back from the server. The overdue count caps at 2 after three taps, and a business at
 * status 2 refuses both quoting and giving up without its status changing.
 */
package com.xw.customer.business;

import android.os.Bundle;

import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.BusinessController;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * My business's detail; postponing it (twice at most), and the actions refused while it is
 * being signed.
 */
public class MyBusinessDetailTest extends BusinessTestCase {

    private void openBusiness(int businessId, String pluginId) {
        Bundle bundle = new Bundle();
        bundle.putInt("BUSINESS_ID", businessId);
        bundle.putString("PLUGIN_ID", pluginId);
        BusinessController.getInstance().gotoBusinessDetail(fragment(), bundle, RequestCodes.BUSINESS_DETAIL);
        host.settle();
    }

    @Test
    public void postponesMyBusinessTwiceAtMost() throws Exception {
        started();
        openBusiness(9501, "xw:siting");
        assertEquals("朝阳区找烧烤店铺", text("tv_l_fde_title"));
        assertEquals("面积：80~150平米", text("tv_l_fde_area"));

        host.tap("tv_l_delay");
        // After one tap the server holds an overdue count of 1.
        assertEquals(1, business(9501).getInt("overdueNum"));
        host.tap("tv_l_delay");
        // The third tap is the refused one, and the count stops at 2.
        host.tap("tv_l_delay");
        assertEquals("延期次数已用完", toast());
        assertEquals(2, business(9501).getInt("overdueNum"));
    }

    @Test
    public void aBusinessBeingSignedIsNotGivenUpNorQuoted() throws Exception {
        started();
        openBusiness(9502, "xw:transfer");
        assertEquals("丰台区超市转让", text("tv_l_tra_title"));

        host.tap("lobby_btn_quote");
        assertEquals("已报名，无需重复报名", toast());
        // Posting action 1002 on the title bar tries to give the business up, which is refused
        // here.
        postTitleAction(1002);
        assertEquals("该业务当前不能放弃", toast());
        // Status 2 is unchanged after both refusals.
        assertEquals(2, business(9502).getInt("status"));
    }
}
