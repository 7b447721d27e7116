/*
 * Holds one page of MyServiceItemBean entries in the ListResponseData base, with the list, total,
 * page index and page size it came with.
 */
package com.xw.customer.viewdata.myservice;

import com.xw.customer.protocolbean.myservice.MyServiceItemBean;
import com.xw.fwcore.model.ListResponseData;

import java.util.List;

/**
 * A page of my services.
 */
public class MyServiceListViewData extends ListResponseData<MyServiceItemBean> {

    public MyServiceListViewData(ListResponseData<MyServiceItemBean> page) {
        // Copies the four page values out of the given page into the other constructor.
        this(page.getList(), page.getTotal(), page.getPageIndex(), page.getPageSize());
    }

    public MyServiceListViewData(List<MyServiceItemBean> list, int total, int pageIndex, int pageSize) {
        super(list, total, pageIndex, pageSize);
    }
}
