/*
 * Groups the data for the supply-achievement page: the record rows, their count, one record's
 * audit details and an entrance type.
 */
package com.xw.customer.protocolbean.audit;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.List;

public class SupplyAchievementWholePageInfoBean implements IProtocolBean {

    /**
     * 供业绩页面相关视图的数据标签
     */
    public int entranceType;

    /**
     * 供业绩页面数据列表的数目
     */
    public int supplyAchievementListSize;

    /**
     * 供业绩页面数据集合
     */
    public List<RecordListCommonItemBean> supplyAchievementItemBeanList;

    /**
     * 供业绩的相关数据
     */
    public AuditCommonInfoBean supplyAchievementInfoBean;

}
