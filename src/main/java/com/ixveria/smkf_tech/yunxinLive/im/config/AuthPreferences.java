/*
 * Writes the login account and token into the private "yunxin_auth" preferences file, one key per
 * call. Each write is committed asynchronously through apply, and nothing in this class reads the
 * values back.
 */
package com.ixveria.smkf_tech.yunxinLive.im.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixveria.smkf_tech.yunxinLive.DemoCache;

/**
 * 保存云信登录账号和 token
 */
public class AuthPreferences {

    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        getSharedPreferences().edit().putString(KEY_USER_ACCOUNT, account).apply();
    }

    public static void saveUserToken(String token) {
        getSharedPreferences().edit().putString(KEY_USER_TOKEN, token).apply();
    }

    /**
     * The preferences are looked up again on every call through DemoCache.getContext(), so each
     * save depends on that context being available.
     */
    private static SharedPreferences getSharedPreferences() {
        return DemoCache.getContext().getSharedPreferences("yunxin_auth", Context.MODE_PRIVATE);
    }
}
