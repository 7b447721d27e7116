/*
 * A LinearLayout that shows every row of a ListAdapter as a direct child, with no scrolling or
 * view recycling. An observer on the current adapter rebuilds all rows whenever the data changes
 * or is invalidated.
 */
package com.xw.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.xw.common.adapter.BaseListAdapter;

import java.util.List;

/**
 * 不滚动的列表：把适配器的每一行直接排在这个LinearLayout里（横排或竖排），数据变化时重排
 */
public class CustomListView extends LinearLayout {

    /**
     * CustomListView用的适配器：子类在convert里填行内容
     */
    public abstract static class ItemAdapter<T> extends BaseListAdapter<T> {

        public ItemAdapter(Context context, List<T> items, int layoutId) {
            super(context, items, layoutId);
        }
    }

    /**
     * Only the adapter held here is observed; setAdapter moves the observer from the old adapter
     * to the new one.
     */
    private ListAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutItems();
        }

        @Override
        public void onInvalidated() {
            layoutItems();
        }
    };

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering the old adapter stops its later changes from rebuilding rows that now
            // belong to a different adapter.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Rebuilds right away, so setting a null adapter clears all existing rows.
        layoutItems();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    private void layoutItems() {
        // All old rows are removed first, so rebuilding never leaves duplicates, and an empty
        // adapter leaves the layout empty.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter create every row anew, and each change rebuilds
            // every row, so this suits short lists.
            addView(adapter.getView(i, null, this));
        }
    }
}
