/* Stand-in for the cloud-communication chat SDK (com.yuntongxun.ecsdk, not served by any registry): one account at a time
 * logs in; sessions, groups and messages are kept in memory and delivered locally. Every callback is posted to the main
 * Looper. Tests inject incoming traffic with receiveMessage(...) and a login elsewhere with kickOff(). */
package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class ECDevice {
    public enum ECConnectState { CONNECTING, CONNECT_FAILED, CONNECT_SUCCESS }

    public interface OnConnectListener {
        void onConnectState(ECConnectState state, ECError error);
    }

    private static final AtomicLong SEQ = new AtomicLong();
    private static final ECChatManager chatManager = new ECChatManager();
    private static final ECGroupManager groupManager = new ECGroupManager();
    private static final Map<String, List<ECMessage>> sessions = new HashMap<String, List<ECMessage>>();
    private static final List<ECMessage> offline = new ArrayList<ECMessage>();
    private static volatile String account;
    private static boolean sandbox;
    private static OnConnectListener connectListener;
    private static OnChatReceiveListener receiveListener;

    /** false = production server, true = sandbox; the stand-in serves both the same way. */
    public static void switchServerEvn(boolean useSandbox) {
        sandbox = useSandbox;
    }

    public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
        receiveListener = listener;
    }

    /** Reports CONNECTING, then CONNECT_SUCCESS (200) or CONNECT_FAILED; on success hands over the offline messages. */
    public static void login(ECInitParams params, OnConnectListener listener) {
        connectListener = listener;
        final ECError result = params.check();
        final String user = params.getUserid();
        post(new Runnable() {
            public void run() {
                connectListener.onConnectState(ECConnectState.CONNECTING, new ECError(ECError.SUCCESS));
                if (result.errorCode != ECError.SUCCESS) {
                    connectListener.onConnectState(ECConnectState.CONNECT_FAILED, result);
                    return;
                }
                account = user;
                connectListener.onConnectState(ECConnectState.CONNECT_SUCCESS, result);
                List<ECMessage> msgs;
                synchronized (offline) {
                    msgs = new ArrayList<ECMessage>(offline);
                    offline.clear();
                }
                if (receiveListener != null && !msgs.isEmpty()) {
                    receiveListener.onOfflineMessageCount(msgs.size());
                    receiveListener.onReceiveOfflineMessage(msgs);
                    receiveListener.onReceiveOfflineMessageCompletion();
                }
            }
        });
    }

    public static void logout() {
        account = null;
    }

    public static boolean isConnected() {
        return account != null;
    }

    public static ECChatManager getECChatManager() {
        return chatManager;
    }

    public static ECGroupManager getECGroupManager() {
        return groupManager;
    }

    /** Test hook: another device logged in with the same account. */
    public static void kickOff() {
        if (account == null) {
            return;
        }
        account = null;
        post(new Runnable() {
            public void run() {
                if (connectListener != null) {
                    connectListener.onConnectState(ECConnectState.CONNECT_FAILED, new ECError(ECError.KICKED_OFF, "logged in elsewhere"));
                }
            }
        });
    }

    /**
     * Test hook: a message arrives from account msg.getFrom() for msg.getTo() (the logged-in account or a group id "g...").
     * While nobody is logged in it waits and comes as an offline message at the next login.
     */
    public static void receiveMessage(final ECMessage msg) {
        if (msg.getMsgId() == null) {
            msg.setMsgId(newMsgId());
        }
        msg.setDirection(ECMessage.Direction.RECEIVE);
        msg.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
        String to = msg.getTo();
        msg.setSessionId(to != null && to.toLowerCase().startsWith("g") ? to : msg.getFrom());
        store(msg);
        if (account == null) {
            synchronized (offline) {
                offline.add(msg);
            }
            return;
        }
        post(new Runnable() {
            public void run() {
                if (receiveListener != null) {
                    receiveListener.OnReceivedMessage(msg);
                }
            }
        });
    }

    /** Every message of one session, sent or received, oldest first. */
    public static List<ECMessage> getSessionMessages(String sessionId) {
        synchronized (sessions) {
            List<ECMessage> list = sessions.get(sessionId);
            return list == null ? new ArrayList<ECMessage>() : new ArrayList<ECMessage>(list);
        }
    }

    static void notifyGroup(final ECGroupNoticeMessage notice) {
        post(new Runnable() {
            public void run() {
                if (receiveListener != null) {
                    receiveListener.OnReceiveGroupNoticeMessage(notice);
                }
            }
        });
    }

    static String getAccount() {
        return account;
    }

    static String newMsgId() {
        return "m" + System.currentTimeMillis() + "-" + SEQ.incrementAndGet();
    }

    static long nextSeq() {
        return SEQ.incrementAndGet();
    }

    static void store(ECMessage msg) {
        synchronized (sessions) {
            List<ECMessage> list = sessions.get(msg.getSessionId());
            if (list == null) {
                list = new ArrayList<ECMessage>();
                sessions.put(msg.getSessionId(), list);
            }
            list.add(msg);
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
