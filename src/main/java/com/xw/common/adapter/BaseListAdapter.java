/*
 * Adapter over a list of rows, each built from a layout and filled by the subclass's convert
 * through a recycled ViewHolder. Page results arrive through setData(ResponseData): the first page
 * clears the rows, later pages append, and the paging counters are copied from the response. The
 * setData overloads that take a whole list replace the rows and report one page. After every data
 * change it notifies the list view and then the ListHost; errors go only to the host and keep the
 * rows.
 */
package com.xw.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.xw.base.adapter.ViewHolder;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.model.ListResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器：每行由一个布局生成，子类在convert里填行内容。
 * <p>
 * 分页列表：放进PullToRefreshLayout后，下拉刷新调onRefresh（请求第一页），上拉到底调onLoadMore（请求下一页）；
 * 请求结果交给setData(ListResponseData)：第一页替换已有的行，以后的页接在后面；失败交给setError。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * 显示这个适配器的列表，数据到达或出错时得到通知
     */
    public interface ListHost {
        /**
         * 一页数据已放进适配器
         *
         * @param firstPage 是否第一页
         * @param hasMore   后面是否还有页
         */
        void onListData(BaseListAdapter<?> adapter, boolean firstPage, boolean hasMore);

        /**
         * 加载失败
         */
        void onListError(BaseListAdapter<?> adapter, ErrorInfo error);
    }

    protected Context context;
    /** the rows: the list the adapter was made with (its holder's changes show on notifyDataSetChanged) */
    private final List<T> items;
    private final int layoutId;
    /**
     * Server-side total, which can exceed getCount() while more pages remain; e.g. two pages of 20
     * out of 55 give 40 rows and a total of 55.
     */
    private int total;
    private int pageIndex;
    private int pageSize;
    private ListHost host;

    public BaseListAdapter(Context context, int layoutId) {
        this(context, null, layoutId);
    }

    public BaseListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        // A null list becomes a new ArrayList owned here; a given list is used as is, so setData's
        // clear and addAll change the caller's list too.
        this.items = items != null ? items : new ArrayList<T>();
        this.total = this.items.size();
    }

    /**
     * 填一行的内容
     */
    public abstract void convert(ViewHolder holder, T item);

    /**
     * 下拉刷新：请求第一页
     */
    public void onRefresh() {
    }

    /**
     * 上拉加载：请求下一页
     */
    public void onLoadMore() {
    }

    /**
     * 首次加载：默认不做什么（第一页由页面自己请求）
     */
    public void onFirstLoad() {
    }

    /**
     * 第position行用的布局，默认是构造时给的布局
     */
    protected int getItemLayoutId(int position) {
        return layoutId;
    }

    public void setListHost(ListHost host) {
        this.host = host;
    }

    /**
     * 放入一页请求结果（ListResponseData）：第一页替换已有的行，以后的页接在后面
     */
    @SuppressWarnings("unchecked")
    public void setData(ResponseData response) {
        if (response == null) {
            return;
        }
        // The cast is unchecked: a response of another class throws ClassCastException here.
        ListResponseData<T> data = (ListResponseData<T>) response;
        boolean firstPage = data.isFirstPage();
        // E.g. page 1 with 20 rows replaces every row; page 2 with 20 more brings the count to 40.
        if (firstPage) {
            items.clear();
        }
        // getList() must not be null, because addAll throws NullPointerException for a null
        // collection.
        items.addAll(data.getList());
        total = data.getTotal();
        pageIndex = data.getPageIndex();
        pageSize = data.getPageSize();
        // Views are notified before the host, so the host already sees the new getCount() and
        // getItems().
        notifyDataSetChanged();
        if (host != null) {
            host.onListData(this, firstPage, data.hasMore());
        }
    }

    /**
     * 用整个列表替换已有的行（不分页）
     */
    public void setData(List<T> list) {
        setData(list == null ? 0 : list.size(), list);
    }

    /**
     * 用整个列表替换已有的行（不分页），total为总条数
     */
    public void setData(int total, List<T> list) {
        // Passing getItems() itself skips the clear, which would otherwise empty the list before
        // copying it, and keeps the rows as they are.
        if (list != items) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
        }
        this.total = total;
        // The whole list counts as page 1 whose size is the row count, and the host hears
        // firstPage true and hasMore false.
        pageIndex = 1;
        pageSize = items.size();
        notifyDataSetChanged();
        if (host != null) {
            host.onListData(this, true, false);
        }
    }

    /**
     * 加载失败：已有的行保留
     */
    public void setError(ErrorInfo error) {
        if (host != null) {
            host.onListError(this, error);
        }
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * 整个列表的条数（服务端给出的总数）
     */
    public int getTotalCount() {
        return total;
    }

    /**
     * 最近一页的页码，从1开始
     */
    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when rows are added in front or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ViewHolder.get receives convertView and this position's layout id; convert then fills
        // the view it returns.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, getItemLayoutId(position), position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }
}
