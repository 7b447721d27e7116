/*
 * Holds one node's fixed id, parent id, label and data, plus the tree links and display flags.
 * Parent and children start empty and are filled when TreeNodeAdapter builds the tree.
 */
package com.xw.customer.ui.widget.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的一个节点：id、父节点id、显示文字与所带数据；子节点由适配器按父节点id挂上。
 */
public class TreeNode {

    private final int id;
    private final int pId;
    private final String label;
    /** 节点所带的数据（如部门） */
    public Object data;

    private TreeNode parent;
    private final List<TreeNode> children = new ArrayList<TreeNode>();
    private boolean expanded;
    private boolean checked;

    public TreeNode(int id, int pId, String label, Object data) {
        this.id = id;
        this.pId = pId;
        this.label = label;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getLabel() {
        return label;
    }

    public TreeNode getParent() {
        return parent;
    }

    /**
     * Package-private. It is set while the adapter builds the tree.
     */
    void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    /** @return 是否已挂有子节点 */
    public boolean isParent() {
        // True only once children are attached, so a node whose children have not been loaded yet
        // counts as a leaf.
        return !children.isEmpty();
    }

    public boolean isRoot() {
        return parent == null;
    }

    /** @return 层级，根为0 */
    public int getLevel() {
        // Walks up the parent chain on every call, so the cost grows with depth. For example, a
        // grandchild of a root returns 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** 收起时连同子孙一起收起 */
    public void setExpanded(boolean expanded) {
        // Expanding does not touch descendants, so a node that is expanded again shows its
        // children collapsed.
        this.expanded = expanded;
        if (!expanded) {
            for (TreeNode child : children) {
                child.setExpanded(false);
            }
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
