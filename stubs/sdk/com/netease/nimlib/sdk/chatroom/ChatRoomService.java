/* Stand-in for the NetEase IM SDK (not served by any registry): chat rooms kept in memory on this device. A room
 * exists once someone enters it; entering needs a login (AuthService). Messages sent to a room, and the
 * member-in/member-exit notifications (content "in"/"exit", sender = the member), go to the
 * ChatRoomServiceObserver observers. Results come on the main Looper. */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.LocalFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomService {

	private static final int NOT_LOGGED_IN = 1000;
	private static final int NOT_IN_ROOM = 13002;

	/** room id -> members in the room, by account. */
	private final Map<String, Map<String, ChatRoomMember>> rooms = new HashMap<>();

	public synchronized AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
		String account = NIMClient.getService(AuthService.class).getAccount();
		if (account == null) {
			return LocalFuture.failed(NOT_LOGGED_IN);
		}
		String nick = data.getNick() != null ? data.getNick() : account;
		ChatRoomMember me = new ChatRoomMember(data.getRoomId(), account, nick, data.getAvatar(), MemberType.NORMAL);
		addMember(me);
		return LocalFuture.success(new EnterChatRoomResultData(info(data.getRoomId()), me));
	}

	public synchronized void exitChatRoom(String roomId) {
		String account = NIMClient.getService(AuthService.class).getAccount();
		Map<String, ChatRoomMember> members = rooms.get(roomId);
		ChatRoomMember me = members == null || account == null ? null : members.remove(account);
		if (me != null) {
			notifyMember(me, "exit");
		}
	}

	public synchronized InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
		return LocalFuture.success(info(roomId));
	}

	public synchronized InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId) {
		Map<String, ChatRoomMember> members = rooms.get(roomId);
		return LocalFuture.success(members == null ? new ArrayList<ChatRoomMember>() : new ArrayList<>(members.values()));
	}

	/** Sends a message as the logged-in member of the room; it is delivered to the observers. */
	public synchronized InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
		String account = NIMClient.getService(AuthService.class).getAccount();
		Map<String, ChatRoomMember> members = rooms.get(message.getSessionId());
		ChatRoomMember me = members == null || account == null ? null : members.get(account);
		if (me == null) {
			return LocalFuture.failed(account == null ? NOT_LOGGED_IN : NOT_IN_ROOM);
		}
		message.setSender(me.getAccount(), me.getNick(), me.getAvatar());
		receiveMessage(message);
		return LocalFuture.success(null);
	}

	/** Delivers a message to the room's observers as if it had arrived; tests inject incoming messages here. */
	public void receiveMessage(ChatRoomMessage message) {
		NIMClient.getService(ChatRoomServiceObserver.class).deliver(message);
	}

	/** Puts a member into a room (a test may add other people this way) and notifies the observers. */
	public synchronized void addMember(ChatRoomMember member) {
		Map<String, ChatRoomMember> members = rooms.get(member.getRoomId());
		if (members == null) {
			members = new LinkedHashMap<>();
			rooms.put(member.getRoomId(), members);
		}
		members.put(member.getAccount(), member);
		notifyMember(member, "in");
	}

	private ChatRoomInfo info(String roomId) {
		Map<String, ChatRoomMember> members = rooms.get(roomId);
		return new ChatRoomInfo(roomId, members == null ? 0 : members.size());
	}

	private void notifyMember(ChatRoomMember member, String what) {
		ChatRoomMessage note = new ChatRoomMessage(member.getRoomId(), MsgTypeEnum.notification, what, null);
		note.setSender(member.getAccount(), member.getNick(), member.getAvatar());
		receiveMessage(note);
	}
}
