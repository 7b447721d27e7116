/*
 * Serves three kinds of recommendation row with one type. A resource row has a title, area and
 * rent as single values or ranges, a photo string, a middleman, a position and a time. A
 * requirement row has requirementId, buyOrFree and cover, and a person row has a name, avatar and
 * preference title. The fields are public, and the getters return them unchanged.
 */
package com.xw.customer.protocolbean.business;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

/**
 * 推荐给服务（或商机）的一条资源
 */
public class SalesManRecommendationItemBean implements IProtocolBean, ResponseData {
    public int id;
    public String pluginId;
    public String title;
    /** 推荐状态，见SortConstantsProvider.getStatusName */
    public int status;
    public int area;
    public int minArea;
    public int maxArea;
    /** 租金（元） */
    public BigDecimal rent = BigDecimal.ZERO;
    public BigDecimal minRent = BigDecimal.ZERO;
    public BigDecimal maxRent = BigDecimal.ZERO;
    /**
     * rentMeasure is a plain int code; nothing here converts rent by it.
     */
    public int rentMeasure;
    /**
     * Kept as a plain string, while cover below is a Photo object.
     */
    public String photo;
    /** 0 平台推荐，1 业务员推荐，2 自己联系，3 他人推荐 */
    public int middlemanType;
    public String middlemanName;
    public double longitude;
    public double latitude;
    public long recommendTime;

    public int getId() {
        return id;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns title, so code that asks for a resource name gets the same text as getTitle.
     */
    public String getResourceName() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public int getArea() {
        return area;
    }

    public int getMinArea() {
        return minArea;
    }

    public int getMaxArea() {
        return maxArea;
    }

    public BigDecimal getRent() {
        return rent;
    }

    public BigDecimal getMinRent() {
        return minRent;
    }

    public BigDecimal getMaxRent() {
        return maxRent;
    }

    public int getRentMeasure() {
        return rentMeasure;
    }

    public String getPhoto() {
        return photo;
    }

    public int getMiddlemanType() {
        return middlemanType;
    }

    public String getMiddlemanName() {
        return middlemanName;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public long getRecommendTime() {
        return recommendTime;
    }

    /** 需求（机会）id：给业务推荐需求时 */
    public int requirementId;
    /** 0 免费，1 付费 */
    public int buyOrFree;
    /**
     * A Photo object for requirement rows, separate from the photo string above.
     */
    public com.xw.common.bean.recruitment.Photo cover;

    public int getRequirementId() {
        return requirementId;
    }

    public int getBuyOrFree() {
        return buyOrFree;
    }

    public com.xw.common.bean.recruitment.Photo getCover() {
        return cover;
    }

    /** The recommended person (name, avatar) and what they look for (the service list's rows). */
    public String name;
    public String avatar;
    public String preferenceTitle;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPreferenceTitle() {
        return preferenceTitle;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
