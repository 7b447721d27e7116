/*
 * Base fragment that wraps each subclass's content in a ViewFlipper holding loading, empty and
 * error pages, and switches among them with the show methods. onCreateViewIfNull inflates the
 * shell, appends the subclass's content view after the flipper's existing children, and wires the
 * error page to retry by calling onViewCreatedComplete again. The hosting activity is pushed onto
 * the application's stack on create and popped on destroy.
 */
package com.xw.customer.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.customer.R;
import com.xw.customer.base.CustomerApplication;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.view.AbsXwViewFragment;

/**
 * 功能描述：Fragment基类
 */
public abstract class BaseViewFragment extends AbsXwViewFragment {

    /**
     * Page indexes used below: 0 loading, 1 empty, 2 error, 3 content. showNormalView relies on
     * the layout supplying three children before the content view is appended.
     */
    ViewFlipper vf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomerApplication.getInstance().pushActivity(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CustomerApplication.getInstance().popActivity(getActivity());
    }

    @Override
    public final View onCreateViewIfNull(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.e(getClass().getSimpleName());
        View view = inflater.inflate(R.layout.xwc_frag_base_ui, null);
        vf = (ViewFlipper) view.findViewById(R.id.xwc_base_ui_vf);
        // A null content view is skipped, leaving the flipper with only the pages from the layout.
        View contentView = onCreateContentView(inflater, container, savedInstanceState);
        if (contentView != null) {
            vf.addView(contentView);
        }
        // Must run after the inflate, because the retry listener is attached to flipper child 2,
        // the error page.
        initListener();
        return view;
    }

    private void initListener() {
        // 加载失败,点击重新加载事件
        vf.getChildAt(2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoadingView();
                // Retry resets to the loading page and re-invokes the subclass's load hook with a
                // null bundle and extra, so overrides must not depend on those arguments.
                onViewCreatedComplete(v, null, null);
            }
        });
    }

    /**
     * 显示正常状态界面
     */
    public void showNormalView() {
        // Each show method records a status code, hides any loading dialog, then flips to its
        // page.
        super.setViewStatus(200);
        super.hideLoadingDialog();
        vf.setDisplayedChild(3);
    }

    /**
     * 显示正在加载界面
     */
    public void showLoadingView() {
        super.setViewStatus(100);
        super.hideLoadingDialog();
        vf.setDisplayedChild(0);
    }

    /**
     * 显示空界面
     */
    public void showEmptyView() {
        super.setViewStatus(300);
        super.hideLoadingDialog();
        vf.setDisplayedChild(1);
    }

    /**
     * 显示加载错误界面
     */
    public void showErrorView(ErrorInfo errorInfo) {
        super.setViewStatus(400);
        super.hideLoadingDialog();
        vf.setDisplayedChild(2);
        // errorInfo must be non-null, since its message is shown as a toast.
        ToastManager.getInstance().show(errorInfo.getMessage());
    }

    /***
     * 获取内容控件
     */
    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /***
     * 获取加载界面布局id
     */
    public int getLayoutResIdForLoading() {
        return R.layout.xwc_layout_loading;
    }

    /***
     * 获取空数据界面布局id
     */
    public int getLayoutResIdForEmpty() {
        return R.layout.xwc_layout_datanull;
    }

    /***
     * 获取错误界面布局id
     */
    public int getLayoutResIdForError() {
        return R.layout.xwc_layout_error;
    }

    /***
     * 自定义空界面
     */
    public void setCustomerEmptyView(View view) {
        // Replacing at index 1 keeps the error and content pages at indexes 2 and 3, so the other
        // show methods still find them.
        vf.removeViewAt(1);
        vf.addView(view, 1);
    }
}
