/*
 * Holds one store as listed in store lists. A second constructor derives it from a
 * DepartmentInfoBean, flattening the nested manager into owner id and name and copying ownerType.
 * fillDataWithBean returns false for any bean, and toString lists every field.
 */
package com.xw.customer.protocolbean.department;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class DepartmentItemBean implements IProtocolBean, ResponseData {
    public int id; // ID
    public String name; // 门店名称
    public int type; // 门店类型
    public int cityId; // 门店归属城市
    public int parentId; // 上级门店id
    public int ownerId; // 负责人ID (无则填0)
    public String ownerName; // 负责人姓名 (无则填"")
    public int status; // 门店状态
    public long createTime; // 门店创建时间
    public boolean hasChild; // true: 有下级门店, false: 无下级门店
    public int ownerType; //管理者的所属门店类型

    public DepartmentItemBean() {
    }

    public DepartmentItemBean(DepartmentInfoBean departmentInfoBean) {
        this.id = departmentInfoBean.id;
        this.name = departmentInfoBean.name;
        this.type = departmentInfoBean.type;
        this.cityId = departmentInfoBean.cityId;
        this.parentId = departmentInfoBean.parentId;
        // With no manager the owner id is 0 and the name "", as the field notes require.
        this.ownerId = departmentInfoBean.manager != null ? departmentInfoBean.manager.employeeId : 0;
        this.ownerName = departmentInfoBean.manager != null ? departmentInfoBean.manager.name : "";
        // Always false from this constructor; status and createTime are not copied and keep their
        // default 0.
        this.hasChild = false;
        this.ownerType = departmentInfoBean.ownerType;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }

    @Override
    public String toString() {
        // Includes every field, in an order that starts with cityId.
        return "DepartmentItemBean{" +
                "cityId=" + cityId +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", parentId=" + parentId +
                ", ownerId=" + ownerId +
                ", ownerName='" + ownerName + '\'' +
                ", status=" + status +
                ", createTime=" + createTime +
                ", hasChild=" + hasChild +
                ", ownerType=" + ownerType +
                '}';
    }
}
