/*
 * A typed page of service list items. The copy constructor takes list, total, page index and page
 * size from another page and hands them, through the second constructor, to ListResponseData.
 */
package com.xw.customer.viewdata.service;

import com.xw.customer.protocolbean.service.ServiceListItemBean;
import com.xw.fwcore.model.ListResponseData;

import java.util.List;

/**
 * A page of the recruitment / consumption services of the service hall.
 */
public class ServiceListResult extends ListResponseData<ServiceListItemBean> {

    public ServiceListResult(ListResponseData<ServiceListItemBean> page) {
        this(page.getList(), page.getTotal(), page.getPageIndex(), page.getPageSize());
    }

    public ServiceListResult(List<ServiceListItemBean> list, int total, int pageIndex, int pageSize) {
        super(list, total, pageIndex, pageSize);
    }
}
