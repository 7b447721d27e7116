/*
 * Links a PtrListView to a BaseListAdapter and turns pull gestures into page requests. It also
 * turns the adapter's results into refresh-complete, empty and error states. The layout registers
 * itself as the list view's refresh listener and as the adapter's ListHost. Pull-down calls the
 * adapter's onRefresh and pull-up calls onLoadMore. The adapter reports back through onListData or
 * onListError, which end the refresh, turn pull-up on only while more pages exist, and choose
 * which error layout to show. The hasMore and loadingMore flags keep at most one load-more request
 * in flight.
 */
package com.xw.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xw.base.view.ToastManager;
import com.xw.common.AppResources;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.net.RequestError;
import com.xw.fwcore.error.ErrorInfo;

/**
 * 下拉刷新、上拉加载更多的列表。
 * <p>
 * 放进一个BaseListAdapter后：下拉（或refresh()）调适配器的onRefresh请求第一页，上拉到底调onLoadMore请求下一页；
 * 适配器收到数据（setData）后列表结束刷新，还有下一页时才能上拉；没有数据时显示空视图；
 * 出错（setError）时没有数据显示错误视图，已有数据则只提示。
 */
public class PullToRefreshLayout extends FrameLayout implements OnPtrRefreshListener, BaseListAdapter.ListHost {

    /** PtrListView出错的结果码：其他错误、网络错误 */
    static final int RESULT_OTHER_ERROR = 257;
    /**
     * These codes are passed as the result code to PtrListView; 0 is used for success.
     */
    static final int RESULT_NETWORK_ERROR = 258;

    private PtrListView ptrListView;
    private ListAdapter adapter;
    private PullToRefreshDataCallBack dataCallBack;

    private int loadingLayoutRes = AppResources.layout.xw_ptr_layout_loadingcover;
    private int emptyLayoutRes = AppResources.layout.xw_ptr_layout_empty;
    private int errorLayoutRes = AppResources.layout.xw_ptr_layout_error;
    /**
     * A value of 0 means unset; onListError then uses errorLayoutRes for network failures too.
     */
    private int networkFailLayoutRes;
    /** 错误覆盖层现在用的布局 */
    private int shownErrorLayoutRes = errorLayoutRes;
    private int emptyImageRes;
    private int emptyTextRes;

    private boolean pullDownEnabled = true;
    private boolean pullUpEnabled = true;
    /**
     * Set only from the adapter's last onListData. Pull-up mode and onLoadMore both depend on it,
     * so before the first data arrives neither allows pull-up.
     */
    private boolean hasMore;
    /**
     * True from the moment a load-more request is sent until its data or error comes back. It
     * blocks more requests and tells onListError which result method to call.
     */
    private boolean loadingMore;

