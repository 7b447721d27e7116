/*
 * Carries one employee's contact entry with id, name, avatar URL and mobile; fillDataWithBean
 * returns false for any bean passed in.
 */
package com.xw.customer.protocolbean.department;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class DepartmentEmployeeContactItemBean implements IProtocolBean, ResponseData {

	public int employeeId; // 员工ID
	public String nickname; // 员工姓名
	public String avatarUrl; // 头像
	public String mobile; // 员工手机号码

	@Override
	public boolean fillDataWithBean(IProtocolBean bean) {
		return false;
	}

}
