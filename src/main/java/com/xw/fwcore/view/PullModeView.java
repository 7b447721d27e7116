/*
 * A view whose pull-down refresh and pull-up loading can be switched, and which reports whether it
 * can be pulled each way.
 */
package com.xw.fwcore.view;

/**
 * 可以下拉刷新、上拉加载的视图
 */
public interface PullModeView {

    /**
     * @param pullFromStart 是否开启下拉刷新
     * @param pullFromEnd   是否开启上拉加载
     */
    void setPullModes(boolean pullFromStart, boolean pullFromEnd);

    boolean canPullDown();

    boolean canPullUp();
}
