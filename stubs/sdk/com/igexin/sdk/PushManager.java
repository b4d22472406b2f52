/* Stand-in for the Getui push SDK (not served by any registry). There is no push server: initialize()
 * gives this install a client id (kept in the stand-in's own preferences) and hands it to the app's
 * push receiver as the SDK's broadcast (action 10002 + "clientid"). A test sends a message with
 * sendPayload(), which reaches the receiver as action 10001 + "payload" (bytes), "taskid" and
 * "messageid" - only after initialize() and while push is turned on. Broadcasts are explicit, to the
 * receiver class, and arrive on the main thread. */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final String RECEIVER = "com.ixveria.smkf_tech.push.SMKFPushReceiver";
    private static final String PREFS = "getui_standin";
    private static final PushManager INSTANCE = new PushManager();

    private Context appContext;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        appContext = context.getApplicationContext();
        SharedPreferences sp = prefs(appContext);
        String cid = sp.getString("clientid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientid", cid).commit();
        }
        send(new Intent().putExtra("action", 10002).putExtra("clientid", cid));
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean("on", true);
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean("on", true).commit();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("on", false).commit();
    }

    /** Test hook: delivers a pass-through message; false if push is not initialized or turned off. */
    public synchronized boolean sendPayload(byte[] payload) {
        if (appContext == null || !isPushTurnedOn(appContext)) {
            return false;
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        send(new Intent().putExtra("action", 10001).putExtra("payload", payload)
                .putExtra("taskid", "task_" + id).putExtra("messageid", "msg_" + id));
        return true;
    }

    private void send(Intent intent) {
        appContext.sendBroadcast(intent.setClassName(appContext.getPackageName(), RECEIVER));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
