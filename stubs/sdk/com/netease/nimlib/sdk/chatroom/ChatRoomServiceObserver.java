/* Stand-in for the NetEase IM SDK (not served by any registry): observers of chat-room messages, called on the
 * main Looper with each message delivered to a room (sent here, added by a test, or a member notification). */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatRoomServiceObserver {

	private final List<Observer<List<ChatRoomMessage>>> observers = new CopyOnWriteArrayList<>();

	public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
		if (register) {
			if (!observers.contains(observer)) {
				observers.add(observer);
			}
		} else {
			observers.remove(observer);
		}
	}

	void deliver(ChatRoomMessage message) {
		final List<ChatRoomMessage> list = Collections.singletonList(message);
		NIMClient.post(new Runnable() {
			@Override
			public void run() {
				for (Observer<List<ChatRoomMessage>> o : observers) {
					o.onEvent(list);
				}
			}
		});
	}
}
