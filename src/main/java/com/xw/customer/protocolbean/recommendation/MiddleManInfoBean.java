/*
 * Plain holder for a middleman's id, name, mobile, type and a long time value.
 */
package com.xw.customer.protocolbean.recommendation;

import com.xw.fwcore.interfaces.IProtocolBean;

public class MiddleManInfoBean implements IProtocolBean {

    public String mobile;
    public long time;
    public int userId;
    public String userName;
    public int middlemanType;
}
