/*
 * Plain IProtocolBean record of one opportunity or service activity detail entry. It holds
 * contact, content, photo and plugin fields as public members and has no logic of its own.
 */
package com.xw.customer.protocolbean.dynamic;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 机会、服务动态详情Bean
 */

public class DynamicDetailItemBean implements IProtocolBean {

    public int id;
    public long createTime;
    public String merchantMobile;
    public String contacts;
    public String contactsMobile;
    public int contactsId;
    public int type;
    public String title;
    public String summary;//概述
    public String content;
    public String photo;
    public String sourceOppPlugin;
    public String targetOppPlugin;
    public int opportunityId;
}
