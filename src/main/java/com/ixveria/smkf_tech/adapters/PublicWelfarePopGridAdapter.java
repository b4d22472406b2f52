/*
 * Turns a list of HelpServiceListBean into text cells from item_dialog_scrrrn_layout, showing each
 * entry's name. The cell's TextView is kept as the recycled view's tag. Each getView sets the
 * text, then the color by comparing the position with the stored selPosition. setSelPosition only
 * records the index; nothing redraws until the host notifies.
 */
package com.ixveria.smkf_tech.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.HelpServiceListBean;

import java.util.List;

/**
 * Service choices of the public-welfare filter popup (a grid). The cell at setSelPosition is
 * drawn in blue, the others in grey.
 */
public class PublicWelfarePopGridAdapter extends BaseAdapter {

    private Activity activity;
    private List<HelpServiceListBean> data;
    /**
     * Defaults to 0, so the first service is blue before any selection; an out-of-range value
     * leaves every cell grey.
     */
    private int selPosition;

    public PublicWelfarePopGridAdapter(Activity activity, List<HelpServiceListBean> data) {
        this.activity = activity;
        this.data = data;
    }

    public void setSelPosition(int selPosition) {
        this.selPosition = selPosition;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws when data is null or the position is out of range.
        return data.get(position);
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
            text = (TextView) convertView.getTag();
        }
        text.setText(data.get(position).getName());
        // Both colors are assigned on each call so a recycled cell never keeps an old highlight.
        text.setTextColor(activity.getResources().getColor(
                position == selPosition ? R.color.driving_0096ff : R.color.textcolor_777777));
        return convertView;
    }
}
