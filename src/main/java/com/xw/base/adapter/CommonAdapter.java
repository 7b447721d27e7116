/*
 * Base for list adapters that leaves all row building to BaseListAdapter, passing the context,
 * items and row layout on.
 */
package com.xw.base.adapter;

import android.content.Context;

import com.xw.common.adapter.BaseListAdapter;

import java.util.List;

/**
 * 通用列表适配器：子类在convert里填行内容
 */
public abstract class CommonAdapter<T> extends BaseListAdapter<T> {

    public CommonAdapter(Context context, List<T> items, int layoutId) {
        super(context, items, layoutId);
    }
}
