/*
 * Opens a lobby opportunity's detail, goes to its report form, and checks the form's checks in
 * order: the reason first, then the written detail. A successful report returns to the detail
 * page. If the server refuses a duplicate report, its message is shown and the form stays in
 * place.
 */
package com.xw.customer.business;

import android.os.Bundle;

import com.xw.common.constant.ExtraKeys;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.view.business.AccuseServiceFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Reporting a lobby opportunity from its detail needs a reason and a written detail.
 */
public class AccuseTest extends BusinessTestCase {

    @Test
    public void reportsAnOpportunityWithReasonAndDetail() {
        started();
        openReportForm();
        assertTrue(fragment() instanceof AccuseServiceFragment);

        // Submitting empty stops at the reason check; the detail check only comes after a reason
        // is picked.
        host.tap("xwc_submit");
        assertEquals("请选择举报原因", toast());
        pickReason(0);
        host.tap("xwc_submit");
        assertEquals("请填写举报详情", toast());

        host.type("xwc_input_reason_abandon", "店铺早已关门");
        host.tap("xwc_submit");
        assertEquals("举报成功", toast());
        // After success the form closes back onto the transfer detail it was opened from.
        assertTrue(fragment() instanceof com.xw.customer.view.business.OpportunityTransfershopDetailFragment);
    }

    /** A second report while the first is pending is refused; the form stays usable. */
    @Test
    public void aRefusedReportLeavesTheFormUsable() throws Exception {
        started();
        // A first report on 9101 is filed straight on the server, so the form's submit becomes the
        // second one while that report is pending.
        ask("accuse/add", "{\"accuseKey\": \"1\", \"targetId\": 9101, \"reason\": \"店铺已转让\", \"desc\": \"已关门\"}");
        openReportForm();
        pickReason(0);
        host.type("xwc_input_reason_abandon", "店铺早已关门");
        host.tap("xwc_submit");
        assertEquals("您已举报过该信息，请等待审核", toast());
        // The refusal leaves the form open, with its submit still on screen for another try.
        assertTrue(host.screen(), host.screen().contains("xwc_submit"));
    }

    /** The report form of the lobby's 西城区烘焙店转让 (9101), from its detail. */
    private void openReportForm() {
        // The bundle carries the detail's opportunity id and plugin id under the keys the detail
        // page reads.
        Bundle bundle = new Bundle();
        bundle.putInt("OPPORTUNITY_ID", 9101);
        bundle.putString("PLUGIN_ID", "xw:transfer");
        BusinessController.getInstance().gotoTransferDetail(fragment(), bundle, ExtraKeys.REQUEST_CODE_DETAIL);
        host.settle();
        host.tap("tv_accuse_add");
    }
}
