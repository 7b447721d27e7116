package com.xw.customer.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.servicelocator.UiProvider;
import com.xw.customer.R;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.view.AbsXwViewFragment;

/**
 * The base of the app's screens: the screen's own content view, and the loading, empty and error
 * views shown instead of it while its data loads, when there is none or when loading failed (a tap
 * on the error view loads again).
 */
public abstract class BaseViewFragment extends AbsXwViewFragment {

    /** Loading: the state a screen starts in. */
    public static final int STATUS_LOADING = 100;
    public static final int STATUS_NORMAL = 200;
    public static final int STATUS_EMPTY = 300;
    /** The error state, as AbsXwViewFragment counts it. */
    public static final int STATUS_ERROR = 400;

    private View mContentView;
    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;

    /**
     * @return the screen's own content view
     */
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateViewIfNull(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        mContentView = onCreateContentView(inflater, container, savedInstanceState);
        if (mContentView != null) {
            root.addView(mContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ProgressBar progress = new ProgressBar(getActivity());
        FrameLayout loading = new FrameLayout(getActivity());
        loading.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        mLoadingView = loading;
        root.addView(mLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyView = inflater.inflate(getLayoutResIdForEmpty(), root, false);
        root.addView(mEmptyView);
        mErrorView = inflater.inflate(getLayoutResIdForError(), root, false);
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                refreshView();
            }
        });
        root.addView(mErrorView);
        applyViewStatus(getViewStatus());
        return root;
    }

    /**
     * @return the layout shown when the screen or one of its lists has no data
     */
    protected int getLayoutResIdForEmpty() {
        UiProvider provider = ServiceLocator.getInstance().getUiProvider();
        return provider != null ? provider.getEmptyLayout() : R.layout.xwc_layout_empty;
    }

    /**
     * @return the layout shown when loading the screen or one of its lists failed
     */
    protected int getLayoutResIdForError() {
        UiProvider provider = ServiceLocator.getInstance().getUiProvider();
        return provider != null ? provider.getErrorLayout() : R.layout.xwc_layout_error;
    }

    @Override
    protected void setViewStatus(int viewStatus) {
        super.setViewStatus(viewStatus);
        applyViewStatus(viewStatus);
    }

    private void applyViewStatus(int status) {
        if (mLoadingView == null) {
            return;
        }
        if (mContentView != null) {
            mContentView.setVisibility(status == STATUS_NORMAL ? View.VISIBLE : View.INVISIBLE);
        }
        mLoadingView.setVisibility(status == STATUS_LOADING ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(status == STATUS_EMPTY ? View.VISIBLE : View.GONE);
        mErrorView.setVisibility(status == STATUS_ERROR ? View.VISIBLE : View.GONE);
    }

    public void showNormalView() {
        setViewStatus(STATUS_NORMAL);
    }

    public void showLoadingView() {
        setViewStatus(STATUS_LOADING);
    }

    public void showEmptyView() {
        setViewStatus(STATUS_EMPTY);
    }

    /**
     * Shows the error view with the error's message.
     */
    public void showErrorView(ErrorInfo errorInfo) {
        if (mErrorView != null && errorInfo != null && errorInfo.getMessage() != null) {
            TextView message = (TextView) mErrorView.findViewById(R.id.xwc_error_message);
            if (message != null) {
                message.setText(errorInfo.getMessage());
            }
        }
        setViewStatus(STATUS_ERROR);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType, ResponseData responseData, Bundle bundle) {
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
    }
}
