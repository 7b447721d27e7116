/*
 * Requests one reservation product by id and lets the base model report the answer, parsed as
 * ProductItemBean, under Reserveation_Product_Get.
 */
package com.xw.customer.model.reservation;

import com.xw.common.model.base.BaseModel;
import com.xw.customer.constants.ActionType;
import com.xw.customer.protocolbean.reservation.ProductItemBean;

/**
 * A reservation shop's product: loading one is reported as a model event of
 * Reserveation_Product_Get (ReservationController hands it to the views).
 */
public class ReservationProductModel extends BaseModel {

    private ReservationProductModel() {
    }

    public static ReservationProductModel getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialised only on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once even across threads.
     */
    private static class InstanceHolder {
        private static final ReservationProductModel INSTANCE = new ReservationProductModel();
    }

    /**
     * Loads a product.
     *
     * @param tag       unused (the caller's request tag)
     * @param productId the product
     */
    public void loadProduct(String tag, int productId) {
        send("reservation/product", ActionType.Reserveation_Product_Get, params(productId), ProductItemBean.class);
    }

    /**
     * Starts from the base model's common params and adds productId.
     */
    private static java.util.Map<String, Object> params(int productId) {
        java.util.Map<String, Object> params = newParams();
        params.put("productId", productId);
        return params;
    }
}
