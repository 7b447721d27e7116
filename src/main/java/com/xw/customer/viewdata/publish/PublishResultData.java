/*
 * Carries the id returned by a publish. The object is itself the protocol bean, so id is set
 * directly, and fillDataWithBean always returns false.
 */
package com.xw.customer.viewdata.publish;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 发布的结果：新机会的id
 */
public class PublishResultData implements IProtocolBean, ResponseData {

    public int id;

    public int getId() {
        return id;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
