/*
 * Makes a ViewPager that ignores all touches and sizes itself to its tallest page, so it can sit
 * inside a scrolling parent that gives it unbounded height. onMeasure measures every attached page
 * at its natural height and turns the largest one into an exact height before ViewPager measures
 * normally. Both touch handlers refuse every event, so swipes pass to the parent and pages change
 * only from code.
 */
package com.xw.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 不能手势翻页、高度随页面内容的ViewPager（高度为最高一页的高度），用在可滚动的页面里
 */
public class NoScrollAndMeasurementViewPager extends ViewPager {

    public NoScrollAndMeasurementViewPager(Context context) {
        super(context);
    }

    public NoScrollAndMeasurementViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only pages currently added as children are counted, so the height follows whichever
        // pages the pager keeps attached at the moment.
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An UNSPECIFIED height lets each page report its full content height instead of being
            // limited by the parent's spec.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // An EXACTLY spec from the parent is kept as given; in any other mode, such as inside a
        // ScrollView, the tallest page height becomes the exact height.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepting means a drag is left for the parent or the children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here too means a swipe can never turn the page.
        return false;
    }
}
