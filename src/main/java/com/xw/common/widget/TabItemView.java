/*
 * A centered tab label whose text switches between two fixed colors as the view's selected state
 * changes, with a helper that takes its padding in dp.
 */
package com.xw.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 标签栏里的一个标签：文字居中，选中时变色
 */
public class TabItemView extends TextView {

    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFFE65C2E;

    public TabItemView(Context context) {
        this(context, null);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(15);
        // The state_selected entry must come before the empty state set, because the first
        // matching set wins and the empty set matches every state.
        setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{COLOR_SELECTED, COLOR_NORMAL}));
    }

    /**
     * 设置标签的内边距，单位dp
     */
    public void setTabPadding(int left, int top, int right, int bottom) {
        float density = getResources().getDisplayMetrics().density;
        // Each side is dp times screen density, rounded: at density 1.5, 5 dp gives 7.5 and so 8
        // px.
        setPadding(Math.round(left * density), Math.round(top * density), Math.round(right * density),
                Math.round(bottom * density));
    }
}
