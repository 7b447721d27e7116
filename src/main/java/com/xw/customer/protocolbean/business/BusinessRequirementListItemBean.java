/*
 * Holds a recommended requirement's id, title and slogan, with read-only getters over public
 * fields.
 */
package com.xw.customer.protocolbean.business;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 给服务推荐的招聘需求
 */
public class BusinessRequirementListItemBean implements IProtocolBean {

    public int id; // 需求（机会）id
    public String title;
    public String slogan;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSlogan() {
        return slogan;
    }
}
