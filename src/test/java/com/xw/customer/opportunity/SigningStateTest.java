/*
 * Reads 13001's signing tab in two states: just quoted, and paid, audited, then with its service
 * closed. Requests through ask move the state before the tab opens, so signing() has to come after
 * them. Buttons are read inside the tab's view, where an empty list means the button is absent.
 */
package com.xw.customer.opportunity;

import android.view.View;
import android.widget.RadioGroup;

import com.xw.customer.controller.OpportunityController;
import com.xw.customer.view.opportunity.SigningTabFragment;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * The signing tab follows the business and its service: a quoted business offers 重新报价 and
 * 线下收款 (and the QR row to its salesman); a closed service offers 重新上线 instead of closing.
 * Example: 13001, 王晓明's quoted transfer business with its service.
 */
public class SigningStateTest extends OpportunityTestCase {

    /**
     * Opens 13001 with argument 4 and returns the signing page's root view.
     */
    private View signing() {
        OpportunityController.getInstance().openDetail(fragment(), 13001, 4);
        host.settle();
        return page(SigningTabFragment.class).getView();
    }

    @Test
    public void aQuotedBusinessIsQuotedAgainOrPaidOffline() {
        started();
        View tab = signing();
        assertEquals(Collections.singletonList("重新报价"), textsIn(tab, "xwc_btn_re_bargain"));
        assertEquals(Collections.singletonList("线下收款"), textsIn(tab, "xwc_btn_pay_under_line"));
        // The QR row to its salesman reads 扫码签约.
        assertEquals(Collections.singletonList("扫码签约"), textsIn(tab, "tv_qr_code_sign"));
    }

    @Test
    public void aClosedServiceMayGoOnlineAgain() throws Exception {
        started();
        // paid offline, then the contract passes its three audits
        LocalDate today = LocalDate.now();
        // Today's date is sent as the payment day, split into year, month and day fields.
        ask("sign/payOffline", "{\"businessId\": 13501, \"payMode\": 0, \"year\": " + today.getYear() + ", \"month\": "
                + today.getMonthValue() + ", \"day\": " + today.getDayOfMonth() + ", \"remark\": \"现金\"}");
        for (String step : new String[] {"chief", "finance", "validation"}) {
            // One request per audit step, each with result 2 on contract 13601.
            ask("audit/contract", "{\"id\": 13601, \"step\": \"" + step + "\", \"result\": 2}");
        }
        View tab = signing();
        assertEquals(Collections.singletonList("关闭服务"), textsIn(tab, "xwc_tv_close_service"));
        // Before the close, 关闭服务 is offered and 重新上线 is not.
        assertEquals(Collections.emptyList(), textsIn(tab, "xwc_tv_reonline"));

        host.tap("xwc_tv_close_service");
        ((RadioGroup) host.find("rg_reason")).getChildAt(1).performClick();
        host.tap("tv_confirm");
        // button2 on the dialog after confirm completes the close, as the toast then shows.
        host.tap("button2");
        assertEquals("服务已关闭", toast());
        // The tab's view is fetched again from its page instead of reusing the one read before the
        // close.
        tab = page(SigningTabFragment.class).getView();
        assertEquals(Collections.emptyList(), textsIn(tab, "xwc_tv_close_service"));
        assertEquals(Collections.emptyList(), textsIn(tab, "xwc_tv_apply_for_pause"));
        assertEquals(Collections.singletonList("重新上线"), textsIn(tab, "xwc_tv_reonline"));
    }
}
