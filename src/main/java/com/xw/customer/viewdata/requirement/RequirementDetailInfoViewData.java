/*
 * Holds the full detail of one requirement: its status and texts, the linked position's terms, the
 * shop and its location, and whether the service has been paid for. Values arrive either through
 * the long constructor or through fillDataWithBean, which copies them from a
 * RequirementDetailInfoBean. The two paths do not set the same fields, so a reader must know which
 * one built the object. Apart from getPositionName, which pads its result, the getters return the
 * stored values unchanged.
 */
package com.xw.customer.viewdata.requirement;

import android.text.TextUtils;

import com.xw.base.data.CategoryData;
import com.xw.common.bean.requirement.RequirementContent;
import com.xw.customer.protocolbean.requirement.RequirementDetailInfoBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 求职需求详情ViewData
 */
public class RequirementDetailInfoViewData implements IProtocolBean, ResponseData {
    /**
     * Public and without accessors. Among the paths shown, only fillDataWithBean sets it, and it
     * stays 0 after either constructor.
     */
    public int opportunityId;
    /**
     * Read by both isOpenService and getIsPay, which therefore always agree.
     */
    private boolean isOpenService;// 是否付费

    private int id;
    private int status;
    private int serviceId;
    private long updateTime;
    private String pluginId;
    private String title;
    private String slogan;
    private String description;
    private String contact;
    private String mobile;
    private RequirementContent content;
    private String positionName;
    private int positionId;
    private int recrNum;
    private int wages;
    private int workExperience;
    private int holidayMode;
    private int gender;
    private int age;
    private int payFlag;
    /**
     * Starts as an empty list, so an object made by the no-argument constructor returns a non-null
     * list. The setter, the long constructor and fillDataWithBean can replace it with whatever
     * reference they receive, including null.
     */
    private List<Integer> welfareIds = new ArrayList<Integer>();// 福利
    private String contactUrl;
    private String coverUrl;
    private String telephone;
    private String shopName;
    private String address;
    private int shopId;
    private boolean hasDelivery;
    private double longitude;
    private double latitude;
    private int contentLevel;

    private CategoryData categoryData = null;

    public RequirementDetailInfoViewData() {
    }

    /**
     * Sets only the fields in its parameter list. positionName, contactUrl, longitude, latitude
     * and opportunityId keep their defaults (null, 0 or 0.0), so getPositionName returns a single
     * space for an object built here until setPositionName is called. Note the argument order:
     * contentLevel comes before updateTime, unlike the field order.
     */
    public RequirementDetailInfoViewData(boolean isOpenService, int id, int status, int serviceId, int contentLevel, long updateTime, String pluginId, String title,
                                         String slogan, String description, String contact, String mobile, RequirementContent content,
                                         int positionId, int recrNum, int wages, int workExperience, int holidayMode, int gender, int age, int payFlag, List<Integer> welfareIds,
                                         String coverUrl, String telephone, String shopName, String address, int shopId, boolean hasDelivery) {
        this.isOpenService = isOpenService;
        this.id = id;
        this.status = status;
        this.serviceId = serviceId;
        this.contentLevel = contentLevel;
        this.updateTime = updateTime;
        this.pluginId = pluginId;
        this.title = title;
        this.slogan = slogan;
        this.description = description;
        this.contact = contact;
        this.mobile = mobile;
        this.content = content;
        this.positionId = positionId;
        this.recrNum = recrNum;
        this.wages = wages;
        this.workExperience = workExperience;
        this.holidayMode = holidayMode;
        this.gender = gender;
        this.age = age;
        this.payFlag = payFlag;
        // The caller's list is kept by reference, so later changes to it show through
        // getWelfareIds.
        this.welfareIds = welfareIds;
        this.coverUrl = coverUrl;
        this.telephone = telephone;
        this.shopName = shopName;
        this.address = address;
        this.shopId = shopId;
        this.hasDelivery = hasDelivery;
    }

