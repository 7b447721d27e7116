/*
 * Holds a map from a first-level position to its list of second-level positions. Because the keys
 * are EmployeePositionItem, lookups match on position code only. The map is whatever was last set,
 * or null if the setter never ran.
 */
package com.xw.customer.protocolbean.employee;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.List;
import java.util.Map;

/**
 * 员工职位列表bean,二级职位关联
 */

public class EmployeePositionMapBean implements IProtocolBean, ResponseData {

    private Map<EmployeePositionItem,List<EmployeePositionItem>> positionMap;

    @Override
    public boolean fillDataWithBean(IProtocolBean iProtocolBean) {
        return false;
    }

    public Map<EmployeePositionItem, List<EmployeePositionItem>> getPositionMap() {
        return positionMap;
    }

    public void setPositionMap(Map<EmployeePositionItem, List<EmployeePositionItem>> positionMap) {
        this.positionMap = positionMap;
    }
}
