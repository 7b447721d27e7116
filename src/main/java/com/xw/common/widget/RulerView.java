/*
 * Draws a horizontal percentage scale from 0 to 100 that the user drags under a pointer fixed at
 * the middle of the screen, and reports the value under the pointer. The view is one screen width
 * plus the full scale wide. scrollOffset, kept between -rulerLength and 0, is the one state that
 * touch handling and setRuler change, and scrollTo mirrors it. onDraw repaints the ticks through
 * drawScale, places the pointer and its label from that offset, and hands getRuler's value to the
 * listener on every draw.
 */
package com.xw.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.xw.common.R;

public class RulerView extends View {
	/**
	 * 长刻度线长度
	 */
	private int longTickLength = 63;
	/**
	 * 短刻度线长度
	 */
	private int shortTickLength = 33;
	/**
	 * 指针长度
	 */
	private int resultLength = 120;
	/**
	 * 刻度线宽度，也是指针宽度
	 */
	private int scaleLineWidth = 2;
	/**
	 * 每个刻度间隔
	 */
	private float rulerGap = 30;
	/**
	 * 刻度字体
	 * 
	 */
	private float rulerTextSize = 35;
	/**
	 * 刻度颜色
	 */
	private int rulerTextColor = -1;
	/**
	 * 指针字体
	 */
	private float resultTextSize = 60;
	/**
	 * 指针字体颜色
	 */
	private int resultTextColor = 0xFFFF0000;
	/**
	 * 背景色
	 */
	private int backgroundColor = 0xFF000000;
	/**
	 * 是否可以滑动下面的ruler比例
	 */
	private boolean canScroll = true;
	/**
	 * 是否有指针
	 */
	private boolean hasIndex = true;
	/**
	 * 刻度画笔
	 */
	private Paint rulerPaint;
	/**
	 * 指针画笔
	 */
	private Paint resultPaint;

	private int viewHeight;
	private int screenWidth;
	float touchDownX = 0;
	float touchMoveX = 0;
	float scrollOffset;
	/**
	 * 总长
	 */
	private float rulerLength;

	private int lineLeft, lineTop, lineRight, lineBottom;
	private OnRulerChangeListener rulerChangeListener;

	public RulerView(Context context) {
		this(context, null);
	}

