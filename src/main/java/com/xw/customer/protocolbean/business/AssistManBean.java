/*
 * Serializable record of an assigned assistant, with long timestamps for when the assignment is
 * made and when it ends.
 */
package com.xw.customer.protocolbean.business;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.io.Serializable;

/**
 * 指定助手信息Bean
 */
public class AssistManBean implements IProtocolBean,Serializable{

    public int userId; //商户ID
    public String userName; //名称
    public int cityId; //城市ID
    public String cityName; //城市名称
    public String mobile; //电话
    public long createTime; //指定时间
    public long finishTime; //到期时间
}
