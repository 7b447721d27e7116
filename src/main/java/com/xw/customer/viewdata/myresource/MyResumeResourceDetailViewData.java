package com.xw.customer.viewdata.myresource;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.io.Serializable;

/**
 * 简历资源（按手机号）
 */
public class MyResumeResourceDetailViewData implements IProtocolBean, ResponseData, Serializable {

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
