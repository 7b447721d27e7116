package com.xw.customer.protocolbean.opportunity;

import com.xw.fwcore.interfaces.IProtocolBean;

public class PreSaleSummaryBean implements IProtocolBean {
    public long lastRemarkAt; //最后一条跟进时间
    /**
     * Separate from expiresAt below; neither is derived from the other.
     */
    public long expireTime;//过期时间
    public byte status; // 状态
    public int salesId; // 售前id
    public int creator; //商机创建人
    public String creatorNickname;//商机创建人昵称
    public String salesNickname;//售前姓名
    public long oppCreateTime; //商机创建时间
    public long businessCreateAt; //业务创建时间
    public long expiresAt; // 过期时间
    public boolean isMerchantPost; // 商家端转发
}
