/*
 * Records offline payments through the controller and the title bar's right button, then reopens a
 * workbench to read how the payment is shown and edited. Amounts are in hundredths of a yuan:
 * 300000 is shown as 3000元 on the QR screen. payOfflineAndOpen ties the two steps together for a
 * business and the opportunity whose workbench shows its payment.
 */
package com.xw.customer.opportunity;

import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.customer.controller.OpportunityController;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The offline payment of a deal and the payment QR code shown to the customer.
 */
public class PaymentTest extends OpportunityTestCase {

    /** An offline payment needs its remark. */
    @Test
    public void offlinePaymentNeedsARemark() {
        started();
        // Business 8502 with amount 3000; no remark is typed before the save.
        OpportunityController.getInstance().gotoOfflinePayment(fragment(), 8502, 3000, 0);
        host.settle();
        postTitleAction(TitleBarAction.RIGHT_BUTTON);
        // The missing remark is the refusal, with this toast.
        assertEquals("请填写线下付款备注", toast());
    }

    /** A paid offline payment reads 线下支付; until audited, 修改 opens it as saved and keeps the change. */
    @Test
    public void anOfflinePaymentIsShownAndEdited() {
        started();
        // Pays business 13501 with amount 2000000 and opens opportunity 13001's workbench.
        payOfflineAndOpen(13501, 2000000, "客户扫码付款", 13001);
        assertEquals("线下支付", text("xwc_tv_pay_way"));
        host.tap("xwc_tv_pay_info_update");
        // The edit form opens with the saved way, held in the third xwc_mTVContent (index 2).
        assertEquals("扫码支付", text("xwc_mTVContent", 2));
        assertEquals("客户扫码付款", text("xwc_et_desc"));
        host.type("xwc_et_desc", "客户扫码付清");
        postTitleAction(TitleBarAction.RIGHT_BUTTON);
        assertEquals("修改成功", toast());
        // After the change the way still reads 线下支付, and reopening the form shows the changed
        // remark.
        assertEquals("线下支付", text("xwc_tv_pay_way"));
        host.tap("xwc_tv_pay_info_update");
        assertEquals("客户扫码付清", text("xwc_et_desc"));
    }

    /** 8502 quoted and paid offline gets its service, waiting to be taken (领取); 修改 opens the payment as saved and keeps the change. */
    @Test
    public void anOfflinePaymentOfABusinessWithoutAServiceIsEdited() throws Exception {
        started();
        // Quotes 8502 through the request path first so it has a deal to pay; the discount price
        // 300000 is also the amount paid next.
        ask("price/bargain", "{\"businessId\": 8502, \"mode\": 2, \"days\": 30, \"discountPrice\": 300000}");
        payOfflineAndOpen(8502, 300000, "客户现金付款", 8004);
        // Once the quote is paid, the new service waits to be taken.
        assertEquals("领取", text("xwc_tv_operation"));
        host.tap("xwc_tv_pay_info_update");
        assertEquals("客户现金付款", text("xwc_et_desc"));
        host.type("xwc_et_desc", "客户现金付清");
        postTitleAction(TitleBarAction.RIGHT_BUTTON);
        assertEquals("修改成功", toast());
        host.tap("xwc_tv_pay_info_update");
        assertEquals("客户现金付清", text("xwc_et_desc"));
    }

    /** Records the business's offline payment of amount with the remark, then opens its opportunity's workbench. */
    private void payOfflineAndOpen(int businessId, int amount, String remark, int opportunityId) {
        OpportunityController.getInstance().gotoOfflinePayment(fragment(), businessId, amount, 0);
        host.settle();
        host.type("xwc_et_desc", remark);
        postTitleAction(TitleBarAction.RIGHT_BUTTON);
        // The workbench opens over host.top(), whichever screen is on top after the save, with
        // argument 4.
        OpportunityController.getInstance().openDetail(host.top(), opportunityId, 4);
        host.settle();
    }

    /** The QR code screen names the fee and who collects it. */
    @Test
    public void qrCodeNamesTheFee() {
        started();
        // A fee of 300000 hundredths is 3000 yuan, which the content must show as 找店服务费3000元.
        OpportunityController.getInstance().gotoQrCodePayment(fragment(), 2, "P8502", "找店", new BigDecimal("300000"), 0);
        host.settle();
        assertTrue(text("xwc_qr_code_content"), text("xwc_qr_code_content").contains("找店服务费3000元"));
        // Only the collector row's presence is looked up; its text is not compared.
        host.find("tv_merchant");
    }
}
