/*
 * Holds one order row for a list: customer, order number, status, shop, total and prepayment
 * amounts, a cover photo and the content text.
 */
package com.xw.customer.protocolbean.order;

import com.xw.common.bean.recruitment.Photo;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.math.BigDecimal;

public class OrderListItemBean implements IProtocolBean {
    public long customerId;
    public long createTime;
    public String orderNo;
    public int status;
    public int shopId;
    public String shopName;
    public BigDecimal amount; // 订单总价
    public BigDecimal prepaymant; // 订单预付款
    public Photo cover;
    public String content;


}
