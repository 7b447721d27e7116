/*
 * Holds one store's details as received and turns them into request parameters. toAddParams builds
 * the JSON for creating a store, taking the owner id from the nested Manager. toUpdateParams
 * reuses that object, adding id and dropping ownerType. Both this class and Manager are
 * Serializable so the whole object, manager included, can be serialized.
 */
package com.xw.customer.protocolbean.department;

import android.text.TextUtils;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentInfoBean implements IProtocolBean, ResponseData, Serializable {
    public int id; // ID

    public String name; // 门店名称
    public int type; // 门店类型
    public String typeName; // 门店类型名称
    public int parentId; // 上级门店
    public String parentName; // 上级门店名称
    public double longitude; //经度
    public double latitude; //纬度
    public int ownerType; //管理者的门店类型
    public String address; //地址
    public int cityId;//城市id
    public int districtId;//区域id
    public BigDecimal totalAmount; // 业绩, 使用时应该除以1000000
    public int member; // 员工数
    public Manager manager; // 管理者
    public String protectRadius;
    public String cityName;//城市名称

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }

    /**
     * Exact division, e.g. 2500000 gives 2.5; totalAmount must be non-null.
     */
    public BigDecimal getFixTotalAmount() {
        return totalAmount.divide(new BigDecimal(1000000));
    }


    /**
     * 获取添加门店参数
     *
     * @return json
     */
    public JSONObject toAddParams(boolean business, boolean measurePerimeter) {

        JSONObject params = new JSONObject();
        // Zero is sent as the owner id when no manager is set.
        int ownerId = 0;
        if (manager != null) {
            ownerId = manager.employeeId;
        }
        try {
            params.put("name", name);
            params.put("type", type);
            params.put("parentId", parentId);
            params.put("ownerId", ownerId);
            params.put("ownerType", ownerType);
            params.put("cityId", cityId);
            params.put("districtId", districtId);

            //获取地址信息
            if (business) {
                // Coordinates are added only when business is true; otherwise the keys are absent
                // rather than zero.
                params.put("latitude", latitude);
                params.put("longitude", longitude);
            }
            if (measurePerimeter) {
                // Added only when measurePerimeter is true.
                params.put("protectRadius", protectRadius);
            }
            // A null or empty address leaves the key out entirely.
            if (!TextUtils.isEmpty(address)) {
                params.put("address", address);
            }
        } catch (JSONException e) {
            // The exception is only printed, so the caller gets whatever keys were put before it.
            e.printStackTrace();
        }
        return params;
    }

    public JSONObject toUpdateParams(boolean business, boolean measurePerimeter) {
        // Built with the same flags, so add and update carry the same optional keys.
        JSONObject params = toAddParams(business, measurePerimeter);
        try {
            params.put("id", id);
            // ownerType is sent when adding but not when updating.
            params.remove("ownerType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public String toString() {
        // Prints only some fields; coordinates, address, city, district, radius and ownerType are
        // left out.
        return "DepartmentInfoBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", typeName='" + typeName + '\'' +
                ", parentId=" + parentId +
                ", parentName='" + parentName + '\'' +
                ", manager=" + manager +
                ", member=" + member +
                ", totalAmount=" + totalAmount +
                '}';
    }

    /**
     * 门店负责人数据
     */
    public static class Manager implements IProtocolBean, Serializable {
        public int employeeId; // 员工ID
        public String name; // 员工名称
        public String mobile;

        public Manager() {

        }

        /**
         * Mobile is not set by this constructor and stays null.
         */
        public Manager(int employeeId, String name) {
            this.employeeId = employeeId;
            this.name = name;
        }
    }
}
