/*
 * Binds MessageDetailBean items to message rows in one of two modes fixed when the adapter is
 * built. System messages may carry clickable spans and an update button; other messages show their
 * content in the order-number view instead. getView reuses rows through a ViewHolder tag, and
 * getClickableSpan builds the spans, wiring one to DialogUtil.callDialog and one to the alter
 * listener. Both listener fields are read when a click happens, so setting them after rows are
 * bound still takes effect.
 */
package com.ixveria.smkf_tech.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.MessageDetailBean;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.DateUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;

import java.util.List;

public class MessageSystemAdapter extends BaseAdapter {
	
    private List<MessageDetailBean> datas = null;
    private ActionButtonOnClickListener listener = null;
    private ActionButtonOnClickListener alterlistener = null;
	/**
	 * Fixed for the adapter's lifetime, so a recycled row never switches between the system and
	 * non-system layouts.
	 */
	private boolean isSys;

	public MessageSystemAdapter(List<MessageDetailBean> datas, boolean isSystem) {
		this.datas = datas;
		this.isSys = isSystem;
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
	
	public void setActionButtonOnClickListener(ActionButtonOnClickListener listener) {
		this.listener = listener;
	}
	
	public void setAlterlistener(ActionButtonOnClickListener alterlistener) {
		this.alterlistener = alterlistener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_message_type2, null, false);
			vh.imv = (ImageView) convertView.findViewById(R.id.civ_message_icon);
			vh.txvName = (TextView) convertView.findViewById(R.id.txv_message_name);
			vh.txvContent = (TextView) convertView.findViewById(R.id.txv_message_content);
			vh.txvDate = (TextView) convertView.findViewById(R.id.txv_message_date);
			vh.tv_system_update = (TextView) convertView.findViewById(R.id.tv_system_update);
			vh.txv_message_orderno = (TextView) convertView.findViewById(R.id.txv_message_orderno);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		MessageDetailBean mb = datas.get(position);
		if (isSys) {
			vh.txv_message_orderno.setVisibility(View.GONE);
			// RefType 1 content gets clickable spans, and LinkMovementMethod passes taps on them
			// to the span listeners; other system content is rendered as HTML.
			if (mb.getRefType() == 1) {
				if (getClickableSpan(mb.getContent(), context) != null) {
					vh.txvContent.setText(getClickableSpan(mb.getContent(), context));
					vh.txvContent.setMovementMethod(LinkMovementMethod.getInstance());
				} else {
					vh.txvContent.setText(Html.fromHtml(mb.getContent()));
				}
			} else {
				vh.txvContent.setText(Html.fromHtml(mb.getContent()));
			}
		} else {
			vh.txv_message_orderno.setVisibility(View.VISIBLE);
			vh.txv_message_orderno.setText(Html.fromHtml(mb.getContent()));
			vh.txvContent.setVisibility(View.GONE);
			vh.tv_system_update.setVisibility(View.GONE);
		}
		vh.imv.setImageResource(mb.getResourceId());
		vh.txvName.setText(mb.getTitle());
		vh.txvDate.setText(DateUtil.displayTime(DateTimeUtil.getTimeStamp(DateTimeUtil.format2String(mb.getCreateTime()))));
		// Hidden for every row first because a recycled row may have shown it; only system
		// messages of type 3 show it again.
		vh.tv_system_update.setVisibility(View.GONE);
		if (isSys && mb.getMessageType() == 3) {
			vh.tv_system_update.setVisibility(View.VISIBLE);
			vh.tv_system_update.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) listener.onClick();
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView imv;
		public TextView txvName, txvContent, txvDate, tv_system_update;;
		TextView txv_message_orderno;
	}
	
	/**
	 * 设置电话TextView
	 * @param coeten 文本
	 * @return SpannableString
	 */
	private SpannableString getClickableSpan(String coeten, final Context context) {
		 View.OnClickListener clickListener = new View.OnClickListener() {
	    	 @Override
	    	 public void onClick(View v) {
	    		 // The cast requires the row's context to be an Activity, otherwise the click
	    		 // throws ClassCastException.
	    		 DialogUtil.callDialog((Activity) context);
	    	 }
		 };
		 View.OnClickListener alterClickListener = new View.OnClickListener() {
	    	 @Override
	    	 public void onClick(View v) {
	    		if (alterlistener != null) alterlistener.onClick();
	    	 }
		 };
		 //规划需要跳转的字体范围并解析处理
		    int startONE = 0;
	        int endONE = 0;
	       String SteingON= "（400-000-0000）";
	        int startTWO = 0;
	        int endTWO = 0;
	        String SteingTWO= "处重新提交";
			SpannableString spanableInfo = new SpannableString(coeten);
       // Each range stays at 0..0 when its search text is absent, so that span covers no
       // characters.
       if (coeten.contains(SteingON)) {
            startONE = coeten.indexOf(SteingON);
            endONE = startONE + SteingON.length();
        }
       if (coeten.contains(SteingTWO)) {
           // The second span skips the first character of the match: with the text found at index
           // 10 it runs from 11 to an exclusive 15, covering the four characters that follow.
           startTWO = coeten.indexOf(SteingTWO)+1;
           endTWO = startTWO + SteingTWO.length()-1;
       }
     //点击效果
      spanableInfo.setSpan(new Clickable(clickListener,context), startONE,endONE, 33);
	  // Flag 33 is Spannable.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of a range
	  // does not join the span.
	  spanableInfo.setSpan(new Clickable(alterClickListener,context), startTWO,endTWO, 33);
	  return spanableInfo;
		 }
	
	/**
	 * Callback with no arguments, used for both the update button and the resubmit span.
	 */
	public interface ActionButtonOnClickListener {
		public void onClick();
	}
}
