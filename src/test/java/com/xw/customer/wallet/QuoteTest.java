/*
 * Exercises the quote controller's screens, each from a logged-in main screen. It checks both the
 * toasts and what the stub stored, read back through opportunity/signedInfo. The transfer quote is
 * priced, checked against a floor and signed. The reservation quote takes the seek bar's default
 * rate, and the sign-success screen asks for payment only when its dialog is confirmed. The sign
 * details screen shows a stored deal.
 */
package com.xw.customer.wallet;

import android.os.Bundle;

import com.xw.common.constant.PluginType;
import com.xw.customer.controller.QuotePriceController;
import com.xw.customer.view.quote.BusinessQuoteFragment;
import com.xw.customer.view.quote.QuoteSignFragment2;
import com.xw.customer.view.quote.QuoteSignSuccessFragment;
import com.xw.customer.view.quote.SignDetailsFragment;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Quoting a business, a reservation shop's rebate,
 * asking the customer to pay after signing, and a service's signing details.
 */
public class QuoteTest extends WalletTestCase {

    /** The standard price of the cycle shows; a quote under 500 is refused, 800 is signed. */
    @Test
    public void transferQuoteIsPricedCheckedAndSigned() throws Exception {
        started();
        QuotePriceController.getInstance().requestTransferQuote(fragment(), 14005, 14505, PluginType.TransferShop.getValue(), 30000, 1);
        host.settle();
        assertTrue(fragment() instanceof QuoteSignFragment2);
        // 30 days of a transfer service at 20 yuan a day
        assertEquals("¥600.0", text("tv_standard_price"));
        host.tap("swbtn_advert_point");
        host.type("et_discount_price", "400");
        host.tap("bt_quote_confrim");
        // 400 falls under the 500 floor, so the quote stays open and shows a toast.
        assertEquals("重新报价不能低于500", toast());
        host.type("et_discount_price", "800");
        host.tap("bt_quote_confrim");
        assertEquals("报价成功", toast());
        // A valid quote closes the screen, so the stored deal can be read next.
        assertFalse("quote closed", fragment() instanceof QuoteSignFragment2);
        JSONObject deal = ask("opportunity/signedInfo", "{\"opportunityId\": 14005}");
        // The stored bargain is 80000 for the typed 800, a factor of 100; the service time is the
        // 30 days priced above.
        assertEquals(80000, deal.getInt("bargain"));
        assertEquals(30, deal.getInt("serviceTime"));
    }

    /** A reservation shop's rebate (the seek bar's 10%) is quoted. */
    @Test
    public void reservationRebateIsQuoted() throws Exception {
        started();
        QuotePriceController.getInstance().requestReservationQuote(host.top(), 14506, PluginType.Reservation.getValue());
        host.settle();
        assertTrue(fragment() instanceof BusinessQuoteFragment);
        host.tap("bt_quote_yes");
        // No rate was changed, so the quote goes out with the seek bar's default.
        assertEquals("已向商户报价，发起签约消息通知", toast());
        JSONObject deal = ask("opportunity/signedInfo", "{\"opportunityId\": 14006}");
        assertEquals(10, deal.getInt("rate"));
    }

    /** Asking the customer to pay goes out only after the dialog is confirmed. */
    @Test
    public void autoPayIsAskedAfterConfirming() throws Exception {
        started();
        Bundle bundle = new Bundle();
        bundle.putInt("BUSINESS_ID", 14501);
        open(QuoteSignSuccessFragment.class, bundle);
        host.tap("swbtn_discount_price");
        host.type("et_remark", "请本周内付款");
        host.tap("bt_quote_confrim");
        // button2 is the dialog's negative button: cancelling must leave the screen open and store
        // nothing, which the absent autoPay key shows.
        host.tap("button2");
        assertTrue("still open after cancelling", fragment() instanceof QuoteSignSuccessFragment);
        assertFalse(ask("opportunity/signedInfo", "{\"opportunityId\": 14001}").has("autoPay"));
        host.tap("bt_quote_confrim");
        // button1 confirms, and only then are autoPay and the remark stored together.
        host.tap("button1");
        assertEquals("签约成功", toast());
        JSONObject deal = ask("opportunity/signedInfo", "{\"opportunityId\": 14001}");
        assertEquals(1, deal.getInt("autoPay"));
        assertEquals("请本周内付款", deal.getString("autoPayRemark"));
    }

    /** The service's deal: its fee, advert and payment. */
    @Test
    public void signDetailsShowTheDeal() {
        started();
        QuotePriceController.getInstance().gotoSignDetails(host.top(), PluginType.TransferShop.getValue(), 14701);
        host.settle();
        assertTrue(fragment() instanceof SignDetailsFragment);
        // These rows show the stored deal for service 14701, read through gotoSignDetails.
        assertEquals("3000元", text("tv_sign_service_free"));
        assertEquals("首页轮播", text("tv_advertising_position"));
        assertEquals("7", text("tv_advertising_time"));
        assertEquals("线下支付", text("tv_sign_pay_mode"));
    }
}
