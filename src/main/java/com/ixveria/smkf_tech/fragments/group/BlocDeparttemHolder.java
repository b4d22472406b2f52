/*
 * Renders a group row in the tree and flips its arrow when the row is expanded or collapsed.
 * createNodeView inflates the row, fills the title from the wrapped bean and keeps the arrow view
 * in a field, which toggle later swaps between two images.
 */
package com.ixveria.smkf_tech.fragments.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.TransferGroupBean;
import com.ixveria.smkf_tech.ronglianyun.utils.DensityUtil;
import com.ixveria.smkf_tech.views.TreeView.model.TreeNode;

/**
 * BlocDeparttemHolder 组节点展示
 */
public class BlocDeparttemHolder extends TreeNode.BaseNodeViewHolder<BlocDeparttemHolder.IconTreeItem> {

    /**
     * Both views are assigned only in createNodeView, so toggle works only after this holder has
     * built its view.
     */
    private TextView group_title;
    private ImageView group_icon;

    public BlocDeparttemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.item_transfer_group, null, false);
        group_title = (TextView) view.findViewById(R.id.group_title);
        group_icon = (ImageView) view.findViewById(R.id.group_icon);
        group_title.setPadding(DensityUtil.dip2px(13.0F), 0, 0, 0);
        // The title joins DepartName and Count, so a DepartName of "A" with a Count of 5 shows "A
        // (5人)".
        group_title.setText(value.bLocBean.DepartName + " (" + value.bLocBean.Count + "人)");
        view.setBackgroundColor(0xfffafafa);
        return view;
    }


    @Override
    public void toggle(boolean active) {
        // An active node shows pullup_icon, and an inactive one shows pulldown_icon.
        if (active) {
            group_icon.setImageResource(R.drawable.pullup_icon);
        } else {
            group_icon.setImageResource(R.drawable.pulldown_icon);
        }
    }

    /**
     * This wrapper is the tree node's value, and BlocDocttemHolder casts a child's parent value to
     * this type to read bLocBean.Type.
     */
    public static class IconTreeItem {
        public TransferGroupBean bLocBean;

        public IconTreeItem(TransferGroupBean bLocBean) {
            this.bLocBean = bLocBean;
        }
    }

}
