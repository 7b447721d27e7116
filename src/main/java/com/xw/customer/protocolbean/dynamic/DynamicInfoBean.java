/*
 * Plain IProtocolBean record with the same fields as the headline entry plus sourceOppId. All are
 * public members and there are no methods of its own.
 */
package com.xw.customer.protocolbean.dynamic;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 机会、服务动态Bean
 */

public class DynamicInfoBean implements IProtocolBean {

    public boolean isMember;
    public boolean isEmpty;//服务头数据
    public int id;
    public long createTime;
    public int opportunityId;
    public int sourceOppId;
    public int type;
    public String content;
    public String merchantMobile;
    public String contacts;
    public String mobile;
}
