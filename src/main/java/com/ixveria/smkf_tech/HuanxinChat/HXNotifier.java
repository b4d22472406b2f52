/*
 * Posts a status-bar notification for incoming chat messages, always under the same id, so each
 * new post replaces the one before it. Both entry points reduce their input to a text and a time
 * and pass them to notify(). notify() creates the channel on Android 8 and later. When an activity
 * class was given at construction, it also attaches a tap intent for that class.
 */
package com.ixveria.smkf_tech.HuanxinChat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMMessage;
import com.ixveria.smkf_tech.R;

import java.util.List;

/**
 * 环信新消息的状态栏通知。
 */
public class HXNotifier {

	private static final String CHANNEL_ID = "hx_chat";
	private static final int NOTIFY_ID = 341;

	private final Context appContext;
	private final Class<?> chatActivity;

	/** chatActivity：点击通知打开的界面，null则点击无动作 */
	public HXNotifier(Context appContext, Class<?> chatActivity) {
		this.appContext = appContext;
		this.chatActivity = chatActivity;
	}

	/** 一条新消息 */
	public void onNewMsg(EMMessage message) {
		if (message != null) {
			notify(message.getText(), message.getMsgTime());
		}
	}

	/** 多条（离线）消息 */
	public void onNewMesg(List<EMMessage> messages) {
		if (messages == null || messages.isEmpty()) {
			return;
		}
		EMMessage last = messages.get(messages.size() - 1);
		// A single message shows its own text; several show a count, e.g. three messages give
		// 收到3条新消息, stamped with the last message's time.
		notify(messages.size() == 1 ? last.getText() : "收到" + messages.size() + "条新消息", last.getMsgTime());
	}

	private void notify(String text, long when) {
		NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels are required from Android 8 on; creating an existing one again on each post
			// is allowed by the platform.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "在线咨询", NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
				.setSmallIcon(R.drawable.app_icon).setContentTitle("客服消息").setContentText(text)
				.setWhen(when).setAutoCancel(true);
		if (chatActivity != null) {
			// NEW_TASK is needed because the activity is started from an application context
			// rather than from an activity.
			Intent intent = new Intent(appContext, chatActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setContentIntent(PendingIntent.getActivity(appContext, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(NOTIFY_ID, builder.build());
	}
}
