/* Stand-in for the Easemob chat SDK (not served by any registry): accounts, login and one-to-one conversations
 * kept in memory on this device. Sent messages are stored in their conversation (and delivered as new when
 * sent to oneself); a test injects an incoming message with receiveTextMessage(from, text), which the event
 * listeners get as EventNewMessage. Callbacks and events come on the main Looper. */
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

	public static final int USER_ALREADY_EXIST = -1015;
	public static final int INVALID_USER_NAME = -1025;
	public static final int INVALID_PASSWORD_USERNAME = -1005;
	public static final int NOT_LOGGED_IN = -1002;

	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, String> accounts = new HashMap<>();
	private final Map<String, List<EMMessage>> conversations = new HashMap<>();
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
	private final Map<EMEventListener, Set<EMNotifierEvent.Event>> eventListeners = new LinkedHashMap<>();
	private volatile String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Registers an account (blocking call). */
	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (TextUtils.isEmpty(username) || !username.matches("[A-Za-z0-9_.-]+")) {
			throw new EaseMobException(INVALID_USER_NAME, "illegal user name");
		}
		if (TextUtils.isEmpty(password)) {
			throw new EaseMobException(INVALID_PASSWORD_USERNAME, "empty password");
		}
		if (accounts.containsKey(username)) {
			throw new EaseMobException(USER_ALREADY_EXIST, "user already exists");
		}
		accounts.put(username, password);
	}

	public void login(final String username, final String password, final EMCallBack callback) {
		final boolean ok;
		synchronized (this) {
			ok = password != null && password.equals(accounts.get(username));
			if (ok) {
				currentUser = username;
			}
		}
		onMain(new Runnable() {
			@Override
			public void run() {
				if (!ok) {
					callback.onError(INVALID_PASSWORD_USERNAME, "invalid user name or password");
					return;
				}
				callback.onSuccess();
				for (EMConnectionListener l : connectionListeners) {
					l.onConnected();
				}
			}
		});
	}

	public void logout() {
		currentUser = null;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/** Conversations are held in memory from the start, so there is nothing to load. */
	public void loadAllConversations() {
	}

	/** Messages exchanged with peer, oldest first (a copy). */
	public synchronized List<EMMessage> getConversation(String peer) {
		List<EMMessage> list = conversations.get(peer);
		return list == null ? new ArrayList<EMMessage>() : new ArrayList<>(list);
	}

	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		final String me = currentUser;
		if (me != null) {
			message.setFrom(me);
			store(message);
		}
		onMain(new Runnable() {
			@Override
			public void run() {
				if (me == null) {
					callback.onError(NOT_LOGGED_IN, "not logged in");
				} else {
					callback.onSuccess();
				}
			}
		});
		if (me != null && me.equals(message.getTo())) {
			dispatch(EMNotifierEvent.Event.EventNewMessage, EMMessage.createTxtReceiveMessage(message.getText(), me, me));
		}
	}

	/** A text message from the account from arrives for the logged-in user (tests inject incoming messages here). */
	public EMMessage receiveTextMessage(String from, String text) {
		EMMessage message = EMMessage.createTxtReceiveMessage(text, from, currentUser);
		store(message);
		dispatch(EMNotifierEvent.Event.EventNewMessage, message);
		return message;
	}

	/** The connection is lost with the given error (e.g. -1014 logged in elsewhere, -1023 account removed). */
	public void disconnect(final int error) {
		currentUser = null;
		onMain(new Runnable() {
			@Override
			public void run() {
				for (EMConnectionListener l : connectionListeners) {
					l.onDisconnected(error);
				}
			}
		});
	}

	public void addConnectionListener(EMConnectionListener listener) {
		if (!connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/** Registers listener for the given events (registering again replaces its events). */
	public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		eventListeners.put(listener, EnumSet.copyOf(Arrays.asList(events)));
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		eventListeners.remove(listener);
	}

	private static void onMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private synchronized void store(EMMessage message) {
		List<EMMessage> list = conversations.get(message.getPeer());
		if (list == null) {
			list = new ArrayList<>();
			conversations.put(message.getPeer(), list);
		}
		list.add(message);
	}

	private void dispatch(EMNotifierEvent.Event type, Object data) {
		final EMNotifierEvent event = new EMNotifierEvent(type, data);
		onMain(new Runnable() {
			@Override
			public void run() {
				List<EMEventListener> targets = new ArrayList<>();
				synchronized (EMChatManager.this) {
					for (Map.Entry<EMEventListener, Set<EMNotifierEvent.Event>> e : eventListeners.entrySet()) {
						if (e.getValue().contains(event.getEvent())) {
							targets.add(e.getKey());
						}
					}
				}
				for (EMEventListener l : targets) {
					l.onEvent(event);
				}
			}
		});
	}
}
