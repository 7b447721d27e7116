/*
 * Holds one refund record. The paid amount is stored in fen, and getFixAmount converts it to yuan
 * when asked. fillDataWithBean leaves the object unchanged.
 */
package com.xw.customer.protocolbean.refund;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

public class RefundItemBean implements IProtocolBean,ResponseData{
    public int id;//退款id
    public int opportunityId;//商机id
    public String title;//标题
    public BigDecimal amount;//实付金额，单位为分
    public long createTime;//创建时间
    public long refundTime;//退款时间
    public String pluginId;//插件id
    public int status;//1是退款申请中，2是退款成功，3是退款失败
    /**
     * Divides the fen amount by 100 exactly, so 1250 becomes 12.5. The amount must be non-null.
     */
    public BigDecimal getFixAmount(){
        return amount.divide(new BigDecimal(100));
    }




    @Override
    public boolean fillDataWithBean(IProtocolBean protocolBean) {
        return false;
    }



}
