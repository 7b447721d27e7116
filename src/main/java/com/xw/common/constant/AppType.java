/*
 * Each app variant carries a fixed lowercase code string, which getCode returns for the share
 * service.
 */
package com.xw.common.constant;

/**
 * Which app of the family is running; the code is handed to the share service.
 */
public enum AppType {
    XwCustomer("xwcustomer"),
    XwMerchant("xwmerchant");

    private final String code;

    AppType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