    public String getPositionName() {
        // Always appends one trailing space and never returns null or an empty string.
        // TextUtils.isEmpty treats both null and "" as empty. Example: "Cook" returns "Cook ", and
        // null returns " ".
        return TextUtils.isEmpty(positionName) ? " " : positionName + " ";
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getContactUrl() {
        return contactUrl;
    }

    public void setContactUrl(String contactUrl) {
        this.contactUrl = contactUrl;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public boolean isOpenService() {
        return isOpenService;
    }

    public void setOpenService(boolean isOpenService) {
        this.isOpenService = isOpenService;
    }


    public int getPositionId() {
        return positionId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public int getRecrNum() {
        return recrNum;
    }

    public void setRecrNum(int recrNum) {
        this.recrNum = recrNum;
    }

    public int getWages() {
        return wages;
    }

    public void setWages(int wages) {
        this.wages = wages;
    }

    public int getWorkExperience() {
        return workExperience;
    }

    public void setWorkExperience(int workExperience) {
        this.workExperience = workExperience;
    }

    public int getHolidayMode() {
        return holidayMode;
    }

    public void setHolidayMode(int holidayMode) {
        this.holidayMode = holidayMode;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getPayFlag() {
        return payFlag;
    }

    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }

    public List<Integer> getWelfareIds() {
        return welfareIds;
    }

    /**
     * Stores the reference as given, with no copy and no null check, so getWelfareIds can
     * afterwards return null.
     */
    public void setWelfareIds(List<Integer> welfareIds) {
        this.welfareIds = welfareIds;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public boolean isHasDelivery() {
        return hasDelivery;
    }

    public void setHasDelivery(boolean hasDelivery) {
        this.hasDelivery = hasDelivery;
    }

    public int getContentLevel() {
        return contentLevel;
    }

    public void setContentLevel(int contentLevel) {
        this.contentLevel = contentLevel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public RequirementContent getContent() {
        return content;
    }

    public void setContent(RequirementContent content) {
        this.content = content;
    }


    /**
     * Returns true only for a RequirementDetailInfoBean. Any other bean returns false and leaves
     * every field as it was.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean mBean) {
        boolean isSuccess = false;
        if (mBean instanceof RequirementDetailInfoBean) {
            RequirementDetailInfoBean mRequirementDetailInfoBean = (RequirementDetailInfoBean) mBean;
            // Assigns the fields directly rather than through the setters. contentLevel is not
            // among them, so it keeps the value it had before the call.
            this.id = mRequirementDetailInfoBean.id;
            this.status = mRequirementDetailInfoBean.status;
            this.serviceId = mRequirementDetailInfoBean.serviceId;
            this.updateTime = mRequirementDetailInfoBean.updateTime;
            this.pluginId = mRequirementDetailInfoBean.pluginId;
            this.title = mRequirementDetailInfoBean.title;
            this.slogan = mRequirementDetailInfoBean.slogan;
            this.description = mRequirementDetailInfoBean.description;
            this.contact = mRequirementDetailInfoBean.contact;
            this.mobile = mRequirementDetailInfoBean.mobile;
            this.content = mRequirementDetailInfoBean.content;
            // The only place shown that gives opportunityId a value.
            this.opportunityId = mRequirementDetailInfoBean.opportunityId;
            this.isOpenService = mRequirementDetailInfoBean.isOpenService;
            this.positionName = mRequirementDetailInfoBean.positionName;
            this.positionId = mRequirementDetailInfoBean.positionId;
            this.recrNum = mRequirementDetailInfoBean.recrNum;
            this.wages = mRequirementDetailInfoBean.wages;
            this.workExperience = mRequirementDetailInfoBean.workExperience;
            this.holidayMode = mRequirementDetailInfoBean.holidayMode;
            this.gender = mRequirementDetailInfoBean.gender;
            this.age = mRequirementDetailInfoBean.age;
            this.payFlag = mRequirementDetailInfoBean.payFlag;
            // The bean's welfare list is shared by reference, not copied, so a null list in the
            // bean makes getWelfareIds return null.
            this.welfareIds = mRequirementDetailInfoBean.welfareIds;
            this.contactUrl = mRequirementDetailInfoBean.contactUrl;
            this.coverUrl = mRequirementDetailInfoBean.coverUrl;
            this.telephone = mRequirementDetailInfoBean.telephone;
            this.shopName = mRequirementDetailInfoBean.shopName;
            this.address = mRequirementDetailInfoBean.address;
            this.hasDelivery = mRequirementDetailInfoBean.hasDelivery;
            this.latitude = mRequirementDetailInfoBean.latitude;
            this.longitude = mRequirementDetailInfoBean.longitude;
            this.shopId = mRequirementDetailInfoBean.shopId;

            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Returns the same value as isOpenService(), since both read the isOpenService field.
     */
    public boolean getIsPay() {
        return isOpenService;
    }

}
