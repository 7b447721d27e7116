package com.xw.common.widget;

import java.util.List;

/**
 * 刷新或加载更多的结果
 */
public interface PtrDataCallback {

    /**
     * 下拉刷新的结果
     *
     * @param resultCode   0成功，257其他错误，258网络错误
     * @param refreshState 刷新状态
     * @param dataList     列表现有的全部数据
     */
    void onRefreshResult(int resultCode, int refreshState, List dataList);

    /**
     * 加载更多的结果，参数同onRefreshResult
     */
    void onLoadMoreResult(int resultCode, int refreshState, List dataList);
}
