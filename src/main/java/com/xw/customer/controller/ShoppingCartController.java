/*
 * Fronts the per-shop carts of ShoppingCartModel. Every method looks up the shop's model by shopId
 * and delegates to it, so two shops never share items. Screens learn of changes only through
 * onReceiveModelEvent, which turns the model's refresh event into a Shopping_Cart_Refresh
 * broadcast; the mutating methods do not broadcast anything themselves.
 */
package com.xw.customer.controller;

import com.xw.customer.constants.ActionType;
import com.xw.customer.model.order.ShoppingCartModel;
import com.xw.fwcore.data.ModelEvent;

import java.math.BigDecimal;
import java.util.List;

/**
 * The shopping carts of the reservation shops (one cart a shop, kept by ShoppingCartModel): its
 * products, counts and total. Every change reaches the registered screens as
 * Shopping_Cart_Refresh.
 */
public class ShoppingCartController extends BaseController {

    /** The most products one order may book. */
    public static final int MAX_ORDER_COUNT = 99;

    private ShoppingCartController() {
    }

    public static ShoppingCartController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ShoppingCartController INSTANCE = new ShoppingCartController();
    }

    @Override
    public void onReceiveModelEvent(ModelEvent<?> modelEvent) {
        // The filter checks both the source and the operation type, so events from other models or
        // from other cart operations are dropped. The broadcast carries no data, and listeners
        // read the cart again through the getters.
        if (modelEvent.getSource() instanceof ShoppingCartModel && ActionType.Shopping_Cart_Refresh.matches(modelEvent.getOpType())) {
            broadcastSuccess(ActionType.Shopping_Cart_Refresh, null, null);
        }
    }

    public void addItem(int shopId, ShoppingCartModel.ProductItem item) {
        // Stamps the shop on the caller's item before it enters that shop's cart, so the stored
        // item records its shop. This changes the passed object itself.
        item.shopId = shopId;
        ShoppingCartModel.getInstance(shopId).addItem(item);
    }

    public void removeItem(int shopId, ShoppingCartModel.ProductItem item) {
        ShoppingCartModel.getInstance(shopId).removeItem(item);
    }

    /**
     * Sets a product's count in the shop's cart (0 takes it out).
     */
    public void updateProduct(int shopId, ShoppingCartModel.ProductItem item) {
        // The item is stamped as in addItem, so an update also records the shop.
        item.shopId = shopId;
        ShoppingCartModel.getInstance(shopId).updateItem(item);
    }

    /** @return how many products the shop's cart holds */
    public int getItemCount(int shopId) {
        return ShoppingCartModel.getInstance(shopId).getTotalCount();
    }

    /** @return how many of this product the shop's cart holds */
    public int getProductCount(int shopId, int productId) {
        return ShoppingCartModel.getInstance(shopId).getItemQuantity(productId);
    }

    public List<ShoppingCartModel.ProductItem> getItems(int shopId) {
        return ShoppingCartModel.getInstance(shopId).getItems();
    }

    /** @return the total price of the shop's cart (yuan) */
    public BigDecimal getTotalPrice(int shopId) {
        return ShoppingCartModel.getInstance(shopId).getTotalAmount();
    }

    /** @return whether the shop's cart holds more products than one order may book */
    public boolean isOrderLimitReached(int shopId) {
        // The comparison is strictly greater: 99 products still pass, and 100 reach the limit.
        return getItemCount(shopId) > MAX_ORDER_COUNT;
    }

    /**
     * Empties the shop's cart (its order has been paid).
     */
    public void clear(int shopId) {
        ShoppingCartModel.getInstance(shopId).clear();
    }
}
