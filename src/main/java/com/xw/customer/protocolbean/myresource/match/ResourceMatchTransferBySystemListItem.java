/*
 * Describes one system-suggested transfer item, with area and rent defaulting to zero, plus a
 * photo, creation time and coordinates; fillDataWithBean returns false without reading its
 * argument.
 */
package com.xw.customer.protocolbean.myresource.match;

import com.xw.common.bean.PhotoInfo;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

public class ResourceMatchTransferBySystemListItem implements IProtocolBean, ResponseData {
    public int id;
    public String title;
    public int area = 0;
    public int rentMeasure;
    public BigDecimal rent = new BigDecimal("0");
    public PhotoInfo photo;
    public long createTime;
    public double longitude;
    public double latitude;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
