/*
 * Supplies day cells for a date strip. getView inflates work_day_item_layout and fills the week
 * and day text from a Day list, with a ViewHolder in the row tag. The class extends no adapter
 * class, so its methods are reached only by direct calls. updateSelectItem restyles the children
 * of a LinearLayout that are expected to be cells from getView: it resets all of them, then
 * enlarges and highlights the chosen one.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.Day;

import java.util.List;

public class WorkDayHorizontalScrollViewAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Day> mDatas;

    public WorkDayHorizontalScrollViewAdapter(Context context, List<Day> mDatas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    public int getCount() {
        // mDatas must be non-null here, as it is read without a null check.
        return mDatas.size();
    }

    public Object getItem(int position) {
        return mDatas.get(position);
    }

    public long getItemId(int position) {
        // The id is simply the position, so ids change when the list is reordered.
        return position;
    }

    private class ViewHolder {
        TextView mWeekTv;
        TextView mDayTv;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing parent with attachToRoot false lets the root's layout parameters be resolved
            // against parent while leaving the attaching to the caller.
            convertView = mInflater.inflate(
                    R.layout.work_day_item_layout, parent, false
            );
            viewHolder.mWeekTv = (TextView) convertView
                    .findViewById(R.id.mWeekTv);
            viewHolder.mDayTv = (TextView) convertView
                    .findViewById(R.id.mDayTv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mWeekTv.setText(mDatas.get(position).week);
        viewHolder.mDayTv.setText(mDatas.get(position).day);
        return convertView;
    }

    /**
     * 选中当前view
     *
     * @param view 需要选中的view
     */
    public void updateSelectItem(LinearLayout mContainer, View view, int pos) {
        // Every child of mContainer must contain date_rl, date_ll, mWeekTv and mDayTv, since each
        // lookup is used without a null check, and view should be one of those children. Resetting
        // all cells first and styling view last leaves exactly one highlighted cell. Reversing the
        // order would erase the highlight.
        int countsize = mContainer.getChildCount();


        /**
         * 先将所有子项恢复为未选中样式
         */
        for (int i = 0; i < countsize; i++) {

            View mChildView = mContainer.getChildAt(i);

            RelativeLayout date_rl1 = (RelativeLayout) mChildView.findViewById(R.id.date_rl);

            LinearLayout date_ll = (LinearLayout) mChildView.findViewById(R.id.date_ll);
            // In the unselected style date_ll gets date_label and date_rl gets plain bg_w. The
            // selected cell swaps these, putting yellow_date_label on date_rl.
            date_ll.setBackgroundResource(R.drawable.date_label);
            date_rl1.setBackgroundResource(R.drawable.bg_w);


            TextView mWeekTv = (TextView) mChildView.findViewById(R.id.mWeekTv);
            TextView mDayTv = (TextView) mChildView.findViewById(R.id.mDayTv);
            // Unselected cells use 14sp for the week and 9sp for the day. The selected cell below
            // uses 18sp and 12sp.
            mWeekTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mDayTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);

        }

        RelativeLayout date_rl = (RelativeLayout) view.findViewById(R.id.date_rl);
        LinearLayout date_ll = (LinearLayout) view.findViewById(R.id.date_ll);
        date_rl.setBackgroundResource(R.drawable.yellow_date_label);
        date_ll.setBackgroundResource(R.drawable.bg_w);


        TextView mWeekTv = (TextView) view.findViewById(R.id.mWeekTv);
        TextView mDayTv = (TextView) view.findViewById(R.id.mDayTv);
        mWeekTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mDayTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

    }

}
