/*
 * Drives the reservation shop screens and their data. Shop details use a hand-written
 * RequestCallback instead of the request helper, because one answer is split into a shop bean and
 * three item lists, all poured into one ReservationDetailsViewData before a single broadcast.
 * Product lists use the paged requestList. A single product arrives as a ModelEvent, which
 * onReceiveModelEvent turns into ReservationProductData and rebroadcasts under the same action.
 */
package com.xw.customer.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.bean.BaseListBean;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.model.base.BaseModel;
import com.xw.common.model.base.ModelRequest;
import com.xw.common.net.RequestCallback;
import com.xw.common.net.RequestError;
import com.xw.customer.constants.ActionType;
import com.xw.customer.protocolbean.activity.ActivityItemBean;
import com.xw.customer.protocolbean.rating.RatingItemBean;
import com.xw.customer.protocolbean.reservation.ProductItemBean;
import com.xw.customer.protocolbean.reservation.ShopInfoBean;
import com.xw.customer.view.reservation.ReservationBusinessDetailsFragment;
import com.xw.customer.view.reservation.ReservationProductDetailsActivity;
import com.xw.customer.view.reservation.ReservationProductListFragment;
import com.xw.customer.viewdata.reservation.ReservationDetailsViewData;
import com.xw.customer.viewdata.reservation.ReservationProductData;
import com.xw.fwcore.data.ModelEvent;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.network.RequestSender;

import org.json.JSONObject;

import java.util.List;

/**
 * Reservation shops: a shop's details (activities, products, ratings), its products to put in
 * the cart and one product's sheet.
 */
public class ReservationController extends BaseController {

    /**
     * Private so that the holder below creates the only instance.
     */
    private ReservationController() {
    }

    public static ReservationController getInstance() {
        // InstanceHolder is initialized on first access, so the single instance is created lazily.
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ReservationController INSTANCE = new ReservationController();
    }

    /**
     * Opens a reservation shop.
     */
    public void openShopDetail(Context context, int shopId) {
        Bundle bundle = new Bundle();
        bundle.putInt("shopId", shopId);
        startNormalActivity(context, ReservationBusinessDetailsFragment.class, bundle);
    }

    /**
     * Opens the shop's products to book (put in the cart and order).
     */
    public void gotoReservation(Context context, int shopId) {
        Bundle bundle = new Bundle();
        bundle.putInt("shopId", shopId);
        startNormalActivity(context, ReservationProductListFragment.class, bundle);
    }

    /**
     * Opens a product's sheet; closing it comes back as REQUEST_CODE_PRODUCT_DETAILS.
     */
    public void openProductDetails(Fragment fragment, int productId) {
        Bundle bundle = new Bundle();
        bundle.putInt("productId", productId);
        // The product sheet is an Activity, so it is started with a plain Intent. Its arguments
        // are nested under ExtraKeys.BUNDLE.
        Intent intent = new Intent(fragment.getActivity(), ReservationProductDetailsActivity.class);
        intent.putExtra(ExtraKeys.BUNDLE, bundle);
        // Starting it from the fragment sends the result back to that fragment's onActivityResult.
        fragment.startActivityForResult(intent, ExtraKeys.REQUEST_CODE_PRODUCT_DETAILS);
    }

    /**
     * A shop with its activities, products and ratings.
     */
    public void getReservationDetails(String tag, int shopId) {
        // The action is final so the anonymous callback can capture it.
        final ActionType action = ActionType.Reserveation_Details_Info;
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(ModelRequest request, String data) {
                ReservationDetailsViewData viewData = new ReservationDetailsViewData();
                try {
                    JSONObject json = new JSONObject(data);
                    // The "shop" key is required: getJSONObject throws when it is missing, and the
                    // catch below handles that. The three lists are read with optJSONArray, which
                    // yields null instead of throwing.
                    viewData.fillDataWithBean(BaseModel.parse(json.getJSONObject("shop").toString(), ShopInfoBean.class));
                    fill(viewData, InfoDialogController.parseList(json.optJSONArray("products"), ProductItemBean.class));
                    fill(viewData, InfoDialogController.parseList(json.optJSONArray("activities"), ActivityItemBean.class));
                    fill(viewData, InfoDialogController.parseList(json.optJSONArray("ratings"), RatingItemBean.class));
                } catch (Exception e) {
                    // Any failure while parsing is reported as a NETWORK error with a fixed
                    // message. The return keeps the success broadcast from also firing.
                    broadcastFail(action, new ErrorInfo(RequestError.NETWORK, "数据错误"), null);
                    return;
                }
                // Success is broadcast only after the shop and all three lists were filled into
                // the view data.
                broadcastSuccess(action, viewData, null);
            }

            @Override
            public void onError(RequestError error) {
                // Errors from the request itself keep their own code and message.
                broadcastFail(action, new ErrorInfo(error.getCode(), error.getMessage()), null);
            }
        };
        // The same callback is given both to the ModelRequest and to send.
        RequestSender.getInstance().send(new ModelRequest("reservation/detail", action, callback), params("shopId", shopId), callback);
    }

    /**
     * Wraps a list in a BaseListBean so it can go through the single-bean fillDataWithBean. The
     * generic T lets one helper serve products, activities and ratings.
     */
    private static <T> void fill(ReservationDetailsViewData viewData, List<T> items) {
        viewData.fillDataWithBean(new BaseListBean<T>(items));
    }

    public void refreshProductList(int tag, int shopId) {
        // First page; the load-more method below sends the same path and parameters with the flag
        // set to true.
        requestList("reservation/products", params("shopId", shopId), ActionType.Reserveation_Product_List,
                ProductItemBean.class, null, false, null);
    }

    public void loadMoreProductList(int tag, int shopId) {
        requestList("reservation/products", params("shopId", shopId), ActionType.Reserveation_Product_List,
                ProductItemBean.class, null, true, null);
    }

    /**
     * A product loaded by ReservationProductModel, to the product's sheet.
     */
    @Override
    public void onReceiveModelEvent(ModelEvent<?> event) {
        // Events with any other op type are ignored.
        if (ActionType.Reserveation_Product_Get.matches(event.getOpType())) {
            if (event.isSuccess()) {
                ReservationProductData viewData = new ReservationProductData();
                // The cast assumes the event carries a ProductItemBean; any other type throws
                // ClassCastException.
                viewData.fillDataWithBean((ProductItemBean) event.getData());
                broadcastSuccess(ActionType.Reserveation_Product_Get, viewData, null);
            } else {
                broadcastFail(ActionType.Reserveation_Product_Get, event.getError(), null);
            }
        }
    }
}
