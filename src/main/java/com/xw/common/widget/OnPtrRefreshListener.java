package com.xw.common.widget;

/**
 * PtrListView的刷新回调
 */
public interface OnPtrRefreshListener {

    /**
     * 下拉刷新：加载第一页
     */
    void onPullDownRefresh();

    /**
     * 上拉或滚到底：加载下一页
     */
    void onLoadMore();
}
