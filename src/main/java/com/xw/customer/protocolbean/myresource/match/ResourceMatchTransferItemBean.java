/*
 * Describes one transfer match whose rent is held as a long in hundredths; getFixRent scales it
 * down by 100 for display.
 */
package com.xw.customer.protocolbean.myresource.match;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

/**
 * 房源匹配
 */
public class ResourceMatchTransferItemBean implements IProtocolBean, ResponseData {
    public int id;

    public String title;

    public int area;

    public int hasRecommendation;

    public long rent;

    public int rentMeasure;

    public String contact;

    public String mobile;

    public int validity;

    public long createTime;

    public boolean isEmpty=false;

    /**
     * The quotient is exact, but longValue drops the fraction, so 12345 yields 123 and 99 yields
     * 0.
     */
    public long getFixRent() {
        return new BigDecimal(rent).divide(new BigDecimal(100)).longValue();

    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }

}
