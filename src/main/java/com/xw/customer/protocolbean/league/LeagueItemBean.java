/*
 * Represents one league list entry as returned by the server, bundling contact, investment range,
 * category, project, city and charge data with nested reception and invitation records. Its
 * display helpers turn the project and industry lists into joined text, the investment bounds into
 * a range in units of 万元, and the preInvertmentTime code into a period label. Four nested types
 * describe allocation, reception, invitation and after-sale records; ReceptionVo and InvitationVo
 * are static, so MyLeagueBusinessItemBean can use them directly.
 */
package com.xw.customer.protocolbean.league;

import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.district.District;
import com.xw.common.util.DateUtils;
import com.xw.customer.protocolbean.brand.BrandItemBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.List;

/**
 * 
 * 联盟列表实体类
 * 
 * 
 */
public class LeagueItemBean implements IProtocolBean,ResponseData{
	public int id;
	/**
	 * 联系人手机号
	 */
	public String mobile;
	/**联盟标题*/
	public String name;
	/**信息创建者名*/
	public String creatorName;
	/**信息创建人用户ID*/
	public int creator;
	/**行业列表*/
	public List<BizCategory> industrylist;
	/**
	 * 项目名
	 */
	public List<BrandItemBean> projectlist;
	/**最小投资额*/
	public long minInvestment;
	/**最大投资额*/
	public long maxInvestment;
	/**预计签约时间*/
	public int preInvertmentTime;
	/**所在城市列表*/
	public List<District> districts;
	/***
	 * 是否收费(0:未收费  1:已收费)
	 */
	public int isCharge;
	/**
	 * 接待信息
	 */
	public ReceptionVo receptionVo;
	/**
	 * 邀约信息
	 */
	public InvitationVo invitationVo;
	/**
	 * 联盟信息创建时间
	 */
	public long publishTime;
	/**
	 * 刷新时间
	 */
	public long refreshTime;
	/**
	 * 联盟收费时间
	 */
	public long chargeTime;
	/**
	 * 联盟删除时间
	 */
	public long deleteTime;
	/**
	 * 信息状态(1:启用  2:删除  3:过期)
	 */
	public int status;
	public int serviceStatus;
	/**
	 * 更新时间
	 */
	public long updateTime;

	/**
	 * Reports success without reading the given bean, so no fields are filled here.
	 */
	@Override
	public boolean fillDataWithBean(IProtocolBean iProtocolBean) {
		return true;
	}

