package com.xw.customer.opportunity;

import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.customer.controller.OpportunityController;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * JOP13, JOP14: the offline payment of a deal and the payment QR code shown to the customer.
 */
public class PaymentTest extends OpportunityTestCase {

    /** JOP13: an offline payment needs its remark. */
    @Test
    public void offlinePaymentNeedsARemark() {
        started();
        OpportunityController.getInstance().gotoOfflinePayment(fragment(), 8502, 3000, 0);
        host.settle();
        postTitleAction(TitleBarAction.RIGHT_BUTTON);
        assertEquals("请填写线下付款备注", toast());
    }

    /** JOP14: the QR code screen names the fee and who collects it. */
    @Test
    public void qrCodeNamesTheFee() {
        started();
        OpportunityController.getInstance().gotoQrCodePayment(fragment(), 2, "P8502", "找店", new BigDecimal("300000"), 0);
        host.settle();
        assertTrue(text("xwc_qr_code_content"), text("xwc_qr_code_content").contains("找店服务费3000元"));
        host.find("tv_merchant");
    }
}
