/*
 * Stores integers in a private preferences file named "SharedPreUtils". Every call reopens the
 * file by name, and each write is committed synchronously before returning.
 */
package com.ixveria.smkf_tech.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 整数型的本地配置（消息计数、提示音开关等）
 */
public class SharedPreUtils {

    private static final String NAME = "SharedPreUtils";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** 未保存过时为0 */
    public static int getInt(String key, Context context) {
        // 0 is returned for a missing key, so a stored 0 and an absent key look the same.
        return sp(context).getInt(key, 0);
    }

    public static void putInt(String key, int value, Context context) {
        sp(context).edit().putInt(key, value).commit();
    }
}
