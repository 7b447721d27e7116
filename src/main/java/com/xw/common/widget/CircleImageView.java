/*
 * An ImageView that clips its drawing to the largest circle centred in the view, so rectangular
 * pictures show as round ones.
 */
package com.xw.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（如头像）：图片按视图内切圆裁剪
 */
public class CircleImageView extends ImageView {

    /**
     * Kept as a field and reset on each draw, so no new Path is made every frame.
     */
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
        // Every constructor sets CENTER_CROP so the picture fills the whole view before it is
        // clipped, leaving no empty corners inside the circle.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shorter side sets the circle. For a 100 x 60 view the radius is 30, centred at (50,
        // 30), and the parts left and right of it are cut off.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // The canvas is saved before clipping and restored after drawing, so the clip does not
        // affect whatever is drawn next on the same canvas.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
