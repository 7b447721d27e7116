package com.xw.customer.protocolbean.business;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class SalesManRecommendationItemBean implements IProtocolBean, ResponseData {

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
