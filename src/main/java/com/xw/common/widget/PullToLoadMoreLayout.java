/*
 * Makes a PullToRefreshLayout that can only load more pages by pulling up, with pull-down refresh
 * turned off. It also offers a background setter that takes a resource id.
 */
package com.xw.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * 只能上拉加载更多（不能下拉刷新）的列表
 */
public class PullToLoadMoreLayout extends PullToRefreshLayout {

    public PullToLoadMoreLayout(Context context) {
        super(context);
    }

    public PullToLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        // Order matters: the two-argument setAdapter turns both pull directions on, so pull-down
        // has to be turned off after it. Pull-up still works only while the adapter reports
        // another page.
        setAdapter(adapter, true);
        setPullEnabled(false, true);
    }

    /**
     * 设置背景图
     */
    public void setBackground(int drawableRes) {
        // This is an overload taking a drawable resource id, separate from
        // View.setBackground(Drawable).
        setBackgroundResource(drawableRes);
    }
}
