package com.ixveria.smkf_tech.ronglianyun.utils;

import android.util.Log;

/**
 * 聊天模块日志
 */
public class LogUtil {

    private static final String TAG = "ECSDK_Demo";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
