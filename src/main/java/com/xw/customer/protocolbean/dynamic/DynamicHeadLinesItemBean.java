/*
 * Plain IProtocolBean record of one activity headline entry, held as public fields with no
 * methods. isMember and isEmpty are flags carried beside the record data.
 */
package com.xw.customer.protocolbean.dynamic;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 机会、服务动态Bean
 */

public class DynamicHeadLinesItemBean implements IProtocolBean {
    public boolean isMember;
    public boolean isEmpty;//服务头数据
    public int id;
    public long createTime;
    public int opportunityId;
    public int type;
    public String content;
    public String merchantMobile;
    public String contacts;
    public String mobile;

}
