/*
 * Wraps two private preference files, one for app settings and one for IM settings, behind typed
 * get/put overloads that commit each write synchronously. Search history is stored under a key as
 * a JSON array of SearchChineseMedBean and read back with Gson. putHistory rewrites that array
 * with the newest entry first, duplicates removed and at most ten entries kept.
 */
package com.ixveria.smkf_tech.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.beans.SearchChineseMedBean;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences读写：getInstance 为应用配置，getImInstance 为IM相关配置
 */
public class SpfUtil {

    /** 搜索历史最多保存条数 */
    private static final int HISTORY_MAX = 10;

    private final SharedPreferences sp;

    private SpfUtil(Context context, String name) {
        // The application context is used so that holding a SpfUtil does not keep an Activity
        // alive.
        sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper, but all wrappers for the same name share one underlying
     * preferences file.
     */
    public static SpfUtil getInstance(Context context) {
        return new SpfUtil(context, "smkf_spf");
    }

    public static SpfUtil getImInstance(Context context) {
        return new SpfUtil(context, "smkf_im_spf");
    }

    public String get(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int get(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    public void remove(String key) {
        sp.edit().remove(key).commit();
    }

    /**
     * 搜索历史，未保存过时为null
     */
    public List<SearchChineseMedBean> getList(String key) {
        String json = sp.getString(key, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<List<SearchChineseMedBean>>() {
        }.getType());
    }

    /**
     * 把一条搜索记录放到历史最前面（相同记录只保留一条）
     */
    public void putHistory(String key, SearchChineseMedBean bean) {
        Gson gson = new Gson();
        // Records are compared by their JSON form, so two beans with equal field values count as
        // the same entry.
        String beanJson = gson.toJson(bean);
        List<SearchChineseMedBean> list = getList(key);
        List<SearchChineseMedBean> result = new ArrayList<SearchChineseMedBean>();
        result.add(bean);
        if (list != null) {
            for (SearchChineseMedBean old : list) {
                if (result.size() >= HISTORY_MAX) {
                    break;
                }
                if (!gson.toJson(old).equals(beanJson)) {
                    result.add(old);
                }
            }
        }
        // The whole list is rewritten each time rather than appended to.
        sp.edit().putString(key, gson.toJson(result)).commit();
    }
}
