package com.xw.customer.protocolbean.employee;

import com.xw.customer.protocolbean.user.UserInfoItemBean;
import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 商户员工申请信息
 * 通过通讯录查看详情时、申请关联、添加员工界面时的实体对象
 */

public class EmployeeDetailBean implements IProtocolBean {
    /**
     * Values are stored as received. Nothing here enforces the int codes in status, isAdmin and
     * smsStatus.
     */
    public int departmentId; // 部门ID    int
    public String departmentName; // 部门名称    String
    public int status; // 默认1  0是离职 1是正常 -1是禁用    int
    public int userId;//  用户ID    int
    public String nickname; // 昵称    String
    public String mobile; // 手机号码    String
    public String avatarUrl; // 用户的头像地址    String
    public String cityName; // 城市名称    String
    public int cityId; // 城市id    int
    public int positionCode; // 职位Code
    public String positionName; // 职位名称    String
    public int isAdmin;//	是否是老板标志	0 不是老板	1 是老板
    public String parentMobile;//员工的上级手机号

    public int employeeId;//员工ID
    public long entryDate;//入职日期
    public int smsStatus;//	0-隐藏，短信获取平台接口  不显示		1-显示，短信获取平台接口  显示
    public int employeeType;//员工类型
    public UserInfoItemBean metal;//权限样例
    public int userType;//用户类型

    /**
     * quota and quotaConsume are independent ints. Any remaining-count calculation has to allow
     * consumption of 0 or above quota.
     */
    public int quota;//短信总配额
    public int quotaConsume;//消耗短信配额，可能值为0

}
