/*
 * Holds one permission group: its id, its name and the permission items it grants. The list starts
 * null until it is assigned.
 */
package com.xw.customer.protocolbean.authorization;

import com.xw.common.bean.authorization.EmployeeAuthorizationItemBeanViewData;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.List;

public class EmployeeGroupInfoBean implements IProtocolBean {
    /**
     * 权限组id
     */
    public int groupId;
    /**
     * 权限组名称
     */
    public String groupName;
    /**
     * 权限的列表
     */
    public List<EmployeeAuthorizationItemBeanViewData> codeList;
}
