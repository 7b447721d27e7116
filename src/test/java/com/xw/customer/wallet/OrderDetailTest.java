/*
 * Opens order O14801 through the order controller and checks that paying is refused until the stub
 * server gets the pay/notify call for it. After that, the same pay button refreshes the order to
 * booked and shows its verification code. The title's right button then opens a dialog whose
 * message carries the service number.
 */
package com.xw.customer.wallet;

import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.customer.controller.OrderController;
import com.xw.customer.view.order.OrderDetailFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An order's detail: paying it (only once the payment provider says it's paid)
 * and calling the customer service.
 */
public class OrderDetailTest extends WalletTestCase {

    @Test
    public void unpaidOrderIsBookedOnceThePaymentArrives() throws Exception {
        started();
        OrderController.getInstance().openOrderDetail(host.top(), "O14801");
        host.settle();
        assertTrue(fragment() instanceof OrderDetailFragment);
        assertEquals("待付款", text("mTVOrderStatus"));
        assertEquals("西湖小馆", text("mTVShopName"));
        host.tap("mTVPay");
        assertEquals("订单尚未支付", toast());

        ask("pay/notify", "{\"orderNo\": \"O14801\"}");
        // The same tap as before now finds the order paid, so status and code change without
        // reopening the screen.
        host.tap("mTVPay");
        assertEquals("已预订", text("mTVOrderStatus"));
        assertEquals("8392 4801", text("mTVVerificationCode"));

        postTitleAction(TitleBarAction.RIGHT_BUTTON);
        assertTrue(text("message"), text("message").contains("4008001401"));
    }
}
