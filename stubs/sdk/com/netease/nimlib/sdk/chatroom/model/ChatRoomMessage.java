/* Stand-in for the NetEase IM SDK (not served by any registry): a chat-room message (text, custom attachment or
 * member notification). Built by ChatRoomMessageBuilder; sender fields are filled when it is sent. */
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;
import java.util.UUID;

public class ChatRoomMessage implements IMMessage {

	private final String uuid = UUID.randomUUID().toString();
	private final String roomId;
	private final MsgTypeEnum msgType;
	private final String content;
	private final MsgAttachment attachment;
	private String fromAccount;
	private long time = System.currentTimeMillis();
	private Map<String, Object> remoteExtension;
	private ChatRoomMessageExtension extension;

	public ChatRoomMessage(String roomId, MsgTypeEnum msgType, String content, MsgAttachment attachment) {
		this.roomId = roomId;
		this.msgType = msgType;
		this.content = content;
		this.attachment = attachment;
	}

	/** Sets the sender: account, nick and avatar, and the send time. */
	public void setSender(String account, String nick, String avatar) {
		fromAccount = account;
		extension = new ChatRoomMessageExtension(nick, avatar);
		time = System.currentTimeMillis();
	}

	public ChatRoomMessageExtension getChatRoomMessageExtension() {
		return extension;
	}

	@Override
	public String getUuid() {
		return uuid;
	}

	@Override
	public String getSessionId() {
		return roomId;
	}

	@Override
	public String getFromAccount() {
		return fromAccount;
	}

	@Override
	public MsgTypeEnum getMsgType() {
		return msgType;
	}

	@Override
	public String getContent() {
		return content;
	}

	@Override
	public MsgAttachment getAttachment() {
		return attachment;
	}

	@Override
	public long getTime() {
		return time;
	}

	@Override
	public Map<String, Object> getRemoteExtension() {
		return remoteExtension;
	}

	@Override
	public void setRemoteExtension(Map<String, Object> remoteExtension) {
		this.remoteExtension = remoteExtension;
	}
}
