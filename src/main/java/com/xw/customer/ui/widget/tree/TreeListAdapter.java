/*
 * Turns the node-level getView into a recycled row. It gets a ViewHolder for layoutResId through
 * convertView, has the subclass's bindView fill it, and returns the holder's root view.
 */
package com.xw.customer.ui.widget.tree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.xw.base.adapter.ViewHolder;

import java.util.List;

/**
 * 行布局由ViewHolder复用的树适配器：子类在bindView里填一行
 */
public abstract class TreeListAdapter extends TreeNodeAdapter {

    private final int layoutResId;

    public TreeListAdapter(Context context, int layoutResId, ListView listView, List<TreeNode> nodes,
                           int defaultExpandLevel, int expandedIconResId, int collapsedIconResId) {
        super(listView, context, nodes, defaultExpandLevel, expandedIconResId, collapsedIconResId);
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(TreeNode node, int position, View convertView, ViewGroup parent) {
        // Rows can be recycled, so bindView should set every view it touches.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutResId, position);
        bindView(holder, node);
        return holder.getConvertView();
    }

    public abstract void bindView(ViewHolder holder, TreeNode node);
}
