/*
 * A page of service lobby items, built like the other pages from a generic page or from its parts.
 * prepare strips null rows before display.
 */
package com.xw.customer.viewdata.service;

import com.xw.customer.protocolbean.service.ServiceListItemBean;
import com.xw.fwcore.model.ListResponseData;

import java.util.List;

/**
 * A page of the service lobby.
 */
public class ServiceListViewData extends ListResponseData<ServiceListItemBean> {

    public ServiceListViewData(ListResponseData<ServiceListItemBean> page) {
        this(page.getList(), page.getTotal(), page.getPageIndex(), page.getPageSize());
    }

    public ServiceListViewData(List<ServiceListItemBean> list, int total, int pageIndex, int pageSize) {
        super(list, total, pageIndex, pageSize);
    }

    /**
     * Readies the page for the list: drops empty rows.
     */
    public void prepare() {
        // Each remove(null) drops the first null and returns true, so the loop ends once none is
        // left. Rows [a, null, b, null] become [a, b].
        while (getList().remove(null)) {
            // removes every null row
        }
    }
}
