/*
 * Serves a grid with one cell per GroupGridBean from the list given at construction, using the
 * same item_group_setting layout. getView reuses a recycled cell through the ViewHolder stored in
 * its tag. It then loads the photo with the shared ImageLoader, sets the name, shows the delete
 * mark and hides the doctor_list_fr overlay. Taps are not handled here, and the list is kept by
 * reference.
 */
package com.ixveria.smkf_tech.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.GroupGridBean;

import java.util.List;

/**
 * The people chosen so far when inviting to a group, as a grid of photo and name. Each cell
 * carries the delete mark because tapping it removes that person.
 */
public class GroupGridAdapter extends BaseAdapter {

    private Activity activity;
    private List<GroupGridBean> data;

    public GroupGridAdapter(Activity activity, List<GroupGridBean> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws if data is null or the position is out of range; only getCount guards against
        // null.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when entries are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout_ attributes on the XML root are not
            // applied.
            convertView = View.inflate(activity, R.layout.item_group_setting, null);
            holder.head_img = (ImageView) convertView.findViewById(R.id.head_img);
            holder.del_icon = (ImageView) convertView.findViewById(R.id.del_icon);
            holder.doctor_list_fr = (ImageView) convertView.findViewById(R.id.doctor_list_fr);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            // The holder kept in the tag lets later calls skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupGridBean item = data.get(position);
        ImageLoader.getInstance().displayImage(item.PhotoPath, holder.head_img, App.getInstance().imageOptionsHead);
        holder.name.setText(item.Name);
        // Visibility is reset on every call so a recycled cell never keeps an earlier state.
        holder.del_icon.setVisibility(View.VISIBLE);
        holder.doctor_list_fr.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolder {
        ImageView head_img, del_icon, doctor_list_fr;
        TextView name;
    }
}
