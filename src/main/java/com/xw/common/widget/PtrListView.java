/*
 * Pull-to-refresh list that turns pull gestures into calls on an OnPtrRefreshListener and takes
 * the outcome back through onRefreshResult and onLoadMoreResult. Those results decide whether the
 * list, an empty cover or an error cover is shown; the chosen cover is registered as the
 * ListView's empty view, and clicking the empty or error cover starts a new refresh. The first
 * successful refresh sets hasEverSuccess, after which failures only end the refresh instead of
 * showing the error cover, and the success time feeds the header label. Results are passed on
 * unchanged to an optional PtrDataCallback.
 */
package com.xw.common.widget;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.xw.common.util.DateUtils;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.AppResources;
import com.xw.fwcore.view.PullModeView;
import com.yunfan.base.widget.ptr.ILoadingLayout;
import com.yunfan.base.widget.ptr.PullToRefreshBase;
import com.yunfan.base.widget.ptr.PullToRefreshBase.AnimationStyle;
import com.yunfan.base.widget.ptr.PullToRefreshBase.Mode;
import com.yunfan.base.widget.ptr.PullToRefreshBase.OnLastItemVisibleListener;
import com.yunfan.base.widget.ptr.PullToRefreshBase.OnPullEventListener;
import com.yunfan.base.widget.ptr.PullToRefreshBase.OnRefreshListener2;
import com.yunfan.base.widget.ptr.PullToRefreshBase.State;
import com.yunfan.base.widget.ptr.PullToRefreshListView;

import java.util.List;

/**
 * 自定义下拉刷新的ListView
 */
