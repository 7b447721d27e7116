/*
 * Carries the list of service cities both as the bean parsed from the answer and as the view data
 * filled from it. fillDataWithBean takes the list over from another instance of the same class.
 */
package com.xw.customer.viewdata.myservice;

import com.xw.customer.protocolbean.myservice.ServiceCityBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities the user's services are in (for the filter of my services), read from the answer's
 * "cities".
 */
public class ServiceCityListData implements IProtocolBean, ResponseData {

    /**
     * Starts empty, so getCities only returns null after setCities(null) or after filling from a
     * bean whose list is null.
     */
    private List<ServiceCityBean> cities = new ArrayList<ServiceCityBean>();

    public List<ServiceCityBean> getCities() {
        return cities;
    }

    public void setCities(List<ServiceCityBean> cities) {
        this.cities = cities;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        if (bean instanceof ServiceCityListData) {
            // Takes the other bean's list reference, so later changes to that list show up here
            // too.
            cities = ((ServiceCityListData) bean).getCities();
            return true;
        }
        return false;
    }
}
