/*
 * Drives the contract audit list and its detail page through each review step, checking every tap
 * against the contract as the server then holds it. The steps go in a fixed order, and the pass
 * button's label names the next pending step. In these tests, passing a contract step sets its
 * status field to 2 and rejecting sets 1, the reverse of the record audits.
 */
package com.xw.customer.audit;

import com.xw.customer.controller.AllocationAuditController;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A contract is audited by the director, finance and customer service in turn;
 * a step may be undone until the next one passes.
 */
public class ContractAuditTest extends AuditTestCase {

    /**
     * Contract audits have their own detail call and answer key, separate from record().
     */
    private JSONObject contract(int id) throws Exception {
        return ask("audit/contractDetail", "{\"id\": " + id + "}").getJSONObject("contractAuditInfoBean");
    }

    /** The director passes a contract, then undoes it; finance passes the next one. */
    @Test
    public void auditsContractsStepByStep() throws Exception {
        // The list opens from the fragment that started() gives back; the rows use opportunity
        // titles, and the first title's row is contract 13601.
        AllocationAuditController.getInstance().startContractAudit(started());
        host.settle();
        assertTrue(texts("xwc_tv_title").contains("西城区烤鸭店转让"));
        assertTrue(texts("xwc_tv_title").contains("东城区找面馆铺位"));

        tapRow("西城区烤鸭店转让");
        assertEquals("20000元", text("tv_real_amount_value"));
        assertEquals("总监审核通过", text("btn_passed"));
        host.tap("btn_passed");
        assertEquals("操作成功", toast());
        // The director's pass stores chiefStatus 2, and the same page moves on to the finance step
        // without being reopened.
        assertEquals(2, contract(13601).getInt("chiefStatus"));
        assertEquals("财务审核通过", text("btn_passed"));
        assertEquals("总监审核通过", text("tv_chief_content"));

        // Undoing returns chiefStatus to 0 and brings back the director's button, which is allowed
        // because finance has not passed yet.
        host.tap("tv_cancel_chief");
        assertEquals(0, contract(13601).getInt("chiefStatus"));
        assertEquals("总监审核通过", text("btn_passed"));
        host.back();

        // This contract opens straight at the finance step, so its director step is already passed
        // in the example data.
        tapRow("东城区找面馆铺位");
        assertEquals("财务审核通过", text("btn_passed"));
        host.tap("btn_passed");
        assertEquals(2, contract(13602).getInt("financeStatus"));
        assertEquals("客服审核通过", text("btn_passed"));
        // Rejecting at customer service stores validationStatus 1 and ends the flow: no pass
        // button remains.
        host.tap("btn_rejected");
        assertEquals(1, contract(13602).getInt("validationStatus"));
        assertFalse(host.screen().contains("btn_passed"));
        assertEquals("客服审核拒绝", text("tv_validation_content"));
    }

    /** A contract paid offline 现场收款 (payMode 2) reads 现场收款 and the payment's remark on its audit. */
    @Test
    public void showsTheOfflinePayMode() throws Exception {
        started();
        // The offline payment is recorded on the server before the list is opened, so the detail
        // loads the new pay mode and remark on its first fetch.
        ask("sign/payOffline", "{\"businessId\": 13501, \"payMode\": 2, \"year\": 2024, \"month\": 6, \"day\": 25,"
                + " \"remark\": \"客户现场付清\"}");
        AllocationAuditController.getInstance().startContractAudit(host.top());
        host.settle();
        tapRow("西城区烤鸭店转让");
        assertEquals("现场收款", text("tv_paymode_value"));
        assertEquals("客户现场付清", text("tv_remark_value"));
    }
}
