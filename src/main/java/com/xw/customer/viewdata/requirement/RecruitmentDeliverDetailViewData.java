/*
 * Gathers the detail of one recruitment position together with a list of recommended positions,
 * both filled through fillDataWithBean from two different response beans. A
 * RequirementDetailInfoBean fills the scalar fields and the welfare ids. A BaseListBean of
 * RecPositionItem fills only the recommendation list, so one object can be filled by both calls in
 * either order without one wiping the other. Welfare ids become WelfareType values as they are
 * set, and getWelfareListString turns those values into display text through a Context.
 */
package com.xw.customer.viewdata.requirement;

import android.content.Context;

import com.xw.common.bean.BaseListBean;
import com.xw.common.constant.WelfareType;
import com.xw.customer.protocolbean.requirement.RequirementDetailInfoBean;
import com.xw.customer.protocolbean.resume.RecPositionItem;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 职位投递详情ViewData
 */
public class RecruitmentDeliverDetailViewData implements IProtocolBean, ResponseData {


    private int id;
    private int positionId;
    private String positionName;
    private int recrNum;
    private int wages;
    private int workExperience;
    private int holidayMode;
    private int gender;
    private int age;
    private String description;
    private int payFlag;
    /**
     * Raw welfare ids as given to setWelfareIds. welfareList is derived from them and is rebuilt
     * on every call of that setter.
     */
    private Integer[] welfareIds;
    private String contactUrl;
    private String coverUrl;
    private String contact;
    private String telephone;
    private String shopName;
    private String address;
    private int shopId;
    private int serviceId;
    private boolean hasDelivery;
    private double longitude;
    private double latitude;



    private List<RecPositionItem> recommendList;

    /**
     * Null until setWelfareIds is first called. After that it is never null and holds only ids
     * that map to a known WelfareType, in input order, with duplicates kept.
     */
    private List<WelfareType> welfareList;// 福利

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPayFlag() {
        return payFlag;
    }

    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }

    public Integer[] getWelfareIds() {
        return welfareIds;
    }

    /**
     * Replaces welfareList with a fresh list on each call, so ids from an earlier call never
     * linger, and a null or empty array gives an empty list. Example: ids [a, b, c] where
     * fromId(b) returns Unknown yield the two entries [fromId(a), fromId(c)].
     */
    public void setWelfareIds(Integer[] welfareIds) {
        this.welfareIds = welfareIds;
        this.welfareList = new ArrayList<WelfareType>();
        if(welfareIds!=null&&welfareIds.length>0){
            for(int i=0;i<welfareIds.length;i++){
                WelfareType welfare = WelfareType.fromId(welfareIds[i]);
                if(welfare!=WelfareType.Unknown){
                    welfareList.add(welfare);
                }
            }
        }
    }

    public String getContactUrl() {
        return contactUrl;
    }

    public void setContactUrl(String contactUrl) {
        this.contactUrl = contactUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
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

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public boolean isHasDelivery() {
        return hasDelivery;
    }

    public void setHasDelivery(boolean hasDelivery) {
        this.hasDelivery = hasDelivery;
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

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    /**
     * Joins the localized names in welfareList with the separator 、 and no trailing separator. The
     * Context is needed because each entry holds only a string resource id. Example: two entries
     * named A and B give "A、B", a single entry gives just its name, and a null or empty list gives
     * an empty string.
     */
    public String getWelfareListString(Context context){
        StringBuilder sb = new StringBuilder();
        if(welfareList!=null&&welfareList.size()>0){
            for(int i=0;i<welfareList.size();i++){
                sb.append(context.getString(welfareList.get(i).getNameResId()));
                // The separator is skipped after the last index, size - 1.
                if(i!=welfareList.size()-1){
                    sb.append("、");
                }
            }
        }
        return sb.toString();
    }

    public List<RecPositionItem> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<RecPositionItem> recommendList) {
        this.recommendList = recommendList;
    }

    /**
     * Returns true for either supported bean type. Any other bean returns false and changes
     * nothing.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean mBean) {
        boolean isSuccess = false;
        if (mBean instanceof BaseListBean) {
            @SuppressWarnings("unchecked")
            BaseListBean<RecPositionItem> data = (BaseListBean<RecPositionItem>) mBean;
            ArrayList<RecPositionItem> items = (ArrayList<RecPositionItem>) data.objects;
            // A null list keeps any earlier recommendList, yet the call still reports success. An
            // empty list is stored and also succeeds.
            if (items != null) {
                setRecommendList(items);
            }
            isSuccess = true;
        }else if(mBean instanceof  RequirementDetailInfoBean){
            RequirementDetailInfoBean itemBean = (RequirementDetailInfoBean) mBean;
            // Copies every field from the detail bean through the setters. The recommendation list
            // is not touched on this path.
            this.setId(itemBean.id);
            this.setPositionId(itemBean.positionId);
            this.setPositionName(itemBean.positionName);
            this.setRecrNum(itemBean.recrNum);
            this.setWages(itemBean.wages);
            this.setWorkExperience(itemBean.workExperience);
            this.setHolidayMode(itemBean.holidayMode);
            this.setGender(itemBean.gender);
            this.setAge(itemBean.age);
            this.setDescription(itemBean.description);
            this.setPayFlag(itemBean.payFlag);
            // The bean's welfare id list is copied into an Integer array because setWelfareIds
            // takes an array and derives welfareList from it. If this throws, for example when the
            // bean's list is null, the trace is printed and welfareIds and welfareList keep their
            // earlier values. The remaining fields below are still copied.
            try {
                Integer[] ids = new Integer[itemBean.welfareIds.size()];
                for(int i=0;i<itemBean.welfareIds.size();i++){
                    ids[i] = itemBean.welfareIds.get(i);
                }
                this.setWelfareIds(ids);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.setContactUrl(itemBean.contactUrl);
            this.setCoverUrl(itemBean.coverUrl);
            this.setContact(itemBean.contact);
            this.setTelephone(itemBean.telephone);
            this.setShopName(itemBean.shopName);
            this.setAddress(itemBean.address);
            this.setShopId(itemBean.shopId);
            this.setServiceId(itemBean.serviceId);
            this.setHasDelivery(itemBean.hasDelivery);
            this.setLongitude(itemBean.longitude);
            this.setLatitude(itemBean.latitude);
            isSuccess = true;
        }
        return isSuccess;
    }
}
