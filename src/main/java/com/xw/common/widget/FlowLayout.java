/*
 * Lays children out left to right and starts a new row when the next child would pass the
 * available width. onMeasure and onLayout each apply the same line-breaking rule to the visible
 * children, using pixel spacings, so the two must stay in agreement. onLayout also shifts each row
 * by the horizontal gravity. dispatchDraw then draws vertical dividers over the children, between
 * neighbours that share the same top.
 */
package com.xw.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子视图从左到右排列，一行放不下时换行。间距单位为像素；
 * 可在同一行相邻的子视图之间画竖分割线。
 */
public class FlowLayout extends ViewGroup {

    private int horizontalSpacing;
    private int verticalSpacing;
    private int dividerWidth;
    private boolean showDivider;
    private int gravity = Gravity.LEFT;
    private final Paint dividerPaint = new Paint();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dividerPaint.setColor(0xFFE5E5E5);
        setWillNotDraw(false);
    }

    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
        requestLayout();
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        requestLayout();
    }

    public void setDividerWidth(int width) {
        dividerWidth = width;
        // Divider settings only change drawing, so invalidate is enough here, while the spacing
        // setters need requestLayout because they move children.
        invalidate();
    }

    public void setShowDivider(boolean show) {
        showDivider = show;
        invalidate();
    }

    /**
     * 每行的水平对齐：Gravity.LEFT、CENTER_HORIZONTAL或RIGHT
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Content width available for rows, excluding padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an unspecified width there is no limit, so onMeasure keeps every child on one row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild takes this layout's padding into account but not child margins.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A child wraps only when the row already holds something, so a child wider than
            // maxWidth still gets a row of its own. Example: maxWidth 200, spacing 10, children
            // 90, 90 and 30: after 90+10+90=190, adding 10+30 gives 230 > 200, so the 30 starts
            // row two.
            if (lineWidth > 0 && !unbounded && lineWidth + horizontalSpacing + w > maxWidth) {
                // Each finished row adds its tallest child plus the vertical spacing.
                height += lineHeight + verticalSpacing;
                usedWidth = Math.max(usedWidth, lineWidth);
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + w;
            lineHeight = Math.max(lineHeight, h);
        }
        // The last row is added here with no trailing spacing; with no visible children, width and
        // height stay 0 apart from padding.
        height += lineHeight;
        usedWidth = Math.max(usedWidth, lineWidth);
        // resolveSize caps the wanted size at an AT_MOST limit and replaces it with an EXACTLY
        // size.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are worked out again from the final width instead of being reused from onMeasure,
        // and this pass always wraps, even after an unspecified-width measure.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int lineStart = 0;
        while (lineStart < getChildCount()) {
            // 先找出这一行的子视图
            int lineWidth = 0;
            int lineHeight = 0;
            int lineEnd = lineStart;
            // GONE children are skipped but stay inside the lineStart to lineEnd range, so the
            // placement loop skips them again.
            for (; lineEnd < getChildCount(); lineEnd++) {
                View child = getChildAt(lineEnd);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int w = child.getMeasuredWidth();
                if (lineWidth > 0 && lineWidth + horizontalSpacing + w > maxWidth) {
                    break;
                }
                lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + w;
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            }
            int left = getPaddingLeft();
            // Only the horizontal bits of gravity count; anything other than centre or right
            // aligns left.
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontal == Gravity.CENTER_HORIZONTAL) {
                // Example: maxWidth 200 and a row of 140 give a left offset of 30 when centred and
                // 60 when right-aligned.
                left += (maxWidth - lineWidth) / 2;
            } else if (horizontal == Gravity.RIGHT) {
                left += maxWidth - lineWidth;
            }
            for (int i = lineStart; i < lineEnd; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + horizontalSpacing;
            }
            top += lineHeight + verticalSpacing;
            // Always moves forward by at least one child, so the loop cannot stall.
            lineStart = Math.max(lineEnd, lineStart + 1);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Dividers need both the flag and a positive width.
        if (!showDivider || dividerWidth <= 0) {
            return;
        }
        View previous = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // onLayout places every child of a row at the row's top, so equal tops mark neighbours
            // in one row, and the first child of each row gets no divider on its left.
            if (previous != null && previous.getTop() == child.getTop()) {
                // The divider is centred in the gap: a right edge of 90 and a next left of 100
                // give x = 95, and a 2px divider spans 94 to 96.
                float x = (previous.getRight() + child.getLeft()) / 2f;
                canvas.drawRect(x - dividerWidth / 2f, child.getTop(), x + dividerWidth / 2f, child.getBottom(), dividerPaint);
            }
            previous = child;
        }
    }
}
