/*
 * Represents a position as a code and a name, and decides identity by code alone. equals, hashCode
 * and compareTo all look only at code, so items sort by code. Two items that share a code count as
 * the same key even when their names differ.
 */
package com.xw.customer.protocolbean.employee;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 商户/员工的职位
 */

public class EmployeePositionItem implements IProtocolBean, ResponseData, Comparable<EmployeePositionItem> {

    public int code;
    public String name;

    public EmployeePositionItem(int code, String name) {
        this.code = code;
        this.name = name;
    }
    public EmployeePositionItem() {
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean iProtocolBean) {
        return false;
    }

    @Override
    public String toString() {
        return "EmployeePositionItem{" +
                "code=" + code +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EmployeePositionItem that = (EmployeePositionItem) o;
        return code == that.code;
    }

    @Override
    public int hashCode() {
        return code;
    }

    @Override
    public int compareTo(EmployeePositionItem another) {
        // Returns the difference of the codes, so code 3 compared with code 5 gives -2. A null
        // argument compares as smaller, giving 1.
        return  another == null ? 1 : this.code - another.code;
    }
}
