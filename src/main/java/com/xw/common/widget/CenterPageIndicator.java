/*
 * A horizontal tab strip for a ViewPager that slides its row of tabs so the current page's tab
 * sits at the view's center. It listens to the pager, stores the latest scroll position and
 * offset, and requests a layout; onMeasure turns that state into a left margin for the inner
 * LinearLayout of tab views. Tab views come from a ViewHolderCreator and keep their holder in the
 * view tag, which updateTabSelection uses to mark the selected tab. setViewHolderCreator must be
 * called before setViewPager, since binding builds the tabs at once.
 */
package com.xw.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.xw.base.util.Logger;

import in.srain.cube.views.pager.PageIndicator;
import in.srain.cube.views.pager.TabPageIndicator;

/**
 * 页面导航指示控件，当前导航项居中显示
 */
public class CenterPageIndicator extends FrameLayout implements PageIndicator {

    /**
     * Applied to the tab container in initView and again on every refresh; no setter changes it.
     */
    private int gravity = Gravity.CENTER_HORIZONTAL; //导航项的Gravity
    private boolean smoothScroll = false; //ViewPager是否平滑滚动
    /**
     * Read only while refreshTabs builds the tabs, so it must be set before binding or refreshing
     * to take effect.
     */
    private boolean indicatorClickable = false; //指示器是否可点击

    private ViewPager viewPager; //ViewPager
    private LinearLayout tabContainer; // 导航按钮容器
    /**
     * Receives every pager callback after this view has handled it, since the indicator itself
     * occupies the pager's listener slot.
     */
    private ViewPager.OnPageChangeListener pageChangeListener; //页面变化监听器，将回调转交给使用方
    private TabPageIndicator.ViewHolderCreator viewHolderCreator; // Tab creator
    private TabPageIndicator.OnTabReselectedListener reselectedListener; //重复点击当前导航项的回调

    /**
     * Set from the pager in refreshTabs and in onPageSelected; only used to mark the selected tab.
     */
    private int selectedPosition = -1; // -1 表示未初始化
    /**
     * Scroll state from the last onPageScrolled or refresh; onMeasure reads these three fields to
     * place the tabs.
     */
    private int scrollPosition = 0; //滚动位置
    private float positionOffset = 0.f; //滚动位置
    private int positionOffsetPixels = 0; //滚动位置

    /**
     * Set once the first draw sees a non-zero size; the one extra layout requested then lets
     * onMeasure use a real width.
     */
    private boolean laidOut = false; //是否完成初始布局

    /**
     * 导航按钮视图点击监听器
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TabPageIndicator.ViewHolderBase viewHolder = (TabPageIndicator.ViewHolderBase) v.getTag();
            int currentItem = viewPager.getCurrentItem();
            // The tapped tab's index in the container equals its page index, because refreshTabs
            // adds one view per adapter item in order.
            int position = tabContainer.indexOfChild(v);
            viewPager.setCurrentItem(position, smoothScroll); //切换页面
            // The current item is read before switching, so the reselect callback fires only when
            // the tapped tab was already selected.
            if (currentItem == position && reselectedListener != null) { //回调
                reselectedListener.onTabReselected(position);
            }
        }
    };

    public CenterPageIndicator(Context context) {
        super(context);
        initView();
    }

    public CenterPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CenterPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The container wraps its content inside this FrameLayout; its left margin is the only
        // thing moved to center a tab.
        addView(tabContainer, layoutParams);

        tabContainer.setGravity(gravity);
    }

    /**
     * 设置导航项视图生成器
     *
     * @param creator
     */
    public void setViewHolderCreator(TabPageIndicator.ViewHolderCreator creator) {
        this.viewHolderCreator = creator;
    }

    /**
     * 设置导航项重复点击监听
     *
     * @param reselectedListener
     */
    public void setOnTabReselectedListener(TabPageIndicator.OnTabReselectedListener reselectedListener) {
        this.reselectedListener = reselectedListener;
    }

    /**
     * 是否是平滑的ViewPager滚动动画
     *
     * @param flag
     */
    public void setSmoothScroll(boolean flag) {
        smoothScroll = flag;
    }

