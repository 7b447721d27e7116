/*
 * Holds one resume row: id, name, mobile, gender, age, photo and whether it was already
 * recommended, with getters over public fields.
 */
package com.xw.customer.protocolbean.myresource;

import com.xw.common.bean.PhotoInfo;
import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 我的简历资源列表的一项
 */
public class MyResumeResourceListItem implements IProtocolBean {
    public int id;
    public String realName;
    public String mobile;
    /**
     * gender and age are plain ints; nothing here maps or checks them.
     */
    public int gender;
    public int age;
    public PhotoInfo photo;
    /** 已推荐给当前职位 */
    public boolean hasRecommendation;

    public int getId() {
        return id;
    }

    public String getRealName() {
        return realName;
    }

    public String getMobile() {
        return mobile;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public PhotoInfo getPhoto() {
        return photo;
    }

    public boolean isHasRecommendation() {
        return hasRecommendation;
    }

    /**
     * The only setter, so the list can change a row's recommended mark in place.
     */
    public void setHasRecommendation(boolean hasRecommendation) {
        this.hasRecommendation = hasRecommendation;
    }
}
