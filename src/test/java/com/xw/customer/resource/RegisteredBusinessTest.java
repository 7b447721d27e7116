/*
 * Checks a registered deal's detail, started directly with a Bundle that carries the record id and
 * a tag. The test reads the amounts, payment type, invoice and allocation rows, and confirms that
 * the empty sections are absent. It then sends a request for another record under a different tag
 * and checks that the shown deal does not change. A second test recreates the activity and expects
 * the same deal to be shown.
 */
package com.xw.customer.resource;

import android.os.Bundle;

import com.xw.common.activity.ActivityLauncher;
import com.xw.customer.controller.RegisteBusinessController;
import com.xw.customer.view.registebusiness.RegisteBusinessDetailInfoFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A registered deal's follow-up detail. Nothing in the app opens it, so it is started as the
 * app starts any screen, with the record id and the tag its answers carry.
 */
public class RegisteredBusinessTest extends ResourceTestCase {

    /** Amounts, the allocation and no empty sections; an answer for another tag changes nothing. */
    @Test
    public void showsADealsDetail() {
        Bundle bundle = new Bundle();
        bundle.putInt("id", 20201);
        // The tag is passed along with the id. The second request below uses a different tag to
        // check that its answer is ignored.
        bundle.putString("tag", "detail");
        ActivityLauncher.startFragment(started(), RegisteBusinessDetailInfoFragment.class, bundle);
        host.settle();
        assertEquals("5000000元", text("tv_totalAmount"));
        assertEquals("4000000元", text("tv_achievementAmount"));
        assertEquals("银行转账", text("tv_receivables_type"));
        assertEquals("没有", text("tv_receivables_invoice"));
        // A count of 0 shows that the invoice title and contract number rows are absent, not
        // merely shown empty.
        assertEquals(0, count("tv_receivables_invoice_title"));
        assertEquals(0, count("tv_contract_number"));
        assertEquals("茶语时光", text("tv_league_project"));
        // The allocation rows are index-aligned: the user at index 0 and both achievement shares
        // are checked.
        assertEquals("李娜", text("tv_username", 0));
        assertEquals("发布信息10%", text("tv_achievement_percent", 0));
        assertEquals("邀约90%", text("tv_achievement_percent", 1));

        // The response for record 20202 under another tag must not replace the deal already shown.
        RegisteBusinessController.getInstance().requestDetail(20202, "another screen");
        host.settle();
        assertEquals("茶语时光", text("tv_league_project"));
    }

    /** Turned (the screen made again), the detail shows the same deal. */
    @Test
    public void aTurnedScreenShowsTheSameDeal() {
        Bundle bundle = new Bundle();
        bundle.putInt("id", 20201);
        bundle.putString("tag", "detail");
        ActivityLauncher.startFragment(started(), RegisteBusinessDetailInfoFragment.class, bundle);
        host.settle();
        // Recreating the activity makes the screen again, and the detail must still show the same
        // deal.
        host.top().recreate();
        host.settle();
        assertEquals("5000000元", text("tv_totalAmount"));
    }
}
