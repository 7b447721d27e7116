/*
 * Holds one permission-group row taken from an EmployeeGroupItemBean and gives its id, its name
 * and the joined names of its permissions.
 */
package com.xw.customer.viewdata.authorization;

import com.xw.common.bean.authorization.EmployeeAuthorizationItemBeanViewData;
import com.xw.customer.protocolbean.authorization.EmployeeGroupItemBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限组列表的一行：组id、组名与所含权限
 */
public class EmployeeGroupViewData implements ResponseData {

    private int id;
    private String name;
    private List<EmployeeAuthorizationItemBeanViewData> items = new ArrayList<EmployeeAuthorizationItemBeanViewData>();

    public int getId() {
        return id;
    }

    /**
     * Gives the same value as getId; both getters read the one field.
     */
    public int getGroupId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Gives the same value as getName.
     */
    public String getGroupName() {
        return name;
    }

    /** 所含权限名，以"、"相连 */
    public String getDescription() {
        return GroupInfoViewData.joinNames(items);
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        if (bean instanceof EmployeeGroupItemBean) {
            EmployeeGroupItemBean group = (EmployeeGroupItemBean) bean;
            id = group.id;
            name = group.groupName;
            // A missing item list becomes empty, so getDescription gives "" rather than failing.
            items = group.items != null ? group.items : new ArrayList<EmployeeAuthorizationItemBeanViewData>();
            return true;
        }
        // Other beans are refused, leaving the fields as they were.
        return false;
    }
}
