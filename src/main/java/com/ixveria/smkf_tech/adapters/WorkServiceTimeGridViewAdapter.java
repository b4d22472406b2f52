/*
 * Shows service time slots in a grid. Each ServiceTime becomes a cell whose text is its point
 * timestamp formatted as HH:mm and whose background and text colours come from its status. The
 * constructor reads the screen width once and computes a scale against UI_WIDTH. The list is held
 * by reference and must be non-null, since getCount and getItem read it directly.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.ServiceTime;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class WorkServiceTimeGridViewAdapter extends BaseAdapter {

    private static final String Tag = ServiceTimeGridViewAdapter.class.getSimpleName();
    /**
     * The width the screen width is divided by. A screen width of 720 gives scoleSize 720/1080 ≈
     * 0.667.
     */
    private static int UI_WIDTH = 1080;
    private int screen_width = 0;
    float scoleSize = 1;
    private List<ServiceTime> mOrderInfoList = new ArrayList<ServiceTime>();
    private Context mContext;

    public WorkServiceTimeGridViewAdapter(Context context, List<ServiceTime> mOrderInfoList) {
        mContext = context;
        this.mOrderInfoList = mOrderInfoList;
        screen_width = ScreenUtil.getScreenWidth(context);
        // Converting the ints to String and parsing them amounts to a float division of
        // screen_width by UI_WIDTH, so a width of 1080 gives 1.0.
        scoleSize = Float.parseFloat(Integer.toString(screen_width)) / Float.parseFloat(Integer.toString(UI_WIDTH));
    }

    @Override
    public int getCount() {
        return mOrderInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        // Inflating with a null root ignores the layout's root layout params. The holder is
        // attached once here and read back from the tag on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.service_time_gridview_item_layout, null, false);
            ViewHold viewHold = new ViewHold();
            viewHold.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            convertView.setTag(viewHold);
        }
        ViewHold viewHold = (ViewHold) convertView.getTag();
        // getPointTimeStamp is divided by 1000 before format2String applies HH:mm, so a stamp of
        // 1500000 is passed as 1500.
        String tsStr = DateTimeUtil.format2String(mOrderInfoList.get(position).getPointTimeStamp() / 1000, "HH:mm");
        viewHold.timeTv.setText(String.valueOf(tsStr));
        int mStatus = mOrderInfoList.get(position).getStatus();
        // Status 0 gets a white background and service_time_item_text_write text, and 1 gets the
        // selected background with white text. Status 2 and every other value get a white
        // background with gray text. Each branch sets both colours because cells are recycled.
        if (mStatus == 0) {
            viewHold.timeTv.setBackgroundColor(mContext.getResources().getColor(R.color.service_time_item_text_white));
            viewHold.timeTv.setTextColor(mContext.getResources().getColor(R.color.service_time_item_text_write));
        } else if (mStatus == 2) {
            viewHold.timeTv.setBackgroundColor(mContext.getResources().getColor(R.color.service_time_item_text_white));
            viewHold.timeTv.setTextColor(mContext.getResources().getColor(R.color.service_time_item_text_gray));
        } else if (mStatus == 1) {
            viewHold.timeTv.setBackgroundColor(mContext.getResources().getColor(R.color.service_scorll_time_select_bg));
            viewHold.timeTv.setTextColor(mContext.getResources().getColor(R.color.service_time_item_text_white));
        } else {
            viewHold.timeTv.setBackgroundColor(mContext.getResources().getColor(R.color.service_time_item_text_white));
            viewHold.timeTv.setTextColor(mContext.getResources().getColor(R.color.service_time_item_text_gray));
        }
        return convertView;
    }

    static class ViewHold {
        TextView timeTv;
    }

}
