/*
 * Registers a receiver for screen on, screen off and user present, and routes each to the matching
 * ScreenStateListener method. begin stores the listener and registers on the constructor's
 * context. unregisterListener clears the listener and unregisters only when a listener is set, so
 * calling it a second time does nothing.
 */
package com.ixveria.smkf_tech.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕亮、灭和解锁：begin 注册广播，unregisterListener 注销。
 */
public class ScreenListener {

    private final Context context;
    private ScreenStateListener stateListener;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts with no action, or arriving after the listener was cleared, are ignored.
            if (stateListener == null || action == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                stateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                stateListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                stateListener.onUserPresent();
            }
        }
    };

    public ScreenListener(Context context) {
        this.context = context;
    }

    public void begin(ScreenStateListener listener) {
        stateListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen on and off broadcasts are only delivered to receivers registered in code like
        // this, not to ones declared in the manifest.
        context.registerReceiver(screenReceiver, filter);
    }

    public void unregisterListener() {
        if (stateListener != null) {
            stateListener = null;
            // Unregistering uses the same context the receiver was registered on.
            context.unregisterReceiver(screenReceiver);
        }
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
