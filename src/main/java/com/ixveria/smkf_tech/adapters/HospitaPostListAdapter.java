/*
 * Supplies a list view with one row per post bean, each row showing that bean's post name in a
 * single text view. Rows come from one layout and are reused through a ViewHolder stored in the
 * view's tag. getCount and getView read the current list directly, so a list given to
 * setPostListBeans shows only once notifyDataSetChanged is called.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.HospitaPostListBean;

import java.util.List;

public class HospitaPostListAdapter extends BaseAdapter {
    List<HospitaPostListBean> postListBeans;
    Context context;

    public HospitaPostListAdapter(List<HospitaPostListBean> postListBeans, Context context) {
        this.postListBeans = postListBeans;
        this.context = context;
    }

    public void setPostListBeans(List<HospitaPostListBean> postListBeans) {
        this.postListBeans = postListBeans;
    }

    @Override
    public int getCount() {
        return postListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return postListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        ViewHolder vh;
        getItemViewType(position);
        // Views whose tag is not a ViewHolder are inflated anew instead of reused, which keeps the
        // cast in the else branch from failing.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.hospita_post_listadapter, null);
            vh.profe_eet_four = (TextView) convertView.findViewById(R.id.profe_eet_four);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // position must be below the list size; with an empty list getCount returns 0 and getView
        // is never reached.
        HospitaPostListBean info = postListBeans.get(position);
        vh.profe_eet_four.setText(info.getPostName());
        return convertView;
    }

    class ViewHolder {
        TextView profe_eet_four;
    }
}
