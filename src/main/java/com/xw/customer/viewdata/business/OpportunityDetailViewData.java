/*
 * Holds the details of one business opportunity for display and can be passed between Android
 * components as a Parcelable. Data arrives in one of two ways: fillDataWithBean copies it from an
 * OpportunityInfoBean response, and a second constructor copies it from an
 * OpportunitySummaryInfoViewData through the getters. writeToParcel and the Parcel constructor
 * move a fixed set of fields in one fixed order, so the two must be changed together. Everything
 * else is plain getters and setters over private fields, plus a few public fields that are written
 * directly.
 */
package com.xw.customer.viewdata.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.xw.common.bean.requirement.RequirementContent;
import com.xw.customer.protocolbean.business.OpportunityInfoBean;
import com.xw.customer.viewdata.opportunity.OpportunitySummaryInfoViewData;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 商机viewdata
 */
public class OpportunityDetailViewData implements Parcelable, IProtocolBean, ResponseData {
    /**
     * 商家id
     */
    private int creator;
    /**
     * 隐藏原因
     */
    public String hideReason;
    /**
     * 商家名字
     */
    private String creatorNickname;
    /**
     * 是否为中介
     */
    private boolean isIntermediary;
    /**
     * 商机状态
     */
    private int businessStatus;
    /**
     * 状态
     */
    private int status = -1;
    /**
     * 其他手机号码
     */
    public String otherShowMobile;
    /**
     * 更新时间
     */
    private long updateTime;
    /**
     * 是否为商家发的信息
     */
    private boolean isMerchantPost;
    /**
     * 服务id
     */
    private int serviceId;
    /**
     * 是否显示服务中介库
     */
    public int showOther;
    /**
     * 销售人员
     */
    private String salesNickname;
    /**
     * 销售人员id
     */
    private int salesId;
    /**
     * 商机id
     */
    private int opportunityId;
    /**
     * 是否是稀有信息
     */
    public boolean rare;
    /**
     * 插件id
     */
    private String pluginId;
    /**
     * 联系人
     */
    private String contact;
    /**
     * 客户手机
     */
    private String mobile;
    /**
     * 要求
     */
    private String title;
    /**
     * 描述
     */
    private String description;
    /**
     * 需求（内容）
     */
    private RequirementContent content;
    /**
     * 创建时间
     */
    private long createTime;
    /**
     * 是否公开手机号
     */
    public int openMobile;
    /**
     * 内容标签
     */
    private int contentLevel;

    public int getSalesId() {
        return salesId;
    }

    public void setSalesId(int salesId) {
        this.salesId = salesId;
    }

    public int getBusinessStatus() {
        return businessStatus;
    }

