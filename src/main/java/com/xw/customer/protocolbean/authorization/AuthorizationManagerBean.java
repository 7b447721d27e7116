/*
 * Bundles what the authorization screen needs: the current employee's permissions, every
 * employee's permissions, the permission groups, the departments and the cities. No field is
 * initialized here, so each stays null until it is assigned.
 */
package com.xw.customer.protocolbean.authorization;

import com.xw.common.bean.authorization.EmployeeAuthorizationItemBeanViewData;
import com.xw.customer.protocolbean.department.DepartmentItemBean;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.List;

public class AuthorizationManagerBean implements IProtocolBean {
    /**
     * 当前员工的权限
     */
    public List<EmployeeAuthorizationItemBeanViewData> myAuthorizationItems;

    /**
     * 全员的权限
     */
    public List<EmployeeAuthorizationItemBeanViewData> employeeAuthorizationItems;

    /**
     * 全员权限组
     */
    public List<EmployeeGroupItemBean> employeeGroupItems;

    /**
     * 部门列表
     */
    public List<DepartmentItemBean> departmentItems;

    /**
     * 城市列表
     */
    public List<CityItem> cityItems;


}
