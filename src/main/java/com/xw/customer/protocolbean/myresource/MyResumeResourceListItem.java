package com.xw.customer.protocolbean.myresource;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class MyResumeResourceListItem implements IProtocolBean, ResponseData {

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
