/*
 * Merges two server beans into one flat business record for display. A BusinessInfoBean supplies
 * the ids, status, overdue and other timestamps, title, reason, plugin and price data. An
 * OpportunityInfoBean supplies the contact, mobile, requirement content, merchant, city, creator
 * and flag data. Each field is filled by exactly one of the two types, so the record is complete
 * only after fillDataWithBean has seen one bean of each type, in either order. The 32-argument
 * constructor fills the record in one step instead, and every field also has a public getter and
 * setter.
 */
package com.xw.customer.viewdata.business;

import com.xw.common.bean.business.mybusiness.PriceInfo;
import com.xw.common.bean.requirement.RequirementContent;
import com.xw.customer.protocolbean.business.BusinessInfoBean;
import com.xw.customer.protocolbean.business.OpportunityInfoBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class BusinessDetailViewData  implements  IProtocolBean,ResponseData {
    private int id;//商机Id
    private int opportunityId;//机会Id
    private int overdueNum;//延期次数
    private int status;//状态值
    private int salesmanId;//销售人员Id
    private int serviceId;//服务Id
    /**
     * The long time fields are copied unchanged from the source beans, with no unit conversion or
     * check here, and read 0 on a new instance until filled.
     */
    private long receiveTime;//分配时间
    private long overdueTime;//过期时间
    private long closeTime;//关闭时间
    private long lastCommentTime;//最后评价时间
    private String title;//标题
    private String reason;//关闭原因
    private String pluginId;//插件Id
    /**
     * Stored by reference, so the PriceInfo object is shared with the source bean rather than
     * copied.
     */
    private PriceInfo priceInfo;//价格信息
    private int shopId;//门店Id
    private long lastBargainTime;
    /**
     * Copied as sent by BusinessInfoBean and not computed here from overdueTime, so the two agree
     * only if the server sends them consistent.
     */
    private int overdueDay;//还有多久过期天数
    /**
     * Filled only from BusinessInfoBean. The full-argument constructor does not set it, so it is 0
     * after that constructor.
     */
    private int recruitmentInfoId;
    /**
     * cityId and merchantId come from OpportunityInfoBean, unlike the id fields above, which come
     * from BusinessInfoBean.
     */
    private int cityId;
    private int merchantId;
    private String description;
    /**
     * Creator id as an int from OpportunityInfoBean; creatorNickname below is filled from the same
     * bean.
     */
    private int creator;
    /**
     * isNew and validity hold raw byte values from OpportunityInfoBean. This class gives them no
     * meaning and applies no range check.
     */
    private byte isNew;
    private boolean isIntermediary;//是否是中介机构
    /**
     * Has two setters, setMerchantPost and setIsMerchantPost, and both write this field;
     * fillDataWithBean uses setIsMerchantPost.
     */
    private boolean isMerchantPost;
    private long createTime;//创建时间
    /**
     * Copied from OpportunityInfoBean, not BusinessInfoBean, even though salesmanId comes from the
     * business half.
     */
    private String salesNickname;
    private String creatorNickname;// 创建者nickname
    private String contact;//联系人
    /**
     * Integer level copied from OpportunityInfoBean with no range check.
     */
    private int contentLevel;
    private String mobile;
    private byte validity;
    /**
     * Requirement content object from OpportunityInfoBean, kept by reference like priceInfo.
     */
    private RequirementContent content;
    public int getRecruitmentInfoId() {
        return recruitmentInfoId;
    }

    public void setRecruitmentInfoId(int recruitmentInfoId) {
        this.recruitmentInfoId = recruitmentInfoId;
    }

    public int getOverdueDay() {
        return overdueDay;
    }

    public void setOverdueDay(int overdueDay) {
        this.overdueDay = overdueDay;
    }

    public byte getIsNew() {
        return isNew;
    }

    public void setIsNew(byte isNew) {
        this.isNew = isNew;
    }

    public byte getValidity() {
        return validity;
    }

    public void setValidity(byte validity) {
        this.validity = validity;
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

    public void setMerchantPost(boolean merchantPost) {
        isMerchantPost = merchantPost;
    }

    public boolean isIntermediary() {
        return isIntermediary;
    }

    public void setIntermediary(boolean intermediary) {
        isIntermediary = intermediary;
    }

    public String getCreatorNickname() {
        return creatorNickname;
    }

    public void setCreatorNickname(String creatorNickname) {
        this.creatorNickname = creatorNickname;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public boolean isMerchantPost() {
        return isMerchantPost;
    }

    public void setIsMerchantPost(boolean merchantPost) {
        isMerchantPost = merchantPost;
    }

    public String getSalesNickname() {
        return salesNickname;
    }

    public void setSalesNickname(String salesNickname) {
        this.salesNickname = salesNickname;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getLastBargainTime() {
        return lastBargainTime;
    }

    public void setLastBargainTime(long lastBargainTime) {
        this.lastBargainTime = lastBargainTime;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getOpportunityId() {
        return opportunityId;
    }

    public void setOpportunityId(int opportunityId) {
        this.opportunityId = opportunityId;
    }

    public int getOverdueNum() {
        return overdueNum;
    }

    public void setOverdueNum(int overdueNum) {
        this.overdueNum = overdueNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSalesmanId() {
        return salesmanId;
    }

    public void setSalesmanId(int salesmanId) {
        this.salesmanId = salesmanId;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public long getOverdueTime() {
        return overdueTime;
    }

    public void setOverdueTime(long overdueTime) {
        this.overdueTime = overdueTime;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    public long getLastCommentTime() {
        return lastCommentTime;
    }

    public void setLastCommentTime(long lastCommentTime) {
        this.lastCommentTime = lastCommentTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    public void setPriceInfo(PriceInfo priceInfo) {
        this.priceInfo = priceInfo;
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
     * Leaves numbers at 0, flags false and references null, which is the starting point before the
     * two fillDataWithBean calls.
     */
    public BusinessDetailViewData() {

    }

    /**
     * Assigns each of the 32 arguments to the field of the same name without checks;
     * recruitmentInfoId is not among them and stays 0. The parameter order differs from the field
     * order, and many neighbours share a type, such as the eight ints after content or the five
     * longs after those. A swapped pair therefore still compiles and lands in the wrong field.
     */
    public BusinessDetailViewData( RequirementContent content, int id, int opportunityId, int overdueNum, int status, int salesmanId, int serviceId, int shopId, int overdueDay, long receiveTime, long overdueTime, long closeTime, long lastCommentTime, long lastBargainTime, String title, String reason, String pluginId, PriceInfo priceInfo, byte isNew, byte validity, int cityId, int merchantId, int creator, int contentLevel, boolean isMerchantPost, boolean isIntermediary, long createTime, String contact, String mobile, String description,String salesNickname,String creatorNickname) {
        this.content = content;
        this.id = id;
        this.opportunityId = opportunityId;
        this.overdueNum = overdueNum;
        this.status = status;
        this.salesmanId = salesmanId;
        this.serviceId = serviceId;
        this.shopId = shopId;
        this.overdueDay = overdueDay;
        this.receiveTime = receiveTime;
        this.overdueTime = overdueTime;
        this.closeTime = closeTime;
        this.lastCommentTime = lastCommentTime;
        this.lastBargainTime = lastBargainTime;
        this.title = title;
        this.reason = reason;
        this.pluginId = pluginId;
        this.priceInfo = priceInfo;
        this.isNew = isNew;
        this.validity = validity;
        this.cityId = cityId;
        this.merchantId = merchantId;
        this.creator = creator;
        this.contentLevel = contentLevel;
        this.isMerchantPost = isMerchantPost;
        this.isIntermediary = isIntermediary;
        this.createTime = createTime;
        this.contact = contact;
        this.mobile = mobile;
        this.description = description;
        this.salesNickname = salesNickname;
        this.creatorNickname = creatorNickname;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        // Stays false when the bean is neither type. Since instanceof is false for null, a null
        // bean changes no field and returns false.
        boolean fillResult = false;

        // Business half: copies only the BusinessInfoBean public fields and leaves the opportunity
        // fields as they were. Because the two halves write separate fields, filling in either
        // order gives the same result.
        if (bean instanceof BusinessInfoBean)
        {
            BusinessInfoBean businessInfoBean = (BusinessInfoBean) bean;

            setId(businessInfoBean.id);
            setOpportunityId(businessInfoBean.opportunityId);
            setOverdueNum(businessInfoBean.overdueNum);
            setStatus(businessInfoBean.status);
            setSalesmanId(businessInfoBean.salesmanId);
            setServiceId(businessInfoBean.serviceId);
            setReceiveTime(businessInfoBean.receiveTime);
            setOverdueTime(businessInfoBean.overdueTime);
            setCloseTime(businessInfoBean.closeTime);
            setLastCommentTime(businessInfoBean.lastCommentTime);
            setTitle(businessInfoBean.title);
            setReason(businessInfoBean.reason);
            setPluginId(businessInfoBean.pluginId);
            setPriceInfo(businessInfoBean.priceInfo);
            setShopId(businessInfoBean.shopId);
            setLastBargainTime(businessInfoBean.lastBargainTime);
            setServiceId(businessInfoBean.serviceId);
            setOverdueDay(businessInfoBean.overdueDay);
            setRecruitmentInfoId( businessInfoBean.recruitmentInfoId);
            fillResult = true;
        }else if(bean instanceof OpportunityInfoBean){
            OpportunityInfoBean opportunityInfoBean = (OpportunityInfoBean) bean;
            setContact(opportunityInfoBean.contact);
            setMobile(opportunityInfoBean.mobile);
            setContent(opportunityInfoBean.content);
            setCreateTime(opportunityInfoBean.createTime);
            setDescription(opportunityInfoBean.description);
            setSalesNickname(opportunityInfoBean.salesNickname);
            // The bean's isMerchantPost and isIntermediary flags go through setIsMerchantPost and
            // setIntermediary and are read back through isMerchantPost() and isIntermediary().
            setIsMerchantPost(opportunityInfoBean.isMerchantPost);
            setCityId(opportunityInfoBean.cityId);
            setMerchantId(opportunityInfoBean.merchantId);
            setIsNew(opportunityInfoBean.isNew);
            setValidity(opportunityInfoBean.validity);

            setIntermediary(opportunityInfoBean.isIntermediary);
            setCreator(opportunityInfoBean.creator);
            setCreatorNickname(opportunityInfoBean.creatorNickname);
            setContentLevel(opportunityInfoBean.contentLevel);
            fillResult = true;
        }
        // A true result means one half was copied, not that the record is complete. A caller
        // needing both halves has to pass both beans and check each result.
        return fillResult;
    }
}
