/*
 * Covers the order flows through the order, cart and comment controllers, each test starting from
 * a logged-in main screen. Lists are checked on screen, while server state is read back with ask()
 * on named paths with a JSON body. Two helpers read the order tabs: page() finds the list fragment
 * for a status by its argument, and allTextsIn() gathers one view id's texts under a root, hidden
 * views included. The cart test needs a strict order: confirm, submit while unpaid, notify the
 * payment, then pay.
 */
package com.xw.customer.wallet;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.common.constant.OrderListStatus;
import com.xw.customer.R;
import com.xw.customer.controller.CommentController;
import com.xw.customer.controller.OrderController;
import com.xw.customer.controller.ShoppingCartController;
import com.xw.customer.model.order.ShoppingCartModel;
import com.xw.customer.view.order.OrderCommonManagerFragment;
import com.xw.customer.view.order.OrderConfirmFragment;
import com.xw.customer.view.order.OrderListFragment;
import com.xw.customer.view.rating.RatingByOrderFragment;
import com.xw.customer.view.rating.RatingListFragment;

import org.json.JSONObject;
import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * My orders by status, confirming and paying a shop's
 * cart, rating a consumed order and a shop's ratings.
 */
public class OrderTest extends WalletTestCase {

    /** Every order under 全部, only the unpaid one under 待付款. */
    @Test
    public void ordersAreListedByStatus() {
        started();
        OrderController.getInstance().open(fragment());
        host.settle();
        assertTrue(fragment() instanceof OrderCommonManagerFragment);
        assertEquals(Arrays.asList("待付款", "已预订", "已消费"), texts("tv_order_state").subList(0, 3));
        assertEquals("西湖小馆", texts("tv_order_name").get(0));
        // Selecting the third tab makes the pager create that page, since a ViewPager keeps only
        // the pages beside the current one.
        host.tap("title", 2);
        assertEquals(2, ((ViewPager) host.find("pager_reserve_odr")).getCurrentItem());
        View unpaid = page(OrderListStatus.NoPayment).getView();
        assertEquals(Arrays.asList("西湖醋鱼×1 等2件"), allTextsIn(unpaid, R.id.tv_order_advertisement));
        assertEquals(Arrays.asList("待付款"), allTextsIn(unpaid, R.id.tv_order_state));
    }

    /** The tab page of my orders of that status. */
    private Fragment page(OrderListStatus status) {
        for (Fragment f : fragments()) {
            // All tab pages share one class, so a page is told apart by its ORDER_STATUS argument.
            if (f instanceof OrderListFragment && f.getArguments().getInt("ORDER_STATUS") == status.getValue()) {
                return f;
            }
        }
        // A missing page fails the test here instead of handing null to the caller.
        throw new AssertionError("no page " + status);
    }

    /** The texts of the views with that id under root (also the hidden ones). */
    private static List<String> allTextsIn(View root, int id) {
        List<String> found = new ArrayList<String>();
        // Views are collected whatever their visibility, and every match is cast to TextView, so
        // the id must name text views.
        if (root.getId() == id) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(allTextsIn(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /**
     * The cart's products and the promotion its total reaches; the order is created
     * unpaid and stays so until the payment provider says it's paid, then the cart is emptied.
     */
    @Test
    public void cartIsOrderedAndPaidOnlyOnceThePaymentArrives() throws Exception {
        started();
        ShoppingCartModel.ProductItem fish = new ShoppingCartModel.ProductItem();
        fish.productId = 14911;
        fish.productName = "西湖醋鱼";
        fish.price = new BigDecimal("88");
        fish.originalPrice = new BigDecimal("98");
        fish.quantity = 2;
        ShoppingCartController.getInstance().addItem(14901, fish);
        OrderController.getInstance().startSubmitOrder(fragment(), 14901);
        host.settle();
        assertTrue(fragment() instanceof OrderConfirmFragment);
        // Two fish at 88 each give 176.
        assertEquals("176", text("mTVTotalPrice"));
        host.tap("mLLTVPromotion");
        assertEquals(Arrays.asList("满100减10"), texts("text1"));
        host.tap("text1", 0);
        // The 满100减10 promotion applies because 176 reaches 100: 176 - 10 = 166.
        assertEquals("166", text("mTVTotalPrice"));
        host.tap("mTVSubmit");
        // Submitting creates the order, but the payment is not confirmed yet, so the toast reports
        // it unpaid.
        assertEquals("订单尚未支付", toast());
        JSONObject list = ask("order/list", "{\"status\": 2}");
        // Two unpaid orders now exist: the new one, listed first, and O14801, which was unpaid
        // before.
        assertEquals(2, list.getInt("total"));
        String orderNo = list.getJSONArray("list").getJSONObject(0).getString("orderNo");
        assertEquals(166, list.getJSONArray("list").getJSONObject(0).getInt("amount"));
        // The cart still holds both fish while the order is unpaid.
        assertEquals(2, ShoppingCartController.getInstance().getItemCount(14901));

        // Only after the stub has received pay/notify does requestPayment succeed, which closes
        // the confirmation and empties the cart.
        ask("pay/notify", "{\"orderNo\": \"" + orderNo + "\"}");
        OrderController.getInstance().requestPayment(fragment(), orderNo, 14901);
        host.settle();
        assertFalse("confirmation closed", fragment() instanceof OrderConfirmFragment);
        assertEquals(0, ShoppingCartController.getInstance().getItemCount(14901));
        assertEquals(1, ask("order/detail", "{\"orderNo\": \"" + orderNo + "\"}").getJSONObject("order").getInt("status"));
    }

    /** A consumed order is rated; with no text the default praise is sent. */
    @Test
    public void consumedOrderIsRatedWithTheDefaultText() throws Exception {
        started();
        CommentController.getInstance().openComment(fragment(), 14901, 0L, "O14803");
        host.settle();
        assertTrue(fragment() instanceof RatingByOrderFragment);
        ((android.widget.RatingBar) host.find("ratingbar")).setRating(3);
        postTitleAction(100);
        assertEquals("评价成功", toast());
        // The rating id comes from the order's detail, which links the stored rating to O14803.
        long ratingId = ask("order/detail", "{\"orderNo\": \"O14803\"}").getJSONObject("order").getLong("ratingId");
        JSONObject rating = ask("rating/get", "{\"ratingId\": " + ratingId + "}");
        // No text was entered, so the default 好评 was sent; scope holds the 3 stars set on the bar.
        assertEquals("好评", rating.getString("content"));
        assertEquals(3, rating.getInt("scope"));
    }

    /** A shop's ratings, the newest first. */
    @Test
    public void shopRatingsAreListed() {
        started();
        CommentController.getInstance().gotoRatingList(host.top(), 14901);
        host.settle();
        assertTrue(fragment() instanceof RatingListFragment);
        // The newer rating's author comes first.
        assertEquals(Arrays.asList("赵敏", "孙杰"), texts("tv_name"));
        assertEquals("虾仁鲜嫩，湖景很美", texts("tv_content").get(0));
    }
}
