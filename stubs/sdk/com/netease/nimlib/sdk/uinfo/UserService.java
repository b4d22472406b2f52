/* Stand-in for the NetEase IM SDK (not served by any registry): profiles known on this device, by account. */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.Map;

public class UserService {

	private final Map<String, NimUserInfo> users = new HashMap<>();

	/** The stored profile of account, or null when none is known. */
	public synchronized NimUserInfo getUserInfo(String account) {
		return users.get(account);
	}

	/** Stores (replaces) a profile; a test may add profiles this way. */
	public synchronized void saveUserInfo(NimUserInfo info) {
		users.put(info.getAccount(), info);
	}
}
