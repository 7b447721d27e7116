/*
 * Draws a row of equal-width tabs above a ViewPager and slides an underline beneath them as pages
 * scroll. setViewPager registers the strip as the pager's page listener and builds the tabs
 * through notifyDataSetChanged. That method asks the TabViewFactory for tabs, or falls back to one
 * TabItemView per page title, then gives every child equal weight and a click handler.
 * onPageScrolled stores the page and scroll fraction that onDraw reads to place the underline,
 * while onPageSelected only flips the selected state of the tabs. The pager must be set before
 * notifyDataSetChanged runs, since it reads the pager's adapter and current item.
 */
package com.xw.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * ViewPager上方的标签栏：每页一个等宽标签（默认显示页标题），选中的标签下面画一条线；
 * 点击标签交给OnClickTabListener（没有时翻到那一页）。
 */
public class CustomPagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * 点击标签的回调
     */
    public interface OnClickTabListener {
        void onClickTab(View view, int position);
    }

    /**
     * 生成标签视图：向tabContainer里加count个标签
     */
    public interface TabViewFactory {
        void populateTabs(ViewGroup tabContainer, int count);
    }

    private static final int INDICATOR_COLOR = 0xFFE65C2E;

    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager viewPager;
    private OnClickTabListener onClickTabListener;
    private TabViewFactory tabViewFactory;
    /**
     * Page the underline starts from and the fraction from 0 to 1 scrolled toward the next page;
     * onPageScrolled writes both and onDraw reads them.
     */
    private int currentPosition;
    private float positionOffset;

    public CustomPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public CustomPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default, and clearing this flag lets the underline be
        // drawn.
        setWillNotDraw(false);
        indicatorPaint.setColor(INDICATOR_COLOR);
        // Underline thickness in pixels, 2dp scaled by screen density, e.g. 4px at density 2.0.
        indicatorHeight = Math.round(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnClickTabListener(OnClickTabListener listener) {
        onClickTabListener = listener;
    }

    public void setTabViewFactory(TabViewFactory factory) {
        tabViewFactory = factory;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * 按ViewPager的页重新生成标签
     */
    public void notifyDataSetChanged() {
        // All old tabs are removed first, so a factory must add fresh views on every call.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A missing adapter counts as zero pages and leaves the strip empty.
        int count = adapter == null ? 0 : adapter.getCount();
        if (tabViewFactory != null) {
            tabViewFactory.populateTabs(this, count);
        } else {
            for (int i = 0; i < count; i++) {
                TabItemView tab = new TabItemView(getContext());
                tab.setText(adapter.getPageTitle(i));
                tab.setTabPadding(0, 12, 0, 12);
                addView(tab);
            }
        }
        // Runs over whatever children exist, so factory-made tabs also get equal width and click
        // handling, and the captured index is the page the tab maps to.
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            View tab = getChildAt(i);
            // Zero width with weight 1 splits the strip's width equally, e.g. three tabs in 300px
            // get 100px each.
            LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            tab.setLayoutParams(lp);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickTabListener != null) {
                        onClickTabListener.onClickTab(v, position);
                    } else {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
        }
        // Puts the underline fully under the pager's current page with no partial offset until the
        // next scroll event.
        currentPosition = viewPager.getCurrentItem();
        positionOffset = 0;
        updateSelection(currentPosition);
    }

    private void updateSelection(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn with no tabs, or when the stored page is past the last tab, e.g. after
        // a rebuild with fewer tabs.
        if (getChildCount() == 0 || currentPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // While scrolling toward the next page each edge moves linearly between the two tabs: with
        // tab 0 at 0–100, tab 1 at 100–200 and offset 0.25, the line spans 25–125.
        if (positionOffset > 0 && currentPosition < getChildCount() - 1) {
            View next = getChildAt(currentPosition + 1);
            left += (next.getLeft() - left) * positionOffset;
            right += (next.getRight() - right) * positionOffset;
        }
        // The line sits flush with the strip's bottom edge and is indicatorHeight pixels tall.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // The pager reports the left page of a scroll as position, so onDraw always interpolates
        // forward from it toward position + 1.
        currentPosition = position;
        positionOffset = offset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        updateSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
