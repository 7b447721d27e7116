/*
 * Base for adapters over a fixed list that hands the context, items and row layout straight to
 * BaseListAdapter.
 */
package com.xw.base.adapter;

import android.content.Context;

import com.xw.common.adapter.BaseListAdapter;

import java.util.List;

/**
 * 显示给定列表的适配器（不分页）：子类在convert里填行内容
 */
public abstract class SimpleListAdapter<T> extends BaseListAdapter<T> {

    public SimpleListAdapter(Context context, List<T> items, int layoutId) {
        super(context, items, layoutId);
    }
}
