/*
 * Holds a service price as the server sends it, with amounts in fen, and converts them to yuan for
 * display.
 */
package com.xw.common.bean.business.mybusiness;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 业务的服务价格：金额以分为单位，*Fixed 为元
 */
public class PriceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public BigDecimal discountPrice; // 成交价（分）
    public BigDecimal prepayPrice; // 预付金额（分）
    /**
     * Starts at 100, meaning full prepayment, until it is set.
     */
    public int prepay = 100; // 预付比例，100为全额
    public int rate; // 提成比例（%）
    public int days; // 服务天数
    public int mode; // 1 按成交收费，其它按服务天数
    public int advertisingDays; // 广告投放天数
    public String advertisementTitle; // 广告栏标题

    /**
     * Dividing by 100 is always exact, so it never throws: 12345 fen gives 123.45, and a missing
     * price gives 0.
     */
    public BigDecimal getPriceFixed() {
        return discountPrice != null ? discountPrice.divide(new BigDecimal(100)) : new BigDecimal(0);
    }

    public BigDecimal getPrepayPriceFixed() {
        return prepayPrice != null ? prepayPrice.divide(new BigDecimal(100)) : new BigDecimal(0);
    }

    public int getPrepay() {
        return prepay;
    }

    public int getRate() {
        return rate;
    }

    public int getDays() {
        return days;
    }

    public int getMode() {
        return mode;
    }

    public int getAdvertisingDays() {
        return advertisingDays;
    }

    public String getAdvertisementTitle() {
        return advertisementTitle;
    }
}
