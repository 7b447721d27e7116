/*
 * Opens reservation shops through ReservationController and checks the shop page, the product
 * list, the cart held by ShoppingCartController and the order screen. Cart counts are read by shop
 * id and product id. The last test breaks the base URL for the first load, then recreates the
 * activity twice with the real URL restored. That checks the shop screen loads after a failed
 * load.
 */
package com.xw.customer.requirement;

import com.xw.common.config.UrlConfig;
import com.xw.customer.controller.ReservationController;
import com.xw.customer.controller.ShoppingCartController;
import com.xw.customer.view.order.OrderConfirmFragment;
import com.xw.customer.view.reservation.ReservationBusinessDetailsFragment;
import com.xw.customer.view.reservation.ReservationProductDetailsActivity;
import com.xw.customer.view.reservation.ReservationProductListFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A reservation shop with its activities, products and ratings; its
 * products put in the cart and ordered.
 */
public class ReservationTest extends RequirementTestCase {

    /** The shop, its products in the cart, a product's sheet, the order. */
    @Test
    public void shopIsShownAndItsProductsOrdered() {
        started();
        ReservationController.getInstance().openShopDetail(host.top(), 16101);
        host.settle();
        assertTrue(fragment() instanceof ReservationBusinessDetailsFragment);
        assertEquals("望京烤鸭坊", text("tv_reservation_title"));
        assertEquals(Arrays.asList("满200减20", "烤鸭特价138"), texts("action_title"));
        // The three product names are read from the shop page's three fixed name slots.
        assertEquals(Arrays.asList("果木烤鸭（整只）", "鸭架汤", "酸梅汤"),
                Arrays.asList(text("tv_name1"), text("tv_name2"), text("tv_name3")));
        assertEquals("烤鸭皮脆肉嫩", text("tv_content"));

        host.tap("tv_reservation");
        assertTrue(fragment() instanceof ReservationProductListFragment);
        assertEquals(Arrays.asList("果木烤鸭（整只）", "鸭架汤", "酸梅汤"), texts("tv_title"));
        // The first product's plus is tapped once and the second's twice.
        host.tap("mIVPlus", 0);
        host.tap("mIVPlus", 1);
        host.tap("mIVPlus", 1);
        // Counts are read for shop 16101 and products 16111 and 16112, and match the taps: 1 and
        // 2.
        assertEquals(1, ShoppingCartController.getInstance().getProductCount(16101, 16111));
        assertEquals(2, ShoppingCartController.getInstance().getProductCount(16101, 16112));

        // Index 2 opens 酸梅汤's sheet as its own activity, so host.top() is checked rather than the
        // fragment.
        host.tap("tv_title", 2);
        assertTrue(host.top() instanceof ReservationProductDetailsActivity);
        assertEquals("酸梅汤", text("tv_title"));
        host.tap("mIVPlus");
        // Leaving the sheet keeps the count added there, 1 for 16113.
        host.tap("iv_exit");
        assertEquals(1, ShoppingCartController.getInstance().getProductCount(16101, 16113));

        // Submit goes from the cart to order confirmation.
        host.tap("mTVSubmit");
        assertTrue(fragment() instanceof OrderConfirmFragment);
    }

    /** A shop not open for booking says so instead of listing its products. */
    @Test
    public void shopNotOpenForBookingSaysSo() {
        started();
        ReservationController.getInstance().openShopDetail(host.top(), 16102);
        host.settle();
        assertEquals("中关村咖啡馆", text("tv_reservation_title"));
        host.tap("tv_reservation");
        // Only a toast comes, and the shop page stays on top.
        assertEquals("该店铺尚未开通预订", toast());
        assertTrue(fragment() instanceof ReservationBusinessDetailsFragment);
    }

    /**
     * A shop screen turned after its details failed to load, and again, shows the shop
     * and its products' pictures.
     */
    @Test
    public void aTurnedShopScreenShowsTheShop() {
        started();
        String base = UrlConfig.getBaseUrl();
        // Nothing is expected to answer on port 1 of the local host, so the first details load
        // fails.
        UrlConfig.setBaseUrl("http://127.0.0.1:1/");
        ReservationController.getInstance().openShopDetail(host.top(), 16101);
        host.settle();
        // The real base URL is restored before recreating, so the reload can succeed.
        UrlConfig.setBaseUrl(base);
        host.top().recreate();
        host.settle();
        assertEquals("望京烤鸭坊", text("tv_reservation_title"));
        // A second recreate checks that the shop still shows after a turn that follows a good
        // load.
        host.top().recreate();
        host.settle();
        assertEquals("望京烤鸭坊", text("tv_reservation_title"));
        // A height above zero means the product picture view was laid out with room.
        assertTrue(host.find("iv_product1").getHeight() > 0);
    }
}
