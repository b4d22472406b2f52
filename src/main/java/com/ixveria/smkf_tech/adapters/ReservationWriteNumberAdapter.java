/*
 * Feeds a wheel with one bare TextView per LiveRadioPeopBean, showing its PeopRangeNum at 16sp. No
 * layout is inflated: a recycled view is reused only if it is a TextView, and otherwise a new one
 * is built. selPosition, set from outside, decides which row is blue.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.LiveRadioPeopBean;

import java.util.List;

/**
 * People ranges of the course wheel (e.g. 不限人数, 101-1000人). Each row is a
 * TextView; the row at setSelPosition (the wheel's current item) is drawn in blue, the others in
 * grey.
 */
public class ReservationWriteNumberAdapter extends BaseAdapter {

    private Context context;
    private List<LiveRadioPeopBean> data;
    /**
     * Zero until setSelPosition is called, so the first range starts highlighted; the host must
     * notify after changing it.
     */
    private int selPosition;

    public ReservationWriteNumberAdapter(Context context, List<LiveRadioPeopBean> data) {
        this.context = context;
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
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The instanceof check also covers null, since null is never an instance, so the first
        // call for a row builds a new view.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // The size is set on every call, including for reused views; SP units follow the user's
        // font scale.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setText(data.get(position).PeopRangeNum);
        text.setTextColor(context.getResources().getColor(
                position == selPosition ? R.color.textcolor_0096ff : R.color.textcolor_777777));
        return text;
    }
}
