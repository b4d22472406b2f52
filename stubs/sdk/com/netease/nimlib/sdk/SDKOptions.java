/* Stand-in for the NetEase IM SDK (not served by any registry): options given to NIMClient.init. */
package com.netease.nimlib.sdk;

public class SDKOptions {
	public StatusBarNotificationConfig statusBarNotificationConfig;
	public String sdkStorageRootPath;
	public boolean preloadAttach = true;
	public Object userInfoProvider;
	public Object messageNotifierCustomization;
	public String databaseEncryptKey;
}
