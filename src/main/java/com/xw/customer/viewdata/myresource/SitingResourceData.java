package com.xw.customer.viewdata.myresource;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class SitingResourceData implements IProtocolBean, ResponseData {

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
