/*
 * Lets nodes arrive in batches and sends row binding to bindNode. setNodes merges a batch into the
 * existing tree, and iterativeSetChecked walks a node's whole subtree.
 */
package com.xw.customer.ui.widget.tree;

import android.content.Context;
import android.widget.ListView;

import com.xw.base.adapter.ViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 可勾选的树适配器：节点分批加入（先根，展开时再加子节点），子类在bindNode里填一行
 */
public abstract class TreeAdapter extends TreeListAdapter {

    public TreeAdapter(Context context, int layoutResId, ListView listView, List<TreeNode> nodes,
                       int defaultExpandLevel, int expandedIconResId, int collapsedIconResId) {
        super(context, layoutResId, listView, nodes, defaultExpandLevel, expandedIconResId, collapsedIconResId);
    }

    /**
     * 加入一批节点：父节点已在树中的成为其子节点（见addExtraNodes）
     */
    public void setNodes(List<TreeNode> nodes) {
        // A level limit of 0 expands none of the new nodes, and existing nodes keep their expanded
        // state.
        addExtraNodes(0, nodes);
    }

    @Override
    public void bindView(ViewHolder holder, TreeNode node) {
        bindNode(holder, node);
    }

    public abstract void bindNode(ViewHolder holder, TreeNode node);

    /**
     * 勾选或取消节点及其全部子孙；取消时把它们的id从已选表中去掉
     */
    protected void iterativeSetChecked(TreeNode node, boolean checked, Map<Integer, ?> selected) {
        node.setChecked(checked);
        if (!checked && selected != null) {
            // Only unchecking removes ids. Checking leaves selected as it is, so the caller must
            // add ids itself.
            selected.remove(node.getId());
        }
        for (TreeNode child : node.getChildren()) {
            iterativeSetChecked(child, checked, selected);
        }
    }
}
