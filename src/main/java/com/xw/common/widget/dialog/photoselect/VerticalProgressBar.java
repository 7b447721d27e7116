/*
 * Draws one rectangle in translucent black across the view's full width; progress sets its height
 * and mode sets the edge it grows from. Every setter invalidates, so the next draw shows the
 * change.
 */
package com.xw.common.widget.dialog.photoselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vertical bar over a photo: a translucent mask covering progress percent of its height, from
 * the top (mode 2) or from the bottom (other modes).
 */
public class VerticalProgressBar extends View {

    /** Modes: where the mask starts. */
    public static final int MODE_FROM_BOTTOM = 1;
    public static final int MODE_FROM_TOP = 2;

    private final Paint paint = new Paint();
    private int progress;
    private int mode = MODE_FROM_BOTTOM;

    public VerticalProgressBar(Context context) {
        this(context, null);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ARGB colour: alpha 0x99 (153 of 255, about 60 percent) over black.
        paint.setColor(0x99000000);
    }

    public void setCurrMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /** @param progress 0 to 100 */
    public void setProgress(int progress) {
        // Clamped, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer arithmetic: a 200-pixel view at 37 percent covers 200 * 37 / 100 = 74 pixels.
        // Multiplying first keeps small progress from being lost to rounding.
        int covered = getHeight() * progress / 100;
        if (mode == MODE_FROM_TOP) {
            canvas.drawRect(0, 0, getWidth(), covered, paint);
        } else {
            // Any mode other than 2 draws from the bottom, so an unknown mode acts like
            // MODE_FROM_BOTTOM.
            canvas.drawRect(0, getHeight() - covered, getWidth(), getHeight(), paint);
        }
    }
}
