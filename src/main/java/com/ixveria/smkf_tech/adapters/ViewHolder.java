package com.ixveria.smkf_tech.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 消息ViewHolder
 * @ClassName: ViewHolder
 */
class ViewHolder {
	/** 消息Image */
	ImageView            imv;
	/**消息名*/
	TextView             txvName;
	/**
	 * Text view for the message content, kept with the name and date views.
	 */
	TextView             txvContent;
	/** 日期*/
	TextView             txvDate;
	/** 订单号*/
	TextView             txv_message_orderno;
	/**系统更新提示*/
	TextView             tv_system_update;
}
