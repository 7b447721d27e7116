/*
 * Carries two totals in fen for one opportunity, consumption and refund, and formats each as a
 * yuan string with a localized unit suffix.
 */
package com.xw.customer.protocolbean.refund;

import android.content.Context;

import com.xw.customer.R;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.math.BigDecimal;

/**
 * 退款金额统计
 */
public class StatisticsBean implements IProtocolBean {
    public int opportunityId;//商机id
    public BigDecimal total;//消费总额，单位为分
    public BigDecimal refund;//退款总额，单位为分

    /**
     * Divides by 100 and appends the unit string resource, so a total of 5000 gives "50" followed
     * by the suffix. Both total and context must be non-null.
     */
    public String getFixTotal(Context context){
        return total.divide(new BigDecimal(100)) + context.getResources().getString(R.string.xwc_publish_reminder_yuan);
    }
    /**
     * Applies the same fen-to-yuan conversion and unit suffix to the refund total.
     */
    public String getRefund(Context context){
        return refund.divide(new BigDecimal(100)) +  context.getResources().getString(R.string.xwc_publish_reminder_yuan);
    }
}
