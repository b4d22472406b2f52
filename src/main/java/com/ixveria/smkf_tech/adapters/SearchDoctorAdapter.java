/*
 * Renders one row per TransferChildBean in item_transfer_child, inflated without a parent and
 * recycled through a ViewHolder tag. Each bind loads the photo through the shared ImageLoader and
 * fills in the name, department and post. It shows or hides the two offline views based on
 * OnlineStatus and hides the divider on the final row. The list is kept by reference, so changes
 * made by the host appear after it notifies.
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
import com.ixveria.smkf_tech.beans.TransferChildBean;

import java.util.List;

/**
 * Doctor search results: photo, name, department and post. Offline doctors (OnlineStatus other
 * than 1) get the offline overlay and icon.
 */
public class SearchDoctorAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * getCount guards against null, but getView and the divider check call data directly.
     */
    private List<TransferChildBean> data;

    public SearchDoctorAdapter(Activity activity, List<TransferChildBean> data) {
        this.activity = activity;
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
            // No parent is passed, so the layout_ attributes on the XML root are not applied.
            convertView = View.inflate(activity, R.layout.item_transfer_child, null);
            holder.photo = (ImageView) convertView.findViewById(R.id.user_list_img);
            holder.offline = (ImageView) convertView.findViewById(R.id.doctor_list_fr);
            holder.offline_icon = (ImageView) convertView.findViewById(R.id.offline_icon);
            holder.name = (TextView) convertView.findViewById(R.id.item_text_docname);
            holder.dep = (TextView) convertView.findViewById(R.id.tv_doc_dep);
            holder.post = (TextView) convertView.findViewById(R.id.tv_doc_post);
            // Kept as a plain View because only its visibility changes.
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TransferChildBean item = data.get(position);
        ImageLoader.getInstance().displayImage(item.PhotoPath, holder.photo, App.getInstance().imageOptionsHead);
        holder.name.setText(item.Name);
        holder.dep.setText(item.DepartName);
        holder.post.setText(item.PostName);
        // Status 1 hides both offline views; any other value, e.g. 0, shows them.
        int offline = item.OnlineStatus == 1 ? View.GONE : View.VISIBLE;
        holder.offline.setVisibility(offline);
        holder.offline_icon.setVisibility(offline);
        // With 5 results only position 4 loses its divider; it is set every time so a recycled
        // last row gets its line back when reused higher up.
        holder.line.setVisibility(position == data.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    class ViewHolder {
        ImageView photo, offline, offline_icon;
        TextView name, dep, post;
        View line;
    }
}
