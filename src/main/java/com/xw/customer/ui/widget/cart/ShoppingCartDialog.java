/*
 * Shows one shop's cart as a bottom dialog that is built entirely in code. The rows and the total
 * are read from the ShoppingCartController singleton for the shop set by setShopId. They are
 * rebuilt on every show and after every "-" or "+" tap. A tap changes the cart by one unit through
 * the controller, then closes the dialog if the shop's cart is empty or redraws it otherwise. The
 * submit button dismisses the dialog before it notifies the listener.
 */
package com.xw.customer.ui.widget.cart;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xw.base.util.DensityUtil;
import com.xw.common.util.DateUtils;
import com.xw.customer.controller.ShoppingCartController;
import com.xw.customer.model.order.ShoppingCartModel;

import java.math.BigDecimal;
import java.util.List;

/**
 * The shopping cart's contents above the cart bar: each product with its count ("-" / "+"
 * change it) and price, the total, and "去结算" (android.R.id.button1) to submit.
 */
public class ShoppingCartDialog extends Dialog {

    /**
     * What the cart's host does when the cart is submitted.
     */
    public interface OnShoppingCartChangeListener {
        /**
         * Called after the submit button has already dismissed the dialog.
         */
        void onSubmit();
    }

    private OnShoppingCartChangeListener changeListener;
    /**
     * Key for every controller call. It defaults to 0, so it must be set before show().
     */
    private int shopId;
    private final LinearLayout rows;
    private final TextView totalView;

    public ShoppingCartDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, which runs at the end of this
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = DensityUtil.dp2px(12.0F);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setId(android.R.id.title);
        title.setText("购物车");
        title.setTextSize(16);
        content.addView(title);

        ScrollView scroll = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        // Zero height with weight 1 lets the list take whatever space the title and the bottom bar
        // leave.
        content.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        totalView = new TextView(context);
        totalView.setId(android.R.id.message);
        // The total takes all free width, which pushes the submit button to the right end.
        bottom.addView(totalView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView submit = new TextView(context);
        submit.setId(android.R.id.button1);
        submit.setText("去结算");
        submit.setTextColor(Color.WHITE);
        submit.setBackgroundColor(0xffff5a5f);
        submit.setPadding(pad, pad / 2, pad, pad / 2);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs with the dialog already closing.
                dismiss();
                if (changeListener != null) {
                    changeListener.onSubmit();
                }
            }
        });
        bottom.addView(submit);
        content.addView(bottom);
        setContentView(content);
    }

    public void setChangeListener(OnShoppingCartChangeListener listener) {
        changeListener = listener;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    /**
     * Puts the dialog at the bottom of the window, just above the cart icon.
     */
    public void setCartLocation(int[] location) {
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves the white content as the only visible
            // surface.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // With BOTTOM gravity, y is the offset up from the screen bottom. For example, a
            // screen height of 1920 and a cart y of 1800 give y = 120, just above the icon. A
            // missing or non-positive location gives 0, and the max() stops a negative offset.
            params.y = location != null && location[1] > 0 ? Math.max(0, DensityUtil.screenHeight - location[1]) : 0;
            window.setAttributes(params);
        }
    }

    @Override
    public void show() {
        // The rows are rebuilt before showing, so the list matches the controller's current cart.
        refresh();
        super.show();
    }

    /**
     * Lists the cart's products again (after a change).
     */
    private void refresh() {
        // Old rows are cleared first. Without this, every refresh would append another copy of the
        // list.
        rows.removeAllViews();
        List<ShoppingCartModel.ProductItem> items = ShoppingCartController.getInstance().getItems(shopId);
        for (final ShoppingCartModel.ProductItem item : items) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, DensityUtil.dp2px(8.0F), 0, DensityUtil.dp2px(8.0F));
            TextView name = new TextView(getContext());
            name.setId(android.R.id.text1);
            name.setText(item.productName);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView price = new TextView(getContext());
            // A row's price is the unit price times the quantity, formatted by
            // DateUtils.formatAmount. For example, 12.50 × 3 shows 37.50.
            price.setText(DateUtils.formatAmount(item.price.multiply(new BigDecimal(item.quantity))));
            row.addView(price);
            row.addView(button("-", item, false));
            TextView count = new TextView(getContext());
            count.setId(android.R.id.text2);
            count.setText(String.valueOf(item.quantity));
            count.setGravity(Gravity.CENTER);
            row.addView(count, new LinearLayout.LayoutParams(DensityUtil.dp2px(32.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(button("+", item, true));
            rows.addView(row);
        }
        // The total comes from the controller, not from summing the rows.
        totalView.setText("合计：" + DateUtils.formatAmount(ShoppingCartController.getInstance().getTotalPrice(shopId)));
    }

    /**
     * Builds a "-" or "+" text button that changes the item's quantity by one unit.
     */
    private TextView button(String text, final ShoppingCartModel.ProductItem item, final boolean add) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(18);
        button.setPadding(DensityUtil.dp2px(10.0F), 0, DensityUtil.dp2px(10.0F), 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copy with quantity 1 is built, so each request is for exactly one unit, and
                // the listed item is not changed here.
                ShoppingCartModel.ProductItem one = new ShoppingCartModel.ProductItem();
                one.productId = item.productId;
                one.shopId = item.shopId;
                one.productName = item.productName;
                one.originalPrice = item.originalPrice;
                one.price = item.price;
                one.quantity = 1;
                if (add) {
                    // The cart key is the dialog's shopId, not one.shopId.
                    ShoppingCartController.getInstance().addItem(shopId, one);
                } else {
                    ShoppingCartController.getInstance().removeItem(shopId, one);
                }
                // Removing the shop's last unit closes the dialog instead of showing an empty
                // list.
                if (ShoppingCartController.getInstance().getItemCount(shopId) == 0) {
                    dismiss();
                } else {
                    refresh();
                }
            }
        });
        return button;
    }
}
