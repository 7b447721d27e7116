package com.xw.customer.viewdata.myservice;

import com.xw.customer.protocolbean.myservice.ServiceHistoryItemBean;
import com.xw.fwcore.model.ListResponseData;

import java.util.List;

/**
 * A page of a service's follow-up records.
 */
public class ServiceHistoryViewData extends ListResponseData<ServiceHistoryItemBean> {

    public ServiceHistoryViewData(ListResponseData<ServiceHistoryItemBean> page) {
        this(page.getList(), page.getTotal(), page.getPageIndex(), page.getPageSize());
    }

    public ServiceHistoryViewData(List<ServiceHistoryItemBean> list, int total, int pageIndex, int pageSize) {
        super(list, total, pageIndex, pageSize);
    }

    public List<ServiceHistoryItemBean> getItems() {
        return getList();
    }
}
