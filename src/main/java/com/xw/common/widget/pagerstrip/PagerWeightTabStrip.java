/*
 * Stacks a horizontal row of tab labels over a 2dp indicator line and keeps both in step with a
 * ViewPager. setViewPager builds one label per adapter page and hooks a page-change listener. Both
 * taps, through setCurrentItem, and swipes end in select, which recolours the labels and requests
 * a layout; onLayout then stretches the indicator across the selected label. Dividers share the
 * row with the labels, so select and onLayout count only TextView children to map a page index to
 * a label.
 */
package com.xw.common.widget.pagerstrip;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs of equal width over a ViewPager: one tab (a TextView, id android.R.id.title) a page, named
 * by the adapter's page titles; a tap shows its page. The chosen tab has the pressed text and
 * background colours and, when shown, the indicator line under it; dividers may part the tabs.
 */
public class PagerWeightTabStrip extends LinearLayout {

    /**
     * Told when another page is chosen (by a tap or a swipe).
     */
    public interface MyOnPageChangeListener {
        void onPageSelected(int position);
    }

    private final LinearLayout tabContainer;
    private final View indicator;
    private ViewPager pager;
    private MyOnPageChangeListener pageListener;
    private int textColorPress = 0xFFFF5A5F;
    private int textColorNormal = 0xFF666666;
    private int bgColorPress = Color.TRANSPARENT;
    private int bgColorNormal = Color.TRANSPARENT;
    private boolean dividerVisible = true;
    /**
     * Page index of the highlighted tab, reused by the colour setters to repaint at once.
     */
    private int selected;

    public PagerWeightTabStrip(Context context) {
        this(context, null);
    }

    public PagerWeightTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(HORIZONTAL);
        // The row takes all the height left after the indicator.
        addView(tabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        indicator = new View(context);
        indicator.setBackgroundColor(textColorPress);
        // The indicator starts 0 wide, and only onLayout sets its left and right. Its colour
        // starts as the default pressed text colour but does not follow later setTabTextColorPress
        // calls.
        addView(indicator, new LayoutParams(0, Math.round(2 * getResources().getDisplayMetrics().density)));
    }

    /** @return the tabs' parent: its children are the tabs, in page order */
    public LinearLayout getTabContainer() {
        return tabContainer;
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The tabs are updated before the outside listener runs, so it sees the new
                // selection.
                select(position);
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
            }
        });
        // The row is rebuilt from scratch, so dividers follow dividerVisible as it stands at this
        // call.
        tabContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter the row stays empty and the loop never reaches getPageTitle.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            if (i > 0 && dividerVisible) {
                View divider = new View(getContext());
                divider.setBackgroundColor(0xFFE5E5E5);
                int pad = Math.round(10 * getResources().getDisplayMetrics().density);
                LayoutParams params = new LayoutParams(1, LayoutParams.MATCH_PARENT);
                params.topMargin = pad;
                params.bottomMargin = pad;
                tabContainer.addView(divider, params);
            }
            TextView tab = new TextView(getContext());
            tab.setId(android.R.id.title);
            tab.setGravity(Gravity.CENTER);
            // The one-argument setTextSize takes sp.
            tab.setTextSize(15);
            tab.setText(adapter.getPageTitle(i));
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap goes through the pager, so the pager's page-change callback does the
                    // highlighting, the same as for a swipe.
                    pager.setCurrentItem(page);
                }
            });
            tabContainer.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The pager's current page is highlighted at once, since no page-change event comes for
        // it.
        select(pager.getCurrentItem());
    }

    public void setMyOnPageChangeListener(MyOnPageChangeListener listener) {
        pageListener = listener;
    }

    public void setTabTextColorPress(int color) {
        textColorPress = color;
        // Colours are reapplied to the current selection, so the change shows without a page
        // change.
        select(selected);
    }

    public void setTabTextColorNormal(int color) {
        textColorNormal = color;
        select(selected);
    }

    public void setTabBgColorPress(int color) {
        bgColorPress = color;
        select(selected);
    }

    public void setTabBgColorNormal(int color) {
        bgColorNormal = color;
        select(selected);
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setIndicatorVisibility(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIndicatorColor(int color) {
        indicator.setBackgroundColor(color);
    }

    /** Whether lines part the tabs (takes effect when the pager is set). */
    public void setDividerVisibility(boolean visible) {
        dividerVisible = visible;
    }

    private void select(int position) {
        selected = position;
        int index = 0;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View child = tabContainer.getChildAt(i);
            // Dividers are plain Views and skipped, so index counts labels only: with three tabs
            // the children are tab, divider, tab, divider, tab, and position 2 matches child 4.
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(index == position ? textColorPress : textColorNormal);
                child.setBackgroundColor(index == position ? bgColorPress : bgColorNormal);
                index++;
            }
        }
        // The indicator is moved only in onLayout, so every selection needs a new layout pass.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int tabs = 0;
        View chosen = null;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            if (tabContainer.getChildAt(i) instanceof TextView) {
                if (tabs == selected) {
                    chosen = tabContainer.getChildAt(i);
                }
                tabs++;
            }
        }
        // With no matching label (no tabs, or a selected index past them) or a hidden indicator,
        // the line stays where it was.
        if (chosen != null && indicator.getVisibility() == VISIBLE) {
            // Keeps the indicator's vertical place from super.onLayout and only replaces its left
            // and right with the label's.
            indicator.layout(chosen.getLeft(), indicator.getTop(), chosen.getRight(), indicator.getBottom());
        }
    }
}
