/*
 * Draws a SeekBar with its value printed above the thumb, where the value is a start offset plus
 * the current progress. Setters change the text paint, the offset and the space for the text, and
 * each one invalidates the view. onDraw draws the bar normally, then places the number over the
 * thumb's center, or at the matching point along the track when no thumb bounds exist, and keeps
 * its baseline inside the top padding.
 */
package com.xw.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 在滑块上方显示当前数值的拖动条：显示的数值为起始值加进度
 */
public class NumberSeekBar extends SeekBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Added to the progress only for display; for example, a start of 10 with progress 5 shows
     * "15". The SeekBar's own progress and max are not changed.
     */
    private int startProgress;
    /**
     * Height in pixels reserved above the bar for the text, set by setTextOffset. It is 0 until
     * that method is called.
     */
    private int textOffsetY;

    public NumberSeekBar(Context context) {
        this(context, null);
    }

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF999999);
        setTextSize(12);
    }

    /**
     * 进度为0时显示的数值
     */
    public void setStartProgress(int startProgress) {
        this.startProgress = startProgress;
        invalidate();
    }

    /**
     * 数值文字大小，单位sp
     */
    public void setTextSize(int sp) {
        // Uses scaledDensity, so the user's font scale applies; 12sp at 2.0 becomes 24px.
        textPaint.setTextSize(sp * getResources().getDisplayMetrics().scaledDensity);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * 给数值文字留的地方，单位dp：左右各留x（两端的数值不被截掉），上方留y
     */
    public void setTextOffset(int x, int y) {
        float density = getResources().getDisplayMetrics().density;
        textOffsetY = Math.round(y * density);
        int side = Math.round(x * density);
        // The top padding gives the number room above the track. The side padding keeps the number
        // from being cut off when the thumb is at either end. The bottom padding is left as it
        // was.
        setPadding(side, textOffsetY, side, getPaddingBottom());
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect thumb = getThumb() == null ? null : getThumb().getBounds();
        float x;
        if (thumb != null && !thumb.isEmpty()) {
            // Thumb bounds are relative to the padded track area, so the left padding is added
            // back and the thumb offset taken away to reach the view's coordinates.
            x = getPaddingLeft() - getThumbOffset() + thumb.centerX();
        } else {
            int available = getWidth() - getPaddingLeft() - getPaddingRight();
            // Falls back to the progress fraction of the padded width; with a width of 300,
            // padding of 20 on each side and progress 50 of 100, x = 20 + 260 × 0.5 = 150. A max
            // of 0 puts the text at the left edge and avoids dividing by zero.
            x = getPaddingLeft() + (getMax() == 0 ? 0 : available * getProgress() / (float) getMax());
        }
        // The baseline sits just above the bottom of the reserved top space, but never closer to
        // the top than one text size, so the text is not clipped when the offset is small or 0.
        float y = Math.max(textPaint.getTextSize(), textOffsetY - textPaint.descent());
        canvas.drawText(String.valueOf(startProgress + getProgress()), x, y, textPaint);
    }
}
