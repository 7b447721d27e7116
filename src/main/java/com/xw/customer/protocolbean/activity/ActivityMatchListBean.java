package com.xw.customer.protocolbean.activity;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.math.BigDecimal;

/**
 * <p/>
 * 活动or优惠Bean
 **/


public class ActivityMatchListBean implements IProtocolBean {

    /**
     * 优惠或活动的名称
     */
    public String title;

    /**
     * 优惠或活动的id
     */
    public int activityId;

    /**
     * 优惠的数额
     */
    public BigDecimal discount;

}
