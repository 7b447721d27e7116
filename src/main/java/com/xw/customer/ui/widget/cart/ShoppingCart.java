/*
 * Compact cart bar for one shop: it shows the item count and total, opens a detail dialog from the
 * cart icon, and forwards submit to a registered listener. Cart contents live in the
 * ShoppingCartController singleton, keyed by mShopId. Every read and write here therefore depends
 * on setShopId having been called; until then the id is 0. The dialog is created on the first icon
 * tap, reused afterwards, and discarded when the view leaves the window.
 */
package com.xw.customer.ui.widget.cart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.base.util.DensityUtil;
import com.xw.base.util.Logger;
import com.xw.common.util.DateUtils;
import com.xw.customer.R;
import com.xw.customer.controller.ShoppingCartController;
import com.xw.customer.model.order.ShoppingCartModel;

/**
 * 购物车控件
 */
public class ShoppingCart extends FrameLayout implements View.OnClickListener{
    private View mContentView;
    private TextView mTVGoodsCount;
    private TextView mTVTotalPrice;
    private TextView mTVSubmit;
    private ShoppingCartDialog mCartDialog;
    //商家ID
    private int mShopId;

    //购物车图标，点击显示购物车
    private ImageView mIVCart;

    private ShoppingCartDialog.OnShoppingCartChangeListener mChangeListener;

    public ShoppingCart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ShoppingCart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShoppingCart(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflated without a parent and then added as the only child, so the child views are
        // looked up on mContentView before it is attached.
        mContentView = View.inflate(getContext(), R.layout.xwc_shopping_cart, null);
        mTVGoodsCount = (TextView) mContentView.findViewById(R.id.mTVGoodsCount);
        mTVTotalPrice = (TextView) mContentView.findViewById(R.id.mTVTotalPrice);
        mTVSubmit = (TextView) mContentView.findViewById(R.id.mTVSubmit);
        mIVCart = (ImageView) mContentView.findViewById(R.id.mIVCart);
        mTVSubmit.setOnClickListener(this);
        mIVCart.setOnClickListener(this);
        addView(mContentView);
    }

    @Override
    public void onClick(View v) {
        if(v == mTVSubmit) {
            submit();
        } else if(v == mIVCart){
            Logger.verbose((Object) "alex 显示购物车");
            // The change listener reaches the dialog only at creation. A listener set after the
            // first tap reaches a dialog only once a detach has cleared it and a later tap
            // recreates it.
            if(mCartDialog == null) {
                mCartDialog = new ShoppingCartDialog(getContext());
                mCartDialog.setChangeListener(mChangeListener);
            }

            // Shop id and icon position are pushed on every tap, so the dialog follows later
            // setShopId calls and layout changes.
            mCartDialog.setShopId(mShopId);
            mCartDialog.setCartLocation(getCartLocation());

            mCartDialog.show();
        }
    }

    /**
     * 刷新界面
     */
    public void refresh() {
        // Reads the count and total from the controller. An empty cart hides the whole bar.
        // addProduct and removeProduct do not call this, so callers must refresh afterwards for
        // the bar to show the change.
        int count = ShoppingCartController.getInstance().getItemCount(mShopId);
        mTVGoodsCount.setText(count+"");
        mTVTotalPrice.setText(DateUtils.formatAmount(ShoppingCartController.getInstance().getTotalPrice(mShopId)));

        if(count == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * 添加商品
     */
    public void addProduct(ShoppingCartModel.ProductItem item) {
        ShoppingCartController.getInstance().addItem(mShopId, item);
    }

    /**
     * 删除商品
     */
    public void removeProduct(ShoppingCartModel.ProductItem item) {
        ShoppingCartController.getInstance().removeItem(mShopId, item);
    }

    public void setShopId(int shopId) {
        mShopId = shopId;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismiss failures are only printed; the field is cleared only when dismiss returns
        // normally.
        try {
            if(mCartDialog != null) {
                mCartDialog.dismiss();
                mCartDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交订单
     */
    public void submit() {
        // Does nothing when no listener has been registered.
        if(mChangeListener != null) {
            mChangeListener.onSubmit();
        }
    }

    /**
     * 获取购物车图标在窗口中的坐标
     */
    public int[] getCartLocation() {
        int[] location = new int[2];
        // Window coordinates of the icon's top-left corner, which are then shifted right by 10dp.
        mIVCart.getLocationInWindow(location);
        location[0] += DensityUtil.dp2px(10.0F);
        Logger.error("alex getCartLocation y:" + location[1] + " height:" + DensityUtil.screenHeight + " cart height" + mIVCart.getHeight() + " 100dp:" + DensityUtil.dp2px(100.0F));
        //坐标异常时，放到屏幕左下角
        if(location[0] < 50 && location[1] < 500) {
            location[0] = 50;
            location[1] = DensityUtil.screenHeight - DensityUtil.dp2px(50.0F);
        }

        return location;
    }

    public void setOnShoppingCartChangeListener(ShoppingCartDialog.OnShoppingCartChangeListener changeListener) {
        mChangeListener = changeListener;
    }
}