    /**
     * 设置指示器是否可以点击
     *
     * @param clickable
     */
    public void setIndicatorClickable(boolean clickable) {
        this.indicatorClickable = clickable;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called for every scroll frame, so each frame triggers a new measure and margin update
        // through requestLayout.
        Log.v("CenterPageIndicator", "onPageScrolled>>>" + "position=" + position + ",positionOffset=" + positionOffset + ",positionOffsetPixels=" + positionOffsetPixels);

        this.scrollPosition = position;
        this.positionOffset = positionOffset;
        this.positionOffsetPixels = positionOffsetPixels;
        // The new layout pass re-runs onMeasure, which recomputes the container margin from the
        // fields just stored.
        requestLayout();

        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        this.selectedPosition = position;
        updateTabSelection(selectedPosition);

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    /**
     * 计算滚动位置
     *
     * @param l      当前控件的left坐标
     * @param target Target position
     * @param offset positionOffset is a value from [0, 1)
     * @return
     */
    private int computeTargetLeft(int l, int target, float offset, int offsetPixels) {
        // Returns l unchanged when the view has no width yet or the target tab does not exist, so
        // the margin stays where it was.
        int result = l;

        int w = super.getWidth();
        if (w <= 0) {
            Logger.debug("CenterPageIndicator", "computeTargetLeft>>>width is zero");
            return result;
        }

        //目标左侧位置
        int targetLeft = 0;
        View targetView = tabContainer.getChildAt(target); //目标指示器视图
        if (targetView == null) { //没有页面时没有导航项，边距不变
            return result;
        }

        // Starts from the view's center and subtracts the widths of all tabs before the target,
        // then half the target's width and its share of the scroll offset. Example: width 1080,
        // tabs 200 wide, target 2: 540 - 400 - 100 = 40 puts tab 2's center at 540; with offset
        // 0.5 a further 100 is subtracted, giving -60, so the edge between tab 2 and tab 3 sits at
        // the center.
        targetLeft = l + w / 2; //坐标中心点，与目标指示器中心对齐
        for (int i = 0; i < target; i++) {
            targetLeft -= tabContainer.getChildAt(i).getWidth();
        }
        // The scroll offset is scaled by the target tab's own width, not the next tab's, so tabs
        // of different widths shift by the current tab's size.
        targetLeft = targetLeft - targetView.getWidth() / 2 - (int) (targetView.getWidth() * offset);

        result = targetLeft;
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getWidth is the size from the previous layout, so the very first measure, before any
        // layout, skips the margin update.
        int left = super.getWidth();
        if (left > 0) {
            //计算边距
            int targetLeft = computeTargetLeft(0, scrollPosition, positionOffset, positionOffsetPixels);
            // The margin is written straight into the existing layout params without another
            // layout request; the super.onMeasure call has already run, so the new margin is
            // applied when the frame lays out its children.
            setMargetLeftOfLayoutButtons(targetLeft);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    /**
     * 设置导航按钮容器的左边距
     *
     * @param leftMargin 左边距
     */
    private void setMargetLeftOfLayoutButtons(int leftMargin) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tabContainer.getLayoutParams();
        lp.leftMargin = leftMargin;
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        // Binding the same pager again does nothing; a different pager first loses this view as
        // its page listener.
        if (this.viewPager == viewPager) {
            return;
        }

        if (this.viewPager != null) {
            this.viewPager.setOnPageChangeListener(null);
        }
        // The adapter check runs after the old pager was detached, so a failed bind leaves no
        // pager listening to this view.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        this.viewPager = viewPager;
        // Replaces any listener the pager had; outside code must use setOnPageChangeListener here
        // to keep receiving page events.
        viewPager.setOnPageChangeListener(this); //注册页面监听器
        refreshTabs();
    }

    @Override
    public void setViewPager(ViewPager viewPager, int initialPosition) {
        // Binding builds the tabs first, then the initial page is selected through the pager so
        // the normal page callbacks update the tabs.
        setViewPager(viewPager);
        setSelection(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        refreshTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void refreshTabs() {
        // Rebuilds all tabs from the adapter count; requires a bound pager and a
        // ViewHolderCreator.
        tabContainer.removeAllViews();

        tabContainer.setGravity(gravity);

        final int tabCount = viewPager.getAdapter().getCount();

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        for (int i = 0; i < tabCount; i++) {
            final TabPageIndicator.ViewHolderBase tabViewHolder = viewHolderCreator.createViewHolder();
            View tabView = tabViewHolder.createView(layoutInflater, i);

            if (indicatorClickable) {
                tabView.setFocusable(true);
                tabView.setOnClickListener(tabClickListener);
            } else {
                tabView.setFocusable(false);
                tabView.setOnClickListener(null);
            }

            // The holder is stored in the tag; both the click listener and updateTabSelection read
            // it back from there.
            tabView.setTag(tabViewHolder);

            // Tabs without their own layout params get wrap-content width and full height inside
            // the row.
            if (tabView.getLayoutParams() == null) {
                int height = LinearLayout.LayoutParams.MATCH_PARENT;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, height);
                tabContainer.addView(tabView, lp);
            } else {
                tabContainer.addView(tabView);
            }
        }

        // Scroll state is reset to the pager's current page with no offset, so the next measure
        // centers that tab.
        selectedPosition = viewPager.getCurrentItem();
        scrollPosition = selectedPosition;
        positionOffset = 0.f;
        positionOffsetPixels = 0;
        updateTabSelection(selectedPosition);
        requestLayout();
    }

    private void updateTabSelection(int curSelection) {
        final int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View tabView = tabContainer.getChildAt(i);
            TabPageIndicator.ViewHolderBase vh = (TabPageIndicator.ViewHolderBase) tabView.getTag();
            // Every child's tag must be a ViewHolderBase; refreshTabs is the only place tabs are
            // added.
            vh.updateView(i, i == curSelection);
        }
    }

    public void setSelection(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Goes through the pager rather than the tabs, so the indicator updates from the pager's
        // own callbacks.
        viewPager.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Calculate views bounds
        if (!laidOut) {
            int w = super.getWidth();
            int h = super.getHeight();

            if (w > 0 && h > 0) {
                // The first draw with a non-zero size forces one more layout, since onMeasure
                // skipped the margin while getWidth was still zero.
                requestLayout();
                laidOut = true;
            }
        }
    }

}
