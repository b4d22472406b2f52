/*
 * Makes a tap on a chat notification open ChatActivity instead of doing nothing.
 */
package com.ixveria.smkf_tech.HuanxinChat;

/**
 * 本应用的环信帮助类：点击新消息通知打开客服聊天界面。
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	@Override
	protected HXNotifier createNotifier() {
		return new HXNotifier(appContext, ChatActivity.class);
	}
}
