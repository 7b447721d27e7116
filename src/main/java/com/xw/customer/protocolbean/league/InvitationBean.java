package com.xw.customer.protocolbean.league;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 邀约信息bean
 */
public class InvitationBean implements IProtocolBean {
	/** 结束时间 创建时间+预计投资时间 */
	public long closeTime;
	/** 创建时间 */
	public long createTime;
	/** 邀约人 */
	public int creator;
	/** 邀约人名称 */
	public String creatorName;
	/** 邀约人手机号 */
	public String creatorMobile;
	/** 过期时间 创建时间+15天 */
	public long expireTime;
	/** 意向内容 */
	public String giveupReason;
	/** ID */
	public int invitationId;
	/** 联盟信息ID */
	public int leagueId;
	/** 联系人手机号 */
	public String leagueMobile;
	/** 邀约备注 */
	public String remark;
	/** 是否需要接待 0:不需接待 1:需要接待 */
	public int requireReception;
	/** 要求答复时间 */
	public long requireTime;
	/** 0:未留资 1:需要留资 */
	public int retained;
	/** 留资时间 */
	public long retainedTime;
	/** 2:跟进中 3:接待 4:预意向 5:达成 6:战败 11:无效 */
	public int status;
}
