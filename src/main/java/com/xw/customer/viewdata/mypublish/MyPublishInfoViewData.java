/*
 * Holds one published entry copied from a MyPublishInfoBean and exposes it through getters and
 * setters. fillDataWithBean copies each bean field through its setter. The city setter also looks
 * up the district manager to derive cityName, which has no setter and changes only through
 * setCityId. isIntermediary is not touched by fillDataWithBean, so it keeps its default unless
 * setIntermediary is called. Any other bean type returns false and leaves the object unchanged.
 */
package com.xw.customer.viewdata.mypublish;

import com.xw.base.component.district.District;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.protocolbean.mypublish.MyPublishInfoBean;
import com.xw.customer.protocolbean.mypublish.MyPublishInfoContent;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class MyPublishInfoViewData implements IProtocolBean, ResponseData {
	private boolean isIntermediary;
	private int opportunityId;
	private String pluginId;
	private MyPublishInfoContent content;
	private String contact;
	private String mobile;
	private String description;
	private long createTime;
	private long lastRecordTime;
	private boolean isMerchantPost;
	private int cityId;
	private String salesNickname;
	/**
	 * Derived value with no setter. It stays null until setCityId resolves an id to a District.
	 */
	private String cityName;
	private int status;
	private int isNew;
	private int serviceId;
	private int validity;
	private String title;
	public boolean isIntermediary() {
		return isIntermediary;
	}

	public void setIntermediary(boolean isIntermediary) {
		this.isIntermediary = isIntermediary;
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

	public MyPublishInfoContent getContent() {
		return content;
	}

	public void setContent(MyPublishInfoContent content) {
		this.content = content;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getLastRecordTime() {
		return lastRecordTime;
	}

	public void setLastRecordTime(long lastRecordTime) {
		this.lastRecordTime = lastRecordTime;
	}

	public boolean isMerchantPost() {
		return isMerchantPost;
	}

	public void setMerchantPost(boolean isMerchantPost) {
		this.isMerchantPost = isMerchantPost;
	}

	public String getSalesNickname() {
		return salesNickname;
	}

	public void setSalesNickname(String salesNickname) {
		this.salesNickname = salesNickname;
	}

	public int getCityId() {
		return cityId;
	}

	/**
	 * Every call goes through the ServiceLocator singleton to the district manager, including the
	 * call made from fillDataWithBean. Callers therefore need that service ready before filling
	 * this object.
	 */
	public void setCityId(int cityId) {
		this.cityId = cityId;
		// Resolve the city name from the district data
		District d = ServiceLocator.getInstance().getDistrictManager().getDistrict(cityId);
		// When the lookup returns null, cityName keeps whatever name an earlier id produced. So
		// cityName can then disagree with the new cityId.
		if(d != null){
			cityName = d.getName();
		}
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public int getValidity() {
		return validity;
	}

	public void setValidity(int validity) {
		this.validity = validity;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCityName() {
		return cityName;
	}

	@Override
	public boolean fillDataWithBean(IProtocolBean obj) {
		
		// Goes through the setters rather than the fields, so setCityId runs here and cityName is
		// resolved during the copy. content ends up referring to the same object as the bean's
		// content.
		if (obj instanceof MyPublishInfoBean) {
			MyPublishInfoBean bean = (MyPublishInfoBean) obj;
			
			setContent(bean.content);
			setCityId(bean.cityId);
			setContact(bean.contact);
			setCreateTime(bean.createTime);
			setDescription(bean.description);
			setIsNew(bean.isNew);
			setLastRecordTime(bean.lastRecordTime);
			setMerchantPost(bean.isMerchantPost);
			setMobile(bean.mobile);
			setOpportunityId(bean.opportunityId);
			setPluginId(bean.pluginId);
			setSalesNickname(bean.salesNickname);
			setServiceId(bean.serviceId);
			setTitle(bean.title);
			setValidity(bean.validity);
			setStatus(bean.status);
			
			// Returns true once the bean's fields have been applied. Calling this again with
			// another bean overwrites every copied field.
			return true;
		}
		
		return false;
	}
}
