/*
 * Builds item views for a horizontally scrolling strip without extending any Android adapter
 * class. The caller calls getCount and getView itself and adds each view to a LinearLayout. Each
 * item shows the app icon and a bean's type name. updateSelectItem then restyles that container:
 * every child gets the plain label background and 9sp text, and the tapped view gets the yellow
 * background and 12sp text.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.CommonDataBean;

import java.util.List;

public class CollectionHorizontalScrollViewAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<CommonDataBean> mDatas;

	public CollectionHorizontalScrollViewAdapter(Context context, List<CommonDataBean> mDatas) {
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
		// Uses the position as the id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.collect_title_item_layout,parent, false);
			viewHolder.iv1 = (ImageView) convertView.findViewById(R.id.data1); 
			viewHolder.tv2 = (TextView) convertView.findViewById(R.id.data2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The icon is the same for every item; only the text changes with the data.
		viewHolder.iv1.setImageResource(R.drawable.app_icon);
		viewHolder.tv2.setText(mDatas.get(position).getTypeName());
		return convertView;
	}

	/**
	 * 更新选中样式
	 * @param mContainer
	 * @param view
	 * @param pos
	 */
	public void updateSelectItem(LinearLayout mContainer,View view,int pos){
		// Every child is reset first and the tapped one is highlighted afterwards, so only one
		// item looks selected. For example, with five children and a tap on the third, all five
		// get date_label and 9sp text, then the third gets yellow and 12sp.
		int countsize=mContainer.getChildCount();
		for(int i=0;i<countsize;i++){			
			View mChildView=mContainer.getChildAt(i);
			mChildView.setBackgroundResource(R.drawable.date_label);
			ImageView view1 = (ImageView) mChildView.findViewById(R.id.data1); 
			TextView mDayTv = (TextView) mChildView.findViewById(R.id.data2); 
			mDayTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		}
		// view must be an inflated item containing date_ll and data2, or these lookups return null
		// and the calls below throw. The highlight goes on the date_ll layout inside view, whereas
		// the loop above set each child's own background.
		RelativeLayout dayRL = (RelativeLayout) view.findViewById(R.id.date_ll);
		dayRL.setBackgroundResource(R.drawable.yellow_date_label);
		ImageView view1 = (ImageView) view.findViewById(R.id.data1); 
		TextView dayTV = (TextView) view.findViewById(R.id.data2);
		dayTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
	}
	
	private class ViewHolder {
		ImageView iv1;
		TextView tv2;
	}
}
