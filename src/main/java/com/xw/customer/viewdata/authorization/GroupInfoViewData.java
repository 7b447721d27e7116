/*
 * Holds one permission group from an EmployeeGroupInfoBean: its id, its name and its permission
 * items, whose names joinNames joins for display. joinNames is also used by the other
 * authorization view data in this package.
 */
package com.xw.customer.viewdata.authorization;

import com.xw.common.bean.authorization.EmployeeAuthorizationItemBeanViewData;
import com.xw.customer.protocolbean.authorization.EmployeeGroupInfoBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个权限组：名称与所含权限（按类别排列）
 */
public class GroupInfoViewData implements ResponseData {

    private int groupId;
    private String name;
    private List<EmployeeAuthorizationItemBeanViewData> items = new ArrayList<EmployeeAuthorizationItemBeanViewData>();

    public int getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public List<EmployeeAuthorizationItemBeanViewData> getItems() {
        return items;
    }

    /** 权限名，以"、"相连 */
    public String getItemNames() {
        return joinNames(items);
    }

    /**
     * Puts "、" before every item after the first. No name is skipped, so a null name is written as
     * "null", the way StringBuilder appends null.
     */
    static String joinNames(List<EmployeeAuthorizationItemBeanViewData> items) {
        StringBuilder sb = new StringBuilder();
        for (EmployeeAuthorizationItemBeanViewData item : items) {
            if (sb.length() > 0) {
                sb.append("、");
            }
            sb.append(item.name);
        }
        return sb.toString();
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        if (bean instanceof EmployeeGroupInfoBean) {
            EmployeeGroupInfoBean group = (EmployeeGroupInfoBean) bean;
            groupId = group.groupId;
            name = group.groupName;
            // The items come from codeList; a missing list becomes empty, so getItems and
            // getItemNames never see null.
            items = group.codeList != null ? group.codeList : new ArrayList<EmployeeAuthorizationItemBeanViewData>();
            return true;
        }
        return false;
    }
}
