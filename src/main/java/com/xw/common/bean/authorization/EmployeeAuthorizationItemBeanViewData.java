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
}
