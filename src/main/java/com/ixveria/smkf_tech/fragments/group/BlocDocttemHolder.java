/*
 * Builds the row for a doctor node under a group in the tree. createNodeView inflates the layout,
 * loads the photo through the shared ImageLoader and fills in the name, department and post. It
 * then uses the node's place among its siblings to show or hide the divider. It uses the parent
 * group's Type to decide whether the department shows, and the bean's OnlineStatus to decide
 * whether the offline overlay shows.
 */
package com.ixveria.smkf_tech.fragments.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.TransferChildBean;
import com.ixveria.smkf_tech.ronglianyun.utils.DensityUtil;
import com.ixveria.smkf_tech.views.RectangleImageView;
import com.ixveria.smkf_tech.views.TreeView.model.TreeNode;

/**
 * BlocDocttemHolder 子节点（医生）展示
 */
public class BlocDocttemHolder extends TreeNode.BaseNodeViewHolder<BlocDocttemHolder.IconTreeItem> {

    RectangleImageView doctor_list_fr, user_list_img;
    ImageView offline_icon;
    TextView item_text_docname, tv_doc_dep, tv_doc_post;
    View line;
    public BlocDocttemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.item_transfer_child, null, false);
        // The layout is inflated with no parent, so it carries no layout params of its own; this
        // sets full width and content height.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setPadding(DensityUtil.dip2px(13.0F), 0, 0, 0);
        user_list_img = (RectangleImageView) view.findViewById(R.id.user_list_img);
        doctor_list_fr = (RectangleImageView) view.findViewById(R.id.doctor_list_fr);
        offline_icon = (ImageView) view.findViewById(R.id.offline_icon);
        item_text_docname = (TextView) view.findViewById(R.id.item_text_docname);
        tv_doc_dep = (TextView) view.findViewById(R.id.tv_doc_dep);
        tv_doc_post = (TextView) view.findViewById(R.id.tv_doc_post);
        line = view.findViewById(R.id.line);

        // The photo loads asynchronously using the display options held on the App instance.
        ImageLoader.getInstance().displayImage(value.bLocBean.PhotoPath
                ,user_list_img, App.getInstance().imageOptionsHead);
        item_text_docname.setText(value.bLocBean.Name);
        tv_doc_dep.setText(value.bLocBean.DepartName);
        tv_doc_post.setText(value.bLocBean.PostName);

        line.setVisibility(View.VISIBLE);
        // Only the last child loses its divider, so separators appear only between sibling rows.
        if (node.isLastChild()) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }

        // This cast requires the node to have a parent whose value is a
        // BlocDeparttemHolder.IconTreeItem; a node without a parent, or one under a different
        // value type, throws here.
        int type = ((BlocDeparttemHolder.IconTreeItem)node.getParent().getValue()).bLocBean.Type;
        if (type == 4 || type == 1){
            //父节点类型为1或4时隐藏科室名称
            tv_doc_dep.setVisibility(View.GONE);
        } else {
            tv_doc_dep.setVisibility(View.VISIBLE);
        }

        // An OnlineStatus of exactly 1 hides both the frame and the offline icon; any other value,
        // including 0, shows them.
        if (value.bLocBean.OnlineStatus == 1) {
            doctor_list_fr.setVisibility(View.GONE);
            offline_icon.setVisibility(View.GONE);
        } else {
            doctor_list_fr.setVisibility(View.VISIBLE);
            offline_icon.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Wraps the child bean as the node value that createNodeView reads.
     */
    public static class IconTreeItem {
        public TransferChildBean bLocBean;

        public IconTreeItem(TransferChildBean bLocBean) {
            this.bLocBean = bLocBean;
        }
    }

}
