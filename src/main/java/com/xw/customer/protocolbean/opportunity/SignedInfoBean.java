/*
 * Holds a signed deal's record: head-office manager, finance and validation approvals with names,
 * statuses and times, the deposit, online payment details and the chosen prices.
 */
package com.xw.customer.protocolbean.opportunity;

import com.xw.fwcore.interfaces.IProtocolBean;

public class SignedInfoBean implements IProtocolBean {
    public int chiefStatus; // 总部经理意见
    /**
     * Starts as an empty string instead of null, unlike the other String fields.
     */
    public String chiefName = ""; // 总部经理名字
    public int salesId; // 售前id
    public String sales; // 售前名字
    public String validationName; // 财务部名字
    public long bargain;
    public long chiefTime;
    public long bargainTime;
    public byte financeStatus;
    public byte validationStatus;
    public PriceContentBean priceContent; // 已选价格
    public String bargainPayOrderNo;
    public int serviceTime;
    public int contractId;
    public String financeName;
    public long validationTime; // 验证时间
    public long prepayment; // 定金
    public long paymentTime; // 线上商品支付时间
    public byte paymentType; // 线上商品支付方式
    public String flowNo;
    public String tradeId;
    public long financeTime;
    public int mode;
}
