/*
 * Holds one selectable city of the user's services. The no-argument constructor and the setters
 * let the protocol layer fill it, and the two-argument constructor builds an entry directly.
 */
package com.xw.customer.protocolbean.myservice;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * A city the user's services are in (code is the city id; 0 stands for all cities).
 */
public class ServiceCityBean implements IProtocolBean {
    private int code;
    private String name;

    public ServiceCityBean() {
    }

    public ServiceCityBean(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
