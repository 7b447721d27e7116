/*
 * Copies one order-list row from an OrderListItemBean into read-only fields for the order list.
 * fillDataWithBean must run first, or every getter returns null or 0. A bean of any other type is
 * refused with false and leaves the fields as they were.
 */
package com.xw.customer.viewdata.order;

import com.xw.common.bean.recruitment.Photo;
import com.xw.customer.protocolbean.order.OrderListItemBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

/**
 * One row of my orders: the shop, what was ordered, the total (yuan), when and its status
 * (OrderListStatus values).
 */
public class OrderListItemViewData implements ResponseData {

    private String orderNo;
    private int status;
    private int shopId;
    private String name;
    private String advertisement;
    private BigDecimal price;
    private long date;
    private Photo photo;

    /**
     * Maps renamed fields: shopName becomes name, content becomes advertisement, amount becomes
     * price, createTime becomes date and cover becomes photo. Values are taken as given, so a null
     * amount stays a null price.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        if (bean instanceof OrderListItemBean) {
            OrderListItemBean b = (OrderListItemBean) bean;
            orderNo = b.orderNo;
            status = b.status;
            shopId = b.shopId;
            name = b.shopName;
            advertisement = b.content;
            price = b.amount;
            date = b.createTime;
            photo = b.cover;
            return true;
        }
        return false;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getStatus() {
        return status;
    }

    public int getShopId() {
        return shopId;
    }

    public String getName() {
        return name;
    }

    public String getAdvertisement() {
        return advertisement;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public long getDate() {
        return date;
    }

    public Photo getPhoto() {
        return photo;
    }
}
