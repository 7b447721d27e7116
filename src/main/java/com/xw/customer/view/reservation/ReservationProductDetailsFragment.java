/*
 * Shows one reservation product and writes the quantity picked on it to the shopping cart when the
 * screen is left. onCreate reads the product id from the host activity's intent, and the content
 * view is built and injected. Once the view is complete the product model is asked to load that
 * id. The reply arrives through the registered Reserveation_Product_Get action and goes into
 * bindProduct, which fills the views and keeps the data in productData, while cart refreshes
 * re-read the picker count. Leaving by the exit button or the back key runs onBackPressed, which
 * saves the picker quantity and finishes the activity.
 */
package com.xw.customer.view.reservation;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.NumberIndicatorPhotoPager;
import com.xw.common.widget.picker.NumberPicker;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.ReservationController;
import com.xw.customer.controller.ShoppingCartController;
import com.xw.customer.model.order.ShoppingCartModel;
import com.xw.customer.model.reservation.ReservationProductModel;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.reservation.ReservationProductData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;

public class ReservationProductDetailsFragment extends BaseViewFragment implements View.OnClickListener {

    @ViewInject(id = R.id.iv_exit)
    private ImageView exitButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleView;
    @ViewInject(id = R.id.tv_advert)
    private TextView advertView;
    @ViewInject(id = R.id.mTVPrice)
    private TextView priceView;
    @ViewInject(id = R.id.mTVOriginalPrice)
    private TextView originalPriceView;
    @ViewInject(id = R.id.mNP)
    private NumberPicker numberPicker;
    @ViewInject(id = R.id.iv_goods_photo)
    private NumberIndicatorPhotoPager photoPager;
    @ViewInject(id = R.id.tv_goods_remark)
    private TextView remarkView;
    @ViewInject(id = R.id.iv_product_featured)
    private ImageView featuredImage;
    @ViewInject(id = R.id.sv_remark)
    private ScrollView remarkScrollView;

