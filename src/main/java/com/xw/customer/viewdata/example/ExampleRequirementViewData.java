/*
 * Presents a whole requirement list as a single page of ListResponseData.
 */
package com.xw.customer.viewdata.example;

import com.xw.customer.protocolbean.requirement.RequirementItemBean;
import com.xw.fwcore.model.ListResponseData;

import java.util.List;

/**
 * 案例所属服务发布的需求（整个列表，一页）
 */
public class ExampleRequirementViewData extends ListResponseData<RequirementItemBean> {

    public ExampleRequirementViewData(List<RequirementItemBean> list) {
        // The total and the page size both equal the list size, and the page index is 1. A null
        // list gives 0 for both, and the null itself is still passed on.
        super(list, list == null ? 0 : list.size(), 1, list == null ? 0 : list.size());
    }
}
