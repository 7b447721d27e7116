/*
 * Adds nothing to TreeAdapter. It only forwards its constructor arguments and leaves row binding
 * to subclasses through bindNode.
 */
package com.xw.customer.ui.widget.tree;

import android.content.Context;
import android.widget.ListView;

import java.util.List;

/**
 * 单选部门等用的可勾选树适配器
 */
public abstract class CheckableTreeAdapter extends TreeAdapter {

    public CheckableTreeAdapter(Context context, int layoutResId, ListView listView, List<TreeNode> nodes,
                                int defaultExpandLevel, int expandedIconResId, int collapsedIconResId) {
        super(context, layoutResId, listView, nodes, defaultExpandLevel, expandedIconResId, collapsedIconResId);
    }
}
