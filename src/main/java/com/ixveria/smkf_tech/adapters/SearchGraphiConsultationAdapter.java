/*
 * Shows one row per GraphicConsultationBean using item_view_list_consult_content, recycled through
 * a ViewHolder tag. Each bind picks the display name and loads the user photo through the shared
 * ImageLoader. It hides the department and unread views that the layout carries, then fills in the
 * message and its time. The message passes through ConstansIntent.DisposeString, and the time
 * comes from DateUtil.getDateString with the argument 5 and is then trimmed.
 */
package com.ixveria.smkf_tech.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.base.ConstansIntent;
import com.ixveria.smkf_tech.beans.GraphicConsultationBean;
import com.ixveria.smkf_tech.ronglianyun.utils.DateUtil;

import java.util.List;

/**
 * Search results of the consultation list: photo, name (nickname, else user name), last message
 * and its time. The caller appends later pages to the same list and notifies.
 */
public class SearchGraphiConsultationAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * The same list object is read on every call, so entries added to it appear once the host
     * notifies.
     */
    private List<GraphicConsultationBean> data;

    public SearchGraphiConsultationAdapter(Activity activity, List<GraphicConsultationBean> data) {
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
            // Inflated without a parent, so the layout_ attributes on the XML root are not
            // applied.
            convertView = View.inflate(activity, R.layout.item_view_list_consult_content, null);
            holder.photo = (ImageView) convertView.findViewById(R.id.user_list_img);
            holder.name = (TextView) convertView.findViewById(R.id.item_text_username);
            holder.dep = (TextView) convertView.findViewById(R.id.tv_pre_dep);
            holder.content = (TextView) convertView.findViewById(R.id.service_content);
            holder.time = (TextView) convertView.findViewById(R.id.chatting_time_tv);
            holder.unread = convertView.findViewById(R.id.icon_fragment_first_message);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GraphicConsultationBean item = data.get(position);
        // TextUtils.isEmpty is true both for null and for a zero-length nickname; in either case
        // the user name is shown instead.
        if (TextUtils.isEmpty(item.getNickName())) {
            holder.name.setText(item.getUserName());
        } else {
            holder.name.setText(item.getNickName());
        }
        ImageLoader.getInstance().displayImage(item.getUserPhotoPath(), holder.photo, App.getInstance().imageOptionsHead);
        // Both views are hidden on every bind, so these rows never show a department or an unread
        // mark, recycled or not.
        holder.dep.setVisibility(View.GONE);
        holder.unread.setVisibility(View.GONE);
        // The raw chat content goes through DisposeString before display; the rules it applies are
        // in ConstansIntent.
        holder.content.setText(ConstansIntent.DisposeString(item.getChatContent()));
        // trim() removes any spaces the formatted time carries at either end before it is shown.
        holder.time.setText(DateUtil.getDateString(item.getCreatedTime(), 5).trim());
        // No divider under the last row.
        holder.line.setVisibility(position == data.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    class ViewHolder {
        ImageView photo;
        TextView name, dep, content, time;
        View unread, line;
    }
}
