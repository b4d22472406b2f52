package com.ixveria.smkf_tech.ronglianyun.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixveria.smkf_tech.ronglianyun.manager.CCPAppManager;

import java.io.InvalidClassException;

public class ECPreferences {

    public static SharedPreferences getSharedPreferences() {
        return CCPAppManager.getContext().getSharedPreferences("ecsdk_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Integer, Long, Float or Boolean; commit true writes at once, false in the
     * background.
     *
     * @throws InvalidClassException for any other type of value
     */
    public static void savePreference(ECPreferenceSettings key, Object value, boolean commit) throws InvalidClassException {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (value instanceof String) {
            editor.putString(key.getId(), (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key.getId(), (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key.getId(), (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key.getId(), (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key.getId(), (Boolean) value);
        } else {
            throw new InvalidClassException("cannot store " + (value == null ? "null" : value.getClass().getName()));
        }
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
