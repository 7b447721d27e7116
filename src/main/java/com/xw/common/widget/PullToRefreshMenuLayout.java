/*
 * Makes a pull-to-refresh list close an open row menu whenever the user touches the list or pulls
 * it. The constructors attach the listeners to the inner list and the pull view. setAdapter
 * remembers the adapter when it is a MenuAdapter. Every trigger goes through closeMenuIfShowing,
 * which asks that adapter whether its menu is open and resets it if so. Until a MenuAdapter is
 * set, no trigger has any effect.
 */
package com.xw.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.xw.common.adapter.MenuAdapter;
import com.yunfan.base.widget.ptr.PullToRefreshBase;

public class PullToRefreshMenuLayout extends PullToRefreshLayout {

	private MenuAdapter menuAdapter;
	
	// Menu认为，一旦受触摸，就是要收起（如果已经展现着），所以就收了。
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes the event, so the touch that closes the menu does not also
			// reach the list as a tap or scroll. Once the menu is closed, later events return
			// false and pass through.
			return closeMenuIfShowing();
		}
	};

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			
		}
	};

	// 下拉时收起已展开的menu
	private PullToRefreshBase.OnPullEventListener pullEventListener = new PullToRefreshBase.OnPullEventListener() {
		@Override
		public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state,
				PullToRefreshBase.Mode direction) {
			// State and direction are ignored, so every pull event closes the menu.
			closeMenuIfShowing();
		}
	};

	public PullToRefreshMenuLayout(Context context) {
		super(context);
		setUpListeners();
	}

	public PullToRefreshMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUpListeners();
	}
	
	/**
	 * Runs in the constructors after super has built the list. The listener fields are already set
	 * here because field initializers run before the constructor body.
	 */
	private void setUpListeners() {
		getListView().setOnTouchListener(touchListener);
		getListView().setOnScrollListener(scrollListener);
		getPullToRefreshListView().setOnPullEventListener(pullEventListener);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter, boolean isMultipleChoice) {
		super.setAdapter(adapter, isMultipleChoice);
		// Any other adapter, null included, leaves menuAdapter as it was.
		if (adapter instanceof MenuAdapter) {
			menuAdapter = (MenuAdapter) adapter;
		}
	}
	
	private boolean isMenuShowing() {
		if(menuAdapter != null) {
			return menuAdapter.isMenuOpen();
		} else {
			return false;
		}
	}
	
	/**
	 * 关闭menu。
	 */
	private void closeMenu() {
		if(menuAdapter != null) {
			// Resets the adapter's menu first, then clears the open flag that isMenuShowing reads.
			menuAdapter.resetMenu();
			menuAdapter.setMenuOpen(false);
		}
	}
	
	private boolean closeMenuIfShowing() {
		if(isMenuShowing()) {
			closeMenu();
			return true;
		} else {
			return false;
		}
	}
}
