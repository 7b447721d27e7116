package com.xw.customer.protocolbean.league;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 业务分配信息bean
 */

public class BusinessAllocationBean implements IProtocolBean {
	/** 金额(达成分配) */
	public int amount;
	/** 地区ID(达成分配) */
	public int areaId;
	/** 部门ID(达成分配) */
	public int departmentId;
	/** 部门名(达成分配) */
	public String departmentName;
	/** ID */
	public int id;
	/** 联盟信息ID */
	public int leagueId;
	/** 创建者手机号 */
	public String mobile;
	/** 归属类型(1:工作人员  2:品牌方) */
	public int ownerType;
	/** 上级部门(达成分配) */
	public String parentDepartmentName;
	/** 百分比 */
	public int proportion;
	/** 注册业务ID(达成分配) */
	public int registeBusinessId;
	/** 0:不可编辑  1:可编辑 */
	public int status;
	/**
	 * 分配类型(0:发布信息  1:接待分单  2:邀约分单  3:业务员分单  4:达成分配 5:品牌方申请联盟 )
	 */
	public int type;
	/** 创建者ID */
	public int userId;
	/** 创建者名称 */
	public String userName;

	/**
	 * 获取业务分配的字符串
	 * 
	 * @return 业务分配的字符串
	 */
	public String getProportionStr() {
		String strType = "";
		// Only types 0 to 3 produce text, e.g. type 1 with proportion 30 gives "接待分单30%". Type 3
		// is labelled 手工分单. Types 4, 5 and any other value give "".
		switch (type) {
			case 0:
				strType = "发布信息" + proportion + "%";
				break;
			case 1:
				strType = "接待分单" + proportion + "%";
				break;
			case 2:
				strType = "邀约分单" + proportion + "%";
				break;
			case 3:
				strType = "手工分单" + proportion + "%";
				break;
			default:
				break;
		}
		return strType;
	}
}
