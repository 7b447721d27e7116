/*
 * Plain user profile record with public mutable fields and no behavior; unset references stay
 * null, and numbers and flags default to 0 or false.
 */
package com.xw.customer.protocolbean.user;

import com.xw.fwcore.interfaces.IProtocolBean;

public class UserVO implements IProtocolBean {
    public int id;

    public int cityId;
    public String cityName;
    public String nickname;
    public String mobile;
    public byte gender;
    public int ownerType; // 用户类型
    public String position;
    public String departmentName;
    public String parentDepartmentName;
    public boolean manager;
    public String promoCode;
    public int type;
    public String avatar;
    public boolean isCerti;
    public boolean isEmployee;

}
