/*
 * Holds the list of latest dynamics as one public field. fillDataWithBean always returns false, so
 * the list is only set directly and stays null until something sets it.
 */
package com.xw.customer.viewdata.dynamic;

import com.xw.customer.protocolbean.dynamic.DynamicHeadLinesItemBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.List;

/**
 * The latest dynamics of a service (merchants' views, contacts, invitations) that roll over the
 * servicing tab.
 */
public class DynamicHeadLinesViewData implements IProtocolBean, ResponseData {

    public List<DynamicHeadLinesItemBean> headLines;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
