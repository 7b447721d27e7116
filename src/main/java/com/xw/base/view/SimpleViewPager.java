/*
 * ViewPager whose swipe paging can be switched off: while pagingEnable is false both touch hooks
 * return false without calling the pager's own handling, so touches go to the children and pages
 * change only through code such as setCurrentItem.
 */
package com.xw.base.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关掉手势翻页的ViewPager：setPagingEnable(false)后只能由代码（如标签）翻页
 */
public class SimpleViewPager extends ViewPager {

    private boolean pagingEnable = true;

    public SimpleViewPager(Context context) {
        super(context);
    }

    public SimpleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnable(boolean enable) {
        pagingEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && skips super when paging is off, so the pager never intercepts a drag away from
        // its children.
        return pagingEnable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnable && super.onTouchEvent(event);
    }
}
