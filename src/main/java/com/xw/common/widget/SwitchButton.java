/*
 * Draws an on/off switch as a track shaped like a pill with a white round thumb. It keeps the
 * click toggling and checked state of CompoundButton. The default button and background drawables
 * are removed, so onDraw paints the whole control from the checked state. The track is orange when
 * on and grey when off, and the thumb sits at the right end when on.
 */
package com.xw.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击在开、关之间切换（setChecked/isChecked/setOnCheckedChangeListener同CompoundButton）
 */
public class SwitchButton extends CompoundButton {

    private static final int COLOR_ON = 0xFFE65C2E;
    private static final int COLOR_OFF = 0xFFDDDDDD;
    private static final int COLOR_THUMB = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setButtonDrawable(null);
        // With no background, nothing is drawn except what onDraw paints.
        setBackgroundDrawable(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 50×30dp; resolveSize keeps an exact size from the parent, and with
        // AT_MOST it uses the smaller of the default and the limit.
        int width = resolveSize(Math.round(50 * density), widthMeasureSpec);
        int height = resolveSize(Math.round(30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Half the height makes the track ends fully round and centers the thumb vertically.
        float radius = h / 2f;
        paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(COLOR_THUMB);
        // For a 100×60px view: radius 30, so the thumb center is 70 when on and 30 when off. The
        // thumb radius is 28, which leaves a 2px ring of track color around it.
        float cx = isChecked() ? w - radius : radius;
        canvas.drawCircle(cx, radius, radius - 2, paint);
    }
}
