/*
 * Builds rounded-rectangle backgrounds in code; the stroked variant first builds the plain filled
 * shape, then adds an outline to it.
 */
package com.xw.common.util;

import android.graphics.drawable.GradientDrawable;

/**
 * 代码生成的背景图形
 */
public class DrawableUtils {

    /**
     * 圆角矩形，填充色 fillColor
     *
     * @param radius 圆角半径（像素）
     */
    public static GradientDrawable createRoundRectDrawable(float radius, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        return drawable;
    }

    /**
     * 带描边的圆角矩形
     *
     * @param radius      圆角半径（像素）
     * @param strokeWidth 描边宽度（像素），0 为不描边
     */
    public static GradientDrawable createRoundRectDrawable(float radius, int fillColor, float strokeWidth, int strokeColor) {
        // Reuses the filled shape so the stroked and plain variants always share the same corner
        // and fill setup.
        GradientDrawable drawable = createRoundRectDrawable(radius, fillColor);
        // The cast truncates the width toward zero, so 1.8 px draws as 1 px, and any width below 1
        // becomes 0.
        drawable.setStroke((int) strokeWidth, strokeColor);
        return drawable;
    }
}
