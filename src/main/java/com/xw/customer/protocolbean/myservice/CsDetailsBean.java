/*
 * Plain holder for chat counterpart details, a phone number and a dissatisfaction count; it has no
 * behavior of its own.
 */
package com.xw.customer.protocolbean.myservice;

import com.xw.fwcore.interfaces.IProtocolBean;

public class CsDetailsBean implements IProtocolBean {
    // 聊天人头像
    public String avator;

    // 不满意的数量
    public int displeasureCount;

    public String phone;

    // 聊天人昵称
    public String serviceName;
}
