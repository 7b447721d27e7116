/*
 * Holds the detail of one signed service contract, gathered from two responses: a contract bean
 * gives the amounts, mode, cycle and advertising terms, and a trade bean gives the payment time,
 * mode and serial numbers. Each response fills only its own fields through fillDataWithBean, and
 * getFixAmount formats the stored amount for display.
 */
package com.xw.customer.viewdata.quotesign;

import com.xw.customer.protocolbean.contract.ContractByServiceBean;
import com.xw.customer.protocolbean.trade.TradeInfoBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 签约详情
 *
 */
public class SignDetailsViewData implements IProtocolBean, ResponseData, Serializable {

	public String reason;//签约失败原因说明
	public String flowNo;//签约流水单号
	public String tradeNo;//交易流水单号
	public String content;//签约内容
	public long createTime;//支付时间
	public int payMode;//支付方式

	public int id; // 主键id
	public int creator; // 建立者ID
	public int auditor; // 审核者ID
	public long auditTime; // 审核时间
	public int status;//状态（审核状态）
	public int businessId; // 商户id
	public long prepayPrice; // 应交保证金
	public int serviceId; // 服务的id
	public int mode; // 签约模式
	public int tradeId; // 支付的id
	public double perpay; // 每次收费
	public int cycle; // 周期
	public int amount; // 签约金额
	public int rate; // 提成
	public String advertisementTitle;//广告标题
	public int advertisingDays;//广告天数
	public int advertising;//广告

	/**
	 * Amount is kept in cents and shown in yuan, so 1999 gives "19.99"; dividing by 100 is always
	 * exact, so no rounding is needed.
	 */
	public String getFixAmount(){
		return new BigDecimal(this.amount).divide(new BigDecimal(100)).toString();
	}

	@Override
	public boolean fillDataWithBean(IProtocolBean responseData) {
		if (responseData instanceof ContractByServiceBean){
			ContractByServiceBean p = (ContractByServiceBean) responseData;
			amount = p.amount;
			businessId = p.businessId;
			mode = p.mode;
			cycle = p.cycle;
			tradeId = p.tradeId;
			prepayPrice = p.prepayPrice;
			advertisementTitle = p.advertisementTitle;
			advertisingDays = p.advertisingDays;
			this.advertising = p.advertising;
		}else if (responseData instanceof TradeInfoBean){
			TradeInfoBean p = (TradeInfoBean) responseData;
			createTime = p.createTime;
			tradeNo = p.tradeNo;
			payMode = p.payMode;
			flowNo = p.flowNo;
		}else {
			return false;
		}
		return true;
	}
}
