/*
 * Holds one service's summary: service period, status, the assigned customer-service agent's ids,
 * name and assignment time, abandon time and tariff period.
 */
package com.xw.customer.protocolbean.opportunity;

import com.xw.fwcore.interfaces.IProtocolBean;

public class ServiceSummaryBean implements IProtocolBean {
	
	public long startDate; // 服务时间
	public long endDate; // 结束时间
	public int status;
	public int customerServiceUserId; // 客服userId
	public long customerServiceCreateTime; //客服分配时间
	public String customerServiceNickname; //客服姓名
	public long abandonTime;//放弃时间
	public int customerServiceId; // 客服id
	public long tollDate; //资费周期
}
