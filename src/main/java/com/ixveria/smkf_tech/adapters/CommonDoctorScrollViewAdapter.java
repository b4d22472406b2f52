/*
 * Builds segment-style buttons for a horizontal strip of CommonDataBean items without extending an
 * Android adapter; the caller adds the getView results to a LinearLayout. Each item holds the bean
 * id in one text view and its type name in another. The name's background depends on position: a
 * left-end shape for the first item, a right-end shape for the last and a center shape for those
 * between. updateSelectItem1 redraws every child with the unselected color and shapes, then gives
 * the chosen view the selected color and the selected version of its shape.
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

public class CommonDoctorScrollViewAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<CommonDataBean> mDatas;

	public CommonDoctorScrollViewAdapter(Context context, List<CommonDataBean> mDatas) {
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
			convertView = mInflater.inflate(R.layout.commom_doctor_item_layout,
					parent, false);
			viewHolder.tv1 = (TextView) convertView.findViewById(R.id.data1);
			viewHolder.tv2 = (TextView) convertView.findViewById(R.id.data2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The id becomes text by string concatenation; for example, id 12 shows "12".
		viewHolder.tv1.setText(""+mDatas.get(position).getId());
		viewHolder.tv2.setText(mDatas.get(position).getTypeName());	
		// The first position always gets the left shape, even when it is also the last. With three
		// items, positions 0, 1 and 2 get left, center and right; a single item gets only the left
		// shape.
		if(position == 0){
			viewHolder.tv2.setBackgroundResource(R.drawable.order_status_bar_button_left_bg);
		}
		if(position > 0){
			if(position == mDatas.size()-1){
				viewHolder.tv2.setBackgroundResource(R.drawable.order_status_bar_button_right_bg);
			}else{
				viewHolder.tv2.setBackgroundResource(R.drawable.order_status_bar_button_center_bg);
			}
		}
		return convertView;
	}

	//更新选中样式
	public void updateSelectItem1(LinearLayout mContainer,View view,int pos){
		// countsize is the number of children actually in the container, not mDatas.size(). The
		// end shapes therefore follow the views that were added.
		int countsize=mContainer.getChildCount();
		if(countsize>=0){			
			for(int i=0;i<countsize;i++){
				View mChildView=mContainer.getChildAt(i);
				TextView view1 = (TextView) mChildView.findViewById(R.id.data1); 
				TextView mDayTv = (TextView) mChildView.findViewById(R.id.data2); 
				mDayTv.setTextColor(mContext.getResources().getColor(R.color.yyxd_button_textcolor));
				if(i == 0){
					mDayTv.setBackgroundResource(R.drawable.order_status_bar_button_left_bg);
				}
				if(i > 0){
					// Applies the same left, center and right rule as getView, so the reset shapes
					// match the ones first drawn.
					if(i == countsize-1){
						mDayTv.setBackgroundResource(R.drawable.order_status_bar_button_right_bg);
					}else{
						mDayTv.setBackgroundResource(R.drawable.order_status_bar_button_center_bg);
					}
				}
			}
			TextView view1 = (TextView) view.findViewById(R.id.data1); 
			TextView tv2 = (TextView) view.findViewById(R.id.data2);
			tv2.setTextColor(mContext.getResources().getColor(R.color.filtrate_text_color_hl));
			// pos must be view's index in the container for the selected shape to fit its place.
			// For example, pos 2 out of three children gets right_selected, and pos 0 gets
			// left_selected.
			if(pos == 0){
				tv2.setBackgroundResource(R.drawable.order_status_bar_button_left_selected);
			}
			if(pos > 0){
				if(pos == countsize-1){
					tv2.setBackgroundResource(R.drawable.order_status_bar_button_right_selected);
				}else{
					tv2.setBackgroundResource(R.drawable.order_status_bar_button_center_selected);
				}
			}
		}
	}
	
	private class ViewHolder {
		TextView tv1, tv2;
	}
}
