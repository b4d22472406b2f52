/*
 * Caches JSON objects and arrays as strings under caller-chosen keys in one private preferences
 * file, so objects and arrays share a single key space.
 */
package com.ixveria.smkf_tech.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口数据的本地缓存（无网络时显示）
 */
public class JsonDataUtil {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("JsonDataUtil", Context.MODE_PRIVATE);
    }

    private static void save(Context context, String key, Object json) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Saving null removes the key, so a later read returns null.
        if (json == null) {
            editor.remove(key);
        } else {
            editor.putString(key, json.toString());
        }
        // commit writes synchronously, so the value is stored when the method returns.
        editor.commit();
    }

    public static void updataJsonData(Context context, String key, JSONObject obj) {
        save(context, key, obj);
    }

    public static void updataJsonDataJsonarray(Context context, String key, JSONArray array) {
        save(context, key, array);
    }

    /** 没有缓存时为null */
    public static JSONObject getJson(Context context, String key) {
        String json = sp(context).getString(key, null);
        try {
            // A stored string that fails to parse, such as an array read with getJson, also yields
            // null.
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** 没有缓存时为null */
    public static JSONArray getJsonArray(Context context, String key) {
        String json = sp(context).getString(key, null);
        try {
            return json == null ? null : new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
