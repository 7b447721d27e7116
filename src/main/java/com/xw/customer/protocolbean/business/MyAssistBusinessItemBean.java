/*
 * Encapsulated counterpart of BusinessAssistInfoBean: it uses the same twenty-seven field names,
 * here private and reached through getter and setter pairs. It implements both IProtocolBean and
 * ResponseData, and its fillDataWithBean override reports true without reading its argument.
 * opportunityStatus and status are plain ints here, so a missing value reads as 0 rather than
 * null.
 */
package com.xw.customer.protocolbean.business;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 我的跟进返回子类Bean
 */
public class MyAssistBusinessItemBean implements IProtocolBean, ResponseData {

    /**
     * The three id fields are ints, so an unset id reads as 0 rather than null.
     */
    private int assistId;
    private int opportunityId;
    private int businessId;
    // 参数传入
    private int tryServiceId;
    private long time;
    private String pluginId;// 供应商plug-in id
    // 商机标题
    private String title;
    // 商机状态
    private int opportunityStatus;
    private int assistStatus;
    private int status;
    // 签约品牌
    private int transferType;
    private String assistName;
    private String assistMobile;
    /**
     * The three assist times are longs that stay 0 until a setter fills them.
     */
    private long applyAssistTime;
    private long assistBeginTime;
    private long assistExpireTime;
    // 用户信息
    private String mobile;
    /**
     * Private here and reached only through getOtherMobile and setOtherMobile, whereas the
     * matching field in BusinessAssistInfoBean is package-private.
     */
    private String otherMobile;
    private String contact;

    /**
     * area sits beside a minArea and maxArea pair; nothing in this class checks that minArea is at
     * most maxArea or that area lies between them.
     */
    private int area;
    private int maxArea;
    private int minArea;
    private long overdue;//过期时间
    private String lastRemark;
    private int assistType; //助手类型
    private String businessName;
    private String businessMobile;

    /**
     * Getters and setters return and store values directly, with no copying, validation or
     * conversion, so a null String is stored as given.
     */
    public int getAssistId() {
        return assistId;
    }

    public void setAssistId(int assistId) {
        this.assistId = assistId;
    }

    public int getOpportunityId() {
        return opportunityId;
    }

    public void setOpportunityId(int opportunityId) {
        this.opportunityId = opportunityId;
    }


    /**
     * businessId is an int id set separately from assistId and opportunityId; nothing here links
     * the three.
     */
    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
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


    public int getAssistStatus() {
        return assistStatus;
    }

    public void setAssistStatus(int assistStatus) {
        this.assistStatus = assistStatus;
    }

    public int getAssistType() {
        return assistType;
    }

    public void setAssistType(int assistType) {
        this.assistType = assistType;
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

    public String getOtherMobile() {
        return otherMobile;
    }

    public void setOtherMobile(String otherMobile) {
        this.otherMobile = otherMobile;
    }


    public int getTransferType() {
        return transferType;
    }

    public void setTransferType(int transferType) {
        this.transferType = transferType;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getBusinessMobile() {
        return businessMobile;
    }

    public void setBusinessMobile(String businessMobile) {
        this.businessMobile = businessMobile;
    }

    public long getApplyAssistTime() {
        return applyAssistTime;
    }

    public void setApplyAssistTime(long applyAssistTime) {
        this.applyAssistTime = applyAssistTime;
    }

    public long getAssistBeginTime() {
        return assistBeginTime;
    }

    public void setAssistBeginTime(long assistBeginTime) {
        this.assistBeginTime = assistBeginTime;
    }

    public long getAssistExpireTime() {
        return assistExpireTime;
    }

    public void setAssistExpireTime(long assistExpireTime) {
        this.assistExpireTime = assistExpireTime;
    }

    public String getAssistName() {
        return assistName;
    }

    public void setAssistName(String assistName) {
        this.assistName = assistName;
    }

    public String getAssistMobile() {
        return assistMobile;
    }

    public void setAssistMobile(String assistMobile) {
        this.assistMobile = assistMobile;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public int getMinArea() {
        return minArea;
    }

    public void setMinArea(int minArea) {
        this.minArea = minArea;
    }

    public int getMaxArea() {
        return maxArea;
    }

    public void setMaxArea(int maxArea) {
        this.maxArea = maxArea;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Returns the raw int status; the class defines no named constants for its values.
     */
    public int getOpportunityStatus() {
        return opportunityStatus;
    }

    public void setOpportunityStatus(int opportunityStatus) {
        this.opportunityStatus = opportunityStatus;
    }

    /**
     * Separate from opportunityStatus and assistStatus; the three statuses are stored and returned
     * independently.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the long overdue value exactly as stored; no date conversion is done here.
     */
    public long getOverdue() {
        return overdue;
    }

    public void setOverdue(long overdue) {
        this.overdue = overdue;
    }

    public String getLastRemark() {
        return lastRemark;
    }

    public void setLastRemark(String lastRemark) {
        this.lastRemark = lastRemark;
    }

    public int getTryServiceId() {
        return tryServiceId;
    }

    public void setTryServiceId(int tryServiceId) {
        this.tryServiceId = tryServiceId;
    }

    /**
     * Returns true without reading bean, so no values are copied into this object;
     * DataDictionaryItemBean's override returns false instead.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return true;
    }
}
