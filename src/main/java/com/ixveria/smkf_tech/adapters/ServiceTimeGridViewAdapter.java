/*
 * Shows service time slots in a grid, one cell per slot, with the slot time formatted as HH:mm. A
 * cell's text colour comes from the slot status, and a selected slot gets a highlight background
 * and white text. Cells are reused through a holder stored in the view tag. The constructor also
 * works out the ratio of the screen width to a 1080-pixel design width.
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

/**
 * gridView适配器
 *
 */
public class ServiceTimeGridViewAdapter extends BaseAdapter {
    private static final String Tag = ServiceTimeGridViewAdapter.class.getSimpleName();

    private Context mContext;
    private List<ServiceTime> mOrderInfoList = new ArrayList<>();//时间戳的列表集合

    private static int UI_WIDTH = 1080;// 设计图宽度
    private int screen_width = 0;

    /**
     * Ratio of the real screen width to the design width, for example 720 / 1080 ≈ 0.667 on a
     * 720-pixel-wide screen.
     */
    float scoleSize = 1.0f;

    public ServiceTimeGridViewAdapter (Context context, List<ServiceTime> orderInfoList) {
        this.mContext = context;
        this.mOrderInfoList = orderInfoList;

        screen_width = ScreenUtil.getScreenWidth (mContext);
        // Both widths go through strings into floats so the division is done in floating point
        // rather than integer division, which would give 0 for 720 / 1080.
        scoleSize = Float.parseFloat (Integer.toString (screen_width))
                / Float.parseFloat (Integer.toString (UI_WIDTH));
    }


    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, because its size is read directly.
        return mOrderInfoList.size ();
    }

    @Override
    public Object getItem (int i) {
        return mOrderInfoList.get (i);
    }

    @Override
    public long getItemId (int i) {
        return i;
    }

    @Override
    public View getView (int position, View view, ViewGroup viewGroup) {
        View itemView = view;
        ViewHold viewHold;
        if (view == null) {
            itemView = LayoutInflater.from (mContext).inflate (R.layout.service_time_gridview_item_layout, null, false);
            viewHold = new ViewHold ();
            viewHold.timeTv = (TextView) itemView.findViewById (R.id.timeTv);
            itemView.setTag (viewHold);
        } else {
            viewHold = (ViewHold) itemView.getTag ();
        }

        // The stored timestamp is divided by 1000 before formatting, for example 90,000,000
        // becomes 90,000.
        String tsStr = DateTimeUtil.format2String (mOrderInfoList.get (position).getPointTimeStamp () / 1000, "HH:mm");
        viewHold.timeTv.setText (String.valueOf (tsStr));

        int  mStatus = mOrderInfoList.get (position).getStatus ();

        // Only status 0 and status 1 set a colour. Any other value keeps whatever colour the
        // recycled cell last had.
        if (mStatus == 0) {
            viewHold.timeTv.setTextColor (mContext.getResources ().getColor (R.color.service_time_item_text_write));
        } else if (mStatus == 1) {
            viewHold.timeTv.setTextColor (mContext.getResources ().getColor (R.color.service_time_item_text_gray));
        }

        int mselect = mOrderInfoList.get (position).getIsselect ();
        //定义选中字体颜色为纯白
        if (mselect == 1) {
            viewHold.timeTv.setBackgroundColor (mContext.getResources ().getColor (R.color.service_scorll_time_select_bg));
            viewHold.timeTv.setTextColor (mContext.getResources ().getColor (R.color.white));
        } else {
            viewHold.timeTv.setBackgroundResource (0);
        }

        return itemView;
    }

    static class ViewHold {
        TextView timeTv;//时间文本
    }
}
