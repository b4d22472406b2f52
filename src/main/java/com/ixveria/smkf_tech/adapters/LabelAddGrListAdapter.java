/*
 * Lists LabelListBean entries as text cells from item_dialog_scrrrn_layout, each showing the name
 * followed by the patient count in parentheses. The list can be swapped through
 * setLabelAddListBeen. getCount and getView read the field on every call, so the new list shows
 * once the adapter is notified. Recycled cells carry their TextView as the tag.
 */
package com.ixveria.smkf_tech.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.LabelListBean;

import java.util.List;

/**
 * Grid of the patient labels to filter by, each shown as name and patient count, e.g. "高血压(3)".
 */
public class LabelAddGrListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * May be null; getCount then reports 0, so the grid asks for no cells.
     */
    private List<LabelListBean> labelAddListBeen;

    public LabelAddGrListAdapter(Activity activity, List<LabelListBean> labelAddListBeen) {
        this.activity = activity;
        this.labelAddListBeen = labelAddListBeen;
    }

    /**
     * Replaces the shown list; the caller notifies afterwards.
     */
    public void setLabelAddListBeen(List<LabelListBean> labelAddListBeen) {
        // The list is replaced but not copied; passing null empties the grid after the notify.
        this.labelAddListBeen = labelAddListBeen;
    }

    @Override
    public int getCount() {
        return labelAddListBeen == null ? 0 : labelAddListBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return labelAddListBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_dialog_scrrrn_layout, parent, false);
            text = (TextView) convertView.findViewById(R.id.item_dialog_scrrrn_text);
            convertView.setTag(text);
        } else {
            // The tag holds the TextView itself, so no holder class is needed.
            text = (TextView) convertView.getTag();
        }
        LabelListBean item = labelAddListBeen.get(position);
        // The count is concatenated as it is, so a label with no patients shows (0).
        text.setText(item.getName() + "(" + item.getPattCount() + ")");
        return convertView;
    }
}