public class PtrListView extends PullToRefreshListView implements
        View.OnClickListener, PtrDataCallback, PullModeView, OnPullEventListener<ListView>,
        OnRefreshListener2<ListView> {

    /**
     * Default cover layouts; initView inflates them through setStateLayouts, and callers can swap
     * them later.
     */
    private int loadingCoverLayoutId = AppResources.layout.xw_ptr_layout_loadingcover;
    private int emptyLayoutId = AppResources.layout.xw_ptr_layout_empty;
    private int errorLayoutId = AppResources.layout.xw_ptr_layout_error;

    private View loadingView;
    private View emptyView;
    private View errorView;

    private ILoadingLayout headerLayout;
    private ILoadingLayout footerLayout;


    /**
     * Milliseconds since the epoch of the last refresh with result code 0; zero means none yet,
     * which keeps onPullEvent from showing a time.
     */
    private long lastRefreshTime;// 上次刷新成功时间

    private boolean showErrorToast = false;// 数据错误时,是否显示toast,默认关闭
    /**
     * Set on the first refresh result with code 0 and never cleared here; handleDataFailure uses
     * it to choose between keeping old content and showing the error cover.
     */
    private boolean hasEverSuccess = false;// 是否曾经成功回调过
    private OnPtrRefreshListener refreshListener;
    private PtrDataCallback dataCallback;

    public PtrListView(Context context) {
        super(context);
        initView();
    }

    public PtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PtrListView(Context context, Mode mode) {
        super(context, mode);
        initView();
    }

    public PtrListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        initView();
    }

    @Override
    protected void onPtrSaveInstanceState(Bundle bundle) {
        super.onPtrSaveInstanceState(bundle);
        Logger.warn("PtrListView", "onPtrSaveInstanceState>>>mHasEverSuccess="
                + hasEverSuccess);
    }

    @Override
    protected void onPtrRestoreInstanceState(Bundle bundle) {
        super.onPtrRestoreInstanceState(bundle);
        Logger.warn("PtrListView", "onPtrRestoreInstanceState>>>mHasEverSuccess="
                + hasEverSuccess);
    }

    private void initView() {
        // Proxies for the start and end loading layouts, used later to rewrite their labels.
        headerLayout = super.getLoadingLayoutProxy(true, false);
        footerLayout = super.getLoadingLayoutProxy(false, true);
        // The same text is used for the pull, refreshing and release states of the header.
        setHeaderLabel(getString(AppResources.string.xw_ptr_pull_down_refresh));
        setOnPullEventListener(this); // 可以拦截到pullLabel了，于是可以自定义更新界面的pullLabel文字提示
        setOnRefreshListener(this);
        setOnLastItemVisibleListener(lastItemVisibleListener);
        setPullToRefreshOverScrollEnabled(false);
        // setOverScrollMode is only available from API level 9.
        if (Build.VERSION.SDK_INT >= 9) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
        // Starts with pull-down only; load-more needs setPullModes to enable the end side.
        setMode(Mode.PULL_FROM_START);// 只开启下拉刷新

        setStateLayouts(loadingCoverLayoutId, emptyLayoutId, errorLayoutId);
    }

    /**
     * 设置三个状态覆盖层的布局
     * 
     * @param loadingCoverLayoutId
     *            覆盖层加载中的布局（目前没用）
     * @param emptyLayoutId
     *            空数据时，显示的覆盖层布局
     * @param errorLayoutId
     *            出错时，显示的覆盖层布局
     */
    public void setStateLayouts(int loadingCoverLayoutId, int emptyLayoutId,
            int errorLayoutId) {
        this.loadingCoverLayoutId = loadingCoverLayoutId;
        this.emptyLayoutId = emptyLayoutId;
        this.errorLayoutId = errorLayoutId;

        // Inflated with no parent, so each cover stays detached until passed to setEmptyView.
        // Calling this again replaces the views, but a cover already set as the empty view stays
        // until the next showEmptyView or showErrorView.
        loadingView = inflateLayout(this.loadingCoverLayoutId);
        // Clickable covers consume touches, so taps do not reach views behind them.
        loadingView.setClickable(true);

        emptyView = inflateLayout(this.emptyLayoutId);
        emptyView.setClickable(true);
        // Routes taps on the empty and error covers to onClick, which starts autoRefresh.
        emptyView.setOnClickListener(this);

        errorView = inflateLayout(this.errorLayoutId);
        errorView.setClickable(true);
        errorView.setOnClickListener(this);
    }

    private final View inflateLayout(int layoutId) {
        View loadingLayout = LayoutInflater.from(getContext()).inflate(layoutId,
                null);
        return loadingLayout;
    }

    public void setPullToRefreshDataCallBack(PtrDataCallback callback) {
        dataCallback = callback;
    }

    public void setOnPtrRefreshListener(OnPtrRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * 设置下拉方向
     * 
     * @param pullFromStart
     *            是否开启下拉刷新
     * @param pullFromEnd
     *            是否开启上拉加载
     */
    @Override
    public void setPullModes(final boolean pullFromStart,
            final boolean pullFromEnd) {
        // Posted to the view's message queue, so the mode change runs on the UI thread after the
        // current work rather than during this call.
        super.post(new Runnable() {
            @Override
            public void run() {
                applyPullMode(pullFromStart, pullFromEnd);
            }
        });
    }

    @Override
    public boolean canPullDown() {
        Mode mode = super.getMode();
        return Mode.PULL_FROM_START.equals(mode)
                || Mode.BOTH.equals(mode);

    }

    @Override
    public boolean canPullUp() {
        Mode mode = super.getMode();
        return Mode.PULL_FROM_END.equals(mode)
                || Mode.BOTH.equals(mode);
    }

    private void applyPullMode(boolean pullFromStart, boolean pullFromEnd) {
        // Neither flag yields MANUAL_REFRESH_ONLY; for example, (true, false) gives
        // PULL_FROM_START and (true, true) gives BOTH.
        Mode mode = Mode.MANUAL_REFRESH_ONLY;
        if (pullFromStart && pullFromEnd) {
            mode = Mode.BOTH;
        } else if (pullFromStart) {
            mode = Mode.PULL_FROM_START;
        } else if (pullFromEnd) {
            mode = Mode.PULL_FROM_END;
        }
        // Only a real change ends any ongoing refresh and resets the footer labels; an unchanged
        // mode is just logged.
        if (super.getMode().equals(mode)) {
            Logger.warn("PtrListView",
                    "updateListViewPullMode>>>same mode=" + mode);
        } else {
            super.setMode(mode);
            onRefreshComplete();
            setFooterLabel();
        }
    }

    private void setHeaderLabel(String label) {
        headerLayout.setPullLabel(label);
        headerLayout.setRefreshingLabel(label);
        headerLayout.setReleaseLabel(label);
    }

    private void setFooterLabel() {
        footerLayout.setPullLabel(getString(AppResources.string.xw_ptr_pull_up_more));
        footerLayout
                .setRefreshingLabel(getString(AppResources.string.xw_ptr_pull_up_more_refreshing));
        footerLayout
                .setReleaseLabel(getString(AppResources.string.xw_ptr_pull_up_more_release));
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    private void updateRefreshTime() {
        setLastRefreshTime(System.currentTimeMillis());
    }

    private String getString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * 仅显示空数据覆盖层
     */
    public void showEmptyView() {
        // Ends any refresh, hides every cover, then shows only the empty one. The mode is forced
        // back to pull-down only, which turns off load-more until setPullModes is called again.
        onRefreshComplete();
        hideStateViews();
        emptyView.setVisibility(VISIBLE);
        super.setEmptyView(emptyView);
        setHeaderLabel(getString(AppResources.string.xw_ptr_pull_down_refresh));
        super.setMode(Mode.PULL_FROM_START);
    }

    /**
     * 仅显示错误覆盖层
     */
    public void showErrorView() {
        onRefreshComplete();
        hideStateViews();
        errorView.setVisibility(VISIBLE);
        super.setEmptyView(errorView);
        setHeaderLabel(getString(AppResources.string.xw_ptr_pull_down_refresh));
        super.setMode(Mode.PULL_FROM_START);
    }

    public void autoRefresh() {
        // A running refresh is left alone; otherwise the mode is reset to pull-down only before
        // refreshing, which drops any end-side mode set earlier.
        boolean isRefreshing = isRefreshing();
        if (!isRefreshing) {
            setMode(Mode.PULL_FROM_START);
            setRefreshing(true);
        }
    }

    private void notifyPullDown() {
        if (refreshListener != null) {
            refreshListener.onPullDownRefresh();
        }
    }

    private void notifyPullUp() {
        if (refreshListener != null) {
            refreshListener.onLoadMore();
        }
    }

    /**
     * Makes the same call as notifyPullUp, but is reached from the last-item-visible listener
     * rather than from a pull-up gesture.
     */
    private void notifyLoadMore() {
        if (refreshListener != null) {
            refreshListener.onLoadMore();
        }
    }

    private ListView getListView() {
        return super.getRefreshableView();
    }

    /**
     * With this, a ListView reporting one header gives 0, so handleDataSuccess shows the empty
     * cover when the caller has added no header of its own.
     */
    public int getHeaderViewsCount() {
        // 比ListView自身的计数少1
        return getListView().getHeaderViewsCount() - 1;
    }

    public int getFooterViewsCount() {
        // 比ListView自身的计数少1
        return getListView().getFooterViewsCount() - 1;
    }

    /**
     * 数据获取成功
     * 
     * @param resultCode
     * @param dataList
     */
    private void handleDataSuccess(int resultCode, List dataList) {
        Logger.debug("PtrListView", "onDataUpdatedSuccess>>>resultCode="
                + resultCode);
        // Non-empty data hides the covers and shows the list. Empty data keeps the list visible if
        // the caller added headers or footers, so they stay on screen; otherwise the empty cover
        // is shown. For example, an empty page with one caller header keeps the list.
        if (dataList != null && dataList.size() > 0) {
            hideStateViews();
            getListView().setVisibility(VISIBLE);
            setFooterLabel(); // 更新上拉标签
        } else {
            if (getHeaderViewsCount() > 0 || getFooterViewsCount() > 0) {
                super.onRefreshComplete();
                hideStateViews();
                getListView().setVisibility(VISIBLE);
            } else {
                showEmptyView();
            }
        }
    }

    /**
     * 数据获取失败
     * 
     * @param resultCode
     * @param dataList
     */
    private void handleDataFailure(int resultCode, List dataList) {
        Logger.debug("PtrListView", "onDataUpdatedFail>>>resultCode=" + resultCode);

        // A failure that still carries data is only logged and leaves the view as it is.
        if (dataList != null && dataList.size() > 0) {
            Logger.warn("PtrListView",
                    "onDataUpdatedFail>>>Strange! Why the dataList is valid");
        } else {
            // After any earlier success the old content stays and the refresh just ends; before
            // that, the error cover replaces the list.
            if (hasEverSuccess) {
                super.onRefreshComplete();
            } else {
                showErrorView();
            }
        }
    }

    private void hideStateViews() {
        loadingView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        errorView.setVisibility(GONE);
    }

    /**
     * 点击事件
     * 
     * <li>
     * 点击空数据或错误覆盖层刷新
     */
    @Override
    public void onClick(View v) {
        // Only the two covers that register this listener restart loading;
        // setOnClickListenerOnCovers replaces this handler with the caller's.
        if (v == errorView || v == emptyView) {
            autoRefresh();
        }
    }

    public void setOnClickListenerOnCovers(View.OnClickListener listener) {
        if (errorView != null) {
            errorView.setOnClickListener(listener);
        }
        if (emptyView != null) {
            emptyView.setOnClickListener(listener);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        Logger.debug("PtrListView", "onPullDownToRefresh");
        notifyPullDown();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        Logger.debug("PtrListView", "onPullUpToRefresh");
        notifyPullUp();
    }

    /**
     * 下拉状态变化时更新头部文字
     * 
     * @param state
     * @param direction
     */
    @Override
    public void onPullEvent(PullToRefreshBase<ListView> refreshView,
            State state, Mode direction) {
        // During release and refresh the header text is blank; in other states it shows the
        // formatted time of the last success, and before any success it keeps its current text.
        if (state == State.RELEASE_TO_REFRESH
                || state == State.REFRESHING) {
            setHeaderLabel("");
        } else {
            if (getLastRefreshTime() > 0) {
                String date = DateUtils.formatTime(getContext(),
                        getLastRefreshTime()); // 更新时间格式化
                setHeaderLabel(getContext().getString(
                        AppResources.string.xw_ptr_update_time, date));
            }
        }
    }

    @Override
    public void onRefreshResult(int resultCode, int refreshState, List dataList) {
        // Code 0 is success; the two PullToRefreshLayout error codes show a toast only when
        // showErrorToast is set; any other code skips state handling entirely.
        if (resultCode == 0) {
            hasEverSuccess = true;
            updateRefreshTime();
            handleDataSuccess(resultCode, dataList);
        } else if (resultCode == PullToRefreshLayout.RESULT_OTHER_ERROR) {
            if (showErrorToast) {
                ToastManager.getInstance().show(
                        AppResources.string.xw_ptr_pull_up_more_other_error);
            }
            handleDataFailure(resultCode, dataList);
        } else if (resultCode == PullToRefreshLayout.RESULT_NETWORK_ERROR) {
            if (showErrorToast) {
                ToastManager.getInstance()
                        .show(
                                AppResources.string.xw_ptr_pull_up_more_no_network_error);
            }
            handleDataFailure(resultCode, dataList);
        }
        // For every result code the refresh is ended again 500 ms later, while the forward to
        // dataCallback below happens right away.
        super.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefreshComplete();
            }
        }, 500);
        if (null != dataCallback) {
            dataCallback.onRefreshResult(resultCode, refreshState, dataList);
        }
    }

    @Override
    public void onLoadMoreResult(int resultCode, int refreshState, List dataList) {
        // Load-more ends the refresh immediately and, unlike onRefreshResult, neither sets
        // hasEverSuccess nor updates the refresh time.
        super.onRefreshComplete();
        if (resultCode == 0) {
            handleDataSuccess(resultCode, dataList);
        } else if (resultCode == PullToRefreshLayout.RESULT_OTHER_ERROR) {
            if (showErrorToast) {
                ToastManager.getInstance().show(
                        AppResources.string.xw_ptr_pull_up_more_other_error);
            }
            handleDataFailure(resultCode, dataList);
        } else if (resultCode == PullToRefreshLayout.RESULT_NETWORK_ERROR) {
            if (showErrorToast) {
                ToastManager.getInstance()
                        .show(
                                AppResources.string.xw_ptr_pull_up_more_no_network_error);
            }
            handleDataFailure(resultCode, dataList);
        }
        if (null != dataCallback) {
            dataCallback.onLoadMoreResult(resultCode, refreshState, dataList);
        }
    }

    /**
     * Being a field initializer, it exists before the constructors run initView and register it.
     */
    private final OnLastItemVisibleListener lastItemVisibleListener = new OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            Logger.debug("PtrListView", "onLastItemVisible");
            // Load-more on reaching the last item only fires in BOTH mode.
            if (getMode() == Mode.BOTH) {
                notifyLoadMore();
            }
        }
    };
}
