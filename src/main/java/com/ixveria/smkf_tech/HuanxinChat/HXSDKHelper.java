/*
 * Holds the chat account and password in memory, along with the notifier built at init. Each
 * constructor call replaces the static instance returned by getInstance(), so the last helper
 * created wins. onInit must run before getNotifier() returns anything. Subclasses change where a
 * notification tap leads by overriding createNotifier().
 */
package com.ixveria.smkf_tech.HuanxinChat;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 环信帮助类：保存当前聊天账号和密码，提供新消息通知，退出登录。
 * 唯一实例在构造时登记（App.hxSDKHelper），getInstance() 返回它。
 */
public class HXSDKHelper {

	private static HXSDKHelper me = null;

	protected Context appContext = null;
	private HXNotifier notifier = null;
	private String hxId = null;
	private String password = null;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/** 在Application.onCreate中调用 */
	public synchronized boolean onInit(Context context) {
		// Prefers the application context, so the notifier built from it holds no activity.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		notifier = createNotifier();
		return true;
	}

	/** 新消息通知，子类可指定点击通知打开的界面 */
	protected HXNotifier createNotifier() {
		return new HXNotifier(appContext, null);
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	public String getHXId() {
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** 退出环信登录，清除密码（账号保留），callback可为null */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		// Only the password is cleared; getHXId() still returns the old account after logout, and
		// the callback is told success right after the SDK call.
		setPassword(null);
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
