/*
 * Extends ScrollView so that one outside listener can follow changes in scroll position. The
 * listener is null until set. Each onScrollChanged runs the normal ScrollView handling first and
 * then, if a listener is present, passes it this view together with the new and old offsets.
 */
package com.xw.customer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动事件的ScrollView
 *
 */
public class ObservableScrollView extends ScrollView {

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 滚动监听器 */
	private ScrollViewListener scrollViewListener = null;

	/**
	 * 设置滚动监听器
	 * 
	 * @param listener
	 */
	public void setScrollViewListener(ScrollViewListener listener) {
		// Replaces any earlier listener, since only one is held; passing null stops the callbacks.
		this.scrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
		super.onScrollChanged(newX, newY, oldX, oldY);
		if (scrollViewListener != null) {
			scrollViewListener.onScrolled(this, newX, newY, oldX, oldY);
		}
	}

	/** 滚动监听器接口 */
	public interface ScrollViewListener {
		/**
		 * 滚动回调
		 * 
		 * @param scrollView
		 * @param x
		 * @param y
		 * @param oldx
		 * @param oldy
		 */
		void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
	}

}
