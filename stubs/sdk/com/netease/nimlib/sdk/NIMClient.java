/* Stand-in for the NetEase IM SDK (not served by any registry): the client entry point. No native code and no
 * network: services are plain in-memory objects, one per class; callbacks are posted to the main Looper. */
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {

	private static Context context;
	private static SDKOptions options;
	private static boolean notificationOn = true;
	private static final Map<Class<?>, Object> services = new HashMap<>();

	public static void init(Context ctx, LoginInfo info, SDKOptions opts) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		options = opts != null ? opts : new SDKOptions();
		// A stored login (info not null) is restored at start, as an automatic login.
		if (info != null) {
			getService(AuthService.class).login(info);
		}
	}

	@SuppressWarnings("unchecked")
	public static synchronized <T> T getService(Class<T> clazz) {
		Object service = services.get(clazz);
		if (service == null) {
			try {
				service = clazz.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException("no such service: " + clazz, e);
			}
			services.put(clazz, service);
		}
		return (T) service;
	}

	public static void toggleNotification(boolean on) {
		notificationOn = on;
	}

	public static boolean isNotificationOn() {
		return notificationOn;
	}

	public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
		if (options == null) {
			options = new SDKOptions();
		}
		options.statusBarNotificationConfig = config;
	}

	public static Context getContext() {
		return context;
	}

	public static SDKOptions getOptions() {
		return options;
	}

	/** Runs r on the main thread, after the current call returns (the SDK's callbacks arrive there). */
	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
