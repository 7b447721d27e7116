/*
 * A page of rating items, built either from a generic page or from its parts. Both constructors
 * pass list, total, page index and page size unchanged to ListResponseData.
 */
package com.xw.customer.viewdata.rating;

import com.xw.customer.protocolbean.rating.RatingItemBean;
import com.xw.fwcore.model.ListResponseData;

import java.util.List;

/**
 * A page of a shop's ratings.
 */
public class RatingListViewData extends ListResponseData<RatingItemBean> {

    public RatingListViewData(ListResponseData<RatingItemBean> page) {
        this(page.getList(), page.getTotal(), page.getPageIndex(), page.getPageSize());
    }

    public RatingListViewData(List<RatingItemBean> list, int total, int pageIndex, int pageSize) {
        super(list, total, pageIndex, pageSize);
    }
}
