/*
 * Carries one shop activity from a server answer: its id, owning shop, type code, texts and end
 * time, through plain getters and setters. It is Serializable, so it can be passed as a serialized
 * object.
 */
package com.xw.customer.protocolbean.activity;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.io.Serializable;

/**
 * 商家的活动（团购、特价、减免、赠送、普通）
 */
public class ActivityItemBean implements IProtocolBean, Serializable {

    /**
     * A fixed id keeps serialized copies readable as long as the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private int shopId;
    /** 1团购 2特价 3减免 4赠送 5普通 */
    private int type;
    private String title;
    private String remark;
    /** 活动结束时间 */
    private long offlineTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getOfflineTime() {
        return offlineTime;
    }

    public void setOfflineTime(long offlineTime) {
        this.offlineTime = offlineTime;
    }
}
