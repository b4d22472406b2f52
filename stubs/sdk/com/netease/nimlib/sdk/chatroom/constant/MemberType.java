/* Stand-in for the NetEase IM SDK (not served by any registry): role of a chat-room member. */
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberType {
	LIMITED(-1), GUEST(0), NORMAL(1), CREATOR(2), ADMIN(3);

	private final int value;

	MemberType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static MemberType typeOfValue(int value) {
		for (MemberType t : values()) {
			if (t.value == value) {
				return t;
			}
		}
		return GUEST;
	}
}
