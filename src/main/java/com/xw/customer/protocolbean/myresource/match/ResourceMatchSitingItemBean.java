/*
 * Describes one siting match whose rent bounds are stored as long integers; getFixMinRent and
 * getFixMaxRent wrap them in BigDecimal and divide by 100 for display, and isEmpty starts as
 * false.
 */
package com.xw.customer.protocolbean.myresource.match;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

public class ResourceMatchSitingItemBean implements IProtocolBean, ResponseData {
    public int id;

    public String title;

    public long minRent;

    public int hasRecommendation;

    public int rentMeasure;

    public long maxRent;

    public int minArea;
    public int maxArea;


    public String contact;

    public String mobile;

    public int validity;

    public boolean isEmpty = false;

    public long createTime;

    /**
     * The division is exact, so 150050 becomes 1500.5 and 0 stays 0; dividing by 100 always
     * terminates, so no rounding mode is needed.
     */
    public BigDecimal getFixMinRent() {
        BigDecimal diyisa = new BigDecimal(100);
        return new BigDecimal(minRent).divide(diyisa);
    }

    public BigDecimal getFixMaxRent() {
        BigDecimal diersde = new BigDecimal(100);
        return new BigDecimal(maxRent).divide(diersde);
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }


}
