/*
 * Supplies a grid or list with one text row per CommonDataBean, showing each bean's type name. The
 * row whose bean id equals TypeID is drawn in the highlight color, and every other row in the gray
 * text color. Row views are recycled: each inflated view keeps a ViewHolder in its tag, so later
 * binds skip findViewById.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.CommonDataBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AddHealthReGridAdapter extends BaseAdapter
{
	Context context;
	private LayoutInflater inflater;
	private LinkedHashMap<String, String> photoTypedatas;
	
	String photoCd = "";
	List<String> idKEYlist = new ArrayList<String>();
	
	List<CommonDataBean> commonDataBean;
	/**
	 * Id of the currently chosen bean. getView compares every row's bean id against it to decide
	 * which row is highlighted.
	 */
	int TypeID;
	public AddHealthReGridAdapter(Context context, LinkedHashMap<String, String> photoTypedatas, List<String> idKEYlist,
								  List<CommonDataBean> commonDataBean, String photoCd, int TypeID)
	{
		inflater = LayoutInflater.from(context);
		this.photoTypedatas = photoTypedatas;
		this.photoCd = photoCd;
		this.idKEYlist = idKEYlist;
		this.context = context;
		this.commonDataBean = commonDataBean;
		this.TypeID = TypeID;
	}
	
	@Override
	public int getCount()
	{
		return commonDataBean.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return commonDataBean.get(position);

	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so callers cannot tell rows apart by id and must use the
		// position or getItem instead.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;				
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_dialog_scrrrn_layout, parent, false);
			holder = new ViewHolder();
			holder.item_dialog_scrrrn_text = (TextView) convertView.findViewById(R.id.item_dialog_scrrrn_text);		
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The gray color is reset on every bind because a recycled view may still carry the
		// highlight from the row it showed before. Without this reset, several rows could look
		// selected. For example, with TypeID 3 only the bean whose id is 3 turns blue.
		holder.item_dialog_scrrrn_text.setTextColor(context.getResources().getColor(R.color.textcolor_777777));
		if(commonDataBean.size() > 0){
			if(TypeID == commonDataBean.get(position).getId()){
				holder.item_dialog_scrrrn_text.setTextColor(context.getResources().getColor(R.color.driving_0096ff));
			}
			holder.item_dialog_scrrrn_text.setText(commonDataBean.get(position).getTypeName());
		}
		return convertView;
	}
	
	public class ViewHolder
	{
		public TextView item_dialog_scrrrn_text;
	}
}
