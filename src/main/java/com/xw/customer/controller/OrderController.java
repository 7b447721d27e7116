package com.xw.customer.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.OrderListStatus;
import com.xw.common.model.base.BaseModel;
import com.xw.customer.constants.ActionType;
import com.xw.customer.protocolbean.activity.ActivityMatchListBean;
import com.xw.customer.protocolbean.order.OrderDetailBean;
import com.xw.customer.protocolbean.order.OrderListItemBean;
import com.xw.customer.protocolbean.order.ProductInfoBean;
import com.xw.customer.protocolbean.reservation.ShopInfoBean;
import com.xw.customer.protocolbean.user.UserProfileBean;
import com.xw.customer.view.order.OrderCommonManagerFragment;
import com.xw.customer.view.order.OrderConfirmFragment;
import com.xw.customer.view.order.OrderDetailFragment;
import com.xw.customer.viewdata.order.OrderDetailViewData;
import com.xw.customer.viewdata.order.OrderListItemViewData;
import com.xw.customer.viewdata.order.PromotionViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.viewdata.ContactPhone;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * My reservation orders: the lists by status, an order's detail, the confirmation of a shop's
 * cart (promotions, creating the order) and paying an order. Paying is the payment provider's:
 * the server only says whether the order has been paid; a paid order comes back to the paying
 * screen as RESULT_OK of its request, an unpaid one as a failure to show.
 */
public class OrderController extends BaseController {

    private OrderController() {
    }

    public static OrderController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final OrderController INSTANCE = new OrderController();
    }

    // ---------------------------------------------------------------- screens

    /**
     * Opens my orders (tabs by status).
     */
    public void open(Fragment fragment) {
        startNormalActivity(fragment.getActivity(), OrderCommonManagerFragment.class, null);
    }

    /**
     * Opens an order's detail.
     */
    public void openOrderDetail(Context context, String orderNo) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        startNormalActivity(context, OrderDetailFragment.class, bundle);
    }

    /**
     * Opens the confirmation of a shop's cart; a paid order comes back as RESULT_OK.
     */
    public void startSubmitOrder(Fragment fragment, int shopId) {
        Bundle bundle = new Bundle();
        bundle.putInt(ExtraKeys.EXTRA_CART_ID, shopId);
        startNormalActivityForResult(fragment, OrderConfirmFragment.class, bundle, ExtraKeys.REQUEST_CODE_SUBMIT_ORDER);
    }

    // ---------------------------------------------------------------- lists

    public void refreshOrderList(OrderListStatus status) {
        requestList("order/list", params("status", status.getValue()), listAction(status), OrderListItemBean.class,
                OrderListItemViewData.class, false, null);
    }

    public void loadMoreOrderList(OrderListStatus status) {
        requestList("order/list", params("status", status.getValue()), listAction(status), OrderListItemBean.class,
                OrderListItemViewData.class, true, null);
    }

    private static ActionType listAction(OrderListStatus status) {
        switch (status) {
            case Booked:
                return ActionType.Order_Booked_List;
            case NoPayment:
                return ActionType.Order_NoPayment_List;
            case Shopping:
                return ActionType.Order_Shopping_List;
            case OverTime:
                return ActionType.Order_OverTime_List;
            default:
                return ActionType.Order_All_List;
        }
    }

    // ---------------------------------------------------------------- an order

    /**
     * An order with its shop: {"order": OrderDetailBean, "shop": ShopInfoBean}.
     */
    public void requestOrderDetail(String orderNo) {
        post("order/detail", params("orderNo", orderNo), ActionType.Order_Detail, null, new Reader() {
            @Override
            public void read(String data) throws Exception {
                JSONObject json = new JSONObject(data);
                OrderDetailViewData viewData = new OrderDetailViewData();
                viewData.fillDataWithBean(BaseModel.parse(json.getJSONObject("order").toString(), OrderDetailBean.class));
                if (json.optJSONObject("shop") != null) {
                    viewData.fillDataWithBean(BaseModel.parse(json.getJSONObject("shop").toString(), ShopInfoBean.class));
                }
                broadcastSuccess(ActionType.Order_Detail, viewData, null);
            }
        });
    }

    /**
     * The customer service phone of a city.
     */
    public void requestServicePhone(int cityId) {
        request("order/servicePhone", params("cityId", cityId), ActionType.Order_GetPhone, UserProfileBean.class,
                ContactPhone.class, null);
    }

    /**
     * The shop's promotions an order of this total (yuan) may take.
     */
    public void requestActivityMatchList(int shopId, int totalPrice) {
        requestList("order/activities", params("shopId", shopId, "amount", totalPrice), ActionType.Order_Activity_Match_List,
                ActivityMatchListBean.class, PromotionViewData.class, false, null);
    }

    /**
     * Creates the order of a shop's cart: its products, the total (yuan) after the promotion
     * taken (activity, empty for none). The new order comes back as OrderDetailViewData.
     */
    public void requestCreateOrder(int shopId, BigDecimal totalMoney, List<ProductInfoBean> products, ActivityMatchListBean activity) {
        JSONArray items = new JSONArray();
        for (ProductInfoBean product : products) {
            Map<String, Object> item = new java.util.HashMap<String, Object>();
            item.put("productId", product.productId);
            item.put("productName", product.productName);
            item.put("size", product.size);
            item.put("price", product.price);
            items.put(new JSONObject(item));
        }
        request("order/create", params("shopId", shopId, "amount", totalMoney, "products", items,
                "activityId", activity == null || activity.activityId == 0 ? null : activity.activityId),
                ActionType.Order_Create, OrderDetailBean.class, OrderDetailViewData.class, null);
    }

    /**
     * Pays the order just created from a shop's cart: once paid, the cart is emptied and the
     * confirmation screen gets RESULT_OK.
     */
    public void requestPayment(Fragment fragment, String orderNo, int shopId) {
        pay(fragment, orderNo, shopId, ExtraKeys.REQUEST_CODE_ORDER_CONFIRM, ActionType.Order_Create);
    }

    /**
     * Pays an unpaid order from its detail; once paid, the detail reloads.
     */
    public void goToPay(Fragment fragment, String orderNo, int shopId) {
        pay(fragment, orderNo, shopId, ExtraKeys.REQUEST_CODE_ORDER, ActionType.Order_Detail);
    }

    private void pay(final Fragment fragment, String orderNo, final int shopId, final int requestCode, final ActionType action) {
        post("order/pay", params("orderNo", orderNo), action, null, new Reader() {
            @Override
            public void read(String data) throws Exception {
                if (new JSONObject(data).optBoolean("paid")) {
                    if (requestCode == ExtraKeys.REQUEST_CODE_ORDER_CONFIRM) {
                        ShoppingCartController.getInstance().clear(shopId);
                    }
                    if (fragment.getActivity() != null) {
                        fragment.onActivityResult(requestCode, Activity.RESULT_OK, null);
                    }
                } else {
                    broadcastFail(action, new ErrorInfo(-1, "订单尚未支付"), null);
                }
            }
        });
    }
}
