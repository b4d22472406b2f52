/* Stand-in for the NetEase IM SDK (not served by any registry): a member of a chat room. */
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;

public class ChatRoomMember {

	private final String roomId;
	private final String account;
	private String nick;
	private String avatar;
	private MemberType memberType;
	private boolean muted;

	public ChatRoomMember(String roomId, String account, String nick, String avatar, MemberType memberType) {
		this.roomId = roomId;
		this.account = account;
		this.nick = nick;
		this.avatar = avatar;
		this.memberType = memberType;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getAccount() {
		return account;
	}

	public String getNick() {
		return nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public MemberType getMemberType() {
		return memberType;
	}

	public void setMemberType(MemberType memberType) {
		this.memberType = memberType;
	}

	public boolean isMuted() {
		return muted;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}
}
