package com.xw.customer.protocolbean.league;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 接待信息bean
 */
public class ReceptionBean implements IProtocolBean {

	/** 结束时间 创建时间+预计投资时间 */
	public long closeTime;
	/** 创建时间 */
	public long createTime;
	/** 接待人 */
	public int creator;
	/** 接待人名称 */
	public String creatorName;
	/** 接待人手机号 */
	public String creatorMobile;
	/** 过期时间 创建时间+15天 */
	public long expireTime;
	/** 意向内容 */
	public String giveupReason;
	/** 邀约ID */
	public int invitationId;
	/** 联盟信息ID */
	public int leagueId;
	/** 联系人手机号 */
	public String leagueMobile;
	/** 接待ID */
	public int receptionId;
	/** 接待备注 */
	public String remark;
	/** 0:未邀约 1:已邀约 */
	public int status;
}