	public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
	}

	@SuppressWarnings("deprecation")
	public RulerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Each attribute replaces its default only when the layout sets it; the defaults are used
		// directly as pixels.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RulerView, defStyle, 0);
		
		if (a.hasValue(R.styleable.RulerView_perRulerGap)) {
			rulerGap = a.getDimension(R.styleable.RulerView_perRulerGap, rulerGap);
		}
		if (a.hasValue(R.styleable.RulerView_scaleLineWidth)) {
			scaleLineWidth = a.getDimensionPixelSize(R.styleable.RulerView_scaleLineWidth, scaleLineWidth);
		}
		if (a.hasValue(R.styleable.RulerView_rulerTextSize)) {
			rulerTextSize = a.getDimension(R.styleable.RulerView_rulerTextSize, rulerTextSize);
		}
		if (a.hasValue(R.styleable.RulerView_rulerTextColor)) {
			rulerTextColor = a.getColor(R.styleable.RulerView_rulerTextColor, rulerTextColor);
		}
		if (a.hasValue(R.styleable.RulerView_resultTextSize)) {
			resultTextSize = a.getDimension(R.styleable.RulerView_resultTextSize, resultTextSize);
		}
		if (a.hasValue(R.styleable.RulerView_resultTextColor)) {
			resultTextColor = a.getColor(R.styleable.RulerView_resultTextColor, resultTextColor);
		}
		if (a.hasValue(R.styleable.RulerView_backgroundColor)) {
			backgroundColor = a.getColor(R.styleable.RulerView_backgroundColor, backgroundColor);
		}
		// rulernormLength sets the short ticks and ruler5Length sets the long ticks drawn at every
		// fifth step.
		if (a.hasValue(R.styleable.RulerView_rulernormLength)) {
			shortTickLength = a.getDimensionPixelSize(R.styleable.RulerView_rulernormLength, shortTickLength);
		}
		if (a.hasValue(R.styleable.RulerView_ruler5Length)) {
			longTickLength = a.getDimensionPixelSize(R.styleable.RulerView_ruler5Length, longTickLength);
		}
		if (a.hasValue(R.styleable.RulerView_resultLength)) {
			resultLength = a.getDimensionPixelSize(R.styleable.RulerView_resultLength, resultLength);
		}
		if (a.hasValue(R.styleable.RulerView_canScroll)) {
			canScroll = a.getBoolean(R.styleable.RulerView_canScroll, canScroll);
		}
		if (a.hasValue(R.styleable.RulerView_hasIndex)) {
			hasIndex = a.getBoolean(R.styleable.RulerView_hasIndex, canScroll);
		}
		a.recycle();

		rulerPaint = new Paint();
		rulerPaint.setColor(rulerTextColor);
		rulerPaint.setTextSize(rulerTextSize);
		rulerPaint.setAntiAlias(true);

		resultPaint = new Paint();
		resultPaint.setColor(resultTextColor);
		resultPaint.setTextSize(resultTextSize);
		resultPaint.setAntiAlias(true);

		// Centring of the zero tick and the pointer uses the display width, not the view's or
		// parent's width.
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// The full scale is 100 gaps, so a 30 px gap gives 3000 px. It is computed after the
		// attributes so that a styled gap is used.
		rulerLength = rulerGap * 100;

		setBackgroundColor(backgroundColor);
	}

	@Override
	public void layout(int l, int t, int r, int b) {
		super.layout(l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Forces the width to the screen plus the scale, e.g. 1080 + 3000 = 4080 px. This leaves
		// half a screen of blank space on each side, so both 0 and 100 can scroll to the centre.
		// The height spec is kept.
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(screenWidth + rulerLength), MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// drawScale moves lineLeft, lineRight and lineTop as it walks the ticks, so they are reset
		// to the zero tick on every draw. With a 1080 px screen and 2 px lines, the zero tick
		// starts at x = 539.
		viewHeight = getHeight();
		lineLeft = (screenWidth - scaleLineWidth) / 2;
		lineRight = lineLeft + scaleLineWidth;
		lineTop = viewHeight - longTickLength;
		lineBottom = viewHeight;

		drawScale(canvas);
		if (hasIndex) {
			// The pointer sits in content coordinates at centre minus scrollOffset. Because the
			// view is scrolled to -scrollOffset, it lands on the screen centre. For example,
			// offset -750 puts it at 1289 in content and 539 on screen.
			float result_start = (screenWidth - scaleLineWidth) / 2 - scrollOffset;
			resultPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			canvas.drawRect(result_start, viewHeight - resultLength, result_start + scaleLineWidth, lineBottom, resultPaint);
			// The label shifts left by half, three quarters or a whole text size for one-, two-
			// and three-digit values, so it sits roughly over the pointer. drawScale applies the
			// same rule to tick labels.
			if (getRuler()/10 < 1) {
				resultPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				canvas.drawText(getRuler() + "%", result_start - resultTextSize / 2, viewHeight - resultLength - resultTextSize / 2,
						resultPaint);
			} else if (getRuler()/10 == 10) {
				resultPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				canvas.drawText(getRuler() + "%", result_start - resultTextSize, viewHeight - resultLength - resultTextSize / 2,
						resultPaint);
			} else {
				resultPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				canvas.drawText(getRuler() + "%", result_start - 3 * resultTextSize / 4, viewHeight - resultLength - resultTextSize / 2,
						resultPaint);
			}
		}
		// Runs on every redraw, so the listener can receive the same value many times.
		if (rulerChangeListener != null) {
			rulerChangeListener.onRulerChanged(getRuler());
		}
	}

	private void drawScale(Canvas canvas) {
		
			canvas.drawRect(lineLeft, lineTop, lineRight, lineBottom, rulerPaint);
			canvas.drawText("0%", lineLeft - rulerTextSize / 2, lineTop - rulerTextSize / 2, rulerPaint);
		
			// rulerLength / rulerGap is 100, so ticks 1 to 100 are drawn one gap apart to the
			// right of the zero tick.
			for (int i = 1; i <= rulerLength / rulerGap; i++) {
				lineLeft += rulerGap;
				lineRight += rulerGap;
				// Every fifth tick is long and labelled; the others are short and unlabelled.
				if (i % 5 == 0) {
					lineTop = viewHeight - longTickLength;
					if (i / 10 < 1) {
						canvas.drawText(i+"%", lineLeft - rulerTextSize / 2, lineTop - rulerTextSize / 2, rulerPaint);
					} else if (i/10 == 10) {
						canvas.drawText(i+"%", lineLeft - rulerTextSize, lineTop - rulerTextSize / 2, rulerPaint);
						
					} else {
						canvas.drawText(i+"%", lineLeft - 3 * rulerTextSize / 4, lineTop - rulerTextSize / 2, rulerPaint);
	
					}
				} else {
					lineTop = viewHeight - shortTickLength;
				}
				canvas.drawRect(lineLeft, lineTop, lineRight, lineBottom, rulerPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (canScroll) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only the DOWN position is stored; each MOVE measures its distance from it.
				touchDownX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				// Snaps to the nearest tick on release. For example, offset -47 with a 30 px gap
				// rounds to -2 gaps, giving -60 and a scroll to 60.
				scrollOffset = Math.round(scrollOffset / rulerGap) * rulerGap;
				scrollTo((int) -scrollOffset, 0);
				break;
			case MotionEvent.ACTION_MOVE:
				touchMoveX = event.getX();
				// The drag is scaled to 3/10, so 100 px to the right gives +30. Dragging right
				// raises the offset toward 0 and lowers the value; dragging left does the reverse.
				int offsetX = Math.round((touchMoveX - touchDownX) * 3 / 10);
				scrollOffset += offsetX;
				// Clamps at both ends of the scale so the value stays within 0 to 100. In between,
				// the view scrolls by the same amount the offset changed, keeping scroll x equal
				// to -scrollOffset.
				if (scrollOffset > 0) {
					scrollOffset = 0;
					scrollTo(0, 0);

				} else if (scrollOffset < -rulerLength) {
					scrollOffset = -rulerLength;
					scrollTo((int) rulerLength, 0);

				} else {
					scrollBy(-offsetX, 0);
				}
				break;
			}
			// Consuming DOWN keeps later MOVE and UP events coming to this view. When scrolling is
			// disabled, all touches pass on.
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	private int getRuler() {
		// Offset -60 with a 30 px gap gives 2. Offsets between ticks during a drag round to the
		// nearest tick.
		return Math.round(Math.abs(scrollOffset) / rulerGap);
	}

	/**
	 * 设置指针値
	 * 
	 * @param ruler
	 *            0~100
	 */
	public void setRuler(int ruler) {
		if (ruler < 0 || ruler > 100)
			throw new IllegalArgumentException("设置的参数有误");

		// The offset is negative for positive values: 25 with a 30 px gap gives -750 and a scroll
		// to 750. The scroll causes a redraw, which reports the value to the listener.
		scrollOffset = -ruler * rulerGap;
		scrollTo((int) -scrollOffset, 0);
	}

	/**
	 * 刻度变化回调
	 */
	public void setOnRulerChangeListener(OnRulerChangeListener listener) {
		this.rulerChangeListener = listener;
	}

	public interface OnRulerChangeListener {
		/**
		 * ruler 刻度变化回调
		 * 
		 * @param ruler
		 *            0~100
		 */
		public void onRulerChanged(int ruler);
	}

}
