/*
 * Carries one employee row for lists, with identity, department and parent department fields. The
 * isCheck flag is kept with each row for list display. It implements ResponseData but merges
 * nothing into itself, and it is Serializable.
 */
package com.xw.customer.protocolbean.employee;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.io.Serializable;

public class EmployeeItem implements IProtocolBean, ResponseData, Serializable {

    public String avatarUrl;//头像
    public int id;//员工ID
    public int type;//员工类型
    public int userId;//用户ID
    public String nickname;//昵称
    public String mobile;//手机号码
    public int departmentId;//部门ID
    public String departmentName;//部门名称
    public int status;//员工状态
    public int parentDepartmentId;//上级部门
    public String parentDepartmentName;//上级部门名称
    public boolean isCheck;//用于listView中的音标显示

    /**
     * Always returns false and leaves every field untouched, so no other bean can be merged into
     * this one.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean iProtocolBean) {
        return false;
    }

    /**
     * Prints the fields from avatarUrl through status. parentDepartmentId, parentDepartmentName
     * and isCheck are not included in the text.
     */
    @Override
    public String toString() {
        return "EmployeeItem{" +
                "avatarUrl='" + avatarUrl + '\'' +
                ", id=" + id +
                ", type=" + type +
                ", userId=" + userId +
                ", nickname='" + nickname + '\'' +
                ", mobile='" + mobile + '\'' +
                ", departmentId=" + departmentId +
                ", departmentName='" + departmentName + '\'' +
                ", status=" + status +
                '}';
    }

}
