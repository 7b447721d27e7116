/*
 * Describes one staff member's share in a registered-business allocation. It records the person,
 * their department, the proportion, the account type and the resulting amount. An instance can be
 * seeded from an EmployeeItem, after which toAddJSON builds a JSON object from a subset of the
 * fields.
 */
package com.xw.customer.protocolbean.registebusiness;

import android.text.TextUtils;

import com.xw.customer.protocolbean.employee.EmployeeItem;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessAllocationVoInfoBean implements IProtocolBean, Serializable {
    public int id;

    public int registeBusinessId;

    public int leagueId;

    //用户主键
    public int userId;

    //用户真实名字
    public String userName;

    //用户手机号
    public String mobile;

    //分配比例，如果是售前、售后人员为总提成的比例，如果是渠道经理、协作者为业绩有效确定后的绩效比例
    public int proportion;
    //账户类型 1微信 2余额
    public int type;

    public String departmentName;

    public String parentDepartmentName;

    public int allocationId;

    //分配金额
    public int amount;

    public int userType;

    public int ownerType;
    public int status;
    public int areaId;
    public String areaName;

    public int departmentId;

    public BusinessAllocationVoInfoBean(){

    }
    /**
     * Copies only the identity and department fields from the employee, so proportion, type,
     * leagueId and the amounts stay zero until set. employeeItem must be non-null.
     */
    public BusinessAllocationVoInfoBean(EmployeeItem employeeItem){
        this.userId = employeeItem.id;
        this.departmentId = employeeItem.departmentId;
        this.departmentName = employeeItem.departmentName;
        this.userName = employeeItem.nickname;
        this.mobile = employeeItem.mobile;
        this.parentDepartmentName = employeeItem.parentDepartmentName;
    }

    /**
     * Always writes leagueId, userId, proportion and type, even when they are zero. The three text
     * fields are written only when non-empty, so null or "" leaves the key out.
     */
    public JSONObject toAddJSON(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("leagueId", leagueId);
            jsonObject.put("userId", userId);
            if(!TextUtils.isEmpty(userName))
                jsonObject.put("userName", userName);
            jsonObject.put("proportion", proportion);
            jsonObject.put("type", type);
            if(!TextUtils.isEmpty(departmentName))
                jsonObject.put("departmentName", departmentName);
            if(!TextUtils.isEmpty(parentDepartmentName))
                jsonObject.put("parentDepartmentName", parentDepartmentName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
