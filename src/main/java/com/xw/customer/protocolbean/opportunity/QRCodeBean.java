/*
 * Holds a payment QR code URL with its order number and total amount as text.
 */
package com.xw.customer.protocolbean.opportunity;

import com.xw.fwcore.interfaces.IProtocolBean;

public class QRCodeBean implements IProtocolBean {

    public String code_url;//编码地址
    public String out_trade_no;//订单编号
    public String total_amount;// 总金额
}
