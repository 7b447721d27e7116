/*
 * Groups four quota results, each read from a JSON key in the xw: namespace and exposed through a
 * getter and setter.
 */
package com.xw.customer.protocolbean.business;

import com.xw.fwcore.interfaces.IProtocolBean;

import org.codehaus.jackson.annotate.JsonProperty;

public class BusinessQuotaInfoBean implements IProtocolBean {

	/**
	 * Jackson's JsonProperty binds this private field to the given JSON key, which cannot match a
	 * Java field name because of its colon; the other three fields follow the same pattern.
	 */
	@JsonProperty("xw:reservation")
	private BusinessQuotaResultItemBean reservation; // 商铺预约额度数
	@JsonProperty("xw:recruitment")
	private BusinessQuotaResultItemBean recruitment;//领取商机额度
	@JsonProperty("xw:transfer")
	private BusinessQuotaResultItemBean transfer;//转让商机额度
	@JsonProperty("xw:siting")
	private BusinessQuotaResultItemBean siting;//选址额度

	/**
	 * Returns null when the reservation key was absent from the parsed JSON.
	 */
	public BusinessQuotaResultItemBean getReservation() {
		return reservation;
	}

	public void setReservation(BusinessQuotaResultItemBean reservation) {
		this.reservation = reservation;
	}

	public BusinessQuotaResultItemBean getRecruitment() {
		return recruitment;
	}

	public void setRecruitment(BusinessQuotaResultItemBean recruitment) {
		this.recruitment = recruitment;
	}

	public BusinessQuotaResultItemBean getTransfer() {
		return transfer;
	}

	public void setTransfer(BusinessQuotaResultItemBean transfer) {
		this.transfer = transfer;
	}

	public BusinessQuotaResultItemBean getSiting() {
		return siting;
	}

	public void setSiting(BusinessQuotaResultItemBean siting) {
		this.siting = siting;
	}
}
