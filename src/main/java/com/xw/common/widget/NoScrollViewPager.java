/*
 * Makes a ViewPager whose swipe paging can be turned off at run time. A single flag gates both
 * touch handlers: while it is true the stock ViewPager handling runs, and while it is false every
 * touch is ignored, so only setCurrentItem can change the page.
 */
package com.xw.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关掉手势翻页的ViewPager：setScanScroll(false)后只能由代码翻页
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * Starts as true, so the pager behaves as a normal ViewPager until it is turned off.
     */
    private boolean scanScroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param scanScroll 是否可以手势翻页
     */
    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && stops the stock handler from running at all while disabled, so the pager never
        // starts tracking a drag.
        return scanScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false hands the touch back to the parent while swiping is disabled.
        return scanScroll && super.onTouchEvent(event);
    }
}
