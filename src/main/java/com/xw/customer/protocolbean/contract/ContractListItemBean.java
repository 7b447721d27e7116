/*
 * Holds one row of a contract list and converts its stored amount to display units via
 * getFixAmount.
 */
package com.xw.customer.protocolbean.contract;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

public class ContractListItemBean implements IProtocolBean, ResponseData {
	/**
	 * 合同状态
	 */
	public int status;

	public BigDecimal achivementAmount; // 合同金额
	public int contractId; // 合同ID
	public long createTime; // 创建时间
	public String mobile; // 客户手机号码
	public String onwerNickName; // 负责人昵称
	public int oppId; // 商机ID
	public String oppTitle; // 标题
	public String pluginId; // 合同面单
	public int serviceId; // 服务ID
	public int userId; // 用户ID

	public ContractListItemBean() {

	}

	/**
	 * Arguments take status after serviceId and before userId, an order unlike the field
	 * declarations, so callers must match this signature.
	 */
	public ContractListItemBean(BigDecimal achivementAmount, int contractId, long createTime, String mobile,
			String onwerNickName, int oppId, String oppTitle, String pluginId, int serviceId, int status, int userId) {
		this.achivementAmount = achivementAmount;
		this.contractId = contractId;
		this.createTime = createTime;
		this.mobile = mobile;
		this.onwerNickName = onwerNickName;
		this.oppId = oppId;
		this.oppTitle = oppTitle;
		this.pluginId = pluginId;
		this.serviceId = serviceId;
		this.status = status;
		this.userId = userId;
	}

	public BigDecimal getFixAmount() {
		// Exact division by 100, e.g. 123456 gives 1234.56; achivementAmount must be non-null.
		return achivementAmount.divide(new BigDecimal(100));
	}

	@Override
	public boolean fillDataWithBean(IProtocolBean bean) {
		return false;
	}
}
