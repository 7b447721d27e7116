/*
 * Keeps the rows as the caller's list reference, not a copy, and draws them from one layout.
 * getView hands each row's holder and item to the subclass's bindItem.
 */
package com.xw.common.widget.picker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.xw.base.adapter.ViewHolder;

import java.util.List;

/**
 * The rows of a column of a two-column picker, each from one layout; subclasses fill a row in
 * bindItem.
 */
public abstract class BasePickerAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;
    private final int layoutId;

    public BasePickerAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    public abstract void bindItem(ViewHolder holder, T item);

    @Override
    public int getCount() {
        // A null list shows an empty column instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // Unlike getCount, this has no null guard; it is reached only for positions getCount
        // allowed.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // bindItem runs on every call. The list passes back rows already used for other positions
        // as convertView, so every view of the row must be set again.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, position);
        bindItem(holder, getItem(position));
        return holder.getConvertView();
    }
}
