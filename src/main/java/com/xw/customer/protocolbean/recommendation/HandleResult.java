/*
 * Holds the outcome of handling a recommendation: a time value, a remark and a status code.
 */
package com.xw.customer.protocolbean.recommendation;

import com.xw.fwcore.interfaces.IProtocolBean;

public class HandleResult implements IProtocolBean {
    /**
     * handleTime : 1513323558000
     * remark : 备注
     * status : 4
     */

    public long handleTime;
    public String remark;
    public int status;
}
