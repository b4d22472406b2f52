/*
 * Binds MessageRemindBean items to visit-reminder rows that show the hospital, title, address,
 * remark, doctor name, post and department, plus the visit date, weekday and time. The VisitType
 * given to setVisitType decides, for each row bound after that call, whether the detail block or
 * the relative add time is shown. Rows are reused through a ViewHolder stored as the row tag.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.MessageRemindBean;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.DateUtil;

import java.util.List;

public class MessageReVisitdapter extends BaseAdapter {
	
    private List<com.ixveria.smkf_tech.beans.MessageRemindBean> datas = null;
    
	/**
	 * Read on every getView, so a change reaches only rows bound after it; rows already on screen
	 * switch only when the list rebinds them.
	 */
	int VisitType=0;
	private boolean isSys;

	public MessageReVisitdapter(List<MessageRemindBean> datas, boolean isSystem) {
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
			// Inflated without attaching to the parent; the list view adds the returned row
			// itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_revisit_message_view, null, false);
			vh.txv_message_hospname = (TextView) convertView.findViewById(R.id.txv_message_hospname);
			vh.txvtitle = (TextView) convertView.findViewById(R.id.txv_message_title);
			vh.txv_message_remark = (TextView) convertView.findViewById(R.id.txv_message_remark);
			vh.txvDate = (TextView) convertView.findViewById(R.id.txv_message_date);
			vh.txv_message_time = (TextView) convertView.findViewById(R.id.txv_message_time);
			
			vh.txv_message_hospadds = (TextView) convertView.findViewById(R.id.txv_message_hospadds);
			vh.txv_message_docname = (TextView) convertView.findViewById(R.id.txv_message_docname);
			vh.txv_message_post = (TextView) convertView.findViewById(R.id.txv_message_post);
			vh.txv_message_dept = (TextView) convertView.findViewById(R.id.txv_message_dept);
			vh.detial_lay_item=(LinearLayout) convertView.findViewById(R.id.detial_lay_item);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		MessageRemindBean remindBean = datas.get(position);
		
		vh.txv_message_hospname.setText(remindBean.getHospName());
		
		vh.txvtitle.setText(remindBean.getTitle());
		
		vh.txv_message_hospadds.setText(remindBean.getAddress()); //设置地址
		
		vh.txv_message_remark.setText(remindBean.getRemark());
		
		vh.txv_message_docname.setText(remindBean.getDoctName());  //设置名字 
		

		vh.txv_message_post.setText(remindBean.getPostName());  //设置职位
		vh.txv_message_dept.setText(remindBean.getDepartName());  //设置科室
		
		// Type 1 shows the detail block and hides the date line, and any other value does the
		// reverse and fills in the date; both branches set both views, so a recycled row keeps no
		// stale visibility.
		if(VisitType==1){
			vh.detial_lay_item.setVisibility(View.VISIBLE);
			vh.txvDate.setVisibility(View.GONE);  
		}else{
			vh.detial_lay_item.setVisibility(View.GONE);
			vh.txvDate.setVisibility(View.VISIBLE);
			vh.txvDate.setText(DateUtil.displayTime(DateTimeUtil.getTimeStamp(DateTimeUtil.format2String(remindBean.getAddTime()))));
		}
		  
		// The visit time is formatted three times: as the date, as the weekday that
		// DateTimeUtil.getWeek derives from that same date string, and as the HH:mm clock time.
		String timeone=DateTimeUtil.format2String2(remindBean.getVisitTime(),"yyyy-MM-dd");	
		String timetwo=DateTimeUtil.getWeek(DateTimeUtil.format2String2(remindBean.getVisitTime(),"yyyy-MM-dd"));
		String timethree =DateTimeUtil.format2String2(remindBean.getVisitTime(),"HH:mm");
		
		// Joined with single spaces in the order date, weekday, time.
		vh.txv_message_time.setText(timeone+" "+timetwo+" "+timethree);
		
		return convertView;
	}

	class ViewHolder {
		ImageView imv;
		LinearLayout detial_lay_item; //子布局
		TextView txvDate,txvtitle,txv_message_hospadds,txv_message_time,txv_message_remark,txv_message_hospname,txv_message_docname,txv_message_post,txv_message_dept;
	}

	
	
	
	
	
	
	
	
}
