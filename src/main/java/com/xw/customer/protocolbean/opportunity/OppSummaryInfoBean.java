/*
 * Carries one opportunity's summary as public fields: ids, title, contact and city, stage and
 * validity flags, creator and follow-up salesperson, times, and the nested requirement content and
 * business info. The class holds data only and has no methods, so other code sets and reads each
 * field directly.
 */
package com.xw.customer.protocolbean.opportunity;

import com.xw.common.bean.requirement.RequirementContent;
import com.xw.customer.protocolbean.business.BusinessInfoBean;
import com.xw.fwcore.interfaces.IProtocolBean;

public class OppSummaryInfoBean implements IProtocolBean {
	public int opportunityId;  			 // 商机id
	public String title;                   // 商机标题
	public byte validity;                  // 有效性
	public int buyOrFree;                  // 买量回访
	public int status;                     // 商机阶段
	public int userType;                   // 终端类型
	public int cityId;                     // 城市id
	public String mobile;                  // 手机号码
	public String contact;                 // 联系人
	public String description;             // 销售备注
	public byte isNew;                     // 是否新标记
	public RequirementContent content;     // 需求详情
	public String creatorNickname;         // 创建者
	public long createTime;                // 创建时间
	public String salesNickname;           // 跟进人
	/**
	 * Commented as the creator like creatorNickname, but kept as an int rather than a name.
	 */
	public int creator;                    // 创建者
	public long expiresAt;                 // 过期时间
	public long updateTime;                // 更新时间
	public int isCurrent;                  // 是否当前销售
	public boolean isIntermediary;         // 分销

	public int businessStatus;     // 阶段
	public int contentLevel;       // 跟进状态
	public long lastRecordTime;    // 最后一条跟进记录时间
    /**
     * Nested business record; as an object field it stays null until assigned, so readers should
     * check it.
     */
    public BusinessInfoBean businessInfoBean;
	public int salesId;            // 售前id
	public boolean isMerchantPost; // 商家端转发

	public String pluginId; //来源标识
	public int procedure ;//业务跟进进度码
	public int businessId;

	public int serviceId;
	public int merchantId;
	public long financeTime;// 财务确认时间
}
