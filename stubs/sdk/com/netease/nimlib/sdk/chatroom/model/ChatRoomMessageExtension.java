/* Stand-in for the NetEase IM SDK (not served by any registry): sender details carried by a chat-room message. */
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomMessageExtension {

	private final String senderNick;
	private final String senderAvatar;

	public ChatRoomMessageExtension(String senderNick, String senderAvatar) {
		this.senderNick = senderNick;
		this.senderAvatar = senderAvatar;
	}

	public String getSenderNick() {
		return senderNick;
	}

	public String getSenderAvatar() {
		return senderAvatar;
	}
}
