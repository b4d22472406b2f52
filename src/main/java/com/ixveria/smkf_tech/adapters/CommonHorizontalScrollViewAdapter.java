/*
 * Builds tab-like items for a horizontal strip without an Android adapter base class. Each item
 * shows a bean id, its type name and an underline bar called dataline. The caller adds the getView
 * results to a LinearLayout and, on a tap, calls updateSelectItem. That method sets every child's
 * name to the normal text color and its bar to the divider color, then gives the tapped view's
 * name and bar the selected color.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.CommonDataBean;

import java.util.List;

public class CommonHorizontalScrollViewAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<CommonDataBean> mDatas;

	public CommonHorizontalScrollViewAdapter(Context context, List<CommonDataBean> mDatas) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
	}

	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.commom_item_layout,
					parent, false);
			viewHolder.tv1 = (TextView) convertView.findViewById(R.id.data1);
			viewHolder.tv2 = (TextView) convertView.findViewById(R.id.data2);			
			viewHolder.dataline = (LinearLayout) convertView.findViewById(R.id.dataline);			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The id becomes text by string concatenation.
		viewHolder.tv1.setText(""+mDatas.get(position).getId());
		viewHolder.tv2.setText(mDatas.get(position).getTypeName());	
		// No selection styling happens here, so a newly built item keeps its layout's default
		// colors until updateSelectItem runs.
		return convertView;
	}


	/**
	 * 更新选中样式
	 * @param mContainer
	 * @param view
	 * @param pos
	 */
	public void updateSelectItem(LinearLayout mContainer,View view,int pos){
		// Reset runs before the highlight, so exactly one child ends up colored. For example,
		// tapping the second of four items first resets all four, then colors the second.
		int countsize=mContainer.getChildCount();
		if(countsize >= 0){			
			for(int i=0;i<countsize;i++){			
				View mChildView=mContainer.getChildAt(i);
				TextView view1 = (TextView) mChildView.findViewById(R.id.data1); 
				TextView mDayTv = (TextView) mChildView.findViewById(R.id.data2); 
				LinearLayout dataline = (LinearLayout) mChildView.findViewById(R.id.dataline);
				mDayTv.setTextColor(mContext.getResources().getColor(R.color.textcolor_555555));
				dataline.setBackgroundColor(mContext.getResources().getColor(R.color.list_devider_color));
			}
			TextView view1 = (TextView) view.findViewById(R.id.data1); 
			TextView tv2 = (TextView) view.findViewById(R.id.data2);
			// view must contain dataline and data2; the name and the bar both get the same
			// selected color.
			LinearLayout dataline = (LinearLayout) view.findViewById(R.id.dataline);
			tv2.setTextColor(mContext.getResources().getColor(R.color.order_status_bar_button_text_selected));
			dataline.setBackgroundColor(mContext.getResources().getColor(R.color.order_status_bar_button_text_selected));
		}
	}
	
	private class ViewHolder {
		TextView tv1, tv2;
		LinearLayout dataline;
	}
}
