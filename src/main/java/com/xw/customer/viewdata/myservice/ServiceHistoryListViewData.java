/*
 * Holds one page of ServiceHistoryItemBean follow-up records in the ListResponseData base.
 * getItems gives the same list as getList, and the page values are passed unchanged to the base.
 */
package com.xw.customer.viewdata.myservice;

import com.xw.customer.protocolbean.myservice.ServiceHistoryItemBean;
import com.xw.fwcore.model.ListResponseData;

import java.util.List;

/**
 * A page of a service's follow-up records (the ones the user wrote, for the delete list).
 */
public class ServiceHistoryListViewData extends ListResponseData<ServiceHistoryItemBean> {

    public ServiceHistoryListViewData(ListResponseData<ServiceHistoryItemBean> page) {
        // Copies list, total, page index and page size from an existing page.
        this(page.getList(), page.getTotal(), page.getPageIndex(), page.getPageSize());
    }

    public ServiceHistoryListViewData(List<ServiceHistoryItemBean> list, int total, int pageIndex, int pageSize) {
        super(list, total, pageIndex, pageSize);
    }

    public List<ServiceHistoryItemBean> getItems() {
        // Returns the base list itself, not a copy.
        return getList();
    }
}
