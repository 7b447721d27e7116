package com.xw.customer.protocolbean.league;

import com.xw.base.component.district.District;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.math.BigDecimal;
import java.util.List;

/**
 * 
 * 联盟信息bean
 */
public class LeagueInfoBean implements IProtocolBean {
	/**
	 * 地址
	 */
	public String address;
	/** 售后信息 */
	public AfterSaleBean afterSaleVo;

	/** 业务分配信息 */
	public List<BusinessAllocationBean> businessAllocationVo;

	/**
	 * 业务创建时间
	 */
	public long businessCreateTime;
	/** 业务创建者名 */
	public String businessCreatorName;
	/** 业务ID */
	public int businessId;
	/**
	 * 联盟收费时间
	 */
	public long chargeTime;
	/** 信息创建人用户ID */
	public int creator;
	/** 信息创建人的部门 */
	public String creatorDepartment;
	/** 信息创建者名 */
	public String creatorName;
	/** 创建人上级部门 */
	public String creatorParentDepartment;
	/** 所属客服名 */
	public String customServiceName;
	/**
	 * 联盟删除时间
	 */
	public long deleteTime;
	/** 联盟详情 */
	public String detail;
	/**
	 * 所在城市列表
	 */
	public List<District> districts;
	/** 是否有过同类经验 1：无经验 2：有经验 */
	public int hasExperience;
	/** 是否有其他合作伙伴 1:无 2：有 */
	public int hasPartner;
	/** 是否拥有项目 1：无 2：有 */
	public int hasProject;
	/** 联盟ID */
	public int id;
	/** 行业列表 */
	public List<Industry> industrylist;
	/** 邀约信息 */
	public InvitationBean invitationVo;
	/** 操作人名称 */
	public String invitatorName;
	/** 联系人手机号 */
	public String mobile;
	/** 商家联系人 */
	public String name;
	/**
	 * 品牌方应该支付的金额
	 */
	public BigDecimal totalAmount;
	/**
	 * 联盟类型
	 */
	public int type;


	/**
	 * 品牌方实际已支付的钱
	 */
	public long achievementAmount;
	/**
	 * 是否收费(0:未收费  1:已收费)
	 */
	public int isCharge;
	/**
	 * 联盟信息创建时间
	 */
	public long publishTime;
	/** QQ */
	public String qqNum;
	/** 接待信息 */
	public ReceptionBean receptionVo;
	/**
	 * 接待人员名称
	 */
	public String receptorName;
	/**
	 * 刷新时间
	 */
	public long refreshTime;
	/**
	 * 注册时间
	 */
	public long registTime;
	/** 联盟业务信息 */
	public RegisteBusinessVoBean registeBusinessVo;
	/**
	 * 信息状态(1:启用  2:删除  3:过期)
	 */
	public int status;
	/**
	 * 微信号
	 */
	public String wechart;
	/**
	 * 项目名
	 */
	public List<ProjectBean> projectlist;
	/**
	 * 最小投资额
	 */
	public BigDecimal minInvestment;
	/**
	 * 最大投资额
	 */
	public BigDecimal maxInvestment;
	/**
	 * Types differ from LeagueItemBean for the same names. Investment bounds are BigDecimal here
	 * but long there. preInvertmentTime is a String here but an int month count (3, 6, 12) there.
	 * industrylist holds Industry here rather than BizCategory. Copying between the two beans
	 * therefore needs explicit conversion. otherMobileOne carries no description of its own.
	 */
	public String otherMobileOne;
	/**
	 * 其他项目
	 */
	public String otherProject;
	/**
	 * 项目名(为品牌方已授权项目)
	 */
	public String leagueProjectName;
	/**
	 * 预计签约时间
	 */
	public String preInvertmentTime;
	/**
	 * 所在城市ID列表
	 */
	public List<Integer> cityIds;

}
