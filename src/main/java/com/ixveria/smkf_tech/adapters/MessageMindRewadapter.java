/*
 * Binds MessageRemindBean items to rows describing a thank-you packet: when it was added, who sent
 * it, the amount and the note that came with it. Rows are reused through a ViewHolder kept in each
 * row's tag, and every field is filled from the bean at that position.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.MessageRemindBean;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.DateUtil;
import com.ixveria.smkf_tech.utils.StringUtil;

import java.util.List;

public class MessageMindRewadapter extends BaseAdapter {
	
    /**
     * Must be non-null; getCount and getItem read it directly.
     */
    private List<MessageRemindBean> datas = null;
    
	int VisitType=0;
	private boolean isSys;

	public MessageMindRewadapter(List<MessageRemindBean> datas, boolean isSystem) {
		this.datas = datas;
		this.isSys = isSystem;
	}
	/**
	 *  设置item消息类型
	 */
	public void setVisitType(int visitType){
		this.VisitType=visitType;		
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_message_minrewt, null, false);
			vh.txvDate = (TextView) convertView.findViewById(R.id.txv_message_date);
			vh.txv_message_orderno = (TextView) convertView.findViewById(R.id.txv_message_orderno);
			vh.text_messw_money = (TextView) convertView.findViewById(R.id.text_messw_money);
			vh.text_message = (TextView) convertView.findViewById(R.id.text_message);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		MessageRemindBean remindBean = datas.get(position);
		
		// The add time is turned into a string and back into a timestamp, then shown in the
		// relative form of DateUtil.displayTime.
		vh.txvDate.setText(DateUtil.displayTime(DateTimeUtil.getTimeStamp(DateTimeUtil.format2String(remindBean.getAddTime()))));
		
		// Wraps the sender's user name in a fixed sentence meaning "a thank-you packet from" that
		// user.
		vh.txv_message_orderno.setText("来自  "+remindBean.getUserName()+"  的答谢包!");
		// Appending an empty string makes the amount text, so the String overload of setText is
		// used whatever numeric type the amount has.
		vh.text_messw_money.setText(remindBean.getMoney()+"");
		// An empty note falls back to a fixed line thanking the doctor for long-term care.
		if(StringUtil.isEmpty(remindBean.getMessage())){
			vh.text_message.setText("谢谢医生长期以来的照顾！");
		}else{
			vh.text_message.setText(remindBean.getMessage());
		}
		
		return convertView;
	}

	class ViewHolder {
		 TextView  txvDate,txv_message_orderno,text_messw_money,text_message;
	}
	
	
	
}
