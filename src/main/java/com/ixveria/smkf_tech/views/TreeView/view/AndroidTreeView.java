/*
 * Renders a TreeNode tree as nested vertical LinearLayouts. getView makes a container for the
 * root, marks the root expanded and fills it with one wrapper per child; each wrapper holds the
 * node's view plus a hidden container for its own children. childContainers maps each built node
 * to that container. expandNode refills it from the node's current children before showing it, so
 * children added later appear on the next expand. A click calls the listener, then toggles.
 * setDefaultContainerStyle must come before getView, because containers take the style when
 * created.
 */
package com.ixveria.smkf_tech.views.TreeView.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.ixveria.smkf_tech.views.TreeView.model.TreeNode;

import java.util.HashMap;
import java.util.Map;

/**
 * 把 TreeNode 树显示成可展开的竖直列表：每个节点下面是它的子节点容器，点节点就展开 / 收起并回调点击监听器。
 */
public class AndroidTreeView {

    private final Context context;
    private final TreeNode root;
    private boolean useAnimation;
    private TreeNode.TreeNodeClickListener nodeClickListener;
    private int containerStyle;
    /**
     * TreeNode does not override equals, so keys match by node identity; a node with no built view
     * has no entry.
     */
    private final Map<TreeNode, LinearLayout> childContainers = new HashMap<TreeNode, LinearLayout>();

    public AndroidTreeView(Context context, TreeNode root) {
        this.context = context;
        this.root = root;
    }

    public void setDefaultAnimation(boolean defaultAnimation) {
        useAnimation = defaultAnimation;
    }

    public void setDefaultNodeClickListener(TreeNode.TreeNodeClickListener listener) {
        nodeClickListener = listener;
    }

    /** style 用于各层子节点容器；divided 由 style 本身体现（如带分隔线）。 */
    public void setDefaultContainerStyle(int style, boolean divided) {
        // The style is read whenever a container is created, so it must be set before views are
        // built.
        containerStyle = style;
    }

    /** 生成整棵树的视图（根节点本身不显示，第一层节点展开显示）。 */
    public View getView() {
        LinearLayout container = createContainer();
        // The root's container must be registered before fillChildren, which looks it up.
        childContainers.put(root, container);
        root.setExpanded(true);
        fillChildren(root);
        return container;
    }

    /** 展开节点（包括之后新加的子节点）。 */
    public void expandNode(TreeNode node) {
        LinearLayout container = childContainers.get(node);
        // Nodes whose view has not been built have no container, so the call is ignored.
        if (container == null) {
            return;
        }
        // Refilling rebuilds every child view, and createNodeView reopens the children whose
        // expanded flag is set.
        fillChildren(node);
        container.setVisibility(View.VISIBLE);
        // The fade is read at expand time, so toggling the setting affects later expands only.
        if (useAnimation) {
            AlphaAnimation anim = new AlphaAnimation(0f, 1f);
            anim.setDuration(200);
            container.startAnimation(anim);
        }
        node.setExpanded(true);
        if (node.getViewHolder() != null) {
            node.getViewHolder().toggle(true);
        }
    }

    public void collapseNode(TreeNode node) {
        LinearLayout container = childContainers.get(node);
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        node.setExpanded(false);
        if (node.getViewHolder() != null) {
            node.getViewHolder().toggle(false);
        }
    }

    private void fillChildren(TreeNode parent) {
        LinearLayout container = childContainers.get(parent);
        // Clearing first stops a refill from duplicating rows. Rebuilt children overwrite their
        // old map entries.
        container.removeAllViews();
        for (TreeNode child : parent.getChildren()) {
            container.addView(createNodeView(child), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Unchecked because the holder is used raw, letting any value type reach createNodeView.
     */
    @SuppressWarnings("unchecked")
    private View createNodeView(final TreeNode node) {
        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        // Without a holder, an empty View stands in, so the node still takes part in clicks and
        // nesting.
        View nodeView = node.getViewHolder() != null
                ? node.getViewHolder().createNodeView(node, node.getValue()) : new View(context);
        nodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nodeClickListener != null) {
                    // The listener runs before the toggle, so it sees the expanded state as it was
                    // before the click.
                    nodeClickListener.onClick(node, node.getValue());
                }
                if (node.isExpanded()) {
                    collapseNode(node);
                } else {
                    expandNode(node);
                }
            }
        });
        wrapper.addView(nodeView);
        // Children start hidden until the node is expanded.
        LinearLayout children = createContainer();
        children.setVisibility(View.GONE);
        // Registered before expandNode below, which needs this container to exist.
        childContainers.put(node, children);
        wrapper.addView(children);
        // Nodes already flagged expanded open at build time, and this recurses through their
        // expanded descendants.
        if (node.isExpanded()) {
            expandNode(node);
        }
        return wrapper;
    }

    private LinearLayout createContainer() {
        // The four-argument LinearLayout constructor applies containerStyle as the default style
        // resource; 0 applies none.
        LinearLayout container = new LinearLayout(context, null, 0, containerStyle);
        container.setOrientation(LinearLayout.VERTICAL);
        return container;
    }
}
