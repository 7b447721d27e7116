/*
 * TitleBar that a layout file can hold through its two constructors, with a listener that adds
 * button data and multi-action clicks on top of TitleBar's listener.
 */
package com.xw.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.xw.base.ui.titlebar.TitleBar;
import com.xw.base.ui.titlebar.TitleBarAction;

import java.util.List;

/**
 * 放在布局里的标题栏（如全屏看图的弹窗里），显示TitleBar2的内容
 */
public class TitleBarView extends TitleBar {

    /**
     * 标题栏按钮的点击回调
     */
    public interface TitleBarListener extends TitleBar.TitleBarListener {
        /**
         * @param actionId 按钮的TitleBarAction.id
         * @param obj      按钮带的数据（没有时为null）
         */
        void onClick(View view, int actionId, Object obj);

        /**
         * 点击有多个动作的按钮；返回true表示已处理
         */
        boolean onActionsClick(View view, int actionId, Object obj, List<TitleBarAction> actions);

        /**
         * Bridges the plain TitleBar callback into onClick with null data, so an implementer
         * writes only onClick and onActionsClick; any caller of onTitleBarClick on this listener
         * reaches onClick with obj null.
         */
        @Override
        default void onTitleBarClick(View view, int actionId) {
            onClick(view, actionId, null);
        }
    }

    public TitleBarView(Context context) {
        super(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
