/*
 * Keeps a process-wide map from room id to account to member and turns member notification
 * messages into callbacks. After registerObservers(true), it watches incoming chat-room messages.
 * An "in" notification triggers a member fetch to find the newcomer, who is cached and reported
 * through onRoomMemberIn. An "exit" notification removes the account from that room's map and
 * reports it through onRoomMemberExit, while saveMembers fills the map from a full fetch and
 * reports accounts not seen before through onRoomMemberADD.
 */
package com.ixveria.smkf_tech.yunxinLive.education.helper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天室成员缓存（按房间、账号），并把成员进出房间的通知消息转给 RoomMemberChangedObserver
 */
public class ChatRoomMemberCache {

    public interface RoomMemberChangedObserver {
        /**
         * 有成员进入房间
         */
        void onRoomMemberIn(ChatRoomMember member);

        /**
         * 有成员离开房间（member 为缓存中的该成员，可能为 null）
         */
        void onRoomMemberExit(ChatRoomMember member);

        /**
         * 从服务器取成员列表时缓存中新增了成员
         */
        void onRoomMemberADD(ChatRoomMember member);
    }

    /**
     * 成员通知消息的内容
     */
    private static final String NOTIFY_IN = "in";
    private static final String NOTIFY_EXIT = "exit";

    private static final ChatRoomMemberCache instance = new ChatRoomMemberCache();

    public static ChatRoomMemberCache getInstance() {
        return instance;
    }

    /**
     * The outer key is the room id; the inner key is the account.
     */
    private final Map<String, Map<String, ChatRoomMember>> cache = new HashMap<>();
    private final List<RoomMemberChangedObserver> roomMemberChangedObservers = new ArrayList<>();
    /**
     * Tracks whether notificationObserver is currently registered with the SDK, so it is neither
     * added nor removed twice.
     */
    private boolean observing;

    public ChatRoomMember getChatRoomMember(String roomId, String account) {
        Map<String, ChatRoomMember> members = cache.get(roomId);
        return members == null ? null : members.get(account);
    }

    public void clearRoomCache(String roomId) {
        cache.remove(roomId);
    }

    /**
     * 存入从服务器取到的成员，新出现的成员通知 onRoomMemberADD
     */
    public void saveMembers(String roomId, List<ChatRoomMember> members) {
        for (ChatRoomMember member : members) {
            // put returns null when the account was not yet cached for that room, so a room's
            // first fetch reports every member as added.
            if (saveMember(roomId, member) == null) {
                // Loops over a copy, so an observer can unregister during its callback without a
                // ConcurrentModificationException.
                for (RoomMemberChangedObserver o : new ArrayList<>(roomMemberChangedObservers)) {
                    o.onRoomMemberADD(member);
                }
            }
        }
    }

    private ChatRoomMember saveMember(String roomId, ChatRoomMember member) {
        Map<String, ChatRoomMember> members = cache.get(roomId);
        if (members == null) {
            members = new HashMap<>();
            cache.put(roomId, members);
        }
        // Replaces any earlier entry for the same account with the newer member object and returns
        // the one it replaced.
        return members.put(member.getAccount(), member);
    }

    /**
     * 开始/停止接收成员进出通知；重复调用无副作用
     */
    public void registerObservers(boolean register) {
        if (observing == register) {
            return;
        }
        observing = register;
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(notificationObserver, register);
    }

    public void registerRoomMemberChangedObserver(RoomMemberChangedObserver o, boolean register) {
        if (o == null) {
            return;
        }
        if (register) {
            // The contains check stops an observer from being added twice and then receiving every
            // callback twice.
            if (!roomMemberChangedObservers.contains(o)) {
                roomMemberChangedObservers.add(o);
            }
        } else {
            roomMemberChangedObservers.remove(o);
        }
    }

    private final Observer<List<ChatRoomMessage>> notificationObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            for (ChatRoomMessage message : messages) {
                // Ordinary chat messages and notifications without a sender account are skipped.
                if (message.getMsgType() != MsgTypeEnum.notification || message.getFromAccount() == null) {
                    continue;
                }
                if (NOTIFY_IN.equals(message.getContent())) {
                    onMemberIn(message.getSessionId(), message.getFromAccount());
                } else if (NOTIFY_EXIT.equals(message.getContent())) {
                    Map<String, ChatRoomMember> members = cache.get(message.getSessionId());
                    // Removing returns the cached member; an unknown room or account gives null,
                    // and observers are still called with that null.
                    ChatRoomMember member = members == null ? null : members.remove(message.getFromAccount());
                    for (RoomMemberChangedObserver o : new ArrayList<>(roomMemberChangedObservers)) {
                        o.onRoomMemberExit(member);
                    }
                }
            }
        }
    };

    /**
     * 取房间成员以得到进入者的资料，存入缓存后通知 onRoomMemberIn
     */
    private void onMemberIn(final String roomId, final String account) {
        // The whole member list is fetched for a single account; if that account has already left
        // by the time the list arrives, onRoomMemberIn is not sent.
        NIMClient.getService(ChatRoomService.class).fetchRoomMembers(roomId).setCallback(new RequestCallback<List<ChatRoomMember>>() {
            @Override
            public void onSuccess(List<ChatRoomMember> members) {
                for (ChatRoomMember member : members) {
                    if (account.equals(member.getAccount())) {
                        // Unlike saveMembers, this path does not fire onRoomMemberADD; observers
                        // see only onRoomMemberIn.
                        saveMember(roomId, member);
                        for (RoomMemberChangedObserver o : new ArrayList<>(roomMemberChangedObservers)) {
                            o.onRoomMemberIn(member);
                        }
                    }
                }
            }

            // If the fetch fails, the join is never reported.
            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }
}
