/*
 * Keeps two lists. allNodes holds every node in pre-order, with children following their parent.
 * visibleNodes holds the nodes whose ancestors are all expanded, and it is what the ListView
 * shows. build() relinks the nodes by parent id and rebuilds allNodes, then refreshVisible()
 * recomputes visibleNodes. Every public change ends with notifyDataSetChanged. The constructor
 * also takes over the list's item clicks, so a tap notifies the listener and toggles rows that
 * have children.
 */
package com.xw.customer.ui.widget.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 把一组带父节点id的节点显示成可展开的树：列表只显示祖先都已展开的节点，按树的先序排列。
 * 行点击先交给OnTreeNodeClickListener，再展开或收起已有子节点的行。
 */
public abstract class TreeNodeAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected ListView listView;
    /** 全部节点（先序） */
    protected List<TreeNode> allNodes = new ArrayList<TreeNode>();
    /** 显示的节点 */
    protected List<TreeNode> visibleNodes = new ArrayList<TreeNode>();
    protected int expandedIconResId;
    protected int collapsedIconResId;
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public TreeNodeAdapter(ListView listView, Context context, List<TreeNode> nodes, int defaultExpandLevel,
                           int expandedIconResId, int collapsedIconResId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
        this.expandedIconResId = expandedIconResId;
        this.collapsedIconResId = collapsedIconResId;
        build(nodes, defaultExpandLevel);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header views shift ListView positions, so their count is subtracted to index
                // visibleNodes. Taps on headers or footers fall out of range and are ignored.
                int index = position - TreeNodeAdapter.this.listView.getHeaderViewsCount();
                if (index < 0 || index >= visibleNodes.size()) {
                    return;
                }
                TreeNode node = visibleNodes.get(index);
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onNodeClick(node, index);
                }
                // The listener runs first and sees the row before it toggles.
                if (node.isParent()) {
                    expandOrCollapse(index);
                }
            }
        });
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
        this.onTreeNodeClickListener = listener;
    }

    /**
     * 用这些节点重建整棵树，层级小于defaultExpandLevel的节点展开
     */
    public void setNodes(List<TreeNode> nodes, int defaultExpandLevel) {
        build(nodes, defaultExpandLevel);
        notifyDataSetChanged();
    }

    /**
     * 把节点加进树：父节点在树中的挂到父节点下，其余成为根；已有的id不重复加入
     */
    public void addExtraNodes(int defaultExpandLevel, List<TreeNode> nodes) {
        // New nodes are appended after the existing ones. A node whose id is already in the tree,
        // or repeats within the batch, is skipped, and the first one is kept.
        List<TreeNode> merged = new ArrayList<TreeNode>(allNodes);
        Map<Integer, TreeNode> known = new HashMap<Integer, TreeNode>();
        for (TreeNode node : allNodes) {
            known.put(node.getId(), node);
        }
        for (TreeNode node : nodes) {
            if (!known.containsKey(node.getId())) {
                merged.add(node);
                known.put(node.getId(), node);
            }
        }
        // -1 rebuilds the links without resetting any node's expanded state.
        build(merged, -1);
        // Levels are known only after build. For example, with defaultExpandLevel 2, a new root
        // (level 0) and its new child (level 1) are expanded, but a new grandchild (level 2) is
        // not. Nodes outside the batch are left as they were.
        for (TreeNode node : nodes) {
            if (node.getLevel() < defaultExpandLevel) {
                node.setExpanded(true);
            }
        }
        refreshVisible();
        notifyDataSetChanged();
    }

    /** 同addExtraNodes */
    public void insertNodes(int defaultExpandLevel, List<TreeNode> nodes) {
        addExtraNodes(defaultExpandLevel, nodes);
    }

    /** 加一个节点 */
    public void addNode(TreeNode node) {
        List<TreeNode> nodes = new ArrayList<TreeNode>();
        nodes.add(node);
        // A level limit of 0 means the added node starts collapsed.
        addExtraNodes(0, nodes);
    }

    /**
     * 展开或收起显示列表中这一位置的节点
     */
    public void expandOrCollapse(int position) {
        if (position < 0 || position >= visibleNodes.size()) {
            return;
        }
        TreeNode node = visibleNodes.get(position);
        // Leaves have nothing to show, so only nodes with children toggle.
        if (node != null && node.isParent()) {
            node.setExpanded(!node.isExpanded());
            refreshVisible();
            notifyDataSetChanged();
        }
    }

    /** @return 全部节点（先序） */
    public List<TreeNode> getAllNodes() {
        // Returns the live list. Every rebuild replaces it with a new list, so a reference held
        // from earlier stops tracking the tree.
        return allNodes;
    }

    private void build(List<TreeNode> nodes, int defaultExpandLevel) {
        Map<Integer, TreeNode> byId = new HashMap<Integer, TreeNode>();
        for (TreeNode node : nodes) {
            byId.put(node.getId(), node);
        }
        List<TreeNode> roots = new ArrayList<TreeNode>();
        // Children are cleared first, so rebuilding from nodes already in the tree does not attach
        // them twice.
        for (TreeNode node : nodes) {
            node.getChildren().clear();
        }
        for (TreeNode node : nodes) {
            // A node becomes a root when its pId equals its own id or matches no node in this
            // list. For example, pId 0 with no node whose id is 0 makes a root.
            TreeNode parent = node.getpId() == node.getId() ? null : byId.get(node.getpId());
            node.setParent(parent);
            if (parent == null) {
                roots.add(node);
            } else {
                parent.getChildren().add(node);
            }
        }
        // Roots keep their input order and children keep theirs, which gives a pre-order list.
        allNodes = new ArrayList<TreeNode>();
        for (TreeNode root : roots) {
            addInOrder(root);
        }
        // A negative level keeps every node's expanded flag. Otherwise, nodes above the limit are
        // expanded and all others are collapsed; for example, 1 opens only the roots.
        if (defaultExpandLevel >= 0) {
            for (TreeNode node : allNodes) {
                node.setExpanded(node.getLevel() < defaultExpandLevel);
            }
        }
        refreshVisible();
    }

    private void addInOrder(TreeNode node) {
        allNodes.add(node);
        for (TreeNode child : node.getChildren()) {
            addInOrder(child);
        }
    }

    private void refreshVisible() {
        visibleNodes = new ArrayList<TreeNode>();
        for (TreeNode node : allNodes) {
            boolean shown = true;
            // Checks every ancestor, so a collapsed grandparent hides a node even when its parent
            // is expanded.
            for (TreeNode p = node.getParent(); p != null; p = p.getParent()) {
                if (!p.isExpanded()) {
                    shown = false;
                    break;
                }
            }
            if (shown) {
                visibleNodes.add(node);
            }
        }
    }

    @Override
    public int getCount() {
        return visibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows expand or collapse.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position passed on is the index among visible rows.
        return getView(visibleNodes.get(position), position, convertView, parent);
    }

    /**
     * 一行的视图
     */
    public abstract View getView(TreeNode node, int position, View convertView, ViewGroup parent);
}
