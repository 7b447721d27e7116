/*
 * Holds one row of the hall's opportunity list: ids, a title and summary, status, time, distance,
 * flags and a photo, all public with getters.
 */
package com.xw.customer.protocolbean.business;

import com.xw.common.bean.recruitment.Photo;
import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 大厅机会列表的一行
 */
public class OpportunityCommonItemBean implements IProtocolBean {

    public int id; // 机会id
    public String pluginId;
    public String title;
    public String content; // 概要：面积、租金、行业等
    public int status; // 机会状态
    public long createTime;
    public double distance; // 公里
    public boolean isNew;
    public int serviceId;
    /**
     * Both flags read false when nothing assigns them.
     */
    public boolean isMerchantPost;
    /**
     * Uses the shared recruitment Photo type and is null when nothing assigns it.
     */
    public Photo photo;

    public int getId() {
        return id;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public double getDistance() {
        return distance;
    }

    public boolean isNew() {
        return isNew;
    }

    public int getServiceId() {
        return serviceId;
    }

    public boolean isMerchantPost() {
        return isMerchantPost;
    }

    public Photo getPhoto() {
        return photo;
    }
}
