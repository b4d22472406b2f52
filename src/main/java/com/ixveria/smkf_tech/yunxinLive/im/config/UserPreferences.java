/*
 * Reads the user's IM settings from the private "yunxin_user" preferences file and builds the
 * status-bar notification config. When nothing has been stored, the getters fall back to defaults:
 * notifications on and the low-delay player strategy. This class only reads those keys and never
 * writes them, so any stored value has to come from elsewhere.
 */
package com.ixveria.smkf_tech.yunxinLive.im.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.LoginActivity;
import com.ixveria.smkf_tech.yunxinLive.DemoCache;

/**
 * 用户的云信设置：消息提醒开关、通知栏配置、播放策略
 */
public class UserPreferences {

    private static final String KEY_SB_NOTIFY_TOGGLE = "sb_notify_toggle";
    private static final String KEY_PLAYER_STRATEGY = "player_strategy";

    /**
     * 播放策略：低延时（回到前台时重新拉流）
     */
    public static final int PLAYER_STRATEGY_LOW_DELAY = 0;
    /**
     * 播放策略：流畅（回到前台时接着缓冲继续播）
     */
    public static final int PLAYER_STRATEGY_SMOOTH = 1;

    /**
     * Returns true when the key has never been written, so notifications start enabled.
     */
    public static boolean getNotificationToggle() {
        return getSharedPreferences().getBoolean(KEY_SB_NOTIFY_TOGGLE, true);
    }

    /**
     * 通知栏配置：点击进入登录页，使用应用图标
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        // A new config object is built on each call, so changes a caller makes to it do not carry
        // over to later calls.
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = LoginActivity.class;
        config.notificationSmallIconId = R.drawable.app_icon;
        return config;
    }

    public static int getPlayerStrategy() {
        // Returns PLAYER_STRATEGY_LOW_DELAY (0) until an integer is stored under the key; any
        // stored int is passed through as is, without a range check.
        return getSharedPreferences().getInt(KEY_PLAYER_STRATEGY, PLAYER_STRATEGY_LOW_DELAY);
    }

    private static SharedPreferences getSharedPreferences() {
        return DemoCache.getContext().getSharedPreferences("yunxin_user", Context.MODE_PRIVATE);
    }
}
