/*
 * Pairs each service status code with the string resource of its name; callers read the code with
 * getCode and the text id with getNameResId.
 */
package com.xw.common.constant;

import com.xw.customer.R;

/**
 * Status of a service (business).
 */
public enum ServiceStatus {
    /**
     * The constants are declared out of code order (2, 1, 3, 4), so ordinal() and values() order
     * do not match the codes.
     */
    SIGNING(2, R.string.xwc_const_service_status_signing),
    SERVICEING(1, R.string.xwc_const_service_status_serviceing),
    SERVICEDONE(3, R.string.xwc_const_service_status_servicedone),
    SERVICECLOSE(4, R.string.xwc_const_service_status_serviceclose);

    private final int value;
    private final int nameRes;

    ServiceStatus(int value, int nameRes) {
        this.value = value;
        this.nameRes = nameRes;
    }

    public int getCode() {
        return value;
    }

    /**
     * @return the string resource of the display name
     */
    public int getNameResId() {
        return nameRes;
    }
}
