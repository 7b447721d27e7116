/*
 * Public-field bean for one row of a report list.
 */
package com.xw.customer.protocolbean.accuse;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class AccuseItemBean implements IProtocolBean, ResponseData {

    public int accuseId;
    public String pluginId;
    public long accuseTime;
    public String oppMobile;
    public String oppTitle;
    public int status;
    public String contact;

    /**
     * Always returns false and copies nothing from the bean passed in.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean iProtocolBean) {
        return false;
    }
}
