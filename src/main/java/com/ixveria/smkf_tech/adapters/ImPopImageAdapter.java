/*
 * Adapts a fixed String array to a list, with one text row per entry from
 * item_dialog_scrrrn_layout. The row's TextView is stored as the recycled view's tag, and getView
 * sets both text and color each time. setSelPosition only stores the index, so the host must
 * notify before the colors change.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;

/**
 * Menu of the live-room popup (全部, 只看主讲, ...). The entry at setSelPosition is drawn in blue,
 * the others in grey.
 */
public class ImPopImageAdapter extends BaseAdapter {

    private Context context;
    private String[] names;
    /**
     * Starts at 0, so the first entry is highlighted until setSelPosition is called; an index
     * outside the array highlights none.
     */
    private int selPosition;

    public ImPopImageAdapter(Context context, String[] names) {
        this.context = context;
        this.names = names;
    }

    public void setSelPosition(int selPosition) {
        this.selPosition = selPosition;
    }

    @Override
    public int getCount() {
        return names == null ? 0 : names.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the string itself; throws for a null array or an out-of-range position.
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_scrrrn_layout, parent, false);
            text = (TextView) convertView.findViewById(R.id.item_dialog_scrrrn_text);
            convertView.setTag(text);
        } else {
            text = (TextView) convertView.getTag();
        }
        text.setText(names[position]);
        // The color is set in both cases so that a recycled row that was blue turns grey again.
        text.setTextColor(context.getResources().getColor(
                position == selPosition ? R.color.driving_0096ff : R.color.textcolor_777777));
        return convertView;
    }
}
