/*
 * Result of an assistant's grab attempt: a success flag, counts and the assistant id.
 */
package com.xw.customer.protocolbean.business;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 助手抢单返回信息Bean
 */
public class AssistTakeBean implements IProtocolBean {
    public boolean success; // 是否抢单成功
    public int total;
    public int surplus; // 剩余抢单次数
    public int assistId; //进度助手ID
}
