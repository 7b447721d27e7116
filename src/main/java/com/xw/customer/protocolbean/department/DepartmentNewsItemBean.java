/*
 * Holds one transfer record for a store news list; getFixAmount converts the stored amount to
 * display units.
 */
package com.xw.customer.protocolbean.department;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

/**
 * 需求描述: 门店转账动态ITEM
 */
public class DepartmentNewsItemBean implements IProtocolBean, ResponseData {

    public int opportunityId; //商机id
    public String title; // 标题
    public String pluginId; //合同编号
    public int bussinessId; //业务id
    public int salesId; //销售员id
    public String salesName; //姓名
    public long amount; //业绩
    public long endTime; //签合同时间

    public BigDecimal getFixAmount() {
        // Exact division of the long amount by 100, e.g. 12345 gives 123.45 and 0 gives 0.
        return new BigDecimal(amount).divide(new BigDecimal(100));
    }

    @Override
    public String toString() {
        // Lists every field, starting with amount.
        return "DepartmentNewsItemBean{" +
                "amount=" + amount +
                ", opportunityId=" + opportunityId +
                ", title='" + title + '\'' +
                ", pluginId='" + pluginId + '\'' +
                ", bussinessId=" + bussinessId +
                ", salesId=" + salesId +
                ", salesName='" + salesName + '\'' +
                ", endTime=" + endTime +
                '}';
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        // Returns false whatever bean is passed, so this bean takes no data through this hook.
        return false;
    }

}
