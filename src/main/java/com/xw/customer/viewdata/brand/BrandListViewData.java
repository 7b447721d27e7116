/*
 * Holds a list of brand items, which starts empty.
 */
package com.xw.customer.viewdata.brand;

import com.xw.customer.protocolbean.brand.BrandItemBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌列表（加盟项目）
 */
public class BrandListViewData implements IProtocolBean, ResponseData {

    public List<BrandItemBean> brands = new ArrayList<BrandItemBean>();

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        // Returns false for every bean, so filling from a bean never changes the list.
        return false;
    }
}
