/*
 * Holds one recommendation record in public fields with read-only getters. Which of the title,
 * contact and recruiting fields carry data depends on direction.
 */
package com.xw.customer.protocolbean.recommendation;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 我做的一条推荐（或给我的资源做的推荐）
 */
public class MyRecommendationItemBean implements IProtocolBean, ResponseData {
    public int id;
    /** 0 招聘，1 找店，2 转铺 */
    public int direction;
    public String title;
    /** 资源联系人 */
    public String contact;
    public String mobile;
    public int status;
    /**
     * recommendTime is a long held as given, with no unit fixed in this class.
     */
    public long recommendTime;
    /** 招聘推荐：门店、职位和求职者 */
    public String shopName;
    public String positionName;
    public String realName;

    public int getId() {
        return id;
    }

    public int getDirection() {
        return direction;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Exposes the resource contact under the name getName, so a reader of name gets contact; there
     * is no separate name field.
     */
    public String getName() {
        return contact;
    }

    public String getMobile() {
        return mobile;
    }

    public int getStatus() {
        return status;
    }

    public long getRecommendTime() {
        return recommendTime;
    }

    public String getShopName() {
        return shopName;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getRealName() {
        return realName;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        // Returns false without reading bean, so nothing is copied through this call.
        return false;
    }
}
