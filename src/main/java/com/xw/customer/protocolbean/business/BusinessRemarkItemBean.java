/*
 * Holds one remark row in public fields with read-only getters. For type 1 the first line of
 * content is the price, so readers split content themselves.
 */
package com.xw.customer.protocolbean.business;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 业务备注列表的一行
 */
public class BusinessRemarkItemBean implements IProtocolBean {

    public int id;
    public int type; // 0 普通备注，1 报价备注（首行为价格）
    public String content;
    public String nickname; // 备注人
    public long createTime;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public long getCreateTime() {
        return createTime;
    }
}
