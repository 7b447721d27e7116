/*
 * Tracks which of four display states a refreshable list is in, alongside the rows kept by
 * BaseListAdapter. It starts as loading, becomes normal or empty by row count, or becomes error.
 * Each setter fixes the state before handing the data on.
 */
package com.xw.common.adapter;

import android.content.Context;

import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.model.ListResponseData;

import java.util.List;

/**
 * 可刷新列表的适配器：子类在convert里填行；setItems放入整个列表，getViewStatus告诉列表现在的显示状态。
 */
public abstract class RefreshListAdapter<T> extends BaseListAdapter<T> {

    /** 有数据，正常显示 */
    public static final int STATUS_NORMAL = 100;
    /** 没有数据 */
    public static final int STATUS_EMPTY = 101;
    /** 加载出错 */
    public static final int STATUS_ERROR = 102;
    /** 还没有数据到达 */
    public static final int STATUS_LOADING = 103;

    private int viewStatus = STATUS_LOADING;

    public RefreshListAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public RefreshListAdapter(Context context, List<T> items, int layoutId) {
        super(context, items, layoutId);
    }

    /**
     * 用整个列表替换已有的行
     */
    public void setItems(List<T> items) {
        setItems(items == null ? 0 : items.size(), items);
    }

    /**
     * 用整个列表替换已有的行，total为真实数据的条数（0表示只有占位行）
     */
    public void setItems(int total, List<T> items) {
        // Goes by total, not items.size(), so setItems(0, placeholders) shows empty even though
        // rows exist.
        viewStatus = total > 0 ? STATUS_NORMAL : STATUS_EMPTY;
        setData(total, items);
    }

    @Override
    public void setData(ResponseData response) {
        // 先按放入后的行数定状态，notifyDataSetChanged和host回调时状态已是新的
        ListResponseData<?> data = (ListResponseData<?>) response;
        // Counts the rows after merging. A first page of 3 gives 0+3=3 (normal), a later empty
        // page over 10 rows gives 10 (still normal), and null keeps the current count.
        int count = data == null ? getCount() : (data.isFirstPage() ? 0 : getCount()) + data.getList().size();
        viewStatus = count > 0 ? STATUS_NORMAL : STATUS_EMPTY;
        super.setData(response);
    }

    @Override
    public void setError(ErrorInfo error) {
        // Set before super so that its callbacks already read the error state.
        viewStatus = STATUS_ERROR;
        super.setError(error);
    }

    /**
     * @return STATUS_NORMAL, STATUS_EMPTY, STATUS_ERROR or STATUS_LOADING
     */
    public int getViewStatus() {
        return viewStatus;
    }
}
