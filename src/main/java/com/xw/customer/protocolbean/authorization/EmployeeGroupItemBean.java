/*
 * Describes one permission group as listed: creation time, id, name and its permission items.
 * EmployeeGroupInfoBean carries the same data, using groupId instead of id.
 */
package com.xw.customer.protocolbean.authorization;

import com.xw.common.bean.authorization.EmployeeAuthorizationItemBeanViewData;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.List;

public class EmployeeGroupItemBean implements IProtocolBean {

    /**
     * 创建时间
     */
    public long createTime;

    /**
     * 权限组id
     */
    public int id;

    /**
     * 权限组名称
     */
    public String groupName;

    /**
     * 权限组列表
     */
    public List<EmployeeAuthorizationItemBeanViewData> items;

}