    public void setBusinessStatus(int businessStatus) {
        this.businessStatus = businessStatus;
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

    /**
     * Returns -1 until a status has been set, because the field starts at -1 rather than the int
     * default of 0.
     */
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
     * The setter keeps the "Is" prefix while the matching getter is isMerchantPost(), so bean
     * tools that pair getters and setters by name may not link them.
     */
    public void setIsMerchantPost(boolean isMerchantPost) {
        this.isMerchantPost = isMerchantPost;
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

    /**
     * Accepts only an OpportunityInfoBean and then returns true after copying it. Any other bean,
     * including null (instanceof is false for null), returns false and leaves every field as it
     * was. The bean's String and RequirementContent references are stored as they are, not copied.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        if (bean instanceof OpportunityInfoBean) {
            OpportunityInfoBean opportunityInfoBean = (OpportunityInfoBean) bean;
            setOpportunityId(opportunityInfoBean.opportunityId);
            setPluginId(opportunityInfoBean.pluginId);
            setContact(opportunityInfoBean.contact);
            setMobile(opportunityInfoBean.mobile);
            setTitle(opportunityInfoBean.title);
            setDescription(opportunityInfoBean.description);
            setContent(opportunityInfoBean.content);
            setCreateTime(opportunityInfoBean.createTime);
            setSalesNickname(opportunityInfoBean.salesNickname);
            setServiceId(opportunityInfoBean.serviceId);
            setIsMerchantPost(opportunityInfoBean.isMerchantPost);
            setStatus(opportunityInfoBean.status);
            setIntermediary(opportunityInfoBean.isIntermediary);
            setCreator(opportunityInfoBean.creator);
            setCreatorNickname(opportunityInfoBean.creatorNickname);
            setContentLevel(opportunityInfoBean.contentLevel);
            setUpdateTime(opportunityInfoBean.updateTime);
            setBusinessStatus(opportunityInfoBean.businessStatus);
            setSalesId(opportunityInfoBean.salesId);

            //开放手机号字段
            openMobile = ((OpportunityInfoBean) bean).openMobile;
            // These public fields have no setters, so they are assigned directly from the same
            // bean, through repeated casts of the already-checked parameter.
            showOther = ((OpportunityInfoBean) bean).showOther;
            otherShowMobile = ((OpportunityInfoBean) bean).otherShowMobile;
            hideReason = ((OpportunityInfoBean) bean).hideReason;
            rare = ((OpportunityInfoBean) bean).rare;
            return true;
        }

        // The bean type did not match, so nothing was changed.
        return false;
    }

    /**
     * Leaves every field at its default except status, which stays -1.
     */
    public OpportunityDetailViewData() {

    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 写入顺序需与 OpportunityDetailViewData(Parcel) 的读取顺序一致
        dest.writeByte((byte) (isMerchantPost ? 1 : 0));
        dest.writeInt(status);
        dest.writeInt(serviceId);
        dest.writeInt(opportunityId);
        dest.writeLong(createTime);
        dest.writeString(pluginId);
        dest.writeString(contact);
        dest.writeString(mobile);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(salesNickname);
        // Booleans are written as one byte each, 1 for true and 0 for false, which the Parcel
        // constructor turns back with != 0.
        dest.writeByte((byte) (isIntermediary ? 1 : 0));
        dest.writeInt(creator);
        dest.writeString(creatorNickname);
        dest.writeInt(contentLevel);
        dest.writeInt(businessStatus);
        // Written last, through Java serialization, so RequirementContent must be Serializable and
        // the read side must take it last as well.
        dest.writeSerializable(content);
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them. Swapping two reads of the
     * same type (for example two readInt calls) would silently put values into the wrong fields,
     * and a type mismatch would corrupt every read after it.
     */
    public OpportunityDetailViewData(Parcel in) {
        isMerchantPost = in.readByte() != 0;
        status = in.readInt();
        serviceId = in.readInt();
        opportunityId = in.readInt();
        createTime = in.readLong();
        pluginId = in.readString();
        contact = in.readString();
        mobile = in.readString();
        title = in.readString();
        description = in.readString();
        salesNickname = in.readString();
        isIntermediary = in.readByte() != 0;
        creator = in.readInt();
        creatorNickname = in.readString();
        contentLevel = in.readInt();
        businessStatus = in.readInt();
        // readSerializable returns Object, so the cast fails with ClassCastException if a
        // different type was written at this position.
        content = (RequirementContent) in.readSerializable();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel,
     * including arrays of them through newArray.
     */
    public static final Creator<OpportunityDetailViewData> CREATOR = new Creator<OpportunityDetailViewData>() {
        @Override
        public OpportunityDetailViewData createFromParcel(Parcel source) {
            return new OpportunityDetailViewData(source);
        }

        @Override
        public OpportunityDetailViewData[] newArray(int size) {
            return new OpportunityDetailViewData[size];
        }
    };

    /**
     * Copies the fields one by one through the summary's getters, with no null check, so a null
     * data throws NullPointerException on the first getter call. Object references such as content
     * are shared with the summary, not cloned.
     */
    public OpportunityDetailViewData(OpportunitySummaryInfoViewData data) {
        setOpportunityId(data.getOpportunityId());
        setPluginId(data.getPluginId());
        setContact(data.getContact());
        setMobile(data.getMobile());
        setTitle(data.getTitle());
        setDescription(data.getDescription());
        setContent(data.getContent());
        setCreateTime(data.getCreateTime());
        setSalesNickname(data.getSalesNickname());
        setServiceId(data.getServiceId());
        setIsMerchantPost(data.isMerchantPost());
        setStatus(data.getStatus());
        setIntermediary(data.isIntermediary());
        setCreator(data.getCreator());
        setCreatorNickname(data.getCreatorNickname());
        setContentLevel(data.getContentLevel());
        setUpdateTime(data.getUpdateTime());
        setBusinessStatus(data.getBusinessStatus());
        setSalesId(data.getSalesId());
    }
}
