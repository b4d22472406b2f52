/*
 * Feeds an ExpandableListView for choosing group members: departments are groups and their doctors
 * are children. Children come from each TransferGroupBean's data list, which counts as empty while
 * null. The group row's select-all box edits the beans only when clearing; choosing all is left to
 * the host through Back, after which the host changes the beans. Every box tap ends with
 * notifyDataSetChanged, so the count text and box state are recomputed from SelCount and Count.
 */
package com.ixveria.smkf_tech.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.TransferChildBean;
import com.ixveria.smkf_tech.beans.TransferGroupBean;

import java.util.List;

/**
 * 选择群成员: departments as groups (name, chosen/total count, select-all box) and their doctors
 * as children (chosen mark, photo, name, post). A department's doctors are null until its first
 * expand loads them.
 * <p>
 * The select-all box of a fully chosen department clears the department's choices here and then
 * tells the host through Back.DelAll. Otherwise it asks the host to choose them all: Back.AddAll
 * when the doctors are loaded, Back.Update (load, then choose all) when not.
 */
public class GroupCreateAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    private List<TransferGroupBean> data;
    /**
     * Null until setBack is called; while null, tapping a department's box clears it if it was
     * fully chosen but cannot choose anything.
     */
    private Back back;

    public GroupCreateAdapter(Activity activity, List<TransferGroupBean> data) {
        this.activity = activity;
        this.data = data;
    }

    public void setBack(Back back) {
        this.back = back;
    }

    public interface Back {
        void DelAll(int groupPosition);

        void AddAll(int groupPosition);

        void Update(int position);
    }

    @Override
    public int getGroupCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A department whose doctors are not loaded yet has null data and reports no children, so
        // expanding it shows nothing until the host fills it and notifies.
        List<TransferChildBean> children = data.get(groupPosition).data;
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).data.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, which change when the lists change, so they are not stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.group_create_group_adapter, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.group_create_name);
            holder.count = (TextView) convertView.findViewById(R.id.group_create_count);
            holder.check = (CheckBox) convertView.findViewById(R.id.group_create_check);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        final TransferGroupBean group = data.get(groupPosition);
        holder.name.setText(group.DepartName);
        // Shows chosen over total, such as "3/10".
        holder.count.setText(group.SelCount + "/" + group.Count);
        // Computed at bind time: with Count 5 and SelCount 5 the box is checked, with SelCount 4
        // it is not; a department with Count 0 is never treated as fully chosen.
        final boolean allChosen = group.Count > 0 && group.SelCount >= group.Count;
        holder.check.setChecked(allChosen);
        // The listener is set again on every bind and captures allChosen as it was when the row
        // was drawn, which is the state the user saw when tapping.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing happens here: SelCount drops to 0 and every loaded doctor is unmarked
                // before the host hears of it.
                if (allChosen) {
                    group.SelCount = 0;
                    if (group.data != null) {
                        for (TransferChildBean child : group.data) {
                            child.isSelect = false;
                        }
                    }
                    // The host is told after the beans are already cleared, so it sees the cleared
                    // state.
                    if (back != null) {
                        back.DelAll(groupPosition);
                    }
                } else if (back != null) {
                    // Null data means the department was never expanded, so the host must load the
                    // doctors before choosing them all.
                    if (group.data == null) {
                        back.Update(groupPosition);
                    } else {
                        back.AddAll(groupPosition);
                    }
                }
                // A CheckBox flips itself when tapped; redrawing resets every box to the state
                // computed from the counts, so the box only shows checked once the host has raised
                // SelCount.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.group_create_child_adapter, parent, false);
            holder.check = (CheckBox) convertView.findViewById(R.id.group_create_child_check);
            holder.photo = (ImageView) convertView.findViewById(R.id.user_list_img);
            holder.name = (TextView) convertView.findViewById(R.id.item_text_docname);
            holder.post = (TextView) convertView.findViewById(R.id.tv_doc_post);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        TransferChildBean child = data.get(groupPosition).data.get(childPosition);
        // Reused child rows always get the box set from isSelect, so no stale mark is carried
        // over.
        holder.check.setChecked(child.isSelect);
        // Uses the app-wide head image options for the doctor's photo.
        ImageLoader.getInstance().displayImage(child.PhotoPath, holder.photo, App.getInstance().imageOptionsHead);
        holder.name.setText(child.Name);
        holder.post.setText(child.PostName);
        return convertView;
    }

    class GroupHolder {
        TextView name, count;
        CheckBox check;
    }

    class ChildHolder {
        CheckBox check;
        ImageView photo;
        TextView name, post;
    }
}
