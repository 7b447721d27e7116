/*
 * Callback for a tapped tree row. The position counts visible rows and excludes list headers.
 */
package com.xw.customer.ui.widget.tree;

/**
 * 树的行被点击
 */
public interface OnTreeNodeClickListener {
    void onNodeClick(TreeNode node, int position);
}
