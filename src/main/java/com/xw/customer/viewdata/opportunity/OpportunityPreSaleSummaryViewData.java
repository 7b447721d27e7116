/*
 * Holds the pre-sale summary of an opportunity as a response object. fillDataWithBean copies each
 * field of a PreSaleSummaryBean into private fields, and callers then read them through the
 * getters. Until a fill or a setter runs, the getters return 0, false or null. Beyond these copied
 * values the object keeps no state, and no call order is needed.
 */
package com.xw.customer.viewdata.opportunity;

import com.xw.customer.protocolbean.opportunity.PreSaleSummaryBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class OpportunityPreSaleSummaryViewData implements IProtocolBean, ResponseData {

	private long businessCreateAt;
	private int creator;
	private String creatorNickname;
	private long expireTime;
	private long expiresAt;
	private boolean isMerchantPost;
	private long lastRemarkAt;
	private long oppCreateTime;
	private int salesId;
	private String salesNickname;
	private int status;
	
	public long getBusinessCreateAt() {
		return businessCreateAt;
	}

	public void setBusinessCreateAt(long businessCreateAt) {
		this.businessCreateAt = businessCreateAt;
	}

	public int getCreator() {
		return creator;
	}

	public void setCreator(int creator) {
		this.creator = creator;
	}

	public String getCreatorNickname() {
		return creatorNickname;
	}

	public void setCreatorNickname(String creatorNickname) {
		this.creatorNickname = creatorNickname;
	}

	public long getExpiresAt() {
		return expiresAt;
	}

	public void setExpiresAt(long expiresAt) {
		this.expiresAt = expiresAt;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public boolean isMerchantPost() {
		return isMerchantPost;
	}

	public void setMerchantPost(boolean isMerchantPost) {
		this.isMerchantPost = isMerchantPost;
	}

	public long getLastRemarkAt() {
		return lastRemarkAt;
	}

	public void setLastRemarkAt(long lastRemarkAt) {
		this.lastRemarkAt = lastRemarkAt;
	}

	public long getOppCreateTime() {
		return oppCreateTime;
	}

	public void setOppCreateTime(long oppCreateTime) {
		this.oppCreateTime = oppCreateTime;
	}

	public int getSalesId() {
		return salesId;
	}

	public void setSalesId(int salesId) {
		this.salesId = salesId;
	}

	public String getSalesNickname() {
		return salesNickname;
	}

	public void setSalesNickname(String salesNickname) {
		this.salesNickname = salesNickname;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns true only when bean is a PreSaleSummaryBean. For any other type, or for null
	 * (instanceof is false for null), nothing is written and false is returned, so a caller can
	 * tell a mismatched bean from a filled one. String fields are copied by reference, not
	 * duplicated.
	 */
	@Override
	public boolean fillDataWithBean(IProtocolBean bean) {
		boolean filled = false;
		if (bean instanceof PreSaleSummaryBean) {
			PreSaleSummaryBean data = (PreSaleSummaryBean) bean;
			
			setOppCreateTime(data.oppCreateTime);
			setCreator(data.creator);
			setCreatorNickname(data.creatorNickname);
			// expireTime and expiresAt are separate fields, each taken from the bean field of the
			// same name; neither is derived from the other.
			setExpireTime(data.expireTime);
			setSalesId(data.salesId);
			setBusinessCreateAt(data.businessCreateAt);
			setSalesNickname(data.salesNickname);
			setLastRemarkAt(data.lastRemarkAt);
			setExpiresAt(data.expiresAt);
			setStatus(data.status);
			setMerchantPost(data.isMerchantPost);
			
			filled = true;
		}
		return filled;
	}

}