    /**
     * Read from the intent bundle under "productId"; it stays 0 when the intent or bundle is
     * missing.
     */
    private int productId;
    /**
     * Null until the first successful product load; cart refreshes and onBackPressed skip their
     * cart work while it is null.
     */
    private ReservationProductData productData;
    private View rootView;
    /**
     * Number of remark lines the scroll view shows before its content scrolls.
     */
    private int remarkLineCount = 5;


    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.hideTitleBar();
        rootView = inflater.inflate(R.layout.xwc_layout_reservation_product_details, null);
        // Injection must come before updateRemarkLayout and bindClickListeners, which dereference
        // the injected views.
        ViewInjector.inject(this, rootView);
        updateRemarkLayout();
        bindClickListeners();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (bundle != null) {
                productId = bundle.getInt("productId");
            }
        }

    }

    private void updateRemarkLayout() {
        ViewGroup.LayoutParams params = remarkScrollView.getLayoutParams();
        // Fixes the scroll view height to remarkLineCount text lines, e.g. a 40 px line height
        // gives 200 px, and longer remarks scroll inside it.
        int lineHeight = remarkView.getLineHeight();
        params.height = lineHeight * remarkLineCount;
        remarkScrollView.setLayoutParams(params);
        // Strikes through the original price, which is only made visible when a discounted or
        // special price replaces it.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }
	
	private void bindClickListeners(){
		exitButton.setOnClickListener(this);
	}

    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Uses xw_bottom_in on enter and xw_bottom_out on exit whatever transit and nextAnim are,
        // matching the host activity's transitions.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), enter ? R.anim.xw_bottom_in : R.anim.xw_bottom_out);
        anim.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });
        return anim;
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object viewCreated) {
        // The load starts only after the view exists, because the reply is bound straight into the
        // injected views.
        ReservationProductModel.getInstance().loadProduct("", productId);
    }

    public TitleBar2 onCreateTitleBar() {
        return super.onCreateTitleBar();
    }

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(ReservationController.getInstance(), ActionType.Reserveation_Product_Get);
        super.registerControllerAction(ShoppingCartController.getInstance(), ActionType.Shopping_Cart_Refresh);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle reservedData) {
        if (ActionType.Reserveation_Product_Get.equals(actionType)) {
            ReservationProductData data = (ReservationProductData) responseData;
            bindProduct(data);
            showNormalView();
        } else if (ActionType.Shopping_Cart_Refresh.matches(actionType)) {
            // A cart refresh that comes before the product has loaded is ignored, since the shop
            // and product ids come from productData.
            if (productData != null) {
                int count = ShoppingCartController.getInstance().getProductCount(productData.getShopId(), productData.getId());
                numberPicker.setNum(count);
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle reservedData) {
        // Only a failed product load replaces the screen with the error view; other failures leave
        // it unchanged.
        if (ActionType.Reserveation_Product_Get.equals(actionType)) {
            showErrorView(errorInfo);
        }
    }

    private void bindProduct(ReservationProductData data) {
        productData = data;
        titleView.setText(data.getName());
        advertView.setText(data.getAdvert());
        remarkView.setText(data.getRemark());
        featuredImage.setVisibility(data.getFeatured() == 1 ? View.VISIBLE : View.GONE);
        ArrayList<String> imgList = new ArrayList<String>();
        // The pager gets a list with a single photo, so its page indicator is hidden.
        imgList.add(data.getPhotoUrl());
        photoPager.getIndicatorView().setVisibility(View.INVISIBLE);
        photoPager.setUrls(imgList);
        // The picker starts from the quantity the cart already holds for this shop and product.
        int count = ShoppingCartController.getInstance().getProductCount(data.getShopId(), data.getId());
        numberPicker.setNum(count);
        int drawableRight = 0;
        // The special badge takes precedence over the discount badge; a plain product keeps
        // drawableRight at 0, which clears any right drawable.
        if (data.isSpecial()) {
            drawableRight = R.drawable.xwc_ic_activity_special;
        } else if (data.isDiscount()) {
            drawableRight = R.drawable.xwc_ic_activity_sale;
        }
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRight, 0);

        // A plain product shows only its price. A discounted or special one shows discountPrice as
        // the price, with the regular price struck through beside it.
        if (!data.isDiscount() && !data.isSpecial()) {
            priceView.setText(DateUtils.formatAmount(data.getPrice()));
            originalPriceView.setVisibility(View.GONE);
        } else {
            originalPriceView.setText(DateUtils.formatAmount(data.getPrice()));
            originalPriceView.setVisibility(View.VISIBLE);
            priceView.setText(DateUtils.formatAmount(data.getDiscountPrice()));
        }

    }

	@Override
	public void onClick(View v) {
		// The exit button takes the same path as the back key, so the cart is saved before the
		// screen closes.
		if (v == exitButton){
			onBackPressed();
		}
	}
	
	@Override
	public boolean onBackPressed(){
        if (productData != null) {
            ShoppingCartModel.ProductItem item = new ShoppingCartModel.ProductItem();
            // The entry takes its id from the intent's productId and its quantity from the picker
            // as the user left it.
            item.productId = productId;
            item.quantity = numberPicker.getNum();
            item.originalPrice = productData.getPrice();
            // Same price rule as bindProduct. For example, price 20 and discountPrice 15 with
            // isDiscount true store 15 as price and 20 as originalPrice.
            item.price = (!productData.isDiscount() && !productData.isSpecial()) ? productData.getPrice() : productData.getDiscountPrice();
            item.productName = productData.getName();
            item.shopId = productData.getShopId();
            ShoppingCartController.getInstance().updateProduct(productData.getShopId(), item);
        }
        // The host activity finishes whether or not a product was loaded.
        getActivity().finish();
        return super.onBackPressed();
    }

}
