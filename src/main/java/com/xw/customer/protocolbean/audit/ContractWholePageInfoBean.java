/*
 * Groups the data for a contract page: the record list, its size, the selected contract's details
 * and an entrance type.
 */
package com.xw.customer.protocolbean.audit;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.List;

public class ContractWholePageInfoBean implements IProtocolBean {

    /**
     * 合同相关视图
     */
    public List<RecordListCommonItemBean> contractItemBeanList;

    /**
     * 合同相关视图的数据
     */
    public ContractAuditCommonInfoBean contractAuditInfoBean;

    /**
     * 入口类型
     */
    public int entranceType;

    /**
     * 合同列表的数目
     */
    public int contractListSize;

}
