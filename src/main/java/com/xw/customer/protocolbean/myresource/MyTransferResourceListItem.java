/*
 * Adds getters for the single area and rent that the siting row leaves unread, both taken from
 * content.
 */
package com.xw.customer.protocolbean.myresource;

import java.math.BigDecimal;

/**
 * 我的转让资源列表的一行；面积和租金取自发布内容content
 */
public class MyTransferResourceListItem extends MySitingResourceListItem {

    public int getArea() {
        return content.area;
    }

    public BigDecimal getRent() {
        return content.rent;
    }
}
