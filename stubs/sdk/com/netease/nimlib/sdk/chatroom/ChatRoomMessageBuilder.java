/* Stand-in for the NetEase IM SDK (not served by any registry): builds chat-room messages to send. */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class ChatRoomMessageBuilder {

	public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
		return new ChatRoomMessage(roomId, MsgTypeEnum.text, text, null);
	}

	public static ChatRoomMessage createChatRoomCustomMessage(String roomId, MsgAttachment attachment) {
		return new ChatRoomMessage(roomId, MsgTypeEnum.custom, null, attachment);
	}
}
