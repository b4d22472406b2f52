/* Stand-in for the NetEase IM SDK (not served by any registry): online-status observers, called on the main
 * Looper for each later status change. */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuthServiceObserver {

	private final List<Observer<StatusCode>> observers = new CopyOnWriteArrayList<>();

	public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
		if (register) {
			if (!observers.contains(observer)) {
				observers.add(observer);
			}
		} else {
			observers.remove(observer);
		}
	}

	void notifyStatus(final StatusCode code) {
		NIMClient.post(new Runnable() {
			@Override
			public void run() {
				for (Observer<StatusCode> o : observers) {
					o.onEvent(code);
				}
			}
		});
	}
}
