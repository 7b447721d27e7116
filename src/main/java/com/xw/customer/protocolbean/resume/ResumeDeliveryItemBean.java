/*
 * Holds one row of a resume delivery record list: which resume went to which service and shop,
 * with the shop's name, benefits text, positions text, a status code and an abandon flag. It is a
 * plain getter and setter bean, and its fillDataWithBean hook copies nothing.
 */
package com.xw.customer.protocolbean.resume;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 投递记录单行数据
 *
 */
public class ResumeDeliveryItemBean implements IProtocolBean,ResponseData {
    private int resumeId; // 简历ID


    private int serviceId;  // 服务ID

    private int shopId; // 店ID
    private String shopName; // 店名
    /**
     * Benefits and positions are each kept as a single string, not as lists.
     */
    private String welfwares; // 福利
    private String positions; // 职位
    /**
     * status and abandon are raw ints, and nothing here checks them against the listed codes, so
     * any value passes through unchanged.
     */
    private int status; // 80（进行中），81（服务成功），82（服务结束）
    private int abandon; // 是否可以放弃（0：否，1：是）

    public int getResumeId() {
        return resumeId;
    }

    public void setResumeId(int resumeId) {
        this.resumeId = resumeId;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getWelfwares() {
        return welfwares;
    }

    public void setWelfwares(String welfwares) {
        this.welfwares = welfwares;
    }

    public void setPositions(String positions) {
        this.positions = positions;
    }

    public String getPositions() {
        return positions;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAbandon() {
        return abandon;
    }

    public void setAbandon(int abandon) {
        this.abandon = abandon;
    }

    /**
     * Always returns false without reading the argument.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
