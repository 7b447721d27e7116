package com.xw.customer.protocolbean.trade;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 资金信息
 */
public class TradeInfoBean implements IProtocolBean {
    public long id;                // 唯一标识
    public long createTime;        // 创建时间
    public int status;               // 状态
    public int contractId;       // 合同Id
    public String flowNo;            // 计算单流水号
    public String tradeNo;         // 父订单号
    /**
     * Amount is a long, so any fractional currency unit has to be already scaled into whole
     * numbers before it is stored here.
     */
    public long amount;            // 交易金额
    public int payMode;            // 支付方式
    public String subject;          // 商品标题
    public int creator;            // 创建者Id

}
