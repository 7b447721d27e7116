/*
 * A list wrapper that is itself the protocol bean, so its list arrives through setList and not
 * through fillDataWithBean, which copies nothing and always returns false.
 */
package com.xw.customer.viewdata.price;

import com.xw.customer.protocolbean.price.AdPositionBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * The advert positions a quote may add, of one channel: {"list": [positions]}.
 */
public class AdPositionListData implements IProtocolBean, ResponseData {

    private List<AdPositionBean> list = new ArrayList<AdPositionBean>();

    public List<AdPositionBean> getList() {
        return list;
    }

    public void setList(List<AdPositionBean> list) {
        // A null list is replaced by an empty one, so getList never returns null.
        this.list = list != null ? list : new ArrayList<AdPositionBean>();
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
