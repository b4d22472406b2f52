/*
 * Lists years from ChooseYearBean, each row showing a name beside a checkbox that is checked
 * unless isSelected is 0. Unlike the month list, the row count follows the list size. Every
 * checkbox is also disabled, so the shown selection is whatever flags the caller put in the beans.
 * Each checkbox still gets a handler with the month list's single-selection rule, but a disabled
 * checkbox does not respond to touch.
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
import com.ixveria.smkf_tech.beans.ChooseYearBean;

import java.util.List;

/**
 * 年份选择列表Adapter
 */
public class ChooseYearListAdapter extends BaseAdapter
{
	private List<ChooseYearBean> datas = null;
	
	public ChooseYearListAdapter(List<ChooseYearBean> list){
		super();
		this.datas = list;
	}

	@Override
	public int getCount()
	{
		// The count tracks the list directly; a null list passed to the constructor makes this
		// throw.
		return datas.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position, not the bean.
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
		
		ChooseYearBean item = datas.get(position);
		vh.txv.setText(item.getName());
		if(item.getIsSelected() == 0){
			vh.chb.setChecked(false);
		}else{
			vh.chb.setChecked(true);
		}
		//不可选择
		vh.chb.setEnabled(false);
		
		final ViewHolder finalVh = vh;
        // If the handler is ever triggered, it sets the clicked row's flag to 1 and every other
        // row's flag to 0, then rebinds all rows.
        vh.chb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finalVh.chb.setChecked(true);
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
}
