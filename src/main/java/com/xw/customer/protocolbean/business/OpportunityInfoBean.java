/*
 * Public-field record of one business opportunity, with a nested PreSalesPhone and
 * RequirementContent.
 */
package com.xw.customer.protocolbean.business;

import com.xw.common.bean.requirement.RequirementContent;
import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 通用商机信息返回Bean
 */
public class OpportunityInfoBean implements IProtocolBean {
    public int opportunityId;
    public String pluginId;// 供应商plug-in id
    /**
     * createTime, lastRecordTime and updateTime are longs and default to 0.
     */
    public long createTime;
    public long lastRecordTime;
    public String title;// 需求标题
    public String mobile;// 用户手机号
    public String otherShowMobile;// 其他手机
    public String contact;
    public long updateTime;
    public int serviceId;
    public int merchantId;//商家ID
    /**
     * Stays null until a PreSalesPhone is assigned.
     */
    public PreSalesPhone preSalesPhone;
    public int buyOrFree;
    public int creator;
    public int businessStatus;
    public boolean isIntermediary;//是否中介
    public String hideReason;//隐藏原因
    public boolean isMerchantPost;


    public RequirementContent content;
	public boolean rare; //非常见行业
    public int showOther;
    public int status;
    public String salesNickname;
	public String description;
	public String creatorNickname;
	/**
	 * validity and isNew are bytes, so they hold only -128 to 127; assigning a larger int needs a
	 * cast that wraps, so 200 becomes -56.
	 */
	public byte validity;
	public boolean isCurrent;
	public int cityId;
	public String receiverMobile;
	public byte isNew;
	public int openMobile;
	public int salesId;
	public int contentLevel;
	public int userType;
}
