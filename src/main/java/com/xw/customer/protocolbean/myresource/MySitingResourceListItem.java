/*
 * Holds one row of my siting resources. The id, title, contact, mobile, time and validity sit at
 * the top level. The area and rent sit in the nested content and are read through getters that
 * reach into it.
 */
package com.xw.customer.protocolbean.myresource;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.math.BigDecimal;

/**
 * 我的选址资源列表的一行；面积和租金取自发布内容content
 */
public class MySitingResourceListItem implements IProtocolBean {
    public int id;
    public String title;
    public String contact;
    public String mobile;
    public long createTime;
    /** 见ResourceValidity */
    public int validity;
    /**
     * Starts as an empty Content, so the area and rent getters read zeros rather than failing when
     * nothing assigns it; a null assigned here would make them throw.
     */
    public Content content = new Content();

    /**
     * 发布内容里列表要用的部分
     */
    public static class Content {
        public int minArea;
        public int maxArea;
        /**
         * area and rent are not read in this class; MyTransferResourceListItem exposes them.
         */
        public int area;
        public BigDecimal minRent = BigDecimal.ZERO;
        public BigDecimal maxRent = BigDecimal.ZERO;
        public BigDecimal rent = BigDecimal.ZERO;
        public int rentMeasure;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getMinArea() {
        return content.minArea;
    }

    public int getMaxArea() {
        return content.maxArea;
    }

    public BigDecimal getMinRent() {
        return content.minRent;
    }

    public BigDecimal getMaxRent() {
        return content.maxRent;
    }

    public int getRentMeasure() {
        return content.rentMeasure;
    }

    public String getContact() {
        return contact;
    }

    public String getMobile() {
        return mobile;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getValidity() {
        return validity;
    }
}
