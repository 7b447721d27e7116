/*
 * Holds an id and a long overdueTime for a postponement.
 */
package com.xw.customer.protocolbean.business;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 申请延期信息model
 */

public class PostPoneInfoBean implements IProtocolBean {

    public int id;
    public long overdueTime;
}
