package com.xw.customer.protocolbean.league;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 联盟业务信息bean
 */
public class RegisteBusinessVoBean implements IProtocolBean {
	/** 业务登记ID */
	public int id;
	/** 业务创建者 */
	public int creator;
	/** 业务审核完成时间 */
	public long businessCheckTime;
	/** 业务创建者名 */
	public String creatorName;
	/** 资金审核完成时间 */
	public long financeCheckTime;
	/** 业务审核名 */
	public String businessCheckName;
	/** 业务创建时间 */
	public long registTime;
	/** 业务状态(1:待审核  2:作废  3:已审核  4:已完结  5:放弃) */
	public int status;
	/** 资金审核名 */
	public String financeCheckName;
}
