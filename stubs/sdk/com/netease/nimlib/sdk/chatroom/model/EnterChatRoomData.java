/* Stand-in for the NetEase IM SDK (not served by any registry): request to enter a chat room. */
package com.netease.nimlib.sdk.chatroom.model;

public class EnterChatRoomData {

	private final String roomId;
	private String nick;
	private String avatar;

	public EnterChatRoomData(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
