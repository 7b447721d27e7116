/*
 * Holds the cart's listener types and cannot be instantiated. OnSubmitListener adds nothing beyond
 * the dialog's onSubmit callback.
 */
package com.xw.customer.ui.widget.cart;

/**
 * The shopping cart's events that its hosts listen to.
 */
public final class CartEvents {

    private CartEvents() {
    }

    /**
     * The cart's "去结算" (submit) was tapped.
     */
    public interface OnSubmitListener extends ShoppingCartDialog.OnShoppingCartChangeListener {
    }
}
