// Stand-in for the ListView flavour of an outside pull-to-refresh library
// (com.yunfan.base.widget.ptr): a PullToRefreshBase around a ListView, with an empty view and a
// listener for the last item coming into view.
package com.yunfan.base.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull to refresh around a ListView. The list holds one header row and one footer row of its own
 * (so its header and footer counts are one more than the caller's); while a refresh runs, the
 * refreshing label shows in those rows and scrolls with the list.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private LoadingLayout listHeaderLoading;
    private LoadingLayout listFooterLoading;
    private OnLastItemVisibleListener onLastItemVisibleListener;
    /** Item count for which the last-item listener last fired; -1 once the last item is out of view. */
    private int firedAtCount = -1;
    private View emptyView;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        InternalListView listView = new InternalListView(context, attrs);
        listView.setId(android.R.id.list);

        FrameLayout headerFrame = new FrameLayout(context);
        listHeaderLoading = new LoadingLayout(context, true);
        headerFrame.addView(listHeaderLoading, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Math.round(60 * context.getResources().getDisplayMetrics().density)));
        listHeaderLoading.setVisibility(GONE);
        listView.addHeaderView(headerFrame, null, false);

        FrameLayout footerFrame = new FrameLayout(context);
        listFooterLoading = new LoadingLayout(context, false);
        footerFrame.addView(listFooterLoading, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Math.round(60 * context.getResources().getDisplayMetrics().density)));
        listFooterLoading.setVisibility(GONE);
        listView.addFooterView(footerFrame, null, false);
        return listView;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    /**
     * Shows the given view in place of the list while its adapter is empty. The view is moved into
     * the list's frame; null removes the current one.
     */
    public final void setEmptyView(View newEmptyView) {
        FrameLayout wrapper = getRefreshableViewWrapper();
        if (emptyView != null && emptyView != newEmptyView && emptyView.getParent() == wrapper) {
            wrapper.removeView(emptyView);
        }
        if (newEmptyView != null) {
            newEmptyView.setClickable(true);
            ViewParent parent = newEmptyView.getParent();
            if (parent != wrapper) {
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(newEmptyView);
                }
                wrapper.addView(newEmptyView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        emptyView = newEmptyView;
        getRefreshableView().setEmptyView(newEmptyView);
    }

    @Override
    protected LoadingLayoutProxy createLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = super.createLoadingLayoutProxy(includeStart, includeEnd);
        if (includeStart) {
            proxy.add(listHeaderLoading);
        }
        if (includeEnd) {
            proxy.add(listFooterLoading);
        }
        return proxy;
    }

    @Override
    protected void onRefreshing() {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            // Nothing to scroll with: the outer row shows the label.
            super.onRefreshing();
            return;
        }
        hideOuterRow(getCurrentMode());
        if (getCurrentMode() == Mode.PULL_FROM_END) {
            listFooterLoading.show(State.REFRESHING);
            listFooterLoading.setVisibility(VISIBLE);
            listView.setSelection(adapter.getCount() - 1);
        } else {
            listHeaderLoading.show(State.REFRESHING);
            listHeaderLoading.setVisibility(VISIBLE);
            listView.setSelection(0);
        }
    }

    @Override
    protected void onReset() {
        listHeaderLoading.setVisibility(GONE);
        listFooterLoading.setVisibility(GONE);
        listHeaderLoading.show(State.RESET);
        listFooterLoading.show(State.RESET);
        super.onReset();
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getListPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        int last = listView.getLastVisiblePosition();
        if (last < adapter.getCount() - 1) {
            return false;
        }
        View lastChild = listView.getChildAt(last - listView.getFirstVisiblePosition());
        return lastChild != null && lastChild.getBottom() <= listView.getHeight() - listView.getListPaddingBottom();
    }

    /** Fires the last-item listener once per item count while the last item is in view. */
    private void onListScroll(ListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int items = totalItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
        boolean lastVisible = items > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
        if (!lastVisible) {
            firedAtCount = -1;
        } else if (firedAtCount != totalItemCount) {
            firedAtCount = totalItemCount;
            if (onLastItemVisibleListener != null) {
                onLastItemVisibleListener.onLastItemVisible();
            }
        }
    }

    /**
     * The list watches its own scrolling for the last-item listener; a scroll listener set by a
     * caller still gets every call.
     */
    private class InternalListView extends ListView implements AbsListView.OnScrollListener {

        private AbsListView.OnScrollListener callerListener;

        InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
            super.setOnScrollListener(this);
        }

        @Override
        public void setOnScrollListener(AbsListView.OnScrollListener listener) {
            callerListener = listener;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (callerListener != null) {
                callerListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            onListScroll(this, firstVisibleItem, visibleItemCount, totalItemCount);
            if (callerListener != null) {
                callerListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
}
