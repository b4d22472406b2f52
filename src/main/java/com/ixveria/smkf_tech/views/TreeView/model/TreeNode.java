/*
 * Tree model node. Each node holds a value, a parent link set by addChild, an ordered child list,
 * an expanded flag, and an optional BaseNodeViewHolder that builds its row view. root() makes a
 * node with a null value and no parent, so its level is 0 and each child is one deeper.
 * AndroidTreeView reads the children, holders and expanded flags to build and toggle views.
 */
package com.ixveria.smkf_tech.views.TreeView.model;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的节点：保存一个值、子节点列表和用来生成节点视图的 BaseNodeViewHolder。根节点（root()）不显示，层级为 0。
 */
public class TreeNode {

    private final Object value;
    private TreeNode parent;
    private final List<TreeNode> children = new ArrayList<TreeNode>();
    /**
     * May be null; the view layer then shows a blank placeholder view.
     */
    private BaseNodeViewHolder viewHolder;
    /**
     * Starts false. AndroidTreeView opens a node on first build only when this is set.
     */
    private boolean expanded;

    public TreeNode(Object value) {
        this.value = value;
    }

    public static TreeNode root() {
        return new TreeNode(null);
    }

    public TreeNode setViewHolder(BaseNodeViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        return this;
    }

    public BaseNodeViewHolder getViewHolder() {
        return viewHolder;
    }

    public TreeNode addChild(TreeNode child) {
        // Setting parent is what lets getLevel and isLastChild walk upward. Returning this allows
        // chaining, so root.addChild(a).addChild(b) adds both to root.
        child.parent = this;
        children.add(child);
        return this;
    }

    public TreeNode addChildren(TreeNode... nodes) {
        for (TreeNode node : nodes) {
            addChild(node);
        }
        return this;
    }

    /**
     * Returns the live list, so adding to it directly changes the tree without setting the child's
     * parent.
     */
    public List<TreeNode> getChildren() {
        return children;
    }

    public int size() {
        return children.size();
    }

    public TreeNode getParent() {
        return parent;
    }

    public Object getValue() {
        return value;
    }

    /** 根节点为 0，根的子节点为 1，依此类推。 */
    public int getLevel() {
        // Counts parent links: for root, then a, then b, b.getLevel() is 2.
        int level = 0;
        for (TreeNode p = parent; p != null; p = p.parent) {
            level++;
        }
        return level;
    }

    public boolean isLastChild() {
        // Compares by identity with the last entry; a node without a parent is never a last child.
        return parent != null && parent.children.get(parent.children.size() - 1) == this;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** 点击节点时回调，value 为节点的值。 */
    public interface TreeNodeClickListener {
        void onClick(TreeNode node, Object value);
    }

    /**
     * 生成节点视图：子类实现 createNodeView，展开 / 收起时 toggle(true / false) 被调用。
     */
    public abstract static class BaseNodeViewHolder<E> {
        /**
         * Context handed in by the caller for inflating or creating the node's view.
         */
        protected Context context;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        /**
         * E is the node value's type; AndroidTreeView passes getValue() without a type check.
         */
        public abstract View createNodeView(TreeNode node, E value);

        /**
         * Called with true on expand and false on collapse; the default does nothing.
         */
        public void toggle(boolean active) {
        }
    }
}
