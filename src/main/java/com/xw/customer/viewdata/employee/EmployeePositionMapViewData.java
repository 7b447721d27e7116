/*
 * Groups a flat position list into a map from each top-level position to its sub-positions, then
 * hands the map to setPositionMap. The LinkedHashMap keeps the list's order for the top-level
 * keys, and children are appended in list order too.
 */
package com.xw.customer.viewdata.employee;

import com.xw.customer.protocolbean.employee.EmployeePositionItem;
import com.xw.customer.protocolbean.employee.EmployeePositionListBean;
import com.xw.customer.protocolbean.employee.EmployeePositionMapBean;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 职位表按一级职位分组：一级职位 -> 其二级职位（按职位表的顺序）
 */
public class EmployeePositionMapViewData extends EmployeePositionMapBean {

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        // A bean that isn't a position list, or a null list, returns false and leaves the map
        // unset. An empty list gives an empty map and true.
        if (!(bean instanceof EmployeePositionListBean) || ((EmployeePositionListBean) bean).list == null) {
            return false;
        }
        Map<EmployeePositionItem, List<EmployeePositionItem>> map = new LinkedHashMap<EmployeePositionItem, List<EmployeePositionItem>>();
        List<EmployeePositionListBean.Position> positions = ((EmployeePositionListBean) bean).list;
        for (EmployeePositionListBean.Position position : positions) {
            if (position.parentCode == 0) {
                map.put(new EmployeePositionItem(position.code, position.name), new ArrayList<EmployeePositionItem>());
            }
        }
        // A second pass is needed so that a child listed before its parent still finds the
        // parent's entry. The lookup key carries the parent code and a null name, so whether it
        // matches rests on EmployeePositionItem's equals and hashCode.
        for (EmployeePositionListBean.Position position : positions) {
            List<EmployeePositionItem> children = map.get(new EmployeePositionItem(position.parentCode, null));
            // Top-level positions are skipped here. A child whose parent code names no top-level
            // position is dropped.
            if (position.parentCode != 0 && children != null) {
                children.add(new EmployeePositionItem(position.code, position.name));
            }
        }
        setPositionMap(map);
        return true;
    }
}
