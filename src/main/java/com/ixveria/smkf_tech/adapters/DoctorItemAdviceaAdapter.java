/*
 * Lists advice template texts plus one extra trailing row. Rows at positions below Template.size()
 * show a template's content in the title section, and the final row hides that section and shows
 * the other layout instead.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.DoctorAdviceTemplateBean;

import java.util.List;

public class DoctorItemAdviceaAdapter extends BaseAdapter {
    public List<DoctorAdviceTemplateBean> Template;

    public DoctorItemAdviceaAdapter(List<DoctorAdviceTemplateBean> Template) {
        this.Template = Template;
    }

    @Override
    public int getCount() {
        // One row more than there are templates. For example, three templates give four rows, and
        // position 3 is the extra row.
        return Template.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return Template.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent with attach false keeps the layout parameters of the
            // row root.
            convertView = LayoutInflater.from(context).inflate(R.layout.doctor_item_advicea_adapter, parent, false);
            holder = new ViewHolder();
            holder.doctor_item_advicea_text = (TextView) convertView.findViewById(R.id.doctor_item_advicea_text);
            holder.doctor_item_advicea_lay = (LinearLayout) convertView.findViewById(R.id.doctor_item_advicea_lay);
            holder.doctor_item_title_lay = (LinearLayout) convertView.findViewById(R.id.doctor_item_title_lay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The extra row is the one at index Template.size(). Both sections are toggled on every
        // bind because views are recycled between the two row kinds.
        if(position==Template.size()){
            holder.doctor_item_advicea_lay.setVisibility(View.VISIBLE);
            holder.doctor_item_title_lay.setVisibility(View.GONE);
        }else{
            holder.doctor_item_title_lay.setVisibility(View.VISIBLE);
            holder.doctor_item_advicea_lay.setVisibility(View.GONE);
            if (Template != null) {
                // Reached only for positions below the list size, so get(position) stays within
                // range here.
                holder.doctor_item_advicea_text.setText(Template.get(position).getContent());
            }
        }
        return convertView;
    }

    public class ViewHolder {
        public LinearLayout doctor_item_advicea_lay;
        public TextView doctor_item_advicea_text;
        public LinearLayout doctor_item_title_lay;
    }
}
