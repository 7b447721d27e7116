package com.xw.common.widget;

import java.util.List;

/**
 * PullToRefreshLayout的列表数据到达后的回调
 */
public interface PullToRefreshDataCallBack {

    /**
     * 第一页到达
     *
     * @param pageIndex   页码，从1开始
     * @param pageSize    每页条数
     * @param allDataList 列表现有的全部数据
     */
    void onRefresh(int pageIndex, int pageSize, List allDataList);

    /**
     * 以后的页到达，参数同onRefresh
     */
    void onLoadMore(int pageIndex, int pageSize, List allDataList);
}
