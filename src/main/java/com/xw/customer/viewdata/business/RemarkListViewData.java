/*
 * Wraps one page of remark items with the total, page index and page size, all kept by
 * ListResponseData.
 */
package com.xw.customer.viewdata.business;

import com.xw.customer.protocolbean.opportunity.OpportunityRemarkItemBean;
import com.xw.fwcore.model.ListResponseData;

import java.util.List;

/**
 * A page of remarks.
 */
public class RemarkListViewData extends ListResponseData<OpportunityRemarkItemBean> {

    public RemarkListViewData(List<OpportunityRemarkItemBean> list, int total, int pageIndex, int pageSize) {
        super(list, total, pageIndex, pageSize);
    }

    /**
     * Another name for getList.
     */
    public List<OpportunityRemarkItemBean> getItems() {
        return getList();
    }
}
