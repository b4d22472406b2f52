package com.ixveria.smkf_tech.ronglianyun.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.beans.User;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Chat messages of the logged-in user. Every received message starts unread; the unread counts
 * are kept per category, the "TechCd" of the message's userData (1/2/3 consultations by account
 * type, 8 hospital communication).
 */
public class IMessageSqlManager {

    static final String TABLE = "im_message";
    /** The box of received messages (the last argument of insertIMessage); they start unread. */
    public static final int BOX_INBOX = 2;

    /** Told that the messages of a session (null: of any session) changed. */
    public interface OnMessageChange {
        void onChanged(String sessionId);
    }

    /** OnMessageChange, or list adapters (RecyclerView.Adapter, BaseAdapter) redrawn on every change. */
    private static final List<Object> sObservers = new CopyOnWriteArrayList<Object>();

    /**
     * Stores a message once per message id (a second insert of the same id returns the first row).
     *
     * @param direction ECMessage.Direction ordinal
     * @param loginUser id of the logged-in user
     * @param read      true when the message needs no reading
     * @param unified   1 online, 0 offline sync
     * @param box       0 sent, BOX_INBOX received
     * @return the row id, also set on msg, or -1
     */
    public static long insertIMessage(ECMessage msg, int direction, int loginUser, boolean read, int unified, int box) {
        if (msg.getMsgId() != null) {
            long id = findId(msg.getMsgId());
            if (id > 0) {
                msg.setId(id);
                return id;
            }
        }
        ContentValues v = values(msg);
        v.put("msgid", msg.getMsgId());
        v.put("sid", msg.getSessionId());
        v.put("sender", msg.getFrom());
        v.put("type", msg.getType().name());
        v.put("direction", direction);
        v.put("login_user", loginUser);
        v.put("user_data", msg.getUserData());
        v.put("tech_cd", techCd(msg.getUserData()));
        v.put("is_read", read || box != BOX_INBOX ? 1 : 0);
        v.put("unified", unified);
        long id = ImDbHelper.db().insert(TABLE, null, v);
        if (id > 0) {
            msg.setId(id);
            dispatch(msg.getSessionId());
        }
        return id;
    }

    /** After a resend: the row takes the new message id, status and time. Returns the row id or -1. */
    public static long changeResendMsg(long id, ECMessage msg) {
        ContentValues v = new ContentValues();
        v.put("msgid", msg.getMsgId());
        v.put("status", msg.getMsgStatus().ordinal());
        v.put("msg_time", msg.getMsgTime());
        int rows = ImDbHelper.db().update(TABLE, v, "id=?", new String[]{String.valueOf(id)});
        dispatch(msg.getSessionId());
        return rows > 0 ? id : -1;
    }

    /** Received images whose file has not been fetched. */
    public static List<ECMessage> getDowndFailMsg() {
        return query("type=? AND direction=? AND (local_url IS NULL OR local_url='')",
                new String[]{ECMessage.Type.IMAGE.name(), String.valueOf(ECMessage.Direction.RECEIVE.ordinal())});
    }

    /** Messages of one session of the logged-in user, oldest first. */
    public static List<ECMessage> queryMessages(String sessionId) {
        return query("sid=? AND login_user=?", new String[]{sessionId, String.valueOf(loginUser())});
    }

    public static void deleteChattingMessage(String sessionId) {
        ImDbHelper.db().delete(TABLE, "sid=?", new String[]{sessionId});
        dispatch(sessionId);
    }

    public static void setIMessageSendStatus(String msgId, int status) {
        ContentValues v = new ContentValues();
        v.put("status", status);
        ImDbHelper.db().update(TABLE, v, "msgid=?", new String[]{msgId});
    }

    public static void notifyMsgChanged(String sessionId) {
        dispatch(sessionId);
    }

    /**
     * A report reached the server for the session; kind 1 direct, 0 group or president, 2 course.
     */
    public static void notifyChanged(String sessionId, int kind) {
        dispatch(sessionId);
    }

    /** After a media download: local file, name and length. Returns the rows changed. */
    public static int updateIMessageDownload(ECMessage msg) {
        ContentValues v = values(msg);
        int rows = ImDbHelper.db().update(TABLE, v, "msgid=?", new String[]{msg.getMsgId()});
        dispatch(msg.getSessionId());
        return rows;
    }

    /** The uploaded address of a file sent from localPath. */
    public static void updateFileUrl(String url, String localPath) {
        ContentValues v = new ContentValues();
        v.put("remote_url", url);
        ImDbHelper.db().update(TABLE, v, "local_url=?", new String[]{localPath});
    }

    /** Marks every message of the session read. */
    public static void markRead(String sessionId) {
        ContentValues v = new ContentValues();
        v.put("is_read", 1);
        if (ImDbHelper.db().update(TABLE, v, "sid=? AND is_read=0", new String[]{sessionId}) > 0) {
            dispatch(sessionId);
        }
    }

    public static void registerMsgObserver(Object adapter) {
        if (adapter != null && !sObservers.contains(adapter)) {
            sObservers.add(adapter);
        }
    }

