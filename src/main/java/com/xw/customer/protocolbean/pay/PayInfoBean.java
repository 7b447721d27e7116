/*
 * Plain public-field holder for the parameters a payment step needs, including a signature, nonce
 * and numeric timestamp.
 */
package com.xw.customer.protocolbean.pay;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 支付完需要的参数bean
 */

public class PayInfoBean implements IProtocolBean {

    public String appId;
    public String nonceStr;
    public String paySign;
    public String prepay_id;
    public String signType;
    public long timeStamp;
    public String tradeNo;
}
