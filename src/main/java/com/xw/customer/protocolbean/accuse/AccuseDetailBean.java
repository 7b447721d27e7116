/*
 * Public-field protocol bean for one report's detail. It groups data about the reporter, the
 * reported opportunity and its publisher, and the audit result; times are longs and statuses are
 * ints, and the class has no logic.
 */
package com.xw.customer.protocolbean.accuse;

import com.xw.fwcore.interfaces.IProtocolBean;

public class AccuseDetailBean implements IProtocolBean {

    public int accuseId;
    public int accuseUserId;
    public String pluginId;
    public long accuseTime;
    public String contact;
    public String desc;

    public String accuseMobile;
    public String accuseNickName;

    public int oppId;
    public String publishMobile;
    public String publishNickName;
    public String publishCover;
    public int publishId;
    public String oppMobile;
    public String oppTitle;

    public int auditStatus;
    public long auditTime;
    public int auditUserId;
    public String auditMobile;
    public String auditNickName;
}