    public PullToRefreshLayout(Context context) {
        super(context);
        initView(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        ptrListView = new PtrListView(context);
        ptrListView.setOnPtrRefreshListener(this);
        addView(ptrListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public PtrListView getPullToRefreshListView() {
        return ptrListView;
    }

    public ListView getListView() {
        return ptrListView.getRefreshableView();
    }

    /**
     * 设置列表的适配器
     *
     * @param adapter     适配器，BaseListAdapter由本列表驱动刷新和加载更多
     * @param pullEnabled 是否可以下拉刷新、上拉加载
     */
    public void setAdapter(ListAdapter adapter, boolean pullEnabled) {
        // The old adapter is detached first, so its late results are not delivered here. The
        // identity checks in onListData and onListError also drop results from any adapter that is
        // not current.
        if (this.adapter instanceof BaseListAdapter) {
            ((BaseListAdapter<?>) this.adapter).setListHost(null);
        }
        this.adapter = adapter;
        if (adapter instanceof BaseListAdapter) {
            ((BaseListAdapter<?>) adapter).setListHost(this);
        }
        getListView().setAdapter(adapter);
        // The same flag controls both directions. Subclasses that want only one direction must
        // call setPullEnabled again afterwards.
        setPullEnabled(pullEnabled, pullEnabled);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * @param pullDown 是否可以下拉刷新
     * @param pullUp   是否可以上拉加载更多（还要有下一页）
     */
    public void setPullEnabled(boolean pullDown, boolean pullUp) {
        pullDownEnabled = pullDown;
        pullUpEnabled = pullUp;
        // Pull-up only takes effect while another page exists; the requested flags are stored so
        // later data updates can apply them again.
        ptrListView.setPullModes(pullDown, pullUp && hasMore);
    }

    /**
     * 没有数据时显示的布局
     */
    public void setViewEmpty(int layoutRes) {
        emptyLayoutRes = layoutRes;
        // This pushes all three layouts again, which also switches the error layout back to the
        // general one if the network-failure layout was showing.
        updateStateLayouts(errorLayoutRes);
    }

    /**
     * 加载出错时显示的布局
     */
    public void setViewError(int layoutRes) {
        errorLayoutRes = layoutRes;
        updateStateLayouts(errorLayoutRes);
    }

    /**
     * 网络不通时显示的布局；不设时用错误布局
     */
    public void setViewNetworkFail(int layoutRes) {
        // This is not pushed to the list view right away; it is only chosen the next time an error
        // arrives with no data in the list.
        networkFailLayoutRes = layoutRes;
    }

    /**
     * 空视图里的图片
     */
    public void setImageOfEmtpyView(int drawableRes) {
        emptyImageRes = drawableRes;
    }

    /**
     * 空视图里的文字
     */
    public void setTextOfEmtpyView(int stringRes) {
        emptyTextRes = stringRes;
    }

    private void updateStateLayouts(int errorRes) {
        shownErrorLayoutRes = errorRes;
        // Every state-layout change goes through here, so shownErrorLayoutRes always matches what
        // the list view was last given.
        ptrListView.setStateLayouts(loadingLayoutRes, emptyLayoutRes, errorRes);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getListView().setOnItemClickListener(listener);
    }

    public void setPullToRefreshDataCallBack(PullToRefreshDataCallBack callBack) {
        dataCallBack = callBack;
    }

    /**
     * 显示刷新头并重新加载第一页
     */
    public void refresh() {
        ptrListView.autoRefresh();
    }

    /**
     * 结束刷新状态
     */
    public void onRefreshComplete() {
        ptrListView.onRefreshComplete();
    }

    @Override
    public void onPullDownRefresh() {
        // A refresh replaces the pending load-more, so clearing the flag stops a late load-more
        // result from blocking pull-up.
        loadingMore = false;
        if (adapter instanceof BaseListAdapter) {
            ((BaseListAdapter<?>) adapter).onRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // 上一页还没回来时不再请求，以免跳页
        if (loadingMore || !hasMore) {
            return;
        }
        // With a plain ListAdapter no request is made and the flag stays false, so pull-up has no
        // effect.
        if (adapter instanceof BaseListAdapter) {
            loadingMore = true;
            ((BaseListAdapter<?>) adapter).onLoadMore();
        }
    }

    @Override
    public void onListData(BaseListAdapter<?> listAdapter, boolean firstPage, boolean more) {
        // Results from an adapter that has since been replaced are ignored.
        if (listAdapter != adapter) {
            return;
        }
        loadingMore = false;
        hasMore = more;
        // A successful load brings back the general error layout if a network failure had switched
        // it.
        if (shownErrorLayoutRes != errorLayoutRes) {
            updateStateLayouts(errorLayoutRes);
        }
        if (firstPage) {
            // The first page goes through the refresh result path and later pages through the
            // load-more path, both with a result code of 0. The full item list is passed each
            // time, not just the new page.
            ptrListView.onRefreshResult(0, 0, listAdapter.getItems());
        } else {
            ptrListView.onLoadMoreResult(0, 0, listAdapter.getItems());
        }
        // Pull modes are applied again after the result, so pull-up turns off on the last page and
        // back on when a refresh finds more.
        ptrListView.setPullModes(pullDownEnabled, pullUpEnabled && hasMore);
        // An empty result fills the list's empty view with the configured image and text, if any.
        if (listAdapter.getCount() == 0) {
            fillEmptyView(getListView().getEmptyView());
        }
        if (dataCallBack != null) {
            if (firstPage) {
                dataCallBack.onRefresh(listAdapter.getPageIndex(), listAdapter.getPageSize(), listAdapter.getItems());
            } else {
                dataCallBack.onLoadMore(listAdapter.getPageIndex(), listAdapter.getPageSize(), listAdapter.getItems());
            }
        }
    }

    @Override
    public void onListError(BaseListAdapter<?> listAdapter, ErrorInfo error) {
        if (listAdapter != adapter) {
            return;
        }
        // Saved before the flag is reset, so the error is reported on the path of the request that
        // failed.
        boolean wasLoadingMore = loadingMore;
        loadingMore = false;
        boolean network = error != null && error.getCode() == RequestError.NETWORK;
        // With items already in the list, the error must not replace it, so only a toast is shown.
        // The server's message is used when there is one; otherwise a fixed network or general
        // message is shown.
        if (listAdapter.getCount() > 0) {
            // 已有数据：保留列表，只提示
            if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                ToastManager.getInstance().show(error.getMessage());
            } else {
                ToastManager.getInstance().show(network ? AppResources.string.xw_ptr_pull_up_more_no_network_error
                        : AppResources.string.xw_ptr_pull_up_more_other_error);
            }
        } else {
            // With an empty list, a network failure uses the network layout if one was set; every
            // other error, or an unset network layout, uses the general error layout.
            int errorRes = network && networkFailLayoutRes != 0 ? networkFailLayoutRes : errorLayoutRes;
            if (errorRes != shownErrorLayoutRes) {
                updateStateLayouts(errorRes);
            }
        }
        int resultCode = network ? RESULT_NETWORK_ERROR : RESULT_OTHER_ERROR;
        if (wasLoadingMore) {
            ptrListView.onLoadMoreResult(resultCode, 0, listAdapter.getItems());
        } else {
            ptrListView.onRefreshResult(resultCode, 0, listAdapter.getItems());
        }
        // hasMore is not changed by an error, so pull-up stays available for a retry if a next
        // page was known to exist.
        ptrListView.setPullModes(pullDownEnabled, pullUpEnabled && hasMore);
    }

    /**
     * 把设置的图片、文字放进空视图的第一个ImageView、TextView
     */
    private void fillEmptyView(View emptyView) {
        // Nothing is filled when the list has no empty view; a resource id of 0 means that part is
        // left as the layout defines it.
        if (emptyView == null) {
            return;
        }
        if (emptyImageRes != 0) {
            ImageView image = findFirst(emptyView, ImageView.class);
            if (image != null) {
                image.setImageResource(emptyImageRes);
            }
        }
        if (emptyTextRes != 0) {
            TextView text = findFirst(emptyView, TextView.class);
            if (text != null) {
                text.setText(emptyTextRes);
            }
        }
    }

    /**
     * Searches depth-first in child order and returns the first view of the given type, which may
     * be the root itself; it returns null if none is found. Because a Button is also a TextView, a
     * Button found first is the one that gets the text.
     */
    private static <V extends View> V findFirst(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