    public static void unregisterMsgObserver(Object adapter) {
        sObservers.remove(adapter);
    }

    /** Unread messages of the logged-in user in category techCd. */
    public static int qureyIMUnreadCountForAllSession(String techCd) {
        return count("is_read=0 AND tech_cd=? AND login_user=?", techCd);
    }

    /** Unread messages of one session of the logged-in user (the red point of its list row). */
    public static int qureyIMUnreadCount(String sessionId) {
        Cursor c = ImDbHelper.db().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE is_read=0 AND sid=? AND login_user=?",
                new String[]{String.valueOf(sessionId), String.valueOf(loginUser())});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** The part of those that belongs to groups whose notification is off. */
    public static int getUnNotifyUnreadCount(String techCd) {
        return count("is_read=0 AND tech_cd=? AND login_user=? AND sid IN (SELECT group_id FROM im_group WHERE notify=0)", techCd);
    }

    /** 清空聊天记录 */
    public static void ClearDateBase() {
        ImDbHelper.db().delete(TABLE, null, null);
        dispatch(null);
    }

    private static int count(String where, String techCd) {
        Cursor c = ImDbHelper.db().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE " + where,
                new String[]{techCd, String.valueOf(loginUser())});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    private static int loginUser() {
        User user = App.getInstance().getLoginUser();
        return user == null ? -1 : user.getId();
    }

    private static long findId(String msgId) {
        Cursor c = ImDbHelper.db().query(TABLE, new String[]{"id"}, "msgid=?", new String[]{msgId}, null, null, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    private static String techCd(String userData) {
        try {
            return new JSONObject(userData).optString("TechCd");
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }

    /** Status, time and body columns of a message. */
    private static ContentValues values(ECMessage msg) {
        ContentValues v = new ContentValues();
        v.put("status", msg.getMsgStatus().ordinal());
        v.put("msg_time", msg.getMsgTime());
        if (msg.getBody() instanceof ECTextMessageBody) {
            v.put("text", ((ECTextMessageBody) msg.getBody()).getMessage());
        } else if (msg.getBody() instanceof ECFileMessageBody) {
            ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
            v.put("remote_url", body.getRemoteUrl());
            v.put("local_url", body.getLocalUrl());
            v.put("file_name", body.getFileName());
            if (body instanceof ECVoiceMessageBody) {
                v.put("duration", ((ECVoiceMessageBody) body).getDuration());
            }
        }
        return v;
    }

    private static List<ECMessage> query(String where, String[] args) {
        List<ECMessage> list = new ArrayList<ECMessage>();
        Cursor c = ImDbHelper.db().query(TABLE, null, where, args, null, null, "msg_time, id");
        try {
            while (c.moveToNext()) {
                ECMessage.Type type = ECMessage.Type.valueOf(c.getString(c.getColumnIndex("type")));
                ECMessage msg = ECMessage.createECMessage(type);
                msg.setId(c.getLong(c.getColumnIndex("id")));
                msg.setMsgId(c.getString(c.getColumnIndex("msgid")));
                msg.setSessionId(c.getString(c.getColumnIndex("sid")));
                msg.setFrom(c.getString(c.getColumnIndex("sender")));
                msg.setDirection(ECMessage.Direction.values()[c.getInt(c.getColumnIndex("direction"))]);
                msg.setMsgStatus(ECMessage.MessageStatus.values()[c.getInt(c.getColumnIndex("status"))]);
                msg.setUserData(c.getString(c.getColumnIndex("user_data")));
                msg.setMsgTime(c.getLong(c.getColumnIndex("msg_time")));
                if (msg.getDirection() == ECMessage.Direction.SEND) {
                    msg.setTo(msg.getSessionId());
                }
                if (type == ECMessage.Type.TXT) {
                    msg.setBody(new ECTextMessageBody(c.getString(c.getColumnIndex("text"))));
                } else {
                    ECFileMessageBody body = type == ECMessage.Type.IMAGE ? new ECImageMessageBody()
                            : type == ECMessage.Type.VOICE ? new ECVoiceMessageBody() : new ECFileMessageBody();
                    body.setRemoteUrl(c.getString(c.getColumnIndex("remote_url")));
                    body.setLocalUrl(c.getString(c.getColumnIndex("local_url")));
                    body.setFileName(c.getString(c.getColumnIndex("file_name")));
                    if (body instanceof ECVoiceMessageBody) {
                        ((ECVoiceMessageBody) body).setDuration(c.getInt(c.getColumnIndex("duration")));
                    }
                    msg.setBody(body);
                }
                list.add(msg);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Tells the observers on the main thread. */
    private static void dispatch(final String sessionId) {
        if (sObservers.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Object o : sObservers) {
                    if (o instanceof OnMessageChange) {
                        ((OnMessageChange) o).onChanged(sessionId);
                    } else if (o instanceof RecyclerView.Adapter) {
                        ((RecyclerView.Adapter<?>) o).notifyDataSetChanged();
                    } else if (o instanceof BaseAdapter) {
                        ((BaseAdapter) o).notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
