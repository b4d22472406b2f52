/*
 * Shows one row per PartcipantsListBean using item_course_vedio_student, the same layout
 * PartcipantsListAdapter uses, with its doctor_list_fr overlay and offline_icon hidden. Rows are
 * inflated from the parent's context and recycled through a ViewHolder tag that holds the photo
 * and name views. Each bind sets the member name and loads the photo through the shared
 * ImageLoader with the app's head-image options.
 */
package com.ixveria.smkf_tech.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.PartcipantsListBean;

import java.util.List;

/**
 * 报名学员: photo and name of each person enrolled in a course. Online state means nothing
 * outside a live room, so no offline mark is shown.
 */
public class MyRegistrationCoursePersonListAdapter extends BaseAdapter {

    /**
     * Kept by reference; a null list reports 0 rows.
     */
    private List<PartcipantsListBean> data;

    public MyRegistrationCoursePersonListAdapter(List<PartcipantsListBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_vedio_student, parent, false);
            holder.pic_img = (ImageView) convertView.findViewById(R.id.pic_img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            // The overlay and icon are hidden once when the row is inflated and nothing shows them
            // again, so a recycled row needs no reset.
            convertView.findViewById(R.id.doctor_list_fr).setVisibility(View.GONE);
            convertView.findViewById(R.id.offline_icon).setVisibility(View.GONE);
            // Only the views that the bind step changes are kept in the holder.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PartcipantsListBean item = data.get(position);
        holder.name.setText(item.MembName);
        // The image may arrive after getView returns; the head-image options decide what shows in
        // the meantime.
        ImageLoader.getInstance().displayImage(item.PhotoPath, holder.pic_img, App.getInstance().imageOptionsHead);
        return convertView;
    }

    class ViewHolder {
        ImageView pic_img;
        TextView name;
    }
}
