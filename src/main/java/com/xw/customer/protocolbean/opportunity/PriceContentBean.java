/*
 * Holds the selected price options: check flags for each service kind, the advertising choice and
 * its days, per-service remarks, matching limits and prices.
 */
package com.xw.customer.protocolbean.opportunity;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.List;

/**
 * 已选价格
 */
public class PriceContentBean implements IProtocolBean {

    public int checkMatch;
    public int checkManualMatch;
    public int checkVisit;
    public int checkManualRecomm;
    public int checkAdver;
    public int checkLimitOpp;
    public int checkAll;
    public List<Integer> infos;
    public int advertising;
    public String advertisementTitle;
    public int advertisingDays;

    public String matchRemark;
    public String recommRemark;
    public String visitRemark;
    public String remark;

    public int upperValue; // 人工信息匹配-每月条数
    public int upperNum;   // 人工信息匹配-每月指定次数
    public int discountPrice;

    /**
     * A boxed Integer unlike the other amounts, so it is null rather than 0 when not set.
     */
    public Integer prepayPrice; // 低价体验信息充值金额

}
