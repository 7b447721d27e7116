/*
 * Adds nothing to ServiceHistoryListViewData; it only builds the same page from an existing
 * ListResponseData page.
 */
package com.xw.customer.viewdata.myservice;

import com.xw.customer.protocolbean.myservice.ServiceHistoryItemBean;
import com.xw.fwcore.model.ListResponseData;

/**
 * A page of a service's follow-up records.
 */
public class ServiceHistoryViewData extends ServiceHistoryListViewData {

    public ServiceHistoryViewData(ListResponseData<ServiceHistoryItemBean> page) {
        super(page);
    }
}
