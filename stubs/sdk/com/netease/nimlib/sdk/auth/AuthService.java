/* Stand-in for the NetEase IM SDK (not served by any registry): login/logout. Any non-empty account and token
 * log in; the status change goes to the AuthServiceObserver observers. */
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.LocalFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {

	private LoginInfo current;
	private StatusCode status = StatusCode.UNLOGIN;

	public AbortableFuture<LoginInfo> login(LoginInfo info) {
		if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
			return LocalFuture.failed(302); // wrong account or token
		}
		current = info;
		changeStatus(StatusCode.LOGINED);
		return LocalFuture.success(info);
	}

	public void logout() {
		if (current == null) {
			return;
		}
		current = null;
		changeStatus(StatusCode.LOGOUT);
	}

	/** Account logged in now, or null. */
	public String getAccount() {
		return current == null ? null : current.getAccount();
	}

	public StatusCode getStatus() {
		return status;
	}

	/** Sets the status and tells the observers; a test may call it, e.g. with KICKOUT. */
	public void changeStatus(StatusCode code) {
		status = code;
		if (code.wontAutoLogin()) {
			current = null;
		}
		NIMClient.getService(AuthServiceObserver.class).notifyStatus(code);
	}
}