	/**
	 * 获取标题
	 */
	public String getTitle(){
		// Joins project names with the 、 separator, e.g. names A, B, C give "A、B、C"; a null or
		// empty list gives an empty string.
		String title = "";
		if (projectlist!=null&&!projectlist.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < projectlist.size(); i++) {
				if(i==0){
					sb.append(projectlist.get(i).name);
				}else{
					sb.append("、"+projectlist.get(i).name);
				}
			}
			title = sb.toString();
		}
		return title;
	}

	/**
	 * 行业列表
	 */
	public String getIndustry(){
		// Same joining as getTitle, but over industry names from BizCategory.getName(); a null or
		// empty list gives an empty string.
		String industry = "";
		if (industrylist!=null&&!industrylist.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < industrylist.size(); i++) {
				if(i==0){
					sb.append(industrylist.get(i).getName());
				}else{
					sb.append("、"+industrylist.get(i).getName());
				}
			}
			industry = sb.toString();
		}
		return industry;
	}

	/**
	 * 获取投资详情
	 */
	public String getInvestment(){
		StringBuilder investmentStrBuilder = new StringBuilder();
		// An upper bound takes precedence: with maxInvestment above zero the text is "min-max万元",
		// a non-positive minimum shown as "0"; e.g. min 0 and max 50 give "0-", then the formatted
		// 50, then 万元.
		if(maxInvestment>0){
			investmentStrBuilder.append(minInvestment>0? DateUtils.formatNumber(new BigDecimal(minInvestment)):"0")
					.append("-").append(DateUtils.formatNumber(new BigDecimal(maxInvestment))).append("万元");
		}else if(minInvestment>0){
			// Only a minimum is set, so it is shown alone with 万元; when both bounds are zero or
			// below, the result is empty.
			investmentStrBuilder.append(DateUtils.formatNumber(new BigDecimal(minInvestment)))
					.append("万元");
		}
		return investmentStrBuilder.toString();
	}

	/**
	 * 获取预计签约时间
	 */
	public String getInvestPeriod() {
		String preInvertmentTimeStr = "";
		// Maps the month codes 3, 6 and 12 to "within N months" labels; any other code, including
		// 0, yields an empty string.
		switch (preInvertmentTime) {
			case 3:
				preInvertmentTimeStr = "3个月内";
				break;
			case 6:
				preInvertmentTimeStr = "6个月内";
				break;
			case 12:
				preInvertmentTimeStr = "12个月内";
				break;
			default:
				break;
		}
		return preInvertmentTimeStr;
	}

	/**
	 * Non-static inner class, so creating one needs an enclosing LeagueItemBean instance; its
	 * fields are boxed and may be null.
	 */
	public class BusinessAllocationVo implements IProtocolBean{
		/**
		 * 金额(达成分配)
		 */
		public Integer amount;
		/**
		 * 地区ID(达成分配)
		 */
		public Integer areaId;
		/**
		 * 部门ID(达成分配)
		 */
		public Integer departmentId;
		/**
		 * 部门名(达成分配)
		 */
		public String departmentName;
		/**
		 * ID
		 */
		public Integer id;
		/**
		 * 联盟信息ID
		 */
		public Integer leagueId;
		/**
		 * 创建者手机号
		 */
		public String mobile;
		/**
		 * 归属类型(1:工作人员  2:品牌方)
		 */
		public Integer ownerType;
		/**
		 * 上级部门(达成分配)
		 */
		public String parentDepartmentName;
		/**
		 * 百分比
		 */
		public Integer proportion;
		/**
		 * 注册业务ID(达成分配)
		 */
		public Integer registeBusinessId;
		/**
		 * 0:不可编辑  1:可编辑
		 */
		public Integer status;
		/**
		 * 分配类型(0:发布信息  1:接待分单  2:邀约分单  3:业务员分单  4:达成分配 5:品牌方申请联盟 )
		 */
		public Integer type;
		/**
		 * 创建者ID
		 */
		public Integer userId;
		/**
		 * 创建者名称
		 */
		public String userName;
	}
	/**
	 * Static nested record of the reception step; boxed fields such as creator and status can be
	 * null when absent.
	 */
	public static class ReceptionVo implements IProtocolBean{
		/**
		 * 结束时间 创建时间+预计投资时间
		 */
		public long closeTime;
		/**
		 * 创建时间
		 */
		public long createTime;
		/**
		 * 接待人
		 */
		public Integer creator;
		/**
		 * 接待人名称
		 */
		public String creatorName;
		/**
		 * 接待人手机号
		 */
		public String creatorMobile;
		/**
		 * 过期时间 创建时间+15天
		 */
		public long expireTime;
		/**
		 * 意向内容
		 */
		public String giveupReason;
		/**
		 * 邀约ID
		 */
		public Integer invitationId;
		/**
		 * 联盟信息ID
		 */
		public Integer leagueId;
		/**
		 * 联系人手机号
		 */
		public String leagueMobile;
		/**
		 * 接待ID
		 */
		public Integer receptionId;
		/**
		 * 接待备注
		 */
		public String remark;
		/**
		 * 0:未邀约 1:已邀约
		 */
		public Integer status;
		/**
		 * 最新跟进记录
		 */
		public String latestRemark;
	}

	/**
	 * Static nested record of the invitation step, with its own status codes listed below; boxed
	 * fields may be null.
	 */
	public static class InvitationVo implements IProtocolBean {
		/**
		 * 结束时间 创建时间+预计投资时间
		 */
		public long closeTime;
		/**
		 * 创建时间
		 */
		public long createTime;
		/**
		 * 邀约人
		 */
		public Integer creator;
		/**
		 * 邀约人名称
		 */
		public String creatorName;
		/**
		 * 邀约人手机号
		 */
		public String creatorMobile;
		/**
		 * 过期时间 创建时间+15天
		 */
		public long expireTime;
		/**
		 * 意向内容
		 */
		public String giveupReason;
		/**
		 * 邀约ID
		 */
		public Integer invitationId;
		/**
		 * 联盟信息ID
		 */
		public Integer leagueId;
		/**
		 * 联系人手机号
		 */
		public String leagueMobile;
		/**
		 * 邀约备注
		 */
		public String remark;
		/**
		 * 是否需要接待 0:不需接待 1:需要接待
		 */
		public Integer requireReception;
		/**
		 * 要求答复时间
		 */
		public long requireTime;
		/**
		 * 0:未留资 1:需要留资
		 */
		public Integer retained;
		/**
		 * 留资时间
		 */
		public long retainedTime;
		/**
		 * 0:接待中 1:未接待
		 */
		public Integer status;
		/**
		 * 最新跟进记录
		 */
		public String latestRemark;
	}
	/**
	 * Non-static like BusinessAllocationVo, so instances are bound to an outer LeagueItemBean;
	 * createTime is a boxed Long that may be null.
	 */
	public class AfterSaleVo implements IProtocolBean {
		/**
		 * ID
		 */
		public Integer id;
		/**
		 * 创建时间
		 */
		public Long createTime;
		/**
		 * 手机号
		 */
		public String mobile;
		/**
		 * 用户ID
		 */
		public Integer userId;
		/**
		 * 用户名
		 */
		public String userName;
	}
}
