/*
 * Holds one product's id, name, size and price, the price kept as an exact BigDecimal.
 */
package com.xw.customer.protocolbean.order;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.math.BigDecimal;

public class ProductInfoBean implements IProtocolBean {
    public int productId;
    public String productName; // 产品名称
    public int size;
    public BigDecimal price;
}
