/* Stand-in for the NetEase IM SDK (not served by any registry): online status of the logged-in account. */
package com.netease.nimlib.sdk;

public enum StatusCode {
	UNLOGIN, LOGINING, LOGINED, LOGOUT, KICKOUT, PWD_ERROR;

	/** True when the client will not log in again by itself: the user must log in anew. */
	public boolean wontAutoLogin() {
		return this == KICKOUT || this == PWD_ERROR;
	}
}
