/*
 * Supplies day cells with the same count, item and view methods as an adapter, without extending
 * BaseAdapter. getView fills the week and day text, resets the cell to the unselected label, and
 * colors the post marker by the day's status. updateSelectItem handles selection in two passes. It
 * resets every child of the given LinearLayout to the unselected look, then highlights the given
 * view. It looks views up by id in each child, so every child must contain the day_item_layout
 * ids.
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

public class DayHorizontalScrollViewAdapter {

	private Context mContext;

	private LayoutInflater mInflater;
	private List<Day> mDatas;

	public DayHorizontalScrollViewAdapter(Context context, List<Day> mDatas)
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
	}

	public int getCount()
	{
		return mDatas.size();
	}

	public Object getItem(int position)
	{
		return mDatas.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			// Inflated against the parent without attaching, so the parent's layout params apply
			// to the cell root.
			convertView = mInflater.inflate(
					R.layout.day_item_layout, parent,
					false);

			viewHolder.mWeekTv = (TextView) convertView
					.findViewById(R.id.mWeekTv);
			viewHolder.mDayTv = (TextView) convertView
					.findViewById(R.id.mDayTv);
			viewHolder.date_ll = (RelativeLayout) convertView
					.findViewById(R.id.date_ll);
			viewHolder.txv_day_post = (TextView) convertView
					.findViewById(R.id.txv_day_post);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}


		viewHolder.mWeekTv.setText(mDatas.get(position).week);
		viewHolder.mDayTv.setText(mDatas.get(position).day);
		// Each bind restores the unselected background, so a recycled cell never carries the
		// yellow highlight.
		viewHolder.date_ll.setBackgroundResource(R.drawable.date_label);
		// Status 1 gives a grey marker; any other status gives an orange one.
		if (mDatas.get(position).getStatus() == 1){
			viewHolder.txv_day_post.setBackgroundResource(R.drawable.bg_doctor_position_huise);

		}else {
			viewHolder.txv_day_post.setBackgroundResource(R.drawable.bg_doctor_position_orange);

		}


		return convertView;
	}

	/**
	 * 更新选中效果
	 */
	public void updateSelectItem(LinearLayout mContainer, View view, int pos) {
		// The first pass makes every child unselected: date_label background, 14sp week and 9sp
		// day text, marker visible.
		int countsize = mContainer.getChildCount();
		for (int i = 0; i < countsize; i++) {
			View mChildView = mContainer.getChildAt(i);
			TextView mWeekTv = (TextView) mChildView
					.findViewById(R.id.mWeekTv);
			TextView mDayTv = (TextView) mChildView
					.findViewById(R.id.mDayTv);

			RelativeLayout date_ll = (RelativeLayout) mChildView
					.findViewById(R.id.date_ll);
			TextView txv_day_post = (TextView) mChildView
					.findViewById(R.id.txv_day_post);

			date_ll.setBackgroundResource(R.drawable.date_label);

			mWeekTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			mDayTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
			txv_day_post.setVisibility(View.VISIBLE);

		}

		// The second pass must come after the reset, or the chosen view would be reset with the
		// rest. It sets a yellow background, 18sp and 12sp text, and hides the marker.
		RelativeLayout date_ll = (RelativeLayout) view
				.findViewById(R.id.date_ll);
		date_ll.setBackgroundResource(R.drawable.yellow_date_label);

		TextView txv_day_post = (TextView) view.findViewById(R.id.txv_day_post);
		TextView mWeekTv = (TextView) view.findViewById(R.id.mWeekTv);
		TextView mDayTv = (TextView) view.findViewById(R.id.mDayTv);

		mWeekTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mDayTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);

		txv_day_post.setVisibility(View.GONE);

	}

	private class ViewHolder
	{
		TextView mWeekTv;
		 TextView mDayTv;
		 RelativeLayout date_ll;
		 TextView txv_day_post;

	}

}
