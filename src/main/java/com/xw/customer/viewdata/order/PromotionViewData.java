/*
 * Holds one promotion matched to an order, filled from an ActivityMatchListBean. The discount is
 * never null, so callers can add or subtract it directly.
 */
package com.xw.customer.viewdata.order;

import com.xw.customer.protocolbean.activity.ActivityMatchListBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

/**
 * A shop promotion an order may take: its title and the discount (yuan).
 */
public class PromotionViewData implements ResponseData {

    private int activityId;
    private String title;
    private BigDecimal discount = BigDecimal.ZERO;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        if (bean instanceof ActivityMatchListBean) {
            ActivityMatchListBean b = (ActivityMatchListBean) bean;
            activityId = b.activityId;
            title = b.title;
            // A missing discount becomes zero, which keeps the never-null rule that the field's
            // start value sets. Any other bean type returns false and changes nothing.
            discount = b.discount != null ? b.discount : BigDecimal.ZERO;
            return true;
        }
        return false;
    }

    public int getActivityId() {
        return activityId;
    }

    public String getTitle() {
        return title;
    }

    public BigDecimal getDiscount() {
        return discount;
    }
}
