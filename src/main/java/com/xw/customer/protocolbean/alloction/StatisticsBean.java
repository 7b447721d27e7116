/*
 * Holds an opportunity's total and refunded amounts in hundredths; each getter divides by 100 and
 * appends the localized yuan suffix.
 */
package com.xw.customer.protocolbean.alloction;

import android.content.Context;

import com.xw.customer.R;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.math.BigDecimal;

public class StatisticsBean implements IProtocolBean {
    public BigDecimal total;

    public BigDecimal refund;

    public int opportunityId;

    /**
     * total must be non-null; for example 5000 gives 50 followed by the yuan string.
     */
    public String getFixTotal(Context context) {
        return total.divide(new BigDecimal(100)) + context.getResources().getString(R.string.xwc_publish_reminder_yuan);
    }

    public String getRefund(Context context) {
        return refund.divide(new BigDecimal(100)) + context.getResources().getString(R.string.xwc_publish_reminder_yuan);
    }

}
