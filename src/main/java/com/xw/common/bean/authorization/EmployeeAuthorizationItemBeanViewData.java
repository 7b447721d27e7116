/*
 * Holds one employee permission, filled field by field as a protocol bean; the three-argument
 * constructor sets code, name and type, leaving id 0 and typeName null.
 */
package com.xw.common.bean.authorization;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * One authorization (permission) an employee holds: its code and name.
 */
public class EmployeeAuthorizationItemBeanViewData implements IProtocolBean {

    public int id;
    public int code;
    public String name;
    public int type;
    /** 权限类别的名称（如"组织管理"） */
    public String typeName;

    public EmployeeAuthorizationItemBeanViewData() {
    }

    public EmployeeAuthorizationItemBeanViewData(int code, String name, int type) {
        this.code = code;
        this.name = name;
        this.type = type;
    }
}
