/*
 * Holds the cities that have resources in a public list that starts empty. getCityList returns
 * that same list, and fillDataWithBean always returns false.
 */
package com.xw.customer.viewdata.myresource;

import com.xw.common.bean.DistrictBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 有资源的城市
 */
public class MyResourceCityListData implements IProtocolBean, ResponseData {
    public List<DistrictBean> cityList = new ArrayList<DistrictBean>();

    public List<DistrictBean> getCityList() {
        return cityList;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
