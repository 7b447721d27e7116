/*
 * Draws a rounded frame as the view's background, first with fill 0 and a stroke in the text
 * colour the view has when constructed. The lazily made Delegate rebuilds the background whenever
 * its fill or stroke changes, keeping the other colour as it was.
 */
package com.xw.common.widget.round;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xw.base.util.DensityUtil;
import com.xw.common.util.DrawableUtils;

/**
 * A small tag: text in a rounded frame drawn in the text's colour (e.g. 转让 / 选址).
 */
public class RoundTextView extends TextView {

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = DensityUtil.dp2px(2);
        // 4dp of padding at the sides, 2dp at the top and bottom.
        setPadding(padding * 2, padding, padding * 2, padding);
        // The frame is made once from the colour read here, so a later text colour change does not
        // recolour it until the Delegate applies new colours.
        setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(DensityUtil.dp2px(2), 0, DensityUtil.dp2px(1), getCurrentTextColor()));
    }

    /** @return what draws the frame: its fill and stroke colours can be changed */
    public Delegate getDelegate() {
        if (delegate == null) {
            delegate = new Delegate();
        }
        return delegate;
    }

    private Delegate delegate;

    /** The frame's colours. */
    public class Delegate {
        private int fill;
        /**
         * The stroke starts as the text colour read when the Delegate is first made, and the fill
         * as 0, so setting one colour keeps the other.
         */
        private int stroke = getCurrentTextColor();

        public void setBackgroundColor(int color) {
            fill = color;
            apply();
        }

        public void setStrokeColor(int color) {
            stroke = color;
            apply();
        }

        private void apply() {
            setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(DensityUtil.dp2px(2), fill, DensityUtil.dp2px(1), stroke));
        }
    }
}
