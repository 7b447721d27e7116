// Stand-in for HackyViewPager, a small ViewPager from the sample code that goes with the PhotoView
// library (not part of the served library): a zoomed PhotoView can make ViewPager's
// onInterceptTouchEvent throw IllegalArgumentException (pointer index out of range); this pager
// swallows it.
package uk.co.senab.photoview.sample;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose touch interception survives the pointer errors of multi-touch zooming.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
