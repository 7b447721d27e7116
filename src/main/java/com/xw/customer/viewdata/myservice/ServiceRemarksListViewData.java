/*
 * Holds one page of ServiceRemarksItemBean work remarks. The single-page constructor copies list,
 * total, page index and page size from a page into the ListResponseData base.
 */
package com.xw.customer.viewdata.myservice;

import com.xw.customer.protocolbean.myservice.ServiceRemarksItemBean;
import com.xw.fwcore.model.ListResponseData;

import java.util.List;

/**
 * A page of a service's work remarks.
 */
public class ServiceRemarksListViewData extends ListResponseData<ServiceRemarksItemBean> {

    public ServiceRemarksListViewData(ListResponseData<ServiceRemarksItemBean> page) {
        this(page.getList(), page.getTotal(), page.getPageIndex(), page.getPageSize());
    }

    public ServiceRemarksListViewData(List<ServiceRemarksItemBean> list, int total, int pageIndex, int pageSize) {
        super(list, total, pageIndex, pageSize);
    }
}
