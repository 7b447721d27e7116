/*
 * Sends a quote from the signing tab of opportunity 9108. It then reads the amount on each screen:
 * the pay line, the contract audit row and its detail, and the wallet's monthly contract total.
 * All of them must show the yuan that were typed.
 */
package com.xw.customer.opportunity;

import com.xw.customer.controller.AllocationAuditController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.WalletController;
import com.xw.customer.view.quote.QuoteSignFragment2;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A deal typed in yuan (the quote sends fen) shows the same yuan on the signing tab,
 * in the contract audit and in the wallet.
 */
public class DealAmountTest extends OpportunityTestCase {

    @Test
    public void aQuoteShowsTheSameYuanOnEveryScreen() {
        OpportunityController.getInstance().openDetail(started(), 9108, 3);
        host.settle();
        host.tap("xwc_btn_goto_bargain");
        assertTrue(fragment() instanceof QuoteSignFragment2);
        host.tap("swbtn_advert_point");
        host.type("et_discount_price", "888");
        host.tap("swbtn_discount_price");
        host.type("et_pre_price", "520");
        host.tap("bt_quote_confrim");
        assertEquals("报价成功", toast());
        // The pay line shows 888 and 520 exactly as typed, so the conversion to fen is undone for
        // display.
        assertEquals("888元 预付520元", text("xwc_tv_pay_info"));

        AllocationAuditController.getInstance().startContractAudit(host.top());
        host.settle();
        // The audit row is found by its title, and its amount is read at the same index.
        int row = texts("xwc_tv_title").indexOf("海淀区花店转让");
        assertEquals("888 元", texts("xwc_tv_amount").get(row));
        host.tap("xwc_tv_title", row);
        assertEquals("888元", text("tv_real_amount_value"));
        assertEquals("预付520元", text("tv_receipt_value"));

        WalletController.getInstance().open(host.top());
        host.settle();
        // The wallet shows the same amount with two decimals.
        assertEquals("￥888.00", text("tv_opportunity_contract_month_amount"));
    }
}
