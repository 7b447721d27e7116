/*
 * Plain public-field holder for one ad position's channel, price, state and title.
 */
package com.xw.customer.protocolbean.price;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 获取告详情返回类型
 */

public class AdPositionBean implements IProtocolBean, ResponseData {

    /**
     * channel : 1
     * id : 1
     * price : 1000
     * status : 1
     * title : 首页banner广告位
     * type : 1
     */

    public int channel;
    public int id;
    public double price;
    public int status;
    public String title;
    public int type;

    /**
     * Returns false without reading the argument, so this bean never fills itself from another.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean iProtocolBean) {
        return false;
    }
}
