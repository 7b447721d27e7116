/*
 * Wraps one page of a list with its total and paging numbers; views ask whether it is the first
 * page and whether more pages follow, both computed from these numbers.
 */
package com.xw.fwcore.model;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list: its items, which page it is and how many items the whole list holds.
 */
public class ListResponseData<T> implements ResponseData {

    private final List<T> list;
    private final int total;
    private final int pageIndex;
    private final int pageSize;

    public ListResponseData(List<T> list, int total, int pageIndex, int pageSize) {
        // A null list becomes an empty one, so getList and hasMore never meet null.
        this.list = list != null ? list : new ArrayList<T>();
        this.total = total;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public List<T> getList() {
        return list;
    }

    /** Replaces the page's items (e.g. by a filtered copy of them). */
    public void setList(List<T> items) {
        // Copying first keeps the items when the argument is this page's own list, which clear
        // would otherwise empty before addAll reads it.
        List<T> copy = new ArrayList<T>(items);
        list.clear();
        list.addAll(copy);
    }

    /** @return the number of items of the whole list */
    public int getTotal() {
        return total;
    }

    /** @return this page's number, from 1 */
    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isFirstPage() {
        return pageIndex <= 1;
    }

    /** @return whether pages after this one exist */
    public boolean hasMore() {
        // Compares the items through this page with the total: page 2 of size 20 holding 20 items,
        // with a total of 45, gives 20 + 20 = 40 < 45, so more follow.
        return (pageIndex - 1) * pageSize + list.size() < total;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
