/*
 * Single-choice list of months. Each row shows a ChooseMonthBean name beside a checkbox, which is
 * unchecked when isSelected is 0 and checked for any other value. Tapping a checkbox marks only
 * that bean as selected, clears every other bean and redraws the list, leaving one month checked.
 * The row count comes from setSize, not from the list, so nothing shows until setSize is called.
 * That size must not exceed the list length, or datas.get in getView throws.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.ChooseMonthBean;

import java.util.List;

/**
 * 月份单选列表Adapter
 */
public class ChooseMonthListAdapter extends BaseAdapter
{
	/**
	 * Number of rows reported to the list view. It is kept apart from datas and is 0 until setSize
	 * changes it.
	 */
	private int size = 0;
	private List<ChooseMonthBean> datas = null;
	
	public ChooseMonthListAdapter(List<ChooseMonthBean> list){
		super();
		this.datas = list;
	}

	@Override
	public int getCount()
	{
		return size;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself rather than the bean; callers read the bean from their own
		// list.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getItemViewType(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		Context context = parent.getContext();
		ViewHolder vh=null;
        if (convertView == null) {
        	vh =new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_view_choose_cure, null, false);
            vh.txv = (TextView) convertView.findViewById(R.id.txv_item_view_choose_cure);
            vh.chb = (CheckBox) convertView.findViewById(R.id.cb_cure);
            convertView.setTag(vh);
        }else{
        	vh = (ViewHolder) convertView.getTag();
        }
		
		ChooseMonthBean item = datas.get(position);
		vh.txv.setText(item.getName());
		if(item.getIsSelected() == 0){
			vh.chb.setChecked(false);
		}else{
			vh.chb.setChecked(true);
		}
		
		final ViewHolder finalVh = vh;
        vh.chb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Forces the box checked, because tapping an already checked box would otherwise
				// toggle it off.
				finalVh.chb.setChecked(true);
				// Rewrites every flag so only the tapped row is selected. For example, with three
				// months and a tap on position 1, the flags become 0,1,0. notifyDataSetChanged
				// then rebinds the rows, which unchecks the previously checked box.
				for(int i = 0; i<datas.size(); i++){
					if(i == position){
						datas.get(i).setIsSelected(1);
					}else{
						datas.get(i).setIsSelected(0);
					}
				}
				notifyDataSetChanged();
			}
		});
        
		return convertView;
	}
	
	class ViewHolder {
		public TextView txv;
		public CheckBox chb;
	}
	
	/**
	 * Only stores the count. The caller must follow it with notifyDataSetChanged for the new size
	 * to show.
	 */
	public void setSize(int size)
	{
		this.size = size;
	}
}
