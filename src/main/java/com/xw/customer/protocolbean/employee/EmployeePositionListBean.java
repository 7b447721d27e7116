/*
 * Holds the position list answer; each Position adds parentCode to the shared item, so callers can
 * build the two-level tree from one flat list.
 */
package com.xw.customer.protocolbean.employee;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.List;

/**
 * 员工职位表，如employee/positions所答：一级职位的parentCode为0，二级职位的parentCode是其一级职位
 */
public class EmployeePositionListBean implements IProtocolBean {

    public List<Position> list;

    public static class Position extends EmployeePositionItem {
        public int parentCode;
    }
}
