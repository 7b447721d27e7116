/*
 * Describes one employee's authorization for display and decides what the current user may edit.
 * fillDataWithBean takes its lists from an AuthorizationManagerBean. The text getters join names
 * with "、", and the canEdit methods look for a code among the current user's own items.
 * getExtraItems compares the two item lists by code.
 */
package com.xw.customer.viewdata.authorization;

import com.xw.common.bean.authorization.EmployeeAuthorizationItemBeanViewData;
import com.xw.customer.protocolbean.authorization.AuthorizationManagerBean;
import com.xw.customer.protocolbean.authorization.CityItem;
import com.xw.customer.protocolbean.authorization.EmployeeGroupItemBean;
import com.xw.customer.protocolbean.department.DepartmentItemBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个员工的权限设置：授权范围（部门与城市）、所在权限组与单独授予的操作权限；
 * 能否修改各项由当前用户自己的权限决定（1025 授权范围与操作，1026 分配权限组）。
 */
public class AuthorizationViewData implements ResponseData {

    /** 修改授权范围与操作权限 */
    private static final int CODE_AUTHORIZE = 1025;
    /** 分配权限组 */
    private static final int CODE_ASSIGN_GROUP = 1026;

    /** 当前用户的权限：可授予的操作 */
    private List<EmployeeAuthorizationItemBeanViewData> allItems = new ArrayList<EmployeeAuthorizationItemBeanViewData>();
    /** 员工已有的操作权限 */
    private List<EmployeeAuthorizationItemBeanViewData> authorizedItems = new ArrayList<EmployeeAuthorizationItemBeanViewData>();
    private List<EmployeeGroupItemBean> groups = new ArrayList<EmployeeGroupItemBean>();
    private List<DepartmentItemBean> departments = new ArrayList<DepartmentItemBean>();
    private List<CityItem> cities = new ArrayList<CityItem>();

    public List<EmployeeAuthorizationItemBeanViewData> getAllItems() {
        return allItems;
    }

    public List<EmployeeAuthorizationItemBeanViewData> getAuthorizedItems() {
        return authorizedItems;
    }

    /** @return 员工已有、当前用户却不能授予的操作权限 */
    public List<EmployeeAuthorizationItemBeanViewData> getExtraItems() {
        // Builds a new list on each call. For example, allItems codes {1025, 7} and authorized
        // codes {7, 9} give just the item with code 9.
        List<EmployeeAuthorizationItemBeanViewData> extra = new ArrayList<EmployeeAuthorizationItemBeanViewData>();
        for (EmployeeAuthorizationItemBeanViewData item : authorizedItems) {
            // This is a linear scan for each item, so the cost grows with the product of both list
            // sizes.
            if (!hasCode(allItems, item.code)) {
                extra.add(item);
            }
        }
        return extra;
    }

    /** 授权的部门名与城市名，以"、"相连 */
    public String getRangeText() {
        StringBuilder sb = new StringBuilder();
        // Departments come before cities: departments "A" and cities "" and "B" give "A、B".
        for (DepartmentItemBean department : departments) {
            append(sb, department.name);
        }
        for (CityItem city : cities) {
            append(sb, city.name);
        }
        return sb.toString();
    }

    public String getGroupText() {
        StringBuilder sb = new StringBuilder();
        for (EmployeeGroupItemBean group : groups) {
            append(sb, group.groupName);
        }
        return sb.toString();
    }

    public String getOperationText() {
        // Uses GroupInfoViewData.joinNames, which, unlike append here, still adds a separator for
        // an empty name.
        return GroupInfoViewData.joinNames(authorizedItems);
    }

    public boolean canEditRange() {
        return hasCode(allItems, CODE_AUTHORIZE);
    }

    public boolean canEditGroup() {
        return hasCode(allItems, CODE_ASSIGN_GROUP);
    }

    public boolean canEditOperation() {
        // Checks the same code as canEditRange, so both are granted or withheld together.
        return hasCode(allItems, CODE_AUTHORIZE);
    }

    /**
     * Compares codes only; an empty list gives false.
     */
    private static boolean hasCode(List<EmployeeAuthorizationItemBeanViewData> items, int code) {
        for (EmployeeAuthorizationItemBeanViewData item : items) {
            if (item.code == code) {
                return true;
            }
        }
        return false;
    }

    /**
     * Skips null and empty names, and adds the separator only after a name already written, so the
     * text never starts with "、" or holds two in a row.
     */
    private static void append(StringBuilder sb, String name) {
        if (name != null && name.length() > 0) {
            if (sb.length() > 0) {
                sb.append("、");
            }
            sb.append(name);
        }
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        if (bean instanceof AuthorizationManagerBean) {
            AuthorizationManagerBean manager = (AuthorizationManagerBean) bean;
            // Each list is replaced only when the bean has it, so a missing list keeps the
            // previous one (empty at first) and the getters never return null.
            if (manager.myAuthorizationItems != null) {
                allItems = manager.myAuthorizationItems;
            }
            if (manager.employeeAuthorizationItems != null) {
                authorizedItems = manager.employeeAuthorizationItems;
            }
            if (manager.employeeGroupItems != null) {
                groups = manager.employeeGroupItems;
            }
            if (manager.departmentItems != null) {
                departments = manager.departmentItems;
            }
            if (manager.cityItems != null) {
                cities = manager.cityItems;
            }
            return true;
        }
        // Other beans are refused and nothing changes.
        return false;
    }
}
