/* Stand-in for the NetEase IM SDK (not served by any registry): status-bar notification settings. */
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
	public Class<?> notificationEntrance;
	public int notificationSmallIconId;
	public String notificationSound;
}
