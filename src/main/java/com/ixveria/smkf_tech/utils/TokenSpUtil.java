/*
 * Persists the logged-in user and a phone record as JSON in SharedPreferences. The user lives in
 * the preferences file "LOGIN_TOKEN_KEY" under a key of the same name. saveUser serialises it with
 * Gson and hands it to saveToken, and getUserToken parses it back. clearUserToken writes an empty
 * string, which the reader treats as no user. The phone record uses a file and an entry both named
 * by the caller's KEY, so saving and reading must pass the same KEY.
 */
package com.ixveria.smkf_tech.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixveria.smkf_tech.beans.User;
import com.ixveria.smkf_tech.beans.UserTelphone;

public class TokenSpUtil {


    /**
     * 保存用户token
     */
    public static void saveToken(Context context,String token) {
        // The file and the entry share one name.
        SharedPreferences sp=context.getSharedPreferences("LOGIN_TOKEN_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("LOGIN_TOKEN_KEY", token);
        // commit writes synchronously, so a read straight after sees the new value.
        edit.commit();
    }

    /**
     * 获取用户的token
     * @param context
     * @return
     */
    public static User getUserToken(Context context) {
        SharedPreferences sp=context.getSharedPreferences("LOGIN_TOKEN_KEY", Context.MODE_PRIVATE);
        String token = sp.getString("LOGIN_TOKEN_KEY", "");
        // An empty string covers both a value that was never saved and a cleared one; both yield
        // null.
        if ("".equals(token)) {
            return null;
        }
        Gson gson=new Gson();
        // The stored string must be User JSON, as written by saveUser; saveToken alone stores
        // whatever string it is given.
        User user = gson.fromJson(token, User.class);
        return user;
    }

    /**
     * 清除token
     * @param context
     */
    public static void clearUserToken(Context context) {
        SharedPreferences sp=context.getSharedPreferences("LOGIN_TOKEN_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        // Writes "" rather than removing the entry; getUserToken treats both cases alike.
        edit.putString("LOGIN_TOKEN_KEY", "");
        edit.commit();
    }

    public static void saveUser(Context context, User loginUser) {
        Gson gson = new Gson();
        String json = gson.toJson(loginUser);
        // The serialised user is stored under the token key, replacing any previous value.
        saveToken(context,json);
    }

    /**
     * 保存当前用户的电话
     * @param context
     * @param userTelphone
     * @param KEY
     */
    public static void saveUserNum(Context context, UserTelphone userTelphone, String KEY) {
        Gson gson = new Gson();
        String json = gson.toJson(userTelphone);
        // KEY names both the preferences file and the entry inside it.
        SharedPreferences sp=context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString(KEY, json);
        edit.commit();
    }

    /**
     *
     * @param context
     * @param KEY
     * @return
     */
    public static UserTelphone getUserNum(Context context, String KEY) {
        SharedPreferences sp=context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        String u = sp.getString(KEY, "");
        // Returns null when nothing was saved under this KEY.
        if ("".equals(u)) {
            return null;
        }
        Gson gson=new Gson();
        UserTelphone user = gson.fromJson(u, UserTelphone.class);
        return user;
    }
}
