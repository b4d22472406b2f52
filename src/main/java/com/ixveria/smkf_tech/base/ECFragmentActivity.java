/*
 * Fragment activity base that registers with AppManager and owns at most one broadcast receiver,
 * which forwards each intent to handleReceiver. Subclasses pass the actions they want to
 * registerReceiver(String[]). onDestroy unregisters the receiver before removing the activity from
 * AppManager.
 */
package com.ixveria.smkf_tech.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 容联云通讯相关Activity基类：注册的广播交给 handleReceiver 处理
 */
public class ECFragmentActivity extends FragmentActivity {

    private BroadcastReceiver internalReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    /**
     * 注册广播，收到后回调 handleReceiver
     */
    protected void registerReceiver(String[] actions) {
        // A null array leaves the current registration unchanged.
        if (actions == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        if (internalReceiver == null) {
            internalReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    handleReceiver(context, intent);
                }
            };
        } else {
            // A second call replaces the action set instead of adding to it. The single receiver
            // is unregistered and then registered again with only the new filter.
            unregisterReceiver(internalReceiver);
        }
        registerReceiver(internalReceiver, filter);
    }

    /**
     * 处理 registerReceiver(String[]) 注册的广播
     */
    protected void handleReceiver(Context context, Intent intent) {
    }

    @Override
    protected void onDestroy() {
        if (internalReceiver != null) {
            unregisterReceiver(internalReceiver);
            // Cleared so that the receiver is not unregistered twice.
            internalReceiver = null;
        }
        AppManager.getInstance().finishActivity(this);
        super.onDestroy();
    }
}
