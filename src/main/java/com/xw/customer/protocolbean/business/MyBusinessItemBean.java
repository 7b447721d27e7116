/*
 * Holds one row of my business list: the business and opportunity ids, an optional trial service,
 * the customer, the wanted area, the last remark, two status codes and two times. They are read
 * through getters over public fields.
 */
package com.xw.customer.protocolbean.business;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 我的业务列表的一行：业务与它的机会、客户
 */
public class MyBusinessItemBean implements IProtocolBean {

    public int id; // 业务id
    public int opportunityId;
    public int tryServiceId; // 试用服务id，0为没有
    /**
     * Kept as a string id, unlike the numeric ids around it.
     */
    public String pluginId;
    public String title;
    public String customerName;
    public String customerMobile;
    /**
     * minArea and maxArea give a range and area a single size; nothing here picks between them.
     */
    public int minArea;
    public int maxArea;
    public int area;
    /**
     * shopName and lastRemark may be absent; the getters return whatever was assigned, null
     * included.
     */
    public String shopName;
    public String lastRemark;
    public int opportunityStatus; // 机会状态
    public int status; // 业务状态
    public long time; // 最后跟进时间
    public long overdue; // 过期时间

    public int getId() {
        return id;
    }

    public int getOpportunityId() {
        return opportunityId;
    }

    public int getTryServiceId() {
        return tryServiceId;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getTitle() {
        return title;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public int getMinArea() {
        return minArea;
    }

    public int getMaxArea() {
        return maxArea;
    }

    public int getArea() {
        return area;
    }

    public String getShopName() {
        return shopName;
    }

    public String getLastRemark() {
        return lastRemark;
    }

    public int getOpportunityStatus() {
        return opportunityStatus;
    }

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public long getOverdue() {
        return overdue;
    }
}
