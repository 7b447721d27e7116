/*
 * Carries one page of examples by passing the list, total, page index and page size unchanged to
 * ListResponseData.
 */
package com.xw.customer.viewdata.example;

import com.xw.customer.protocolbean.example.ExampleItemBean2;
import com.xw.fwcore.model.ListResponseData;

import java.util.List;

/**
 * 一页案例
 */
public class ExampleListData extends ListResponseData<ExampleItemBean2> {

    public ExampleListData(List<ExampleItemBean2> list, int total, int pageIndex, int pageSize) {
        super(list, total, pageIndex, pageSize);
    }
}
