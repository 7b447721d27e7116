package com.xw.customer.protocolbean.league;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 
 * 领取联盟bean(customer项目)
 * 
 */
public class LeagueSuccessBean implements IProtocolBean {
	/** ID */
	public int id;
	/** 验证码 */
	public String code;
	/** 邀约信息ID **/
	public int invitationId;
	/** 是否成功 0:失败 1:成功 **/
	public int status;
}
