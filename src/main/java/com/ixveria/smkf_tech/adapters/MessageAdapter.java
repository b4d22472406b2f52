/*
 * Binds MessageBean items to message-list rows, reusing each inflated row through a ViewHolder
 * stored as its tag. Each row shows an icon resource, the name, HTML-rendered content, a relative
 * time and a count, plus a description for type 2 only.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.MessageBean;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.DateUtil;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	
	/**
	 * Must be non-null before the list asks for rows, since getCount calls size() directly.
	 */
	private List<MessageBean> datas = null;

	public MessageAdapter(List<MessageBean> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_fragment_message, null);
			vh.civ = (ImageView) convertView.findViewById(R.id.civ_fragment_message_item_icon);
			vh.imv = (ImageView) convertView.findViewById(R.id.imv_fragment_message_item_icon);
			vh.txvName = (TextView) convertView.findViewById(R.id.txv_fragment_message_item_name);
			vh.txvDesc = (TextView) convertView.findViewById(R.id.txv_fragment_message_item_desc);
			vh.txvContent = (TextView) convertView.findViewById(R.id.txv_fragment_message_item_content);
			vh.txvTime = (TextView) convertView.findViewById(R.id.txv_fragment_message_item_time);
			vh.txvCount = (TextView) convertView.findViewById(R.id.txv_fragment_message_item_count);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		MessageBean mb = (MessageBean) this.getItem(position);
		int type = mb.getType();
		int resourceId = mb.getResourceId();
		mb.getUrl();
		
		vh.imv.setImageResource(resourceId);
		vh.txvName.setText(mb.getName());
		// Only type 2 shows the description; every other type hides it, which also clears the
		// visibility left by a recycled row.
		if (type == 2) {
			vh.txvDesc.setVisibility(View.VISIBLE);
			vh.txvDesc.setText(mb.getDesc());
		} else {
			vh.txvDesc.setVisibility(View.GONE);
		}
		vh.txvContent.setText(Html.fromHtml(mb.getContent()));
		long time = mb.getCreateTime();
		// The raw creation time is formatted to a string and parsed back to a timestamp before
		// DateUtil.displayTime renders it.
		vh.txvTime.setText(DateUtil.displayTime(DateTimeUtil.getTimeStamp(DateTimeUtil.format2String(time))));
		int count = mb.getCount();
		// A zero count is INVISIBLE rather than GONE, so the row keeps its layout space; the text
		// is still set below.
		if (count == 0) {
			vh.txvCount.setVisibility(View.INVISIBLE);
		} else {
			vh.txvCount.setVisibility(View.VISIBLE);
		}
		// Counts above 99 show an ellipsis instead of digits: 150 shows "···", while 7 shows "7".
		if (count > 99) {
			vh.txvCount.setText("···");
		} else {
			vh.txvCount.setText(String.valueOf(count));
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView civ, imv;
		public TextView txvName, txvDesc, txvContent, txvTime, txvCount;
	}

}
