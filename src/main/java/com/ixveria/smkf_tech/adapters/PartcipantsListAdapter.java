/*
 * Shows one row per PartcipantsListBean from the list given at construction, inflating
 * item_course_vedio_student with the stored context. Recycled rows keep the photo, overlay,
 * offline icon and name in a ViewHolder tag. Each bind sets the name and loads the photo through
 * the shared ImageLoader. It then derives one visibility from OnlineStatus, and both offline views
 * use it.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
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
 * 参与人员: photo and name of each member of a live course. Members not online (OnlineStatus other
 * than 1) get the offline overlay and icon.
 */
public class PartcipantsListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference; a null list reports 0 rows.
     */
    private List<PartcipantsListBean> data;

    public PartcipantsListAdapter(Context context, List<PartcipantsListBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws for a null list or an out-of-range position.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_vedio_student, parent, false);
            holder.pic_img = (ImageView) convertView.findViewById(R.id.pic_img);
            holder.doctor_list_fr = (ImageView) convertView.findViewById(R.id.doctor_list_fr);
            holder.offline_icon = (ImageView) convertView.findViewById(R.id.offline_icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PartcipantsListBean item = data.get(position);
        holder.name.setText(item.MembName);
        ImageLoader.getInstance().displayImage(item.PhotoPath, holder.pic_img, App.getInstance().imageOptionsHead);
        // Only exactly 1 counts as online: status 1 gives GONE, and any other value, e.g. 0 or 2,
        // gives VISIBLE.
        int offline = item.OnlineStatus == 1 ? View.GONE : View.VISIBLE;
        holder.offline_icon.setVisibility(offline);
        // Both views are set on every bind, so a row recycled from an offline member does not keep
        // its overlay when it shows an online one.
        holder.doctor_list_fr.setVisibility(offline);
        return convertView;
    }

    class ViewHolder {
        ImageView pic_img, doctor_list_fr, offline_icon;
        TextView name;
    }
}
