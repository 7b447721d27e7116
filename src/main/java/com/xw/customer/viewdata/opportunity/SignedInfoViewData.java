/*
 * Holds the signed-contract details of an opportunity for response: contract id, bargained amount,
 * first-period fee, adviser, payment, finance review, validation, chief-adviser review and price
 * breakdown. fillDataWithBean copies each field of a SignedInfoBean through its setter, after
 * which the getters return the stored values and toString prints a subset as text. chiefName
 * starts as an empty string rather than null, but a successful fill overwrites it with whatever
 * the bean holds.
 */
package com.xw.customer.viewdata.opportunity;

import com.xw.customer.protocolbean.opportunity.PriceContentBean;
import com.xw.customer.protocolbean.opportunity.SignedInfoBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class SignedInfoViewData implements IProtocolBean, ResponseData {
	//合同ID
	private int contractId;
	// 议价金额
	private long bargain;
	// 首期服务费
	private long prepayment;
	// 签约顾问
	private String sales;
	// 签约顾问ID
	private int salesId;
	//服务期限
	private int serviceTime;
	// 议价时间
	private long bargainTime;
	// 补录序列号
	private String flowNo;
	// 支付方式
	private byte paymentType;
	// 支付时间
	private long paymentTime;
	// 交易单号
	private String tradeId;
	// 金融审核状态
	private byte financeStatus;
	// 金融审核人
	private String financeName;
	// 金融审核时间
	private long financeTime;
	// 验证状态
	private byte validationStatus;
	// 验证人名字
	private String validationName;
	// 验证时间
	private long validationTime;

	/**
	 * 签约确方式
	 */
	private int mode;
	// 首席顾问审核结果
	private int chiefStatus;
	// 首席顾问
	private String chiefName = "";
	// 首席顾问理论时间
	private long chiefTime;
	//议价交易单号
	private String bargainPayOrderNo;

	//价格详情
	private PriceContentBean priceContent;


	/**
	 * Returns true only when bean is a SignedInfoBean; for null or any other type nothing is
	 * changed and false comes back. The do/while(false) runs once without a break, so it is
	 * equivalent to an if. All 23 fields of this class are copied.
	 */
	@Override
	public boolean fillDataWithBean(IProtocolBean bean) {
		boolean filled = false;
		do {
			if (bean instanceof SignedInfoBean) {
				SignedInfoBean singedinfo = (SignedInfoBean) bean;
				setContractId(singedinfo.contractId);
				setServiceTime(singedinfo.serviceTime);
				setBargain(singedinfo.bargain);
				setPrepayment(singedinfo.prepayment);
				setSales(singedinfo.sales);
				setSalesId(singedinfo.salesId);
				setBargainTime(singedinfo.bargainTime);
				setFlowNo(singedinfo.flowNo);
				// paymentType, financeStatus and validationStatus are held as byte, so their
				// setters take only byte values; the bean's fields pass straight through, while
				// any other source needs a cast to byte.
				setPaymentType(singedinfo.paymentType);
				setPaymentTime(singedinfo.paymentTime);

				setTradeId(singedinfo.tradeId);
				setFinanceStatus(singedinfo.financeStatus);
				setFinanceName(singedinfo.financeName);
				setFinanceTime(singedinfo.financeTime);

				setValidationStatus(singedinfo.validationStatus);
				setValidationName(singedinfo.validationName);
				setValidationTime(singedinfo.validationTime);
				setMode(singedinfo.mode);
				setChiefName(singedinfo.chiefName);
				setChiefStatus(singedinfo.chiefStatus);
				setChiefTime(singedinfo.chiefTime);
				setBargainPayOrderNo(singedinfo.bargainPayOrderNo);
				// priceContent is stored as the same PriceContentBean reference the source bean
				// holds, so later changes to that object show here as well.
				setPriceContent(singedinfo.priceContent);

				filled = true;
			}
		} while (false);

		return filled;
	}

	/**
	 * The amounts bargain and prepayment are kept as long values exactly as received; no unit
	 * conversion or rounding happens in this class.
	 */
	public long getBargain() {
		return bargain;
	}

	public void setBargain(long bargain) {
		this.bargain = bargain;
	}

	public long getBargainTime() {
		return bargainTime;
	}

	public void setBargainTime(long bargainTime) {
		this.bargainTime = bargainTime;
	}

	public String getFlowNo() {
		return flowNo;
	}

	public void setFlowNo(String flowNo) {
		this.flowNo = flowNo;
	}

	public long getPrepayment() {
		return prepayment;
	}

	public void setPrepayment(long prepayment) {
		this.prepayment = prepayment;
	}

	public String getFinanceName() {
		return financeName;
	}

	public void setFinanceName(String financeName) {
		this.financeName = financeName;
	}

	public byte getFinanceStatus() {
		return financeStatus;
	}

	public void setFinanceStatus(byte financeStatus) {
		this.financeStatus = financeStatus;
	}

	public long getFinanceTime() {
		return financeTime;
	}

	public void setFinanceTime(long financeTime) {
		this.financeTime = financeTime;
	}

	public long getPaymentTime() {
		return paymentTime;
	}

	public void setPaymentTime(long paymentTime) {
		this.paymentTime = paymentTime;
	}

	public byte getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(byte paymentType) {
		this.paymentType = paymentType;
	}

	public String getSales() {
		return sales;
	}

	public void setSales(String sales) {
		this.sales = sales;
	}

	public int getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(int serviceTime) {
		this.serviceTime = serviceTime;
	}

	public String getTradeId() {
		return tradeId;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	public String getValidationName() {
		return validationName;
	}

	public void setValidationName(String validationName) {
		this.validationName = validationName;
	}

	public byte getValidationStatus() {
		return validationStatus;
	}

	public void setValidationStatus(byte validationStatus) {
		this.validationStatus = validationStatus;
	}

	public long getValidationTime() {
		return validationTime;
	}

	public void setValidationTime(long validationTime) {
		this.validationTime = validationTime;
	}

	public int getSalesId() {
		return salesId;
	}

	public void setSalesId(int salesId) {
		this.salesId = salesId;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getChiefStatus() {
		return chiefStatus;
	}

	public void setChiefStatus(int chiefStatus) {
		this.chiefStatus = chiefStatus;
	}

	/**
	 * Returns an empty string on a fresh object because of the field's initial value, unlike the
	 * other String getters here, which return null before a fill.
	 */
	public String getChiefName() {
		return chiefName;
	}

	public void setChiefName(String chiefName) {
		this.chiefName = chiefName;
	}

	public long getChiefTime() {
		return chiefTime;
	}

	public void setChiefTime(long chiefTime) {
		this.chiefTime = chiefTime;
	}

	public String getBargainPayOrderNo() {
		return bargainPayOrderNo;
	}

	public void setBargainPayOrderNo(String bargainPayOrderNo) {
		this.bargainPayOrderNo = bargainPayOrderNo;
	}

	public PriceContentBean getPriceContent() {
		return priceContent;
	}

	public void setPriceContent(PriceContentBean priceContent) {
		this.priceContent = priceContent;
	}

	public int getContractId() {
		return contractId;
	}

	public void setContractId(int contractId) {
		this.contractId = contractId;
	}

	/**
	 * Builds a text form covering bargain through mode in a fixed order; contractId, the
	 * chief-adviser fields, bargainPayOrderNo and priceContent are not printed. String fields are
	 * wrapped in single quotes, and a null one prints as null inside them, e.g. sales='null'.
	 */
	@Override
	public String toString() {
		return "SignedInfoViewData{" +
				"bargain=" + bargain +
				", serviceTime=" + serviceTime +
				", prepayment=" + prepayment +
				", salesId=" + salesId +
				", sales='" + sales + '\'' +
				", bargainTime=" + bargainTime +
				", flowNo='" + flowNo + '\'' +
				", paymentType=" + paymentType +
				", paymentTime=" + paymentTime +
				", tradeId='" + tradeId + '\'' +
				", financeStatus=" + financeStatus +
				", financeName='" + financeName + '\'' +
				", financeTime=" + financeTime +
				", validationStatus=" + validationStatus +
				", validationName='" + validationName + '\'' +
				", validationTime=" + validationTime +
				", mode=" + mode +
				'}';
	}
}
