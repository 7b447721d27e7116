/*
 * Public-field record of one assisted business item, with the same field names as
 * MyAssistBusinessItemBean.
 */
package com.xw.customer.protocolbean.business;

import com.xw.fwcore.interfaces.IProtocolBean;

public class BusinessAssistInfoBean implements IProtocolBean {
    public int tryServiceId;// 参数传入
    public long time;
    public String pluginId;// 供应商plug-in id
    public String title;// 需求标题
    public String mobile;// 用户手机号
    /**
     * Package-private, unlike the other fields, so only code in this package can read or set it
     * directly.
     */
    String otherMobile;// 用户其他手机号
    public String contact;// 用户联系人姓名
    public int transferType;// 签约品牌
    public String assistName;
    public String assistMobile;
    public long applyAssistTime;
    public long assistBeginTime;
    public long assistExpireTime;
    public int area;
    public int maxArea;
    public int minArea;
    public int assistId;
    public int assistType;
    public int assistStatus;
    public String lastRemark;//最后一次跟进记录
    public long overdue;
    public int opportunityId;
    public String businessName;
    public String businessMobile;
    /**
     * Integer rather than int, so this field and status may be null; unboxing a null into an int
     * throws NullPointerException.
     */
    public Integer  opportunityStatus;
    public Integer  status;
    public int  businessId;

}
