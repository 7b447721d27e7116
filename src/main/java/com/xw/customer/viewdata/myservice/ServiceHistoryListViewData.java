package com.xw.customer.viewdata.myservice;

import com.xw.customer.protocolbean.myservice.ServiceHistoryItemBean;
import com.xw.fwcore.model.ListResponseData;

import java.util.List;

/**
 * A page of the follow-up records of a service that the user may delete (the ones the user wrote).
 */
public class ServiceHistoryListViewData extends ListResponseData<ServiceHistoryItemBean> {

    public ServiceHistoryListViewData(ListResponseData<ServiceHistoryItemBean> page) {
        this(page.getList(), page.getTotal(), page.getPageIndex(), page.getPageSize());
    }

    public ServiceHistoryListViewData(List<ServiceHistoryItemBean> list, int total, int pageIndex, int pageSize) {
        super(list, total, pageIndex, pageSize);
    }
}
