package com.xw.customer.protocolbean.league;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 售后人员信息bean
 */
public class AfterSaleBean implements IProtocolBean {
	/** ID */
	public int id;
	/** 创建时间 */
	public long createTime;
	/** 手机号 */
	public String mobile;
	/** 用户ID */
	public int userId;
	/** 用户名 */
	public String userName;

}
