/*
 * Flattens an OppSummaryInfoBean into a serializable response object. fillDataWithBean copies the
 * bean's public fields one by one through the setters, and afterwards the getters serve the
 * values. status starts at -1 and serviceCustomerUserId at 0; the fill overwrites status but never
 * touches serviceCustomerUserId, which changes only through its own setter. Because the class is
 * Serializable, serializing an instance also serializes its RequirementContent and
 * BusinessInfoBean references, so those objects must be serializable for the write to succeed.
 */
package com.xw.customer.viewdata.opportunity;

import com.xw.common.bean.requirement.RequirementContent;
import com.xw.customer.protocolbean.business.BusinessInfoBean;
import com.xw.customer.protocolbean.opportunity.OppSummaryInfoBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.io.Serializable;

public class OpportunitySummaryInfoViewData implements IProtocolBean, ResponseData,Serializable {
	private int opportunityId;
	private String pluginId;
	private String contact;
	private String mobile;
	private int merchantId;
	private String title;
	private String description;
	private boolean isMerchantPost;
	private int serviceId;
	private String salesNickname;
	/**
	 * Starts at -1 so an unfilled object reports a status distinct from a zeroed one;
	 * fillDataWithBean replaces it with whatever the bean carries, including 0.
	 */
	private int status = -1;
	private long createTime;
	private long updateTime;
	private int isNew;
	private int cityId;
	private int buyOrFree;
	private RequirementContent content;
	private long lastRecordTime;
	private int procedure;
	private int validity;
	private boolean isIntermediary;
	private int creator;
	private String creatorNickname;
	private int contentLevel;
	private int userType;
	private int businessId;
	private int businessStatus;
	private long expiresAt;
	private int salesId;
	private int isCurrent;
	private BusinessInfoBean businessInfoBean;
	/**
	 * Not set by fillDataWithBean, so it stays 0 after a fill unless setServiceCustomerUserId is
	 * called; a value set before a fill survives it, because the fill leaves this field alone.
	 */
	private int serviceCustomerUserId = 0;

	//金融费用时间
	private long financeTime;

	/**
	 * Returns 0 until a fill or setFinanceTime runs; fillDataWithBean copies it from the bean's
	 * financeTime field.
	 */
	public long getFinanceTime() {
		return financeTime;
	}
	public void setFinanceTime(long financeTime){
		this.financeTime = financeTime;
	}

	public int getServiceCustomerUserId() {
		return serviceCustomerUserId;
	}
	public void setServiceCustomerUserId(int serviceCustomerUserId){
		this.serviceCustomerUserId = serviceCustomerUserId;
	}

	public int getIsCurrent() {
		return isCurrent;
	}

	public void setIsCurrent(int isCurrent) {
		this.isCurrent = isCurrent;
	}

	public int getBusinessId() {
		return businessId;
	}

	public void setBusinessId(int businessId) {
		this.businessId = businessId;
	}

	public int getBusinessStatus() {
		return businessStatus;
	}

	public void setBusinessStatus(int businessStatus) {
		this.businessStatus = businessStatus;
	}

	public long getExpiresAt() {
		return expiresAt;
	}

	public void setExpiresAt(long expiresAt) {
		this.expiresAt = expiresAt;
	}

	public int getSalesId() {
		return salesId;
	}

