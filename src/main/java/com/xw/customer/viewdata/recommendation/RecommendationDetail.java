package com.xw.customer.viewdata.recommendation;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class RecommendationDetail implements IProtocolBean, ResponseData {

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
