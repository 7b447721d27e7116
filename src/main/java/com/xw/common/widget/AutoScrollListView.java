/*
 * A ListView that scrolls itself, like a ticker. startScroll schedules scrollStep every 3 s; each
 * step moves the list by a fixed distance, or jumps back to the top once the last screenful is
 * showing, and reports start and end through the listener. stopScroll and detaching cancel all
 * pending callbacks.
 */
package com.xw.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自动滚动的列表（如头条）：每隔一段时间向上滚动一段距离，滚到最后一屏后回到顶部
 */
public class AutoScrollListView extends ListView {

    /**
     * 滚动的回调，参数为第一个可见行的位置
     */
    public interface OnAutoScrollListener {
        /**
         * Called at the start of each step with the first visible position before it moves.
         */
        void onScrollStart(int firstVisibleIndex);

        /**
         * Called once the step is done, with the first visible position after the move or the
         * jump.
         */
        void onScrollEnd(int firstVisibleIndex);
    }

    /**
     * Both values are in milliseconds: a step runs every 3000, and a scroll animation lasts 500.
     */
    private static final long INTERVAL = 3000;
    private static final int SCROLL_DURATION = 500;

    private int visibilityCount = 1;
    private int scrollDistancePx;
    /**
     * Guards against scheduling a second chain of steps and stops a step that was already queued
     * before stopScroll.
     */
    private boolean scrolling;
    private OnAutoScrollListener onAutoScrollListener;

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (!scrolling) {
                return;
            }
            step();
            // The next step is scheduled even when step did nothing (for example with too few
            // rows), so scrolling resumes once more rows arrive.
            postDelayed(this, INTERVAL);
        }
    };

    private final Runnable scrollEnd = new Runnable() {
        @Override
        public void run() {
            if (onAutoScrollListener != null) {
                onAutoScrollListener.onScrollEnd(getFirstVisiblePosition());
            }
        }
    };

    public AutoScrollListView(Context context) {
        super(context);
    }

    public AutoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 一屏显示的行数
     */
    public void setVisibilityCount(int count) {
        visibilityCount = count;
    }

    /**
     * 每次滚动的距离（像素）
     */
    public void setScrollDistancePx(int distance) {
        scrollDistancePx = distance;
    }

    public void setOnAutoScrollListener(OnAutoScrollListener listener) {
        onAutoScrollListener = listener;
    }

    public void startScroll() {
        // Calling this again while already scrolling does nothing, so the steps never run at
        // double speed.
        if (!scrolling) {
            scrolling = true;
            postDelayed(scrollStep, INTERVAL);
        }
    }

    public void stopScroll() {
        scrolling = false;
        removeCallbacks(scrollStep);
        removeCallbacks(scrollEnd);
    }

    private void step() {
        // When all rows fit on one screen there is nothing to scroll, so the step is skipped
        // without any listener calls.
        if (getAdapter() == null || getAdapter().getCount() <= visibilityCount) {
            return;
        }
        int first = getFirstVisiblePosition();
        if (onAutoScrollListener != null) {
            onAutoScrollListener.onScrollStart(first);
        }
        // Once the first visible row has reached the last screenful, the list jumps back to the
        // top. For example, with 10 rows and visibilityCount 3, positions 0 to 6 scroll on, and
        // position 7 or higher jumps back to 0.
        if (first >= getAdapter().getCount() - visibilityCount) {
            setSelection(0);
            // The jump is immediate, so the end callback is posted right away instead of after the
            // animation time.
            post(scrollEnd);
        } else {
            smoothScrollBy(scrollDistancePx, SCROLL_DURATION);
            // The end callback waits for the animation to finish so it reports the position after
            // scrolling.
            postDelayed(scrollEnd, SCROLL_DURATION);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping before detaching ensures no step or end callback runs on a view that has left
        // the window.
        stopScroll();
        super.onDetachedFromWindow();
    }
}