	public void setSalesId(int salesId) {
		this.salesId = salesId;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getCreator() {
		return creator;
	}

	public void setCreator(int creator) {
		this.creator = creator;
	}

	public int getContentLevel() {
		return contentLevel;
	}

	public void setContentLevel(int contentLevel) {
		this.contentLevel = contentLevel;
	}

	public String getCreatorNickname() {
		return creatorNickname;
	}

	public void setCreatorNickname(String creatorNickname) {
		this.creatorNickname = creatorNickname;
	}

	public boolean isIntermediary() {
		return isIntermediary;
	}

	public void setIntermediary(boolean isIntermediary) {
		this.isIntermediary = isIntermediary;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isMerchantPost() {
		return isMerchantPost;
	}

	/**
	 * Writes the same isMerchantPost field as setMerchantPost; fillDataWithBean uses this one, and
	 * the parameter name isUserPost does not change which field is set.
	 */
	public void setIsMerchantPost(boolean isUserPost) {
		this.isMerchantPost = isUserPost;
	}

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public String getSalesNickname() {
		return salesNickname;
	}

	public void setSalesNickname(String salesNickname) {
		this.salesNickname = salesNickname;
	}

	public int getOpportunityId() {
		return opportunityId;
	}

	public void setOpportunityId(int opportunityId) {
		this.opportunityId = opportunityId;
	}

	public String getPluginId() {
		return pluginId;
	}

	public void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	
	/**
	 * Returns the RequirementContent reference taken from the bean or setter, not a copy, so
	 * changes made through it are visible to every holder of that object.
	 */
	public RequirementContent getContent() {
		return content;
	}

	public void setContent(RequirementContent content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(int merchantId) {
		this.merchantId = merchantId;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getBuyOrFree() {
		return buyOrFree;
	}

	public void setBuyOrFree(int buyOrFree) {
		this.buyOrFree = buyOrFree;
	}

	public void setMerchantPost(boolean isMerchantPost) {
		this.isMerchantPost = isMerchantPost;
	}

	public long getLastRecordTime() {
		return lastRecordTime;
	}

	public void setLastRecordTime(long lastRecordTime) {
		this.lastRecordTime = lastRecordTime;
	}

	public int getProcedure() {
		return procedure;
	}

	public void setProcedure(int procedure) {
		this.procedure = procedure;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getValidity() {
		return validity;
	}

	public void setValidity(int validity) {
		this.validity = validity;
	}

	/**
	 * Like content, the BusinessInfoBean is shared by reference with the source bean after a fill;
	 * it is null before any fill or setter call.
	 */
	public BusinessInfoBean getBusinessInfoBean() {
		return businessInfoBean;
	}

	public void setBusinessInfoBean(BusinessInfoBean businessInfoBean) {
		this.businessInfoBean = businessInfoBean;
	}

	/**
	 * Returns true only when bean is an OppSummaryInfoBean; null or any other type leaves every
	 * field as it was and returns false. The do/while(false) block runs exactly once and contains
	 * no break, so it acts as a plain if. Example: passing a ServiceSummaryBean returns false, and
	 * getStatus() still gives -1 on a fresh object.
	 */
	@Override
	public boolean fillDataWithBean(IProtocolBean bean) {
		boolean filled = false;
		do {
			if (bean instanceof OppSummaryInfoBean) {
				OppSummaryInfoBean opportunitySummaryBean = (OppSummaryInfoBean) bean;
				// Each setter writes only its own field, apart from the two merchant-post setters
				// that share one, so the order of these copies does not change the result.
				setOpportunityId(opportunitySummaryBean.opportunityId);
				setPluginId(opportunitySummaryBean.pluginId);
				setContact(opportunitySummaryBean.contact);
				setMobile(opportunitySummaryBean.mobile);
				setMerchantId(opportunitySummaryBean.merchantId);
				setTitle(opportunitySummaryBean.title);
				setDescription(opportunitySummaryBean.description);
				setIsNew(opportunitySummaryBean.isNew);
				setStatus(opportunitySummaryBean.status);
				setCreateTime(opportunitySummaryBean.createTime);
				setUpdateTime(opportunitySummaryBean.updateTime);
				setSalesNickname(opportunitySummaryBean.salesNickname);
				setServiceId(opportunitySummaryBean.serviceId);
				setIsMerchantPost(opportunitySummaryBean.isMerchantPost);
				setCityId(opportunitySummaryBean.cityId);
				// content and businessInfoBean are the only copied values that are object
				// references other than Strings; all the rest are primitives or Strings.
				setContent(opportunitySummaryBean.content);
				setValidity(opportunitySummaryBean.validity);
				setLastRecordTime(opportunitySummaryBean.lastRecordTime);
				setIntermediary(opportunitySummaryBean.isIntermediary);
				setCreator(opportunitySummaryBean.creator);
				setCreatorNickname(opportunitySummaryBean.creatorNickname);
				setContentLevel(opportunitySummaryBean.contentLevel);
				setUserType(opportunitySummaryBean.userType);
				setBuyOrFree(opportunitySummaryBean.buyOrFree);
				setProcedure(opportunitySummaryBean.procedure);
				setBusinessId(opportunitySummaryBean.businessId);
				setSalesId(opportunitySummaryBean.salesId);
				setExpiresAt(opportunitySummaryBean.expiresAt);
				setBusinessStatus(opportunitySummaryBean.businessStatus);
				setIsCurrent(opportunitySummaryBean.isCurrent);
				setBusinessInfoBean(opportunitySummaryBean.businessInfoBean);
				setFinanceTime(opportunitySummaryBean.financeTime);

				filled = true;
			}
		} while (false);

		return filled;
	}

}
