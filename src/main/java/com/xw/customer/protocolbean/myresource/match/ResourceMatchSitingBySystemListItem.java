/*
 * Describes one system-suggested siting item whose rent bounds are BigDecimals that default to
 * zero; the two getters divide the stored amounts by 100 to get display values.
 */
package com.xw.customer.protocolbean.myresource.match;

import com.xw.common.bean.PhotoInfo;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

public class ResourceMatchSitingBySystemListItem implements IProtocolBean, ResponseData {
    public int id;
    public String title;
    public BigDecimal maxRent = new BigDecimal("0");
    public int rentMeasure;
    public BigDecimal minRent = new BigDecimal("0");
    public int minArea = 0;
    public int maxArea = 0;
    public PhotoInfo photo;
    public long createTime;

    /**
     * Returns minRent divided by 100, so 250000 gives 2500 and 12345 gives 123.45; a null minRent
     * yields zero instead of throwing.
     */
    public BigDecimal getMinRentFixed() {
        if (minRent != null) {
            BigDecimal bigDecimal = new BigDecimal(100);
            return minRent.divide(bigDecimal);
        }
        return new BigDecimal("0");
    }

    /**
     * Applies the same division to maxRent, with the same zero result when it is null.
     */
    public BigDecimal getMaxRentFiexed() {
        if (maxRent != null) {
            BigDecimal bigDecimal = new BigDecimal(100);
            return maxRent.divide(bigDecimal);
        }
        return new BigDecimal("0");
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }


}
